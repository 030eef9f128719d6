/*
 * Holds integer resource ids for colours as public static final int fields, one per colour name,
 * for code in this package that looks colours up by id. Each value must match the id the resource
 * system assigned to the colour of the same name, or a lookup returns a different colour or fails.
 * Most fields are compile-time constants that javac copies into the classes that read them. Two
 * are assigned in a static initializer, so their values are read at run time.
 */
package org.cyvirix.lib.sysphotoselector;

/**
 * Being final with only static fields, the class is read as ColorRes.name without creating an
 * object, and no subclass can add or shadow ids.
 */
public final class ColorRes {

    /**
     * In this first block the names run in ascending text order and the ids rise with them, from
     * 0x7f050000 up to 0x7f0500fb. Keeping new entries in that order makes a value out of place
     * easy to spot.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f050000;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f050001;
    public static final int abc_btn_colored_borderless_text_material = 0x7f050002;
    /**
     * The values jump from 0x7f050002 to 0x7f050004 here, so the ids are not consecutive and
     * adding one to a neighbour's id does not give the next colour.
     */
    public static final int abc_color_highlight_material = 0x7f050004;
    public static final int abc_hint_foreground_material_dark = 0x7f050007;
    public static final int abc_hint_foreground_material_light = 0x7f050008;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f050009;
    public static final int abc_primary_text_disable_only_material_light = 0x7f05000a;
    /**
     * Names ending in _dark and _light form pairs with adjacent ids, such as 0x7f05000b and
     * 0x7f05000c here. Code that picks a theme variant must choose the field by name rather than
     * by adding one.
     */
    public static final int abc_primary_text_material_dark = 0x7f05000b;
    public static final int abc_primary_text_material_light = 0x7f05000c;
    public static final int abc_search_url_text = 0x7f05000d;
    public static final int abc_search_url_text_normal = 0x7f05000e;
    public static final int abc_search_url_text_pressed = 0x7f05000f;
    public static final int abc_search_url_text_selected = 0x7f050010;
    public static final int abc_secondary_text_material_dark = 0x7f050011;
    public static final int abc_secondary_text_material_light = 0x7f050012;
    public static final int abc_tint_btn_checkable = 0x7f050013;
    public static final int abc_tint_default = 0x7f050014;
    public static final int abc_tint_edittext = 0x7f050015;
    public static final int abc_tint_seek_thumb = 0x7f050016;
    public static final int abc_tint_spinner = 0x7f050017;
    public static final int abc_tint_switch_track = 0x7f050018;
    public static final int accent_material_dark = 0x7f050019;
    public static final int accent_material_light = 0x7f05001a;
    /**
     * The album_ entries run without gaps from 0x7f05001b to 0x7f050024, and the next field jumps
     * to 0x7f050027.
     */
    public static final int album_bar_color = 0x7f05001b;
    public static final int album_bar_text_color = 0x7f05001c;
    public static final int album_confirm_button_color = 0x7f05001d;
    public static final int album_confirm_button_dn_color = 0x7f05001e;
    public static final int album_detail_bg_color = 0x7f05001f;
    public static final int album_list_bg_color = 0x7f050020;
    public static final int album_list_divid_color = 0x7f050021;
    public static final int album_list_text_color = 0x7f050022;
    public static final int album_list_title_text_color = 0x7f050023;
    public static final int album_middle_bg_color = 0x7f050024;
    public static final int background_floating_material_dark = 0x7f050027;
    public static final int background_floating_material_light = 0x7f050028;
    public static final int background_material_dark = 0x7f050029;
    public static final int background_material_light = 0x7f05002a;
    public static final int bg_bg_color = 0x7f05002b;
    public static final int bg_bg_sel_color = 0x7f05002c;
    public static final int bg_brown1 = 0x7f05002d;
    public static final int bg_brown2 = 0x7f05002e;
    public static final int bg_brown3 = 0x7f05002f;
    public static final int bg_brown4 = 0x7f050030;
    public static final int bg_brown5 = 0x7f050031;
    public static final int bg_brown6 = 0x7f050032;
    public static final int bg_fresh1 = 0x7f050034;
    /**
     * Numbered names sort as text, not as numbers, so bg_fresh10 and bg_fresh11 come before
     * bg_fresh2 and take the lower ids 0x7f050035 and 0x7f050036.
     */
    public static final int bg_fresh10 = 0x7f050035;
    public static final int bg_fresh11 = 0x7f050036;
    public static final int bg_fresh2 = 0x7f050037;
    public static final int bg_fresh3 = 0x7f050038;
    public static final int bg_fresh4 = 0x7f050039;
    public static final int bg_fresh5 = 0x7f05003a;
    public static final int bg_fresh6 = 0x7f05003b;
    public static final int bg_fresh7 = 0x7f05003c;
    public static final int bg_fresh8 = 0x7f05003d;
    public static final int bg_fresh9 = 0x7f05003e;
    /**
     * bg_purple1 to bg_purple6 run from 0x7f050040 to 0x7f050045 with no gap, as bg_brown1 to
     * bg_brown6 do from 0x7f05002d to 0x7f050032.
     */
    public static final int bg_purple1 = 0x7f050040;
    public static final int bg_purple2 = 0x7f050041;
    public static final int bg_purple3 = 0x7f050042;
    public static final int bg_purple4 = 0x7f050043;
    public static final int bg_purple5 = 0x7f050044;
    public static final int bg_purple6 = 0x7f050045;
    public static final int black = 0x7f050047;
    public static final int bottom_green = 0x7f05004c;
    public static final int bright_foreground_disabled_material_dark = 0x7f05004e;
    public static final int bright_foreground_disabled_material_light = 0x7f05004f;
    public static final int bright_foreground_inverse_material_dark = 0x7f050050;
    public static final int bright_foreground_inverse_material_light = 0x7f050051;
    public static final int bright_foreground_material_dark = 0x7f050052;
    public static final int bright_foreground_material_light = 0x7f050053;
    public static final int button_material_dark = 0x7f05005b;
    public static final int button_material_light = 0x7f05005c;
    public static final int color_text = 0x7f050082;
    /**
     * Each _nopressed and _pressed pair shares a prefix and uses adjacent ids, nopressed first, as
     * in 0x7f05008e and 0x7f05008f. The followme_, setting_ and size_ pairs below follow the same
     * pattern.
     */
    public static final int contact_nopressed = 0x7f05008e;
    public static final int contact_pressed = 0x7f05008f;
    public static final int dim_foreground_disabled_material_dark = 0x7f050095;
    public static final int dim_foreground_disabled_material_light = 0x7f050096;
    public static final int dim_foreground_material_dark = 0x7f050097;
    public static final int dim_foreground_material_light = 0x7f050098;
    public static final int followme_nopressed = 0x7f05009f;
    public static final int followme_pressed = 0x7f0500a0;
    public static final int foreground_material_dark = 0x7f0500a1;
    public static final int foreground_material_light = 0x7f0500a2;
    public static final int ftresizebar_text = 0x7f0500a3;
    public static final int grey = 0x7f0500a5;
    public static final int highlighted_text_material_dark = 0x7f0500a7;
    public static final int highlighted_text_material_light = 0x7f0500a8;
    public static final int main_bg = 0x7f0500af;
    public static final int main_text = 0x7f0500b1;
    public static final int material_blue_grey_800 = 0x7f0500b2;
    public static final int material_blue_grey_900 = 0x7f0500b3;
    public static final int material_blue_grey_950 = 0x7f0500b4;
    public static final int material_deep_teal_200 = 0x7f0500b5;
    public static final int material_deep_teal_500 = 0x7f0500b6;
    public static final int material_grey_100 = 0x7f0500b7;
    public static final int material_grey_300 = 0x7f0500b8;
    /**
     * Text order applies here too: material_grey_50 sits after material_grey_300 and gets
     * 0x7f0500b9, which is higher than the ids of both 100 and 300.
     */
    public static final int material_grey_50 = 0x7f0500b9;
    public static final int material_grey_600 = 0x7f0500ba;
    public static final int material_grey_800 = 0x7f0500bb;
    public static final int material_grey_850 = 0x7f0500bc;
    public static final int material_grey_900 = 0x7f0500bd;
    public static final int notification_action_color_filter = 0x7f0500bf;
    public static final int notification_icon_bg_color = 0x7f0500c0;
    public static final int notification_material_background_media_default_color = 0x7f0500c1;
    public static final int primary_dark_material_dark = 0x7f0500c8;
    public static final int primary_dark_material_light = 0x7f0500c9;
    public static final int primary_material_dark = 0x7f0500ca;
    public static final int primary_material_light = 0x7f0500cb;
    public static final int primary_text_default_material_dark = 0x7f0500cc;
    public static final int primary_text_default_material_light = 0x7f0500cd;
    public static final int primary_text_disabled_material_dark = 0x7f0500ce;
    public static final int primary_text_disabled_material_light = 0x7f0500cf;
    /**
     * The _ripple name follows the plain name directly, taking 0x7f0500d1 after 0x7f0500d0.
     */
    public static final int psts_background_tab_pressed = 0x7f0500d0;
    public static final int psts_background_tab_pressed_ripple = 0x7f0500d1;
    public static final int ripple_material_dark = 0x7f0500d6;
    public static final int ripple_material_light = 0x7f0500d7;
    public static final int secondary_text_default_material_dark = 0x7f0500d8;
    public static final int secondary_text_default_material_light = 0x7f0500d9;
    public static final int secondary_text_disabled_material_dark = 0x7f0500da;
    public static final int secondary_text_disabled_material_light = 0x7f0500db;
    public static final int setting_nopressed = 0x7f0500dc;
    public static final int setting_pressed = 0x7f0500dd;
    public static final int share_bg = 0x7f0500de;
    public static final int size_nopressed = 0x7f0500e6;
    public static final int size_pressed = 0x7f0500e7;
    public static final int switch_thumb_disabled_material_dark = 0x7f0500e9;
    public static final int switch_thumb_disabled_material_light = 0x7f0500ea;
    public static final int switch_thumb_material_dark = 0x7f0500eb;
    public static final int switch_thumb_material_light = 0x7f0500ec;
    public static final int switch_thumb_normal_material_dark = 0x7f0500ed;
    public static final int switch_thumb_normal_material_light = 0x7f0500ee;
    public static final int top_gray = 0x7f0500f6;
    public static final int translucent = 0x7f0500f7;
    public static final int transparent = 0x7f0500f8;
    public static final int white = 0x7f0500fb;

    /**
     * These two finals have no initializer, so each must be assigned exactly once in the static
     * block below or the class will not compile. Because of that they are not constant
     * expressions: they cannot be used as switch case labels, and each read fetches the field at
     * run time.
     */
    public static final int photoselector_common_main_color;
    public static final int photoselector_common_main_unselect_color;
    /**
     * Unlike the two fields above, this one is a compile-time constant. All three photoselector
     * ids, 0x7f0500c3 to 0x7f0500c5, fall between the notification_ and primary_ ids of the sorted
     * block, even though they are listed last.
     */
    public static final int photoselector_photochoosebar_bg_color = 0x7f0500c5;

    static {
        // Runs once when the class is first initialised, before any code can read these two
        // fields.
        photoselector_common_main_color = 0x7f0500c3;
        photoselector_common_main_unselect_color = 0x7f0500c4;
    }

}
