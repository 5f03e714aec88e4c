/*
 * Holds int constants whose names group into dialog_generic__ entries, abc_ entries, two task_
 * error-message entries and a few single names such as app_name. As compile-time constants they
 * are copied into every class that reads them, so a changed value takes effect only after those
 * callers are recompiled.
 */
package app.resources2;

public final class StringResources {
	/**
	 * activity_generic__version_short at 2131689541 and app_name at 2131689599 stand apart from
	 * the consecutive runs below.
	 */
	public static final int activity_generic__version_short = 2131689541;
	
	public static final int app_name = 2131689599;
	
	/**
	 * dialog_generic__ values rise by one in alphabetical order of their suffixes, from accept at
	 * 2131689644 to yes at 2131689660.
	 */
	public static final int dialog_generic__accept = 2131689644;
	
	public static final int dialog_generic__apply = 2131689645;
	
	public static final int dialog_generic__cancel = 2131689646;
	
	public static final int dialog_generic__close = 2131689647;
	
	public static final int dialog_generic__decline = 2131689648;
	
	public static final int dialog_generic__delete = 2131689649;
	
	public static final int dialog_generic__do_not_show_next_time = 2131689650;
	
	public static final int dialog_generic__do_not_show_next_time_for_this_update = 2131689651;
	
	public static final int dialog_generic__do_you_want_to_continue_question = 2131689652;
	
	public static final int dialog_generic__error = 2131689653;
	
	public static final int dialog_generic__no = 2131689654;
	
	public static final int dialog_generic__not_now = 2131689655;
	
	public static final int dialog_generic__ok = 2131689656;
	
	public static final int dialog_generic__sign_out = 2131689657;
	
	public static final int dialog_generic__this_is_not_available_in_demo_version = 2131689658;

	/**
	 * Declared before warning although its value, 2131689660, is one higher than warning's
	 * 2131689659.
	 */
	public static final int dialog_generic__yes = 2131689660;
	
	public static final int dialog_generic__warning = 2131689659;	

	public static final int search_menu_title = 2131689852;

	public static final int status_bar_notification_info_overflow = 2131689853;
	
	/**
	 * The abc_ entries are declared in no value order, yet together they fill 2131689490 to
	 * 2131689516 with no gaps, for 27 entries.
	 */
	public static final int abc_search_hint = 2131689508;
	
	public static final int abc_searchview_description_search = 2131689511;
	
	public static final int abc_toolbar_collapse_description = 2131689516;
	
	public static final int abc_action_mode_done = 2131689493;
		
	public static final int abc_shareactionprovider_share_with_application = 2131689515;
	
	public static final int abc_action_bar_up_description = 2131689491;
	
	public static final int abc_action_bar_home_description = 2131689490;
	
	public static final int abc_searchview_description_clear = 2131689509;
	
	public static final int abc_searchview_description_query = 2131689510;

	public static final int abc_action_menu_overflow_description = 2131689492;

	public static final int abc_activity_chooser_view_see_all = 2131689494;

	public static final int abc_capital_off = 2131689496;

	public static final int abc_capital_on = 2131689497;

	public static final int abc_menu_alt_shortcut_label = 2131689498;

	public static final int abc_menu_ctrl_shortcut_label = 2131689499;

	public static final int abc_menu_delete_shortcut_label = 2131689500;

	public static final int abc_menu_enter_shortcut_label = 2131689501;

	public static final int abc_menu_function_shortcut_label = 2131689502;

	public static final int abc_menu_meta_shortcut_label = 2131689503;

	public static final int abc_menu_shift_shortcut_label = 2131689504;

	public static final int abc_menu_space_shortcut_label = 2131689505;

	public static final int abc_menu_sym_shortcut_label = 2131689506;

	public static final int abc_prepend_shortcut_label = 2131689507;

	public static final int abc_searchview_description_submit = 2131689512;

	public static final int abc_searchview_description_voice = 2131689513;

	public static final int abc_shareactionprovider_share_with = 2131689514;

	/**
	 * The two task_ entries take 2131689854 and 2131689855, right after search_menu_title at
	 * 2131689852 and status_bar_notification_info_overflow at 2131689853.
	 */
	public static final int task_show_app_in_google_play__error_message__failed_to_open_google_play_error = 2131689854;

	public static final int task_show_app_in_google_play__error_message__no_network_connection = 2131689855;

	public static final int abc_activitychooserview_choose_application = 2131689495;
}
