/*
 * Maps names of view entries to int values, one public static final field per entry. Fields are
 * listed in ASCII order of their names, with the upper-case NO_DEBUG and SHOW_ fields first, and
 * their values strictly increase in that order, so each value is distinct. Most fields carry their
 * value at declaration and are copied into callers by the compiler. The nineteen blank fields are
 * set in the static block at the end and read from this class at run time. Several names, such as
 * close, head and setting, also appear in DrawableIds with different values.
 */
package app.resource;

/**
 * Final, with only static fields, so values are read through the class name, as in ViewIds.close,
 * with no instance needed.
 */
public final class ViewIds {
    /**
     * Smallest value here is 2131230731, and the largest is wrap_content at 2131231755. Every
     * DrawableIds value is at most 2131166046, so a value from this class never equals one from
     * DrawableIds.
     */
    public static final int NO_DEBUG = 2131230731;
    /**
     * The value 2131230732 is skipped between NO_DEBUG and SHOW_ALL, so neighbouring fields need
     * not differ by one and no field can be computed from the one before it.
     */
    public static final int SHOW_ALL = 2131230733;
    public static final int SHOW_PATH = 2131230734;
    public static final int SHOW_PROGRESS = 2131230735;
    public static final int about = 2131230739;
    public static final int about_view = 2131230740;
    public static final int accelerate = 2131230741;
    public static final int accessibility_action_clickable_span = 2131230742;
    /**
     * The 32 custom-action fields, _0 through _31, take the consecutive values 2131230743 to
     * 2131230774, but in text order of their names. So _1 is 2131230744, _10 is 2131230745, and _2
     * only comes at 2131230755. Taking accessibility_custom_action_0 plus n gives the wrong field
     * for any n above 1.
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
    public static final int action_text = 2131230793;
    public static final int actions = 2131230794;
    public static final int activity_chooser_view_content = 2131230795;
    public static final int add = 2131230801;
    public static final int alertTitle = 2131230825;
    public static final int aligned = 2131230826;
    public static final int animateToEnd = 2131230829;
    public static final int animateToStart = 2131230830;
    public static final int asConfigured = 2131230833;
    public static final int async = 2131230834;
    public static final int autoComplete = 2131230836;
    public static final int autoCompleteToEnd = 2131230837;
    public static final int autoCompleteToStart = 2131230838;
    public static final int baseline = 2131230845;
    public static final int blocking = 2131230856;
    public static final int bottom = 2131230860;
    public static final int bounce = 2131230867;
    public static final int buttonPanel = 2131230892;
    public static final int center = 2131230929;
    public static final int chain = 2131230933;
    /**
     * Blank final, assigned 2131230935 in the static block, between chain (2131230933) and
     * checkbox (2131230938). It is not a constant expression, so it cannot be a switch case label
     * and its value is not copied into callers at compile time.
     */
    public static final int change_skin;
    public static final int checkbox = 2131230938;
    public static final int checked = 2131230939;
    public static final int choose = 2131230940;
    public static final int chronometer = 2131230941;
    /**
     * Shares its name with DrawableIds.close (2131165569) but holds 2131230947, so code using both
     * must qualify the name with its class.
     */
    public static final int close = 2131230947;
    public static final int content = 2131230953;
    public static final int contentPanel = 2131230954;
    /**
     * This field, control_scroll, control_skin, control_space and control_switcher are blank. The
     * static block gives them 2131230955, 2131230956, 2131230958, 2131230959 and 2131230960.
     * control_scroll_mask keeps its literal 2131230957, so all six control_ fields still ascend by
     * name.
     */
    public static final int control_panel;
    public static final int control_scroll;
    public static final int control_scroll_mask = 2131230957;
    public static final int control_skin;
    public static final int control_space;
    public static final int control_switcher;
    public static final int cos = 2131230961;
    public static final int custom = 2131230964;
    public static final int customPanel = 2131230965;
    public static final int decelerate = 2131230969;
    public static final int decelerateAndComplete = 2131230970;
    public static final int decor_content_parent = 2131230971;
    public static final int default_activity_button = 2131230972;
    public static final int deltaRelative = 2131230975;
    public static final int dialog_button = 2131230978;
    public static final int dragDown = 2131230987;
    public static final int dragEnd = 2131230988;
    public static final int dragLeft = 2131230989;
    public static final int dragRight = 2131230990;
    public static final int dragStart = 2131230991;
    public static final int dragUp = 2131230992;
    public static final int easeIn = 2131230994;
    public static final int easeInOut = 2131230995;
    public static final int easeOut = 2131230996;
    public static final int edit_query = 2131230997;
    public static final int end = 2131230999;
    public static final int expand_activities_button = 2131231022;
    public static final int expanded_menu = 2131231023;
    /**
     * The fl_ group mixes both kinds of field. fl_pg_message and fl_pg_un1 carry the literals
     * 2131231048 and 2131231049. fl_pw_bbs and fl_sa_image are blank and set to 2131231050 and
     * 2131231051. fl_sa_vvs resumes with the literal 2131231052.
     */
    public static final int fl_pg_message = 2131231048;
    public static final int fl_pg_un1 = 2131231049;
    public static final int fl_pw_bbs;
    public static final int fl_sa_image;
    public static final int fl_sa_vvs = 2131231052;
    public static final int fl_spin_image_anim = 2131231053;
    public static final int flip = 2131231054;
    public static final int forever = 2131231055;
    public static final int fragment_container_view_tag = 2131231060;
    public static final int glide_custom_view_target_tag = 2131231072;
    public static final int gone = 2131231073;
    public static final int group_divider = 2131231079;
    /**
     * Blank here and set to 2131231082, whereas DrawableIds.head is the literal 2131165647. Only
     * this one is read at run time rather than copied into callers.
     */
    public static final int head;
    public static final int home = 2131231087;
    public static final int honorRequest = 2131231089;
    public static final int icon = 2131231092;
    public static final int icon_group = 2131231094;
    public static final int ignore = 2131231099;
    public static final int ignoreRequest = 2131231100;
    public static final int image = 2131231101;
    public static final int info = 2131231181;
    public static final int invisible = 2131231183;
    public static final int italic = 2131231184;
    public static final int item_touch_helper_previous_elevation = 2131231202;
    /**
     * iv_1 through iv_5 are all blank and receive the consecutive values 2131231205 to 2131231209
     * in the static block, in the order declared here.
     */
    public static final int iv_1;
    public static final int iv_2;
    public static final int iv_3;
    public static final int iv_4;
    public static final int iv_5;
    public static final int jumpToEnd = 2131231228;
    public static final int jumpToStart = 2131231229;
    public static final int layout = 2131231231;
    public static final int led = 2131231236;
    public static final int left = 2131231237;
    /**
     * Blank, set to 2131231247 in the static block, just before line (2131231248) in value order.
     */
    public static final int light_sos;
    public static final int line = 2131231248;
    public static final int line1 = 2131231249;
    public static final int line2 = 2131231250;
    public static final int line3 = 2131231251;
    public static final int line4 = 2131231252;
    public static final int line5 = 2131231253;
    public static final int line_horizontal = 2131231254;
    public static final int linear = 2131231257;
    public static final int listMode = 2131231260;
    public static final int list_item = 2131231262;
    public static final int message = 2131231365;
    public static final int middle = 2131231366;
    public static final int motion_base = 2131231369;
    public static final int multiply = 2131231371;
    public static final int none = 2131231389;
    public static final int normal = 2131231390;
    public static final int notification_background = 2131231392;
    public static final int notification_main_column = 2131231393;
    public static final int notification_main_column_container = 2131231394;
    public static final int off = 2131231398;
    public static final int on = 2131231399;
    public static final int packed = 2131231412;
    public static final int parent = 2131231415;
    public static final int parentPanel = 2131231416;
    public static final int parentRelative = 2131231417;
    public static final int path = 2131231418;
    public static final int pathRelative = 2131231419;
    public static final int percent = 2131231421;
    public static final int position = 2131231444;
    public static final int postLayout = 2131231445;
    public static final int progress_circular = 2131231449;
    public static final int progress_horizontal = 2131231450;
    public static final int radio = 2131231455;
    public static final int rectangles = 2131231471;
    /**
     * Both recycler_ fields are blank and receive 2131231474 and 2131231475, between rectangles
     * (2131231471) and reverseSawtooth (2131231477).
     */
    public static final int recycler_skin;
    public static final int recycler_view;
    public static final int reverseSawtooth = 2131231477;
    public static final int right = 2131231478;
    public static final int right_icon = 2131231481;
    public static final int right_side = 2131231484;
    public static final int sawtooth = 2131231496;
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
    /**
     * Blank, set to 2131231529. DrawableIds.setting has the same name but is the literal
     * 2131165988.
     */
    public static final int setting;
    public static final int shortcut = 2131231534;
    public static final int show = 2131231535;
    public static final int sin = 2131231541;
    public static final int spacer = 2131231547;
    public static final int special_effects_controller_view_tag = 2131231550;
    public static final int spline = 2131231552;
    public static final int split_action_bar = 2131231554;
    public static final int spread = 2131231555;
    public static final int spread_inside = 2131231556;
    public static final int square = 2131231557;
    public static final int src_atop = 2131231558;
    public static final int src_in = 2131231559;
    public static final int src_over = 2131231560;
    public static final int standard = 2131231561;
    public static final int start = 2131231575;
    public static final int startHorizontal = 2131231576;
    public static final int startVertical = 2131231577;
    public static final int staticLayout = 2131231579;
    public static final int staticPostLayout = 2131231580;
    public static final int stop = 2131231583;
    public static final int submenuarrow = 2131231584;
    public static final int submit_area = 2131231586;
    public static final int support = 2131231587;
    public static final int support_view = 2131231588;
    public static final int switch_enable_flash = 2131231593;
    public static final int tabMode = 2131231594;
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
     * Blank, set to 2131231606 in the static block, one less than text1 (2131231607), so text,
     * text1 and text2 ascend as their names sort.
     */
    public static final int text;
    public static final int text1 = 2131231607;
    public static final int text2 = 2131231608;
    public static final int textSpacerNoButtons = 2131231609;
    public static final int textSpacerNoTitle = 2131231610;
    public static final int time = 2131231623;
    public static final int title = 2131231626;
    public static final int titleDividerNoCustom = 2131231627;
    public static final int title_template = 2131231628;
    public static final int top = 2131231633;
    public static final int topPanel = 2131231634;
    public static final int triangle = 2131231647;
    public static final int trigger = 2131231648;
    public static final int unchecked = 2131231708;
    public static final int uniform = 2131231709;
    public static final int up = 2131231710;
    public static final int view_tree_lifecycle_owner = 2131231736;
    public static final int view_tree_saved_state_registry_owner = 2131231737;
    public static final int view_tree_view_model_store_owner = 2131231738;
    public static final int visible = 2131231739;
    public static final int visible_removing_fragment_view_tag = 2131231740;
    public static final int wrap = 2131231754;
    /**
     * Largest value in the class, 2131231755, and also the last name in text order.
     */
    public static final int wrap_content = 2131231755;

    static {
        // Assigns all nineteen blank fields, each exactly once, as Java requires before class
        // initialization completes. Dropping or repeating an assignment is a compile error. These
        // statements run when the class is first initialized.
        change_skin = 2131230935;
        control_panel = 2131230955;
        control_scroll = 2131230956;
        control_skin = 2131230958;
        control_space = 2131230959;
        control_switcher = 2131230960;
        // Assignments follow the fields' declaration order, so each value fills the gap its name
        // leaves among the literal values. Here 2131231050 falls between fl_pg_un1 (2131231049)
        // and fl_sa_image (2131231051).
        fl_pw_bbs = 2131231050;
        fl_sa_image = 2131231051;
        head = 2131231082;
        iv_1 = 2131231205;
        iv_2 = 2131231206;
        iv_3 = 2131231207;
        iv_4 = 2131231208;
        iv_5 = 2131231209;
        light_sos = 2131231247;
        recycler_skin = 2131231474;
        recycler_view = 2131231475;
        setting = 2131231529;
        // Changing a value in this block reaches compiled callers without recompiling them,
        // because these fields are read from the class at run time. Changing a literal field
        // elsewhere in the class does not, since its value was copied into callers when they were
        // compiled.
        text = 2131231606;
    }
}
