/*
 * Maps names of drawable entries to int values, one public static final field per entry, for other
 * code to pass around as plain ints. Most fields are compile-time constants, so the Java compiler
 * copies their literal values into every class that reads them. The five fields declared without a
 * value are set once in the static block at the end, and are read from this class at run time.
 * Fields appear in ASCII order of their names, and their values strictly increase in that order,
 * so no two fields share a value.
 */
package app.resource;

/**
 * Declared final, with no instance state and only static fields, so a caller needs no instance:
 * DrawableIds.close reads the value directly.
 */
public final class DrawableIds {
    /**
     * Smallest value in the class is 2131165185, and the largest is tooltip_frame_light at
     * 2131166046. ViewIds values start at 2131230731, so the two ranges do not overlap and an int
     * from one class never equals one from the other.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165185;
    public static final int abc_action_bar_item_background_material = 2131165186;
    public static final int abc_btn_borderless_material = 2131165187;
    public static final int abc_btn_check_material = 2131165188;
    public static final int abc_btn_check_material_anim = 2131165189;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165190;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165191;
    public static final int abc_btn_colored_material = 2131165192;
    public static final int abc_btn_default_mtrl_shape = 2131165193;
    public static final int abc_btn_radio_material = 2131165194;
    public static final int abc_btn_radio_material_anim = 2131165195;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165196;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165197;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165198;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165199;
    public static final int abc_cab_background_internal_bg = 2131165200;
    public static final int abc_cab_background_top_material = 2131165201;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165202;
    public static final int abc_control_background_material = 2131165203;
    public static final int abc_dialog_material_background = 2131165204;
    public static final int abc_edit_text_material = 2131165205;
    public static final int abc_ic_ab_back_material = 2131165206;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165207;
    public static final int abc_ic_clear_material = 2131165208;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165209;
    public static final int abc_ic_go_search_api_material = 2131165210;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165211;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165212;
    public static final int abc_ic_menu_overflow_material = 2131165213;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165214;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165215;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165216;
    public static final int abc_ic_search_api_material = 2131165217;
    public static final int abc_ic_voice_search_api_material = 2131165218;
    public static final int abc_item_background_holo_dark = 2131165219;
    public static final int abc_item_background_holo_light = 2131165220;
    public static final int abc_list_divider_material = 2131165221;
    public static final int abc_list_divider_mtrl_alpha = 2131165222;
    public static final int abc_list_focused_holo = 2131165223;
    public static final int abc_list_longpressed_holo = 2131165224;
    public static final int abc_list_pressed_holo_dark = 2131165225;
    public static final int abc_list_pressed_holo_light = 2131165226;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165227;
    public static final int abc_list_selector_background_transition_holo_light = 2131165228;
    public static final int abc_list_selector_disabled_holo_dark = 2131165229;
    public static final int abc_list_selector_disabled_holo_light = 2131165230;
    public static final int abc_list_selector_holo_dark = 2131165231;
    public static final int abc_list_selector_holo_light = 2131165232;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165233;
    public static final int abc_popup_background_mtrl_mult = 2131165234;
    public static final int abc_ratingbar_indicator_material = 2131165235;
    public static final int abc_ratingbar_material = 2131165236;
    public static final int abc_ratingbar_small_material = 2131165237;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165238;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165239;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165240;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165241;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165242;
    public static final int abc_seekbar_thumb_material = 2131165243;
    public static final int abc_seekbar_tick_mark_material = 2131165244;
    public static final int abc_seekbar_track_material = 2131165245;
    public static final int abc_spinner_mtrl_am_alpha = 2131165246;
    public static final int abc_spinner_textfield_background_material = 2131165247;
    public static final int abc_star_black_48dp = 2131165248;
    public static final int abc_star_half_black_48dp = 2131165249;
    public static final int abc_switch_thumb_material = 2131165250;
    public static final int abc_switch_track_mtrl_alpha = 2131165251;
    public static final int abc_tab_indicator_material = 2131165252;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165253;
    public static final int abc_text_cursor_material = 2131165254;
    public static final int abc_text_select_handle_left_mtrl = 2131165255;
    public static final int abc_text_select_handle_middle_mtrl = 2131165256;
    public static final int abc_text_select_handle_right_mtrl = 2131165257;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165258;
    public static final int abc_textfield_default_mtrl_alpha = 2131165259;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165260;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165261;
    public static final int abc_textfield_search_material = 2131165262;
    /**
     * Ends an unbroken run in which each field is exactly one higher than the last, from
     * 2131165185 to 2131165263. The next field jumps to 2131165327, so adding an offset to one
     * field does not reliably give another.
     */
    public static final int abc_vector_test = 2131165263;
    public static final int btn_checkbox_checked_mtrl = 2131165327;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165328;
    public static final int btn_checkbox_unchecked_mtrl = 2131165329;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165330;
    public static final int btn_radio_off_mtrl = 2131165339;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165340;
    public static final int btn_radio_on_mtrl = 2131165341;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165342;
    public static final int ccf_blue_skin_switch = 2131165490;
    public static final int ccf_blue_switch = 2131165491;
    public static final int ccf_blue_switch_close = 2131165492;
    public static final int ccf_button_skin = 2131165500;
    public static final int ccf_choose = 2131165510;
    public static final int ccf_control_scroll_item_bg = 2131165511;
    public static final int ccf_control_scroll_item_line = 2131165512;
    public static final int ccf_control_scroll_item_ll = 2131165513;
    public static final int ccf_control_scroll_item_rl = 2131165514;
    public static final int ccf_control_scroll_item_vline = 2131165515;
    public static final int ccf_control_scroll_mask = 2131165516;
    public static final int ccf_control_space = 2131165517;
    /**
     * Blank final, declared without a value and assigned 2131165525 in the static block below. It
     * is not a constant expression, so the compiler does not copy its value into callers and it
     * cannot serve as a switch case label. The same holds for the other four blank fields here.
     */
    public static final int ccf_flash_light_skin;
    public static final int ccf_green_skin_switch = 2131165526;
    public static final int ccf_green_switch = 2131165527;
    public static final int ccf_green_switch_close = 2131165528;
    public static final int ccf_image_view_boder = 2131165529;
    /**
     * Set to 2131165531 in the static block, and ccf_light_sos_press gets the next value,
     * 2131165532. Both fall after ccf_image_view_boder (2131165529), matching their place in name
     * order.
     */
    public static final int ccf_light_sos;
    public static final int ccf_light_sos_press;
    public static final int ccf_open = 2131165539;
    public static final int ccf_orange_skin_switch = 2131165541;
    /**
     * Blank like the next field. The static block gives them 2131165542 and 2131165543, between
     * ccf_orange_skin_switch (2131165541) and ccf_purple_skin_switch (2131165546).
     */
    public static final int ccf_orange_switch;
    public static final int ccf_orange_switch_close;
    public static final int ccf_purple_skin_switch = 2131165546;
    public static final int ccf_purple_switch = 2131165547;
    public static final int ccf_purple_switch_close = 2131165548;
    public static final int ccf_red_skin_switch = 2131165549;
    public static final int ccf_red_switch = 2131165550;
    public static final int ccf_red_switch_close = 2131165551;
    public static final int ccf_setting_about = 2131165553;
    public static final int ccf_setting_close = 2131165554;
    public static final int ccf_setting_led = 2131165555;
    public static final int ccf_setting_support = 2131165556;
    public static final int ccf_skin_background = 2131165558;
    public static final int ccf_skin_image_background = 2131165559;
    public static final int ccf_switch_thumb = 2131165560;
    /**
     * Not the same as ViewIds.close, which holds 2131230947. Both classes declare a field with
     * this name, so code that uses both must qualify it with the class name to get the intended
     * value.
     */
    public static final int close = 2131165569;
    public static final int fl_progress_custom_bg = 2131165634;
    public static final int fl_progress_dlg_anim = 2131165635;
    /**
     * ViewIds also declares head, as a blank final set to 2131231082; here it is the compile-time
     * constant 2131165647.
     */
    public static final int head = 2131165647;
    public static final int notification_action_background = 2131165853;
    public static final int notification_bg = 2131165854;
    public static final int notification_bg_low = 2131165855;
    public static final int notification_bg_low_normal = 2131165856;
    public static final int notification_bg_low_pressed = 2131165857;
    public static final int notification_bg_normal = 2131165858;
    public static final int notification_bg_normal_pressed = 2131165859;
    public static final int notification_icon_background = 2131165860;
    public static final int notification_template_icon_bg = 2131165861;
    public static final int notification_template_icon_low_bg = 2131165862;
    public static final int notification_tile_bg = 2131165863;
    public static final int notify_panel_notification_icon_bg = 2131165864;
    public static final int process_dlg_icon_0 = 2131165882;
    public static final int process_dlg_icon_1 = 2131165883;
    /**
     * Names sort as text, so _10 and _11 come right after _1 and before _2, and the values follow
     * that order: _1 is 2131165883, _10 is 2131165884, _11 is 2131165885, _2 is 2131165886. Taking
     * process_dlg_icon_0 plus n therefore gives the wrong icon for n of 2 or more.
     */
    public static final int process_dlg_icon_10 = 2131165884;
    public static final int process_dlg_icon_11 = 2131165885;
    public static final int process_dlg_icon_2 = 2131165886;
    public static final int process_dlg_icon_3 = 2131165887;
    public static final int process_dlg_icon_4 = 2131165888;
    public static final int process_dlg_icon_5 = 2131165889;
    public static final int process_dlg_icon_6 = 2131165890;
    public static final int process_dlg_icon_7 = 2131165891;
    public static final int process_dlg_icon_8 = 2131165892;
    public static final int process_dlg_icon_9 = 2131165893;
    /**
     * ViewIds.setting has the same name but holds 2131231529.
     */
    public static final int setting = 2131165988;
    /**
     * Jumps by 42 from setting (2131165988) to 2131166030. Values still ascend with names, but
     * neighbouring fields need not differ by one.
     */
    public static final int skin_choose_df_bg = 2131166030;
    public static final int tooltip_frame_dark = 2131166045;
    public static final int tooltip_frame_light = 2131166046;

    static {
        // Each blank final field above must be assigned exactly once here before class
        // initialization completes, or the class does not compile. These statements run when the
        // class is first initialized.
        ccf_flash_light_skin = 2131165525;
        ccf_light_sos = 2131165531;
        ccf_light_sos_press = 2131165532;
        ccf_orange_switch = 2131165542;
        // A new blank field needs a matching assignment in this block. Changing one of these five
        // values reaches compiled callers without recompiling them. Changing an initialized field
        // does not, because its literal was copied into callers when they were compiled.
        ccf_orange_switch_close = 2131165543;
    }
}
