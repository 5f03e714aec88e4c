/*
 * Holds a flat table of named int constants, one per string key, which other code reads by name to
 * get a number. There are no methods, no mutable state and no call order to keep. Each field is
 * static final and set from a literal, so the compiler treats it as a compile-time constant and
 * copies the number into every class that reads it. Editing a value therefore reaches callers only
 * after they are recompiled. Values rise strictly in declaration order, following the alphabetical
 * order of the names, with gaps between some groups.
 */
package app.resources3;

/**
 * Declared final so it cannot be subclassed, and every field is static, so callers read
 * StringResources.name without creating an instance.
 */
public final class StringResources {
  /**
   * First and smallest value. Each later field is larger than the one before, so no two names
   * share a number, and a value maps back to exactly one name.
   */
  public static final int abc_action_bar_home_description = 2131689490;

  public static final int abc_action_bar_up_description = 2131689491;

  public static final int abc_action_menu_overflow_description = 2131689492;

  public static final int abc_action_mode_done = 2131689493;

  public static final int abc_activity_chooser_view_see_all = 2131689494;

  public static final int abc_activitychooserview_choose_application = 2131689495;

  public static final int abc_capital_off = 2131689496;

  public static final int abc_capital_on = 2131689497;

  /**
   * The sequence jumps here from 2131689497 to 2131689508, leaving ten unused numbers.
   * Neighbouring values can be found by adding one only inside a consecutive run, such as the run
   * from 2131689508 to 2131689516 that starts here.
   */
  public static final int abc_search_hint = 2131689508;

  public static final int abc_searchview_description_clear = 2131689509;

  public static final int abc_searchview_description_query = 2131689510;

  public static final int abc_searchview_description_search = 2131689511;

  public static final int abc_searchview_description_submit = 2131689512;

  public static final int abc_searchview_description_voice = 2131689513;

  public static final int abc_shareactionprovider_share_with = 2131689514;

  public static final int abc_shareactionprovider_share_with_application = 2131689515;

  public static final int abc_toolbar_collapse_description = 2131689516;

  /**
   * A gap of 83 from the previous value of 2131689516. The next name, at 2131689600, continues by
   * one.
   */
  public static final int app_name = 2131689599;

  public static final int appbar_scrolling_view_behavior = 2131689600;

  public static final int bottom_sheet_behavior = 2131689601;

  /**
   * Another gap of 17, from 2131689601 to 2131689618. This value starts a consecutive run of 21
   * numbers that ends at 2131689638 with default_web_client_id.
   */
  public static final int character_counter_pattern = 2131689618;

  public static final int com_crashlytics_android_build_id = 2131689619;

  /**
   * Because these fields are constant expressions, they may appear as case labels in a switch. A
   * duplicate value would then fail to compile, which the strictly rising order rules out.
   */
  public static final int common_google_play_services_enable_button = 2131689620;

  public static final int common_google_play_services_enable_text = 2131689621;

  public static final int common_google_play_services_enable_title = 2131689622;

  public static final int common_google_play_services_install_button = 2131689623;

  public static final int common_google_play_services_install_text = 2131689624;

  public static final int common_google_play_services_install_title = 2131689625;

  public static final int common_google_play_services_notification_channel_name = 2131689626;

  public static final int common_google_play_services_notification_ticker = 2131689627;

  public static final int common_google_play_services_unknown_issue = 2131689628;

  public static final int common_google_play_services_unsupported_text = 2131689629;

  public static final int common_google_play_services_update_button = 2131689630;

  public static final int common_google_play_services_update_text = 2131689631;

  public static final int common_google_play_services_update_title = 2131689632;

  public static final int common_google_play_services_updating_text = 2131689633;

  public static final int common_google_play_services_wear_update_text = 2131689634;

  public static final int common_open_on_phone = 2131689635;

  public static final int common_signin_button_text = 2131689636;

  public static final int common_signin_button_text_long = 2131689637;

  public static final int default_web_client_id = 2131689638;

  /**
   * The sequence jumps from 2131689638 to 2131689676, and this field and the next take two
   * consecutive numbers.
   */
  public static final int facebook_application_id = 2131689676;

  public static final int facebook_login_protocol_scheme = 2131689677;

  /**
   * After a gap of four, the fui_ group begins. It has 75 names running consecutively from
   * 2131689681 to 2131689755, so the first plus 74 gives the last.
   */
  public static final int fui_accessibility_logo = 2131689681;

  public static final int fui_button_text_save = 2131689682;

  public static final int fui_button_text_send = 2131689683;

  public static final int fui_code_sent = 2131689684;

  public static final int fui_confirm_recovery_body = 2131689685;

  public static final int fui_continue_phone_login = 2131689686;

  public static final int fui_default_toolbar_title = 2131689687;

  public static final int fui_done = 2131689688;

  public static final int fui_email_account_creation_error = 2131689689;

  public static final int fui_email_field_name = 2131689690;

  public static final int fui_email_hint = 2131689691;

  public static final int fui_enter_confirmation_code = 2131689692;

  public static final int fui_error_email_does_not_exist = 2131689693;

  public static final int fui_error_invalid_password = 2131689694;

  public static final int fui_error_quota_exceeded = 2131689695;

  public static final int fui_error_session_expired = 2131689696;

  public static final int fui_error_too_many_attempts = 2131689697;

  public static final int fui_error_unknown = 2131689698;

  public static final int fui_idp_name_facebook = 2131689699;

  public static final int fui_idp_name_google = 2131689700;

  public static final int fui_idp_name_twitter = 2131689701;

  public static final int fui_incorrect_code_dialog_body = 2131689702;

  public static final int fui_incorrect_code_dialog_positive_button_text = 2131689703;

  public static final int fui_invalid_email_address = 2131689704;

  public static final int fui_invalid_phone_number = 2131689705;

  public static final int fui_missing_email_address = 2131689706;

  public static final int fui_name_hint = 2131689707;

  public static final int fui_next_default = 2131689708;

  public static final int fui_password_hint = 2131689709;

  public static final int fui_password_recovery_body = 2131689710;

  public static final int fui_phone_hint = 2131689711;

  public static final int fui_pp_footer = 2131689712;

  public static final int fui_pp_only = 2131689713;

  public static final int fui_privacy_policy = 2131689714;

  public static final int fui_progress_dialog_checking_accounts = 2131689715;

  public static final int fui_progress_dialog_loading = 2131689716;

  public static final int fui_progress_dialog_sending = 2131689717;

  public static final int fui_progress_dialog_signing_in = 2131689718;

  /**
   * Sits inside the fui_ run: 2131689681 plus 38 gives 2131689719.
   */
  public static final int fui_progress_dialog_signing_up = 2131689719;

  public static final int fui_required_field = 2131689720;

  public static final int fui_resend_code = 2131689721;

  public static final int fui_resend_code_in = 2131689722;

  public static final int fui_resending = 2131689723;

  public static final int fui_retrieving_sms = 2131689724;

  public static final int fui_sign_in_default = 2131689725;

  public static final int fui_sign_in_with_email = 2131689726;

  public static final int fui_sign_in_with_facebook = 2131689727;

  public static final int fui_sign_in_with_google = 2131689728;

  public static final int fui_sign_in_with_phone = 2131689729;

  public static final int fui_sign_in_with_phone_number = 2131689730;

  public static final int fui_sign_in_with_twitter = 2131689731;

  public static final int fui_sms_privacy_policy_only_extended = 2131689732;

  public static final int fui_sms_terms_of_service = 2131689733;

  public static final int fui_sms_terms_of_service_and_privacy_policy_extended = 2131689734;

  public static final int fui_sms_terms_of_service_only_extended = 2131689735;

  public static final int fui_terms_of_service = 2131689736;

  public static final int fui_title_confirm_recover_password = 2131689737;

  public static final int fui_title_recover_password_activity = 2131689738;

  public static final int fui_title_register_email = 2131689739;

  public static final int fui_title_welcome_back_idp_prompt = 2131689740;

  public static final int fui_title_welcome_back_password_prompt = 2131689741;

  public static final int fui_tos_and_pp = 2131689742;

  public static final int fui_tos_and_pp_footer = 2131689743;

  public static final int fui_tos_footer = 2131689744;

  public static final int fui_tos_only = 2131689745;

  public static final int fui_trouble_signing_in = 2131689746;

  public static final int fui_verified = 2131689747;

  public static final int fui_verify_phone_number = 2131689748;

  public static final int fui_verify_phone_number_title = 2131689749;

  public static final int fui_verify_your_phone_title = 2131689750;

  public static final int fui_verifying = 2131689751;

  public static final int fui_welcome_back_email_header = 2131689752;

  public static final int fui_welcome_back_idp_header = 2131689753;

  public static final int fui_welcome_back_idp_prompt = 2131689754;

  public static final int fui_welcome_back_password_prompt_body = 2131689755;

  /**
   * Gap of 21 after 2131689755. The five names from here through path_password_strike_through take
   * the consecutive numbers 2131689776 to 2131689780.
   */
  public static final int password_toggle_content_description = 2131689776;

  public static final int path_password_eye = 2131689777;

  public static final int path_password_eye_mask_strike_through = 2131689778;

  public static final int path_password_eye_mask_visible = 2131689779;

  public static final int path_password_strike_through = 2131689780;

  /**
   * Jumps by 72 from 2131689780. This field and the next are consecutive at 2131689852 and
   * 2131689853.
   */
  public static final int search_menu_title = 2131689852;

  public static final int status_bar_notification_info_overflow = 2131689853;

  /**
   * Gap of three after 2131689853. The last two fields pair up at 2131689856 and 2131689857.
   */
  public static final int twitter_consumer_key = 2131689856;

  /**
   * Last and largest value. Any name added after it in alphabetical order would need a number
   * above 2131689857 to keep the ascending order the rest of the table follows.
   */
  public static final int twitter_consumer_secret = 2131689857;
}
