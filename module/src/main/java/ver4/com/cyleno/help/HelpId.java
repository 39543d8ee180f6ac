/*
 * Holds the string topic IDs passed as helpId to the Help registration methods, each of which must
 * equal an ID in the help set's map for the topic to resolve. Constants are grouped by comments
 * into main articles, tabbed pages, dialogs, filters, charts, preferences, statistics, wizards and
 * how-to articles.
 */
package ver4.com.cyleno.help;

public class HelpId {
    /**
     * A private constructor prevents instances; the class is only a namespace for constants.
     */
    private HelpId() {
    }

    /**
     * Used by the contents menu item in Help; as a compile-time constant, its value is copied into
     * callers, so changing it requires recompiling them.
     */
    public static final String HELP_CONTENTS = "main_contents";
    public static final String HELP_TUTORIAL = "main_tutorial";
    /**
     * Shared by the getting-started menu item and the first entry of the how-do-I menu, so both
     * open the same topic.
     */
    public static final String HELP_GETTING_STARTED = "main_getstarted";

    /**
     * Value and name match here, but elsewhere they often differ, so search by value when matching
     * map entries.
     */
    public static final String MAIN_APP_WINDOW = "main_app_window";
    // tabbed pane help pages
    public static final String PAGE_PACKAGE = "page_package";
    /**
     * PAGE_ values use a "page_" prefix, with visual variants adding "_visual" after the base ID.
     */
    public static final String PAGE_VISUAL_PACKAGE = "page_package_visual";
    public static final String PAGE_WN = "page_wn";
    public static final String PAGE_VISUAL_WN = "page_wn_visual";
    public static final String PAGE_STATS = "page_stats";
    public static final String PAGE_PACKAGE_WINNINGS = "page_package_winnings";
    public static final String PAGE_FILTER_STATS = "page_filter_stats";
    public static final String PAGE_PACKAGE_STATS = "page_package_stats";
    /**
     * Grouped with the tabbed pages, but its value uses the "wnhistory_" prefix shared by the WNH_
     * constants further down.
     */
    public static final String PAGE_WNH_WN_HISTORY = "wnhistory_wnhistorypage";

    /**
     * This ID is only the bare prefix string shared by SWAP_NUMBERS_PANEL's value.
     */
    public static final String PANEL = "panel";
    public static final String SWAP_NUMBERS_PANEL = "panel_swap";

    /**
     * Value ends in "_panel" rather than starting with "panel_" like the two entries above.
     */
    public static final String WN_SELECTION_PANEL = "wnselection_panel";

    /**
     * Most dialog IDs use a "dlg_" prefix on the value even when the constant name ends in _DLG.
     */
    public static final String TICKET_GENERATOR_DLG = "dlg_generator";

    public static final String INSERT_TICKET_FILE_DLG = "dlg_insert_file";

    public static final String INSERT_WN_DLG = "dlg_insert_wn";
    /**
     * An exception to the "dlg_" prefix: the value repeats the constant name in lower case.
     */
    public static final String INSERT_WHEEL_DLG = "insert_wheel_dlg";

    /**
     * Both name and value lack the usual dialog prefix or suffix.
     */
    public static final String CUSTOMIZE_NUMBER_GROUPS_DLG = "customize_number_groups";

    /**
     * Dialog values put the object before the action, as in "dlg_wn_add" for ADD_WN_DLG.
     */
    public static final String ABOUT_BOX = "dlg_about";
    public static final String ADD_WN_DLG = "dlg_wn_add";
    public static final String PACKAGE_WIN_TEST_DLG = "dlg_test_package";
    public static final String EXPORT_WN_DLG = "dlg_wn_export";

    public static final String MASKED_NUMBERS_DLG = "dlg_masked_numbers";
    public static final String PRINT_PLAYSLIP_DLG = "dlg_print_playslip";
    public static final String RANDOM_WIN_TEST_DLG = "dlg_test_random";

    /**
     * From here to LOTTERY_DOWNLOAD_DLG, every value uses the "dlg_" prefix.
     */
    public static final String SAVE_PACKAGE_TO_FILE_DLG = "dlg_save_to_file";
    public static final String SWAP_NUMBERS_DLG = "dlg_swap_numbers";
    public static final String WN_WIN_TEST_DLG = "dlg_test_wn";
    public static final String EDIT_WN_DLG = "dlg_wn_edit";
    public static final String IMPORT_WN_DLG = "dlg_wn_import";
    public static final String DEMO_DLG = "dlg_demo";
    public static final String LOTTERY_MANAGER_DLG = "dlg_lottery_manager";
    public static final String REGISTER_DLG = "dlg_register";
    public static final String PLUGIN_DOWNLOAD_DLG = "dlg_plugin_download";
    public static final String LOTTERY_DOWNLOAD_DLG = "dlg_lottery_download";

    /**
     * The custom variant below extends this value with "custom_" after the prefix.
     */
    public static final String WIN_COVERAGE_DLG = "dlg_win_coverage";

    public static final String CUSTOM_WIN_COVERAGE_DLG = "dlg_custom_win_coverage";

    /**
     * Value order is reversed compared with WN_SELECTION_PANEL and ends in "_dlg".
     */
    public static final String CUSTOM_WN_SELECTION_DLG = "wn_custom_selection_dlg";

    /**
     * Same lower-case-name pattern as INSERT_WHEEL_DLG.
     */
    public static final String PREDICTOR_SETTINGS_DLG = "predictor_settings_dlg";

    // filter help pages
    public static final String FILTER_MATCH_PACKAGE_DLG = "filter_match_package";
    /**
     * Filter dialog values start with "filter_" and drop the _DLG suffix of the constant name.
     */
    public static final String FILTER_MATCH_FILE_DLG = "filter_match_file";
    public static final String FILTER_MATCH_WN_DLG = "filter_match_wn";
    public static final String FILTER_NUMBER_RANGE_DLG = "filter_number_range";
    public static final String FILTER_NUMBERS_DLG = "filter_numbers";
    public static final String FILTER_ODD_EVEN_DLG = "filter_odd_even";
    public static final String FILTER_RANDOM_SELECTION_DLG = "filter_random";
    public static final String FILTER_SYSTEMATIC_SELECTION_DLG = "filter_systematic";
    public static final String FILTER_SUCC_NUMBERS_DLG = "filter_succ_numbers";
    public static final String FILTER_SUM_DLG = "filter_sum";
    public static final String FILTER_THREESOMES_DLG = "filter_threesomes";
    public static final String FILTER_TWOSOMES_DLG = "filter_twosomes";
    /**
     * Same "filter_" value prefix, although the constant name contains PANEL.
     */
    public static final String FILTER_PANEL_DLG = "filter_panel";
    public static final String FILTER_POWERBALL_DLG = "filter_powerball";

    /**
     * Positional filters use a "filter_pos_" value prefix.
     */
    public static final String FILTER_OPTIMIZER_DLG = "filter_optimizer";
    public static final String FILTER_POS_ODD_EVEN_DLG = "filter_pos_oddeven";
    public static final String FILTER_POS_NUMBER_RANGE_DLG = "filter_pos_number_range";
    public static final String FILTER_POS_NUMBER_MOVEMENT_DLG = "filter_pos_number_movement";
    public static final String FILTER_NUMBER_GROUPS_DLG = "filter_number_groups";
    public static final String FILTER_MATCH_NUMBERS_DLG = "filter_match_numbers";
    public static final String FILTER_LOW_HIGH_DLG = "filter_low_high";
    public static final String FILTER_DIGITS_DLG = "filter_digits";
    public static final String FILTER_CUSTOM_COVERAGE_DLG = "filter_custom_coverage";
    public static final String FILTER_MINIMIZER_DLG = "filter_minimizer";
    /**
     * Compound and group filter dialogs mix prefixes: edit and manage dialogs use "dlg_", while
     * "use" dialogs use "filter_".
     */
    public static final String EDIT_COMPOUND_FILTER_DLG = "dlg_edit_compound_filter";
    public static final String USE_COMPOUND_FILTER_DLG = "filter_compound";
    /**
     * Constant names here end in MANAGERDLG with no underscore before DLG.
     */
    public static final String COMPOUND_FILTER_MANAGERDLG = "dlg_manage_compound_filters";
    public static final String GROUP_FILTER_MANAGERDLG = "dlg_manage_group_filters";
    public static final String USE_GROUP_FILTER_DLG = "filter_groups";
    public static final String EDIT_GROUP_FILTER_DLG = "dlg_edit_group_filter";
    public static final String FILTER_STDDEV_DLG = "filter_stddev";
    /**
     * Lives among the filter IDs but carries the "dlg_" value prefix.
     */
    public static final String FILTER_BACK_TEST_DLG = "dlg_filter_backtest";
    public static final String FILTER_POS_LOW_HIGH_DLG = "filter_pos_lowhigh";

    public static final String FILTER_INDEX_MOVEMENT_DLG = "filter_index_movement";
    /**
     * Filter constants from here on drop the _DLG suffix from their names, while values keep the
     * "filter_" prefix.
     */
    public static final String FILTER_BEST_TICKETS = "filter_best_tickets";

    public static final String FILTER_POS_FIRST_LAST_DIGIT = "filter_pos_first_last_digit";

    public static final String FILTER_POS_SINGLE_NUMBERS = "filter_pos_single_numbers";

    public static final String FILTER_NUMBER_DISTANCE = "filter_number_distance";

    /**
     * The value spells out "statistics" in full, unlike the "stats_" prefix in the statistics
     * group.
     */
    public static final String FILTER_STATS = "filter_statistics";

    public static final String FILTER_TICKET_INDEX = "filter_ticket_index";

    public static final String FILTER_WNH_SEGMENT_COMBOS = "filter_wnh_segment_combos";

    /**
     * Value reverses the usual order, starting with "menu_" and not "filter_".
     */
    public static final String FILTER_MENU = "menu_filter";

    // chart help pages
    public static final String CHART_OPTIONS_DLG = "chart_options";
    /**
     * Chart values start with "chart_".
     */
    public static final String CHART_PANEL = "chart_panel";

    // preferences help pages
    public static final String PREF_FILE = "pref_file";
    /**
     * Preference values start with "pref_"; the online update entry inserts "online_" ahead of the
     * rest.
     */
    public static final String PREF_GENERAL = "pref_general";
    public static final String PREF_PLUGIN = "pref_plugin";
    public static final String PREF_CONNECTION = "pref_connection";
    public static final String PREF_WNHISTORY = "pref_wnhistory";
    public static final String PREF_WN_ONLINE_UPDATE = "pref_online_wnupdate";

    // statistic help pages
    public static final String STATS_BONUS_NUMBERS = "stats_bonuses";
    /**
     * Statistics values start with "stats_", though the suffix can differ from the constant name,
     * as with STATS_BONUS_NUMBERS.
     */
    public static final String STATS_GENERAL = "stats_general";
    public static final String STATS_INVERTED_MATRIX = "stats_inverted_matrix";
    public static final String STATS_MASKED_NUMBERS = "stats_masked_numbers";

    public static final String STATS_NUMBER_MATRIX = "stats_number_matrix";
    public static final String STATS_ODD_EVEN = "stats_odd_even";
    public static final String STATS_SUCC_NUMBERS = "stats_succ_numbers";
    public static final String STATS_SUM = "stats_sum";

    /**
     * Value drops "ticket" from the name and is "stats_numbers".
     */
    public static final String STATS_TICKET_NUMBERS = "stats_numbers";
    public static final String STATS_WN = "stats_wn";
    public static final String STATS_LOW_HIGH = "stats_low_high";
    public static final String STATS_PAIRS = "stats_pairs";
    public static final String STATS_TRIPLETS = "stats_triplets";
    public static final String STATS_ODDEVEN_LOWHIGH = "stats_oddeven_lowhigh";
    public static final String STATS_LOWHIGH_SUMROOT = "stats_lowhigh_sumroot";
    public static final String STATS_POS_FIRST_LAST_DIGIT = "stats_pos_first_last_digit";
    public static final String STATS_NUMBER_DISTANCE = "stats_number_distance";
    public static final String STATS_NUMBER_MOVEMENT = "stats_number_movement";
    public static final String STATS_POS_TICKET_NUMBERS = "stats_pos_ticket_numbers";
    public static final String STATS_SUMROOT_ODDEVEN = "stats_sumroot_oddeven";
    public static final String STATS_TRAILING_NUMBERS = "stats_trailing_numbers";
    public static final String STATS_NUMBER_GROUPS = "stats_number_groups";
    /**
     * Both this and STATS_USER_FILTERS keep the "stats_" prefix even though they are not number
     * measures.
     */
    public static final String STATS_OPTIONS = "stats_options";
    public static final String STATS_USER_FILTERS = "stats_user_filters";
    public static final String STATS_WNH_SEGMENTS = "stats_wnh_segments";
    public static final String STATS_REPEATING_NUMBERS = "stats_repeating_numbers";
    public static final String STATS_ADJACENT_NUMBERS = "stats_adjacent_numbers";

    /**
     * Same value pattern as the panel IDs earlier, with no "dlg_" prefix despite the _DLG name.
     */
    public static final String PANEL_COLORING_DLG = "panel_coloring";

    // lottery wizard help pages
    public static final String LOTTERY_WIZARD = "lottery_wizard";
    /**
     * Wizard page IDs share the "lwp_" prefix, which matches the constant name's prefix.
     */
    public static final String LWP_START = "lwp_start";
    public static final String LWP_WN_START_DATE = "lwp_wn_start_date";
    public static final String LWP_USE_WEEK_NUMBERS = "lwp_use_week_numbers";
    public static final String LWP_DRAW_DAYS = "lwp_draw_days";
    public static final String LWP_DRAW_COUNT = "lwp_draw_count";
    public static final String LWP_WN_MATCH = "lwp_wn_match";
    public static final String LWP_PANEL_LAYOUT = "lwp_panel_layout";
    public static final String LWP_ASK_PLAYSLIP_SUPPORTED = "lwp_ask_playslip_supported";
    public static final String LWP_ASK_SETUP_PLAYSLIP = "lwp_ask_setup_playslip";
    public static final String LWP_SETTINGS_EDITOR = "lwp_settings_editor";
    public static final String LWP_PLAYSLIP_START = "lwp_playslip_start";
    public static final String LWP_PANEL_COUNT = "lwp_panel_count";
    public static final String LWP_PLAYSLIP_FINAL = "lwp_playslip_final";
    public static final String LWP_PLAYSLIP_OPTION_COUNT = "lwp_playslip_option_count";
    public static final String LWP_PLAYSLIP_OPTION_LOCATION = "lwp_playslip_option_location";
    public static final String LWP_PANEL_OPTION_COUNT = "lwp_panel_option_count";
    public static final String LWP_PANEL_OPTION_LOCATION = "lwp_panel_option_location";
    public static final String LWP_PANEL_LOCATION = "lwp_panel_location";
    public static final String LWP_FINISH_PANEL = "lwp_finish_panel";
    public static final String LWP_PANEL_DIMENSIONS = "lwp_panel_dimensions";
    public static final String LWP_BOX_DIMENSIONS = "lwp_box_dimensions";
    public static final String LWP_BONUS_PANEL_LAYOUT = "lwp_bonus_panel_layout";
    public static final String LWP_BONUS_PANEL_LOCATION = "lwp_bonus_panel_location";
    /**
     * The value is matched by exact text, so keep it as written unless the help map changes to
     * match.
     */
    public static final String LWP_MAX_NUMBER = "lwp_max_nuber";
    public static final String LWP_DRAWN_NUMBERS = "lwp_drawn_numbers";
    public static final String LWP_BET_NUMBERS = "lwp_bet_numbers";
    public static final String LWP_BASIC_SETTINGS = "lwp_basic_settings";
    public static final String LWP_IS_BONUS_DRAWN = "lwp_bonus_drawn";
    public static final String LWP_BONUSES_DRAWN = "lwp_bonuses_drawn";
    public static final String LWP_MAX_BONUS = "lwp_max_bonus";
    /**
     * The value spells "powerball" in full, unlike the constant name.
     */
    public static final String LWP_IS_POWERBAL = "lwp_is_powerball";
    public static final String LWP_MIN_BONUS = "lwp_min_bonus";
    public static final String LWP_MIN_NUMBER = "lwp_min_number";

    // lottery WN import wizard help pages
    public static final String LWWNI_START = "lwwni_start";
    /**
     * Import wizard page IDs use the "lwwni_" prefix, again matching the name prefix.
     */
    public static final String LWWNI_TEXT_INPUT = "lwwni_text_input";
    public static final String LWWNI_COLUMN_ASSIGNMENT = "lwwni_column_assignment";
    public static final String LWWNI_DEFAULT_DRAW_DAY = "lwwni_default_draw_day";
    public static final String LWWNI_DEFAULT_DRAW_NUMBER = "lwwni_default_draw_number";
    public static final String LWWNI_DEFAULT_MONTH = "lwwni_default_month";
    public static final String LWWNI_DEFAULT_YEAR = "lwwni_default_year";
    public static final String LWWNI_FINISH = "lwwni_finish";
    /**
     * Last page ID of the import wizard group.
     */
    public static final String LWWNI_SEPARATOR = "lwwni_separator";

    /**
     * WNH_ values use the "wnhistory_" prefix, and dialog entries end in "dlg".
     */
    public static final String WNH_FILTER_DLG = "wnhistory_filterdlg";

    public static final String WNH_FILTER_SEGMENTS_DLG = "wnhistory_segments_filterdlg";

    /**
     * Component page values end in "page", as does PAGE_WNH_WN_HISTORY above.
     */
    public static final String WNH_COMP_NUMBER_HISTORY = "wnhistory_numberhistorypage";

    public static final String WNH_COMP_SUMMARY = "wnhistory_summarypage";

    public static final String WNH_COMP_HISTORY_CHART = "wnhistory_historychartpage";

    public static final String WNH_COMP_HISTORY_DIFF = "wnhistory_historydiffpage";

    /**
     * Last of the "wnhistory_" IDs.
     */
    public static final String WNH_PAGE_SIMULATION = "wnhistory_simulationpage";

    // main help book articles
    public static final String HELP_HOWTO_IMPORT_WHEEL = "howto_importwheel";
    /**
     * Every HELP_HOWTO_ constant becomes one item in Help.HowDoIMenu; values use the "howto_"
     * prefix with no separators after it.
     */
    public static final String HELP_HOWTO_IMPORT_WN = "howto_importwn";
    public static final String HELP_HOWTO_CREATE_WHEEL = "howto_createwheel";
    public static final String HELP_HOWTO_PLAYSLIPS = "howto_playslips";
    public static final String HELP_HOWTO_CREATE_LOTTERY = "howto_createlottery";
    public static final String HELP_HOWTO_USE_FILTERS = "howto_filters";
    public static final String HELP_HOWTO_STATS = "howto_stats";
    public static final String HELP_HOWTO_EXPORT = "howto_export";
    public static final String HELP_HOWTO_CHECK_WINNINGS = "howto_checkwinnings";
    public static final String HELP_HOWTO_WNHISTORY = "howto_wnhistory";
    /**
     * Linked to the last item of Help.HowDoIMenu.
     */
    public static final String HELP_HOWTO_MOREHELP = "howto_morehelp";

}
