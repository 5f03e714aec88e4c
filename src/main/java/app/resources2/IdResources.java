/*
 * Holds int constants, one per name, with names grouped by prefix: widget-style names such as
 * action_bar and search_, entries under dialog_generic_checkbox_prompt__ and
 * dialog_generic_simple_input__, and entries under activity_terms__ and activity_webview__. Each
 * is a compile-time constant, so javac copies its value into every class that reads it, and they
 * can serve as switch case labels. Changing a value here has no effect on already compiled callers
 * until they are rebuilt.
 */
package app.resources2;

/**
 * Declared final and holding only static final fields, so it carries no state.
 */
public final class IdResources {
	/**
	 * The action_ block runs one apart from 2131230759 up to actions at 2131230776, so name order
	 * and value order agree there.
	 */
	public static final int action_bar = 2131230759;
	
	public static final int action_bar_activity_content = 2131230760;
	
	public static final int action_bar_container = 2131230761;
	
	public static final int action_bar_root = 2131230762;
	
	public static final int action_bar_spinner = 2131230763;
	
	public static final int action_bar_subtitle = 2131230764;
	
	public static final int action_bar_title = 2131230765;
	
	public static final int action_container = 2131230766;
	
	public static final int action_context_bar = 2131230767;
	
	public static final int action_divider = 2131230768;
	
	public static final int action_image = 2131230769;
	
	public static final int action_menu_divider = 2131230770;
	
	public static final int action_menu_presenter = 2131230771;
	
	public static final int action_mode_bar = 2131230772;
	
	public static final int action_mode_bar_stub = 2131230773;
	
	public static final int action_mode_close_button = 2131230774;
	
	public static final int action_text = 2131230775;
	
	public static final int actions = 2131230776;
	
	/**
	 * Values are not contiguous: actions is 2131230776 and this next entry is 2131230783, so no ID
	 * can be worked out from a neighbour's value.
	 */
	public static final int activity_chooser_view_content = 2131230783;
	
	public static final int add = 2131230900;
	
	public static final int alertTitle = 2131230903;
	
	public static final int async = 2131230906;
	
	public static final int blocking = 2131230910;
	
	public static final int bottom = 2131230911;
	
	public static final int buttonPanel = 2131230918;
	
	public static final int checkbox = 2131230926;
	
	public static final int chronometer = 2131230928;
	
	public static final int content = 2131230936;
	
	public static final int contentPanel = 2131230937;
	
	public static final int custom = 2131230940;
	
	public static final int customPanel = 2131230941;
	
	public static final int decor_content_parent = 2131230944;
	
	public static final int default_activity_button = 2131230945;
	
	/**
	 * The dialog_generic_checkbox_prompt__ entries fill 2131230953 to 2131230959 without gaps, and
	 * dialog_generic_simple_input__ continues at 2131230960.
	 */
	public static final int dialog_generic_checkbox_prompt__checkbox = 2131230953;
	public static final int dialog_generic_checkbox_prompt__checkbox_view__checkbox = 2131230954;
	
	public static final int dialog_generic_checkbox_prompt__main_layout = 2131230955;
	
	public static final int dialog_generic_checkbox_prompt__message_textview = 2131230956;
	
	public static final int dialog_generic_checkbox_prompt__negative_button = 2131230957;
	
	public static final int dialog_generic_checkbox_prompt__positive_button = 2131230958;
	
	public static final int dialog_generic_checkbox_prompt__switch_view__switch = 2131230959;
	
	public static final int dialog_generic_simple_input__addon_views__edittext = 2131230960;
	
	public static final int edit_query = 2131230966;
	
	public static final int end = 2131230972;
	
	public static final int expand_activities_button = 2131230976;
	
	public static final int expanded_menu = 2131230977;
	
	public static final int forever = 2131230984;
	
	public static final int group_divider = 2131230994;
	
	public static final int home = 2131230998;
	
	public static final int icon = 2131231001;
	
	public static final int icon_group = 2131231002;
	
	public static final int image = 2131231005;
	
	public static final int info = 2131231006;	
	
	public static final int italic = 2131231009;
	
	public static final int left = 2131231026;
	
	public static final int line1 = 2131231028;
	
	public static final int line3 = 2131231029;
	
	public static final int listMode = 2131231030;
	
	public static final int list_item = 2131231031;
	
	public static final int message = 2131231063;
	
	public static final int multiply = 2131231068;
	
	public static final int none = 2131231074;
	
	public static final int normal = 2131231075;
	
	public static final int notification_background = 2131231076;
	
	public static final int notification_main_column = 2131231077;
	
	public static final int notification_main_column_container = 2131231078;
	
	public static final int parentPanel = 2131231085;
	
	public static final int progress_circular = 2131231095;
	
	public static final int progress_horizontal = 2131231096;
	
	public static final int radio = 2131231099;
	
	public static final int right = 2131231102;
	
	public static final int right_icon = 2131231103;
	
	public static final int right_side = 2131231104;
	
	public static final int screen = 2131231109;
	
	public static final int scrollIndicatorDown = 2131231111;
	
	public static final int scrollIndicatorUp = 2131231112;
	
	public static final int scrollView = 2131231113;
	
	public static final int search_badge = 2131231115;
	
	public static final int search_bar = 2131231116;
	
	public static final int search_button = 2131231117;
	
	public static final int search_close_btn = 2131231118;
	
	public static final int search_edit_frame = 2131231119;
	
	public static final int search_go_btn = 2131231120;
	
	public static final int search_mag_icon = 2131231121;
	
	public static final int search_plate = 2131231122;
	
	public static final int search_src_text = 2131231123;
	
	public static final int search_voice_btn = 2131231124;
	
	public static final int select_dialog_listview = 2131231125;
	
	public static final int shortcut = 2131231129;
	
	public static final int spacer = 2131231138;
	
	public static final int split_action_bar = 2131231140;
	
	public static final int src_atop = 2131231143;
	
	public static final int src_in = 2131231144;
	
	public static final int src_over = 2131231145;
	
	public static final int start = 2131231147;
	
	public static final int submenuarrow = 2131231149;
	
	public static final int submit_area = 2131231150;
	
	public static final int tabMode = 2131231152;
	
	public static final int tag_transition_group = 2131231158;
	
	public static final int tag_unhandled_key_event_manager = 2131231159;
	
	public static final int tag_unhandled_key_listeners = 2131231160;
	
	public static final int text = 2131231161;
	
	public static final int text2 = 2131231162;
	
	public static final int textSpacerNoButtons = 2131231163;
	
	public static final int textSpacerNoTitle = 2131231164;
	
	public static final int time = 2131231171;
	
	public static final int title = 2131231172;
	
	public static final int titleDividerNoCustom = 2131231173;
	
	public static final int title_template = 2131231174;
	
	public static final int top = 2131231176;
	
	public static final int topPanel = 2131231177;
	
	public static final int uniform = 2131231188;
	
	public static final int up = 2131231190;
	
	public static final int wrap_content = 2131231200;
	
	/**
	 * Out of value order: 2131231069 falls between multiply at 2131231068 and none at 2131231074,
	 * so declaration order says nothing about values.
	 */
	public static final int my_toolbar = 2131231069;

	/**
	 * The activity_terms__ values 2131230877 to 2131230880 follow the alphabetical order of their
	 * suffixes, accept 877, buttons_layout 878, decline 879 and webview 880, not the order
	 * declared here.
	 */
	public static final int activity_terms__buttons_layout = 2131230878;
	public static final int activity_terms__decline = 2131230879;
	public static final int activity_terms__accept = 2131230877;
	public static final int activity_terms__webview = 2131230880;

	/**
	 * 2131230899 lies just below add at 2131230900 and apart from the activity_terms__ run.
	 */
	public static final int activity_webview__webview = 2131230899;

	/**
	 * Highest value in the class, one above wrap_content at 2131231200.
	 */
	public static final int xcamlib_ScrollView01 = 2131231201;
}
