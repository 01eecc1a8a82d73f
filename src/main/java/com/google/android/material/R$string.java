/*
 * Holds a flat table of named int constants and nothing else, with every field public static
 * final. The fields split into two kinds that behave differently. Those given a value where they
 * are declared are compile-time constants, so a class compiled against them copies the number into
 * its own code and does not read this class at run time for it. The rest are blank finals set in
 * the static initializer, so each read goes through this class and first triggers its one-time
 * initialization.
 */
package com.google.android.material;

/**
 * Has no methods or instance fields, so callers only read its fields. No two fields share a value,
 * and the numbers set in the static block fill gaps between the inline ones: 2131755318, set
 * there, falls between the inline 2131755317 and 2131755319.
 */
public final class R$string {
  /**
   * The inline values run consecutively from 2131755017 to 2131755043 over these entries, in
   * declaration order. Changing one here needs every dependent class recompiled, because compiled
   * callers keep the old number.
   */
  public static final int abc_action_bar_home_description = 2131755017;
  
  public static final int abc_action_bar_up_description = 2131755018;
  
  public static final int abc_action_menu_overflow_description = 2131755019;
  
  public static final int abc_action_mode_done = 2131755020;
  
  public static final int abc_activity_chooser_view_see_all = 2131755021;
  
  public static final int abc_activitychooserview_choose_application = 2131755022;
  
  public static final int abc_capital_off = 2131755023;
  
  public static final int abc_capital_on = 2131755024;
  
  public static final int abc_menu_alt_shortcut_label = 2131755025;
  
  public static final int abc_menu_ctrl_shortcut_label = 2131755026;
  
  public static final int abc_menu_delete_shortcut_label = 2131755027;
  
  public static final int abc_menu_enter_shortcut_label = 2131755028;
  
  public static final int abc_menu_function_shortcut_label = 2131755029;
  
  public static final int abc_menu_meta_shortcut_label = 2131755030;
  
  public static final int abc_menu_shift_shortcut_label = 2131755031;
  
  public static final int abc_menu_space_shortcut_label = 2131755032;
  
  public static final int abc_menu_sym_shortcut_label = 2131755033;
  
  public static final int abc_prepend_shortcut_label = 2131755034;
  
  public static final int abc_search_hint = 2131755035;
  
  public static final int abc_searchview_description_clear = 2131755036;
  
  public static final int abc_searchview_description_query = 2131755037;
  
  public static final int abc_searchview_description_search = 2131755038;
  
  public static final int abc_searchview_description_submit = 2131755039;
  
  public static final int abc_searchview_description_voice = 2131755040;
  
  public static final int abc_shareactionprovider_share_with = 2131755041;
  
  public static final int abc_shareactionprovider_share_with_application = 2131755042;
  
  public static final int abc_toolbar_collapse_description = 2131755043;
  
  /**
   * The inline values jump here, to 2131755054 and then 2131755086, so the sequence is not
   * contiguous and no value can be worked out from a field's position.
   */
  public static final int appbar_scrolling_view_behavior = 2131755054;
  
  public static final int bottom_sheet_behavior = 2131755086;
  
  /**
   * Blank final: with no initializer, the compiler requires it to be assigned exactly once in the
   * static block below, where it gets 2131755098. Removing that assignment, or adding a second
   * one, fails to compile.
   */
  public static final int character_counter_content_description;
  
  public static final int character_counter_overflowed_content_description;
  
  public static final int character_counter_pattern;
  
  public static final int chip_text = 2131755109;
  
  public static final int clear_text_end_icon_content_description;
  
  public static final int error_icon_content_description;
  
  public static final int exposed_dropdown_menu_content_description;
  
  public static final int fab_transformation_scrim_behavior = 2131755225;
  
  public static final int fab_transformation_sheet_behavior = 2131755226;
  
  public static final int hide_bottom_view_on_scroll_behavior = 2131755260;
  
  public static final int icon_content_description = 2131755261;
  
  public static final int item_view_role_description;
  
  public static final int material_slider_range_end;
  
  public static final int material_slider_range_start;
  
  public static final int mtrl_badge_numberless_content_description;
  
  public static final int mtrl_chip_close_icon_content_description;
  
  public static final int mtrl_exceed_max_badge_number_content_description;
  
  public static final int mtrl_exceed_max_badge_number_suffix;
  
  /**
   * These inline values bracket a static-block value: 2131755316 and 2131755317 here, 2131755318
   * set later for mtrl_picker_announce_current_selection, then 2131755319 inline again.
   */
  public static final int mtrl_picker_a11y_next_month = 2131755316;
  
  public static final int mtrl_picker_a11y_prev_month = 2131755317;
  
  public static final int mtrl_picker_announce_current_selection;
  
  public static final int mtrl_picker_cancel = 2131755319;
  
  public static final int mtrl_picker_confirm = 2131755320;
  
  public static final int mtrl_picker_date_header_selected;
  
  public static final int mtrl_picker_date_header_title = 2131755322;
  
  public static final int mtrl_picker_date_header_unselected;
  
  public static final int mtrl_picker_day_of_week_column_header;
  
  public static final int mtrl_picker_invalid_format;
  
  public static final int mtrl_picker_invalid_format_example;
  
  public static final int mtrl_picker_invalid_format_use;
  
  public static final int mtrl_picker_invalid_range;
  
  public static final int mtrl_picker_navigate_to_year_description;
  
  public static final int mtrl_picker_out_of_range;
  
  public static final int mtrl_picker_range_header_only_end_selected;
  
  public static final int mtrl_picker_range_header_only_start_selected;
  
  public static final int mtrl_picker_range_header_selected;
  
  public static final int mtrl_picker_range_header_title = 2131755334;
  
  public static final int mtrl_picker_range_header_unselected;
  
  public static final int mtrl_picker_save = 2131755336;
  
  public static final int mtrl_picker_text_input_date_hint = 2131755337;
  
  public static final int mtrl_picker_text_input_date_range_end_hint = 2131755338;
  
  public static final int mtrl_picker_text_input_date_range_start_hint = 2131755339;
  
  public static final int mtrl_picker_text_input_day_abbr;
  
  public static final int mtrl_picker_text_input_month_abbr;
  
  public static final int mtrl_picker_text_input_year_abbr;
  
  public static final int mtrl_picker_toggle_to_calendar_input_mode;
  
  public static final int mtrl_picker_toggle_to_day_selection;
  
  public static final int mtrl_picker_toggle_to_text_input_mode;
  
  public static final int mtrl_picker_toggle_to_year_selection;
  
  /**
   * The last blank final declared; the static block gives it 2131755392, just below the inline
   * 2131755394 that follows.
   */
  public static final int password_toggle_content_description;
  
  public static final int path_password_eye = 2131755394;
  
  public static final int path_password_eye_mask_strike_through = 2131755395;
  
  public static final int path_password_eye_mask_visible = 2131755396;
  
  public static final int path_password_strike_through = 2131755397;
  
  public static final int search_menu_title = 2131755433;
  
  public static final int status_bar_notification_info_overflow = 2131755454;
  
  static {
    // Assigns all 35 blank finals, one statement each, in an order unrelated to declaration order.
    // Each target is a different field and each value a literal, so reordering these lines changes
    // nothing. Until the block finishes the fields hold 0, which only code running during this
    // class's own initialization could see.
    mtrl_picker_text_input_year_abbr = 2131755342;
    mtrl_picker_out_of_range = 2131755330;
    mtrl_picker_invalid_range = 2131755328;
    material_slider_range_start = 2131755303;
    material_slider_range_end = 2131755302;
    character_counter_overflowed_content_description = 2131755099;
    character_counter_pattern = 2131755100;
    character_counter_content_description = 2131755098;
    error_icon_content_description = 2131755219;
    mtrl_chip_close_icon_content_description = 2131755313;
    mtrl_badge_numberless_content_description = 2131755312;
    mtrl_exceed_max_badge_number_suffix = 2131755315;
    mtrl_exceed_max_badge_number_content_description = 2131755314;
    item_view_role_description = 2131755280;
    exposed_dropdown_menu_content_description = 2131755224;
    clear_text_end_icon_content_description = 2131755113;
    password_toggle_content_description = 2131755392;
    mtrl_picker_range_header_unselected = 2131755335;
    mtrl_picker_range_header_selected = 2131755333;
    mtrl_picker_range_header_only_start_selected = 2131755332;
    mtrl_picker_range_header_only_end_selected = 2131755331;
    mtrl_picker_date_header_unselected = 2131755323;
    mtrl_picker_date_header_selected = 2131755321;
    mtrl_picker_text_input_month_abbr = 2131755341;
    mtrl_picker_text_input_day_abbr = 2131755340;
    mtrl_picker_day_of_week_column_header = 2131755324;
    mtrl_picker_announce_current_selection = 2131755318;
    mtrl_picker_invalid_format = 2131755325;
    mtrl_picker_invalid_format_example = 2131755326;
    mtrl_picker_invalid_format_use = 2131755327;
    mtrl_picker_navigate_to_year_description = 2131755329;
    mtrl_picker_toggle_to_calendar_input_mode = 2131755343;
    mtrl_picker_toggle_to_day_selection = 2131755344;
    mtrl_picker_toggle_to_text_input_mode = 2131755345;
    // After this last assignment, class initialization completes. The JVM's initialization locking
    // ensures any thread that later reads these fields sees the assigned values, not 0.
    mtrl_picker_toggle_to_year_selection = 2131755346;
  }
}
