/*
 * Lists named int constants in ascending value from top to bottom, with the names sorted by
 * character code.
 */
package app.ads;

/**
 * Constants given a value in their declaration are compile-time constants, so other classes that
 * use them hold a copy of the number taken at their own compile time.
 */
public final class IdResources {
    /**
     * Starts a run that rises by one for 33 names, through accessibility_custom_action_9 at
     * 2131230774.
     */
    public static final int accessibility_action_clickable_span = 2131230742;
    /**
     * The suffixes follow text order rather than number order, so a custom action's value is not
     * the first value plus its number. _0 is 2131230743, _1 is 2131230744 and _10 is 2131230745,
     * while _2 comes after _19 at 2131230755.
     */
    public static final int accessibility_custom_action_0 = 2131230743;
    public static final int accessibility_custom_action_1 = 2131230744;
    public static final int accessibility_custom_action_10 = 2131230745;
    public static final int accessibility_custom_action_11 = 2131230746;
    public static final int accessibility_custom_action_12 = 2131230747;
    public static final int accessibility_custom_action_13 = 2131230748;
    public static final int accessibility_custom_action_14 = 2131230749;
    public static final int accessibility_custom_action_15 = 2131230750;
    public static final int accessibility_custom_action_16 = 2131230751;
    public static final int accessibility_custom_action_17 = 2131230752;
    public static final int accessibility_custom_action_18 = 2131230753;
    public static final int accessibility_custom_action_19 = 2131230754;
    public static final int accessibility_custom_action_2 = 2131230755;
    public static final int accessibility_custom_action_20 = 2131230756;
    public static final int accessibility_custom_action_21 = 2131230757;
    public static final int accessibility_custom_action_22 = 2131230758;
    public static final int accessibility_custom_action_23 = 2131230759;
    public static final int accessibility_custom_action_24 = 2131230760;
    public static final int accessibility_custom_action_25 = 2131230761;
    public static final int accessibility_custom_action_26 = 2131230762;
    public static final int accessibility_custom_action_27 = 2131230763;
    public static final int accessibility_custom_action_28 = 2131230764;
    public static final int accessibility_custom_action_29 = 2131230765;
    public static final int accessibility_custom_action_3 = 2131230766;
    public static final int accessibility_custom_action_30 = 2131230767;
    public static final int accessibility_custom_action_31 = 2131230768;
    public static final int accessibility_custom_action_4 = 2131230769;
    public static final int accessibility_custom_action_5 = 2131230770;
    public static final int accessibility_custom_action_6 = 2131230771;
    public static final int accessibility_custom_action_7 = 2131230772;
    public static final int accessibility_custom_action_8 = 2131230773;
    public static final int accessibility_custom_action_9 = 2131230774;
    /**
     * 2131230775 is skipped; action_bar resumes at 2131230776 and the run climbs by one for 16
     * names, up to action_mode_close_button at 2131230791.
     */
    public static final int action_bar = 2131230776;
    public static final int action_bar_activity_content = 2131230777;
    public static final int action_bar_container = 2131230778;
    public static final int action_bar_root = 2131230779;
    public static final int action_bar_spinner = 2131230780;
    public static final int action_bar_subtitle = 2131230781;
    public static final int action_bar_title = 2131230782;
    public static final int action_container = 2131230783;
    public static final int action_context_bar = 2131230784;
    public static final int action_divider = 2131230785;
    public static final int action_image = 2131230786;
    public static final int action_menu_divider = 2131230787;
    public static final int action_menu_presenter = 2131230788;
    public static final int action_mode_bar = 2131230789;
    public static final int action_mode_bar_stub = 2131230790;
    public static final int action_mode_close_button = 2131230791;
    /**
     * Here 2131230792 is skipped, and the next three values are one apart.
     */
    public static final int action_text = 2131230793;
    public static final int actions = 2131230794;
    public static final int activity_chooser_view_content = 2131230795;
    /**
     * From add on, the gaps widen and vary: add is 2131230801, alertTitle is 2131230825 and async
     * is 2131230834.
     */
    public static final int add = 2131230801;
    public static final int alertTitle = 2131230825;
    public static final int async = 2131230834;
    public static final int blocking = 2131230856;
    public static final int bottom = 2131230860;
    public static final int buttonPanel = 2131230892;
    public static final int checkbox = 2131230938;
    public static final int checked = 2131230939;
    public static final int chronometer = 2131230941;
    public static final int content = 2131230953;
    public static final int contentPanel = 2131230954;
    public static final int custom = 2131230964;
    public static final int customPanel = 2131230965;
    public static final int decor_content_parent = 2131230971;
    public static final int default_activity_button = 2131230972;
    public static final int dialog_button = 2131230978;
    public static final int edit_query = 2131230997;
    public static final int end = 2131230999;
    public static final int expand_activities_button = 2131231022;
    public static final int expanded_menu = 2131231023;
    public static final int forever = 2131231055;
    public static final int fragment_container_view_tag = 2131231060;
    public static final int group_divider = 2131231079;
    /**
     * Left blank here, so the static block must assign it exactly once while the class
     * initializes; because of that it cannot be a switch case label.
     */
    public static final int hint;
    public static final int home = 2131231087;
    public static final int icon = 2131231092;
    public static final int icon_group = 2131231094;
    public static final int image = 2131231101;
    public static final int info = 2131231181;
    public static final int italic = 2131231184;
    public static final int left = 2131231237;
    public static final int line1 = 2131231249;
    public static final int line3 = 2131231251;
    /**
     * listMode (2131231260) comes before list_item (2131231262) because an upper-case letter has a
     * lower character code than an underscore.
     */
    public static final int listMode = 2131231260;
    public static final int list_item = 2131231262;
    public static final int message = 2131231365;
    public static final int multiply = 2131231371;
    public static final int none = 2131231389;
    public static final int normal = 2131231390;
    public static final int notification_background = 2131231392;
    public static final int notification_main_column = 2131231393;
    public static final int notification_main_column_container = 2131231394;
    public static final int off = 2131231398;
    public static final int on = 2131231399;
    public static final int parentPanel = 2131231416;
    public static final int progress_circular = 2131231449;
    public static final int progress_horizontal = 2131231450;
    public static final int radio = 2131231455;
    public static final int right = 2131231478;
    public static final int right_icon = 2131231481;
    public static final int right_side = 2131231484;
    public static final int screen = 2131231497;
    public static final int scrollIndicatorDown = 2131231500;
    public static final int scrollIndicatorUp = 2131231501;
    public static final int scrollView = 2131231502;
    public static final int search_badge = 2131231504;
    public static final int search_bar = 2131231505;
    public static final int search_button = 2131231506;
    public static final int search_close_btn = 2131231507;
    public static final int search_edit_frame = 2131231508;
    public static final int search_go_btn = 2131231509;
    public static final int search_mag_icon = 2131231510;
    public static final int search_plate = 2131231511;
    public static final int search_src_text = 2131231512;
    public static final int search_voice_btn = 2131231513;
    public static final int select_dialog_listview = 2131231525;
    public static final int shortcut = 2131231534;
    public static final int spacer = 2131231547;
    public static final int special_effects_controller_view_tag = 2131231550;
    public static final int split_action_bar = 2131231554;
    public static final int src_atop = 2131231558;
    public static final int src_in = 2131231559;
    public static final int src_over = 2131231560;
    public static final int start = 2131231575;
    public static final int submenuarrow = 2131231584;
    public static final int submit_area = 2131231586;
    public static final int tabMode = 2131231594;
    /**
     * The tag_ names rise by one from 2131231596 to 2131231599, skip 2131231600, and then rise by
     * one again to 2131231605.
     */
    public static final int tag_accessibility_actions = 2131231596;
    public static final int tag_accessibility_clickable_spans = 2131231597;
    public static final int tag_accessibility_heading = 2131231598;
    public static final int tag_accessibility_pane_title = 2131231599;
    public static final int tag_screen_reader_focusable = 2131231601;
    public static final int tag_state_description = 2131231602;
    public static final int tag_transition_group = 2131231603;
    public static final int tag_unhandled_key_event_manager = 2131231604;
    public static final int tag_unhandled_key_listeners = 2131231605;
    /**
     * text2 is 2131231608, which skips 2131231607 after text.
     */
    public static final int text = 2131231606;
    public static final int text2 = 2131231608;
    public static final int textSpacerNoButtons = 2131231609;
    public static final int textSpacerNoTitle = 2131231610;
    public static final int time = 2131231623;
    public static final int title = 2131231626;
    public static final int titleDividerNoCustom = 2131231627;
    public static final int title_template = 2131231628;
    public static final int top = 2131231633;
    public static final int topPanel = 2131231634;
    public static final int unchecked = 2131231708;
    public static final int uniform = 2131231709;
    public static final int up = 2131231710;
    /**
     * The three view_tree names take consecutive values, 2131231736 to 2131231738.
     */
    public static final int view_tree_lifecycle_owner = 2131231736;
    public static final int view_tree_saved_state_registry_owner = 2131231737;
    public static final int view_tree_view_model_store_owner = 2131231738;
    public static final int visible_removing_fragment_view_tag = 2131231740;
    /**
     * Blank like hint, and assigned in the same static block.
     */
    public static final int webpage;
    public static final int wrap_content = 2131231755;

    // assigned here, so the values are not compile-time constants
    static {
        // 2131231083 lies between group_divider (2131231079) and home (2131231087), which keeps
        // the values ascending.
        hint = 2131231083;
        // 2131231750 lies between visible_removing_fragment_view_tag (2131231740) and wrap_content
        // (2131231755).
        webpage = 2131231750;
    }
}
