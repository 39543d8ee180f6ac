package com.cyleno.help;

/**
 * The Class HelpId provides static identifiers of the help pages shown as context sensitive help
 * in the application.
 *
 */
public class HelpId
{
	/**
	 * Class holds static members only.
	 */
	private HelpId()
	{
	}

	private static char[] toXorChars(
		String val
	)
	{
		char[] cArray = val.toCharArray();
		if (cArray.length < 2)
			cArray[0] ^= 0x1b;
		return cArray;
	}
	
	private static String xorDecode(
		char[] val
	)
	{
		for (int i = 0, len = val.length; i < len; i++)
		{
			int k;
			switch (i % 5)
			{
			case 0:
				k = 0x31;
				break;
			case 1:
				k = 0x57;
				break;
			case 2:
				k = 0x61;
				break;
			case 3:
				k = 0x5e;
				break;

			default:
				k = 0x1b;
				break;
			}
			val[i] ^= k;
		}
		return new String(val).intern();
	}

	/**
	 * Contents page of Help.
	 */
	public static final String HELP_CONTENTS = 
		xorDecode(toXorChars(""));
	/**
	 * Application Tutorial Help.
	 */
	public static final String HELP_TUTORIAL = 
		xorDecode(toXorChars(""));
	/**
	 * Getting Started Help.
	 */
	public static final String HELP_GETTING_STARTED = 
		xorDecode(toXorChars(""));

	/**
	 * Main application window help page.
	 */
	public static final String MAIN_APP_WINDOW = 
		xorDecode(toXorChars(""));

	/**
	 * Package page help page.
	 */
	public static final String PAGE_PACKAGE = 
		xorDecode(toXorChars(""));
	/**
	 * Visual package page help page.
	 */
	public static final String PAGE_VISUAL_PACKAGE = 
		xorDecode(toXorChars(""));
	/**
	 * WN page help page.
	 */
	public static final String PAGE_WN = 
		xorDecode(toXorChars(""));
	/**
	 * Visual WN page help page.
	 */
	public static final String PAGE_VISUAL_WN = 
		xorDecode(toXorChars(""));
	/**
	 * Statistics page help page.
	 */
	public static final String PAGE_STATS = 
		xorDecode(toXorChars(""));
	/**
	 * Package winnings page help page.
	 */
	public static final String PAGE_PACKAGE_WINNINGS = 
		xorDecode(toXorChars(""));
	/**
	 * Filter statistics page help page.
	 */
	public static final String PAGE_FILTER_STATS = 
		xorDecode(toXorChars(""));
	/**
	 * WN history page help page.
	 */
	public static final String PAGE_WNH_WN_HISTORY = 
		xorDecode(toXorChars(""));

	/**
	 * Panel help page.
	 */
	public static final String PANEL = 
		xorDecode(toXorChars(""));

	/**
	 * Help page for the WN Selection Panel.
	 */
	public static final String WN_SELECTION_PANEL = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page ID of InsertWheel dialog.
	 */
	public static final String INSERT_WHEEL_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Insert Ticket File dialog.
	 */
	public static final String INSERT_TICKET_FILE_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Package Statistics page.
	 */
	public static final String PAGE_PACKAGE_STATS = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Swap Numbers panel.
	 */
	public static final String SWAP_NUMBERS_PANEL = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page ID of TicketGenerator dialog.
	 */
	public static final String TICKET_GENERATOR_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of WN Input dialog.
	 */
	public static final String INSERT_WN_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Customize Number Groups dialog.
	 */
	public static final String CUSTOMIZE_NUMBER_GROUPS_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of About box.
	 */
	public static final String ABOUT_BOX = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Add WN dialog.
	 */
	public static final String ADD_WN_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Package Win Test dialog.
	 */
	public static final String PACKAGE_WIN_TEST_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Export WN dialog.
	 */
	public static final String EXPORT_WN_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Masked Numbers dialog.
	 */
	public static final String MASKED_NUMBERS_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Print Playslip dialog.
	 */
	public static final String PRINT_PLAYSLIP_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Random Win Test dialog.
	 */
	public static final String RANDOM_WIN_TEST_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Save Package To File dialog.
	 */
	public static final String SAVE_PACKAGE_TO_FILE_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Swap Numbers dialog.
	 */
	public static final String SWAP_NUMBERS_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of WN Win Test dialog.
	 */
	public static final String WN_WIN_TEST_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Filter panel dialog help page.
	 */
	public static final String FILTER_PANEL_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Edit WN dialog.
	 */
	public static final String EDIT_WN_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Import WN dialog.
	 */
	public static final String IMPORT_WN_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Demo dialog.
	 */
	public static final String DEMO_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Lottery Manager dialog.
	 */
	public static final String LOTTERY_MANAGER_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Registration dialog.
	 */
	public static final String REGISTER_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of the Download Plugin Dialog.
	 */
	public static final String PLUGIN_DOWNLOAD_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of the Download Lotteries Dialog.
	 */
	public static final String LOTTERY_DOWNLOAD_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of ChartOptions dialog.
	 */
	public static final String CHART_OPTIONS_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Win Coverage dialog properties ID for context-sensitive Help.
	 */
	public static final String WIN_COVERAGE_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * The custom win coverage dlg.
	 */
	public static final String CUSTOM_WIN_COVERAGE_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Custom WN Selection dialog.
	 */
	public static final String CUSTOM_WN_SELECTION_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Predictor Settings dialog.
	 */
	public static final String PREDICTOR_SETTINGS_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page ID of Filter Match Package dialog.
	 */
	public static final String FILTER_MATCH_PACKAGE_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Filter Match File dialog.
	 */
	public static final String FILTER_MATCH_FILE_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Filter Match WN dialog.
	 */
	public static final String FILTER_MATCH_WN_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of NumberRange dialog.
	 */
	public static final String FILTER_NUMBER_RANGE_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page ID of Filter Numbers dialog.
	 */
	public static final String FILTER_NUMBERS_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page ID of Filter Odd/Even dialog.
	 */
	public static final String FILTER_ODD_EVEN_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page ID of Filter Random Selection dialog.
	 */
	public static final String FILTER_RANDOM_SELECTION_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Filter Systematic Selection dialog.
	 */
	public static final String FILTER_SYSTEMATIC_SELECTION_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page id of Succeeding numbers dialog.
	 */
	public static final String FILTER_SUCC_NUMBERS_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of FilterSum dialog.
	 */
	public static final String FILTER_SUM_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Threesomes dialog.
	 */
	public static final String FILTER_THREESOMES_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Two Somes dialog.
	 */
	public static final String FILTER_TWOSOMES_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Filter Powerball dialog properties ID for context-sensitive Help.
	 */
	public static final String FILTER_POWERBALL_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Filter Optimizer dialog properties ID for context-sensitive Help.
	 */
	public static final String FILTER_OPTIMIZER_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page Id of positional Odd/Even dialog.
	 */
	public static final String FILTER_POS_ODD_EVEN_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page Id of positional NumberRange dialog.
	 */
	public static final String FILTER_POS_NUMBER_RANGE_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page Id of Numbers Movement dialog(Filter position).
	 */
	public static final String FILTER_POS_NUMBER_MOVEMENT_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page Id of Filter Number Groups dialog.
	 */
	public static final String FILTER_NUMBER_GROUPS_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page Id of Match Numbers dialog.
	 */
	public static final String FILTER_MATCH_NUMBERS_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page Id of Low/High dialog.
	 */
	public static final String FILTER_LOW_HIGH_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page Id of Digits dialog.
	 */
	public static final String FILTER_DIGITS_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page Id of Custom Coverage filter dialog.
	 */
	public static final String FILTER_CUSTOM_COVERAGE_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of FilterMinimzer dialog.
	 */
	public static final String FILTER_MINIMIZER_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * Property for help page ID of Edit Compound Filter dialog.
	 */
	public static final String EDIT_COMPOUND_FILTER_DLG = 
		xorDecode(toXorChars(""));

	public static final String USE_COMPOUND_FILTER_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page ID of Compound Filter Manager dialog.
	 */
	public static final String COMPOUND_FILTER_MANAGERDLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page ID of Group Filter Manager dialog.
	 */
	public static final String GROUP_FILTER_MANAGERDLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page ID of Use Group Filter Dialog.
	 */
	public static final String USE_GROUP_FILTER_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * The edit group filter dlg.
	 */
	public static final String EDIT_GROUP_FILTER_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * Property for help page ID of Standard Deviation dialog.
	 */
	public static final String FILTER_STDDEV_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * The filter back test dlg.
	 */
	public static final String FILTER_BACK_TEST_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * The filter position low high dlg.
	 */
	public static final String FILTER_POS_LOW_HIGH_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * The filter index movement dlg.
	 */
	public static final String FILTER_INDEX_MOVEMENT_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * The positional single numbers filter.
	 */
	public static final String FILTER_POS_SINGLE_NUMBERS = 
		xorDecode(toXorChars(""));
	/**
	 * The positional first/last digit filter.
	 */
	public static final String FILTER_POS_FIRST_LAST_DIGIT = 
		xorDecode(toXorChars(""));
	/**
	 * The number distance filter.
	 */
	public static final String FILTER_NUMBER_DISTANCE = 
		xorDecode(toXorChars(""));
	/**
	 * The filter stats dlg
	 */
	public static final String FILTER_STATS = 
		xorDecode(toXorChars(""));

	/**
	 * The ticket index filter.
	 */
	public static final String FILTER_TICKET_INDEX = 
		xorDecode(toXorChars(""));
	/**
	 * The WN history segment combinations filter.
	 */
	public static final String FILTER_WNH_SEGMENT_COMBOS = 
		xorDecode(toXorChars(""));
	/**
	 * The main filter menu
	 */
	public static final String FILTER_MENU = 
		xorDecode(toXorChars(""));
	/**
	 * The best tickets filter.
	 */
	public static final String FILTER_BEST_TICKETS = 
		xorDecode(toXorChars(""));
	/**
	 * The Preferences File Dialog help page.
	 */
	public static final String PREF_FILE = 
		xorDecode(toXorChars(""));
	/**
	 * The Preferences Plugin Dialog help page.
	 */
	public static final String PREF_PLUGIN = 
		xorDecode(toXorChars(""));
	/**
	 * The Preferences General Dialog help page.
	 */
	public static final String PREF_GENERAL = 
		xorDecode(toXorChars(""));
	/**
	 * The Preferences Connection Dialog help page.
	 */
	public static final String PREF_CONNECTION = 
		xorDecode(toXorChars(""));

	public static final String PREF_WNHISTORY = 
	xorDecode(toXorChars(""));

	public static final String PREF_WN_ONLINE_UPDATE = 
		xorDecode(toXorChars(""));
	/**
	 * The stats bonus numbers dlg
	 */
	public static final String STATS_BONUS_NUMBERS = 
		xorDecode(toXorChars(""));
	/**
	 * The stats ticket numbers dlg
	 */
	public static final String STATS_TICKET_NUMBERS = 
		xorDecode(toXorChars(""));
	/**
	 * The WN stats dlg
	 */
	public static final String STATS_WN = 
		xorDecode(toXorChars(""));
	/**
	 * The sum statistics dlg.
	 */
	public static final String STATS_SUM = 
		xorDecode(toXorChars(""));

	/**
	 * The odd/even numbers dlg.
	 */
	public static final String STATS_ODD_EVEN = 
		xorDecode(toXorChars(""));
	/**
	 * The succeeding numbers statistics dlg.
	 */
	public static final String STATS_SUCC_NUMBERS = 
		xorDecode(toXorChars(""));
	/**
	 * The masked numbers dlg.
	 */
	public static final String STATS_MASKED_NUMBERS = 
		xorDecode(toXorChars(""));
	/**
	 * The repeating numbers dlg.
	 */
	public static final String STATS_REPEATING_NUMBERS = 
	xorDecode(toXorChars(""));
	
	/**
	 * The adjacent numbers dlg.
	 */
	public static final String STATS_ADJACENT_NUMBERS = 
	xorDecode(toXorChars(""));
	/**
	 * The winning numbers inverted matrix dlg.
	 */
	public static final String STATS_INVERTED_MATRIX = 
		xorDecode(toXorChars(""));

	/**
	 * The pairs statistics matrix.
	 */
	public static final String STATS_PAIRS = 
		xorDecode(toXorChars(""));
	/**
	 * The low/high stats dlg.
	 */
	public static final String STATS_LOW_HIGH = 
		xorDecode(toXorChars(""));
	/**
	 * The triplets dlg.
	 */
	public static final String STATS_TRIPLETS = 
		xorDecode(toXorChars(""));
	/**
	 * The odd/even | low/high stats dlg.
	 */
	public static final String STATS_ODDEVEN_LOWHIGH = 
		xorDecode(toXorChars(""));
	/**
	 * The low/high | sum root stats dlg.
	 */
	public static final String STATS_LOWHIGH_SUMROOT = 
		xorDecode(toXorChars(""));
	/**
	 * The first_last digit numbers dlg.
	 */
	public static final String STATS_POS_FIRST_LAST_DIGIT = 
		xorDecode(toXorChars(""));
	/**
	 * The winning numbers distance stats dlg.
	 */
	public static final String STATS_NUMBER_DISTANCE = 
		xorDecode(toXorChars(""));
	/**
	 * The stats movement dlg.
	 */
	public static final String STATS_NUMBER_MOVEMENT = 
		xorDecode(toXorChars(""));

	/**
	 * The positional ticket numbers dlg.
	 */
	public static final String STATS_POS_TICKET_NUMBERS = 
		xorDecode(toXorChars(""));
	/**
	 * The sum root | odd/even stats dlg.
	 */
	public static final String STATS_SUMROOT_ODDEVEN = 
		xorDecode(toXorChars(""));
	/**
	 * The trailing numbers dlg.
	 */
	public static final String STATS_TRAILING_NUMBERS = 
		xorDecode(toXorChars(""));
	/**
	 * The number groups dlg.
	 */
	public static final String STATS_NUMBER_GROUPS = 
		xorDecode(toXorChars(""));
	/**
	 * The stats options dlg.
	 */
	public static final String STATS_OPTIONS = 
		xorDecode(toXorChars(""));
	/**
	 * The user filters dlg.
	 */
	public static final String STATS_USER_FILTERS = 
		xorDecode(toXorChars(""));
	/**
	 * The WN history segments dlg.
	 */
	public static final String STATS_WNH_SEGMENTS = 
		xorDecode(toXorChars(""));
	/**
	 * The statistics general dlg.
	 */
	public static final String STATS_GENERAL = 
		xorDecode(toXorChars(""));

	/**
	 * The stats number matrix dlg.
	 */
	public static final String STATS_NUMBER_MATRIX = 
		xorDecode(toXorChars(""));

	/**
	 * The chart panel dlg.
	 */
	public static final String CHART_PANEL = 
		xorDecode(toXorChars(""));

	/**
	 * The panel coloring dlg.
	 */
	public static final String PANEL_COLORING_DLG = 
		xorDecode(toXorChars(""));

	/**
	 * The lottery wizard dlg.
	 */
	public static final String LOTTERY_WIZARD = 
		xorDecode(toXorChars(""));
	/**
	 * The lwp start dlg.
	 */
	public static final String LWP_START = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp wn start date dlg.
	 */
	public static final String LWP_WN_START_DATE = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp use week numbers dlg.
	 */
	public static final String LWP_USE_WEEK_NUMBERS = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp draw days dlg.
	 */
	public static final String LWP_DRAW_DAYS = 
		xorDecode(toXorChars(""));
	/**
	 * The lwp draw count dlg.
	 */
	public static final String LWP_DRAW_COUNT = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp wn match.
	 */
	public static final String LWP_WN_MATCH = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp panel layout dlg.
	 */
	public static final String LWP_PANEL_LAYOUT = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp ask playslip supported dlg.
	 */
	public static final String LWP_ASK_PLAYSLIP_SUPPORTED = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp ask to set up playslip dlg.
	 */
	public static final String LWP_ASK_SETUP_PLAYSLIP = 
		xorDecode(toXorChars(""));
	/**
	 * The lwp settings editor.
	 */
	public static final String LWP_SETTINGS_EDITOR = 
		xorDecode(toXorChars(""));
	/**
	 * The lwp playslip start dlg.
	 */
	public static final String LWP_PLAYSLIP_START = 
		xorDecode(toXorChars(""));
	/**
	 * The lwp panel count.
	 */
	public static final String LWP_PANEL_COUNT = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp panel option count.
	 */
	public static final String LWP_PANEL_OPTION_COUNT = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp panel option location.
	 */
	public static final String LWP_PANEL_OPTION_LOCATION = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp playslip option count.
	 */
	public static final String LWP_PLAYSLIP_OPTION_COUNT = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp playslip option location.
	 */
	public static final String LWP_PLAYSLIP_OPTION_LOCATION = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp panel size dlg.
	 */
	public static final String LWP_PANEL_DIMENSIONS = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp box dimensions dlg.
	 */
	public static final String LWP_BOX_DIMENSIONS = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp panel location dlg.
	 */
	public static final String LWP_PANEL_LOCATION = 
		xorDecode(toXorChars(""));
	/**
	 * The lwp playslip final dlg.
	 */
	public static final String LWP_PLAYSLIP_FINAL = 
		xorDecode(toXorChars(""));
	/**
	 * The lwp finish panel dlg.
	 */
	public static final String LWP_FINISH_PANEL = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp is bonus drawn dlg.
	 */
	public static final String LWP_IS_BONUS_DRAWN = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp bonuses drawn dlg.
	 */
	public static final String LWP_BONUSES_DRAWN = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp bonus panel layout dlg.
	 */
	public static final String LWP_BONUS_PANEL_LAYOUT = 
		xorDecode(toXorChars(""));
	/**
	 * The lwp bonus panel location dlg.
	 */
	public static final String LWP_BONUS_PANEL_LOCATION = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp max number settings dlg.
	 */
	public static final String LWP_MAX_NUMBER = 
		xorDecode(toXorChars(""));
	/**
	 * The lwp max bonus settings dlg.
	 */
	public static final String LWP_MAX_BONUS = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp drawn numbers.
	 */
	public static final String LWP_DRAWN_NUMBERS = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp bet numbers.
	 */
	public static final String LWP_BET_NUMBERS = 
		xorDecode(toXorChars(""));
	/**
	 * The lwp basic settings dlg.
	 */
	public static final String LWP_BASIC_SETTINGS = 
		xorDecode(toXorChars(""));

	/**
	 * The lwp is powerball settings.
	 */
	public static final String LWP_IS_POWERBAL = 
		xorDecode(toXorChars(""));
	/**
	 * The lwp min bonus settings dlg.
	 */
	public static final String LWP_MIN_BONUS = 
		xorDecode(toXorChars(""));
	/**
	 * The lwp min number settings dlg.
	 */
	public static final String LWP_MIN_NUMBER = 
		xorDecode(toXorChars(""));

	/**
	 * The lwwni start dlg.
	 */
	public static final String LWWNI_START = 
		xorDecode(toXorChars(""));
	/**
	 * The lwwni text input dlg.
	 */
	public static final String LWWNI_TEXT_INPUT = 
		xorDecode(toXorChars(""));

	/**
	 * The lwwni column assignment dlg.
	 */
	public static final String LWWNI_COLUMN_ASSIGNMENT = 
		xorDecode(toXorChars(""));
	/**
	 * The lwwni default draw day dlg.
	 */
	public static final String LWWNI_DEFAULT_DRAW_DAY = 
		xorDecode(toXorChars(""));
	/**
	 * The lwwni default month dlg.
	 */
	public static final String LWWNI_DEFAULT_MONTH = 
		xorDecode(toXorChars(""));
	/**
	 * The lwwni default draw number dlg.
	 */
	public static final String LWWNI_DEFAULT_DRAW_NUMBER = 
		xorDecode(toXorChars(""));
	/**
	 * The lwwni number separator dlg.
	 */
	public static final String LWWNI_SEPARATOR = 
		xorDecode(toXorChars(""));
	/**
	 * The lwwni default year dlg.
	 */
	public static final String LWWNI_DEFAULT_YEAR = 
		xorDecode(toXorChars(""));
	/**
	 * The lwwni finish dlg.
	 */
	public static final String LWWNI_FINISH = 
		xorDecode(toXorChars(""));

	/**
	 * The wn history filter dlg.
	 */
	public static final String WNH_FILTER_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * The wn history filter segments dlg.
	 */
	public static final String WNH_FILTER_SEGMENTS_DLG = 
		xorDecode(toXorChars(""));
	/**
	 * The wn history numbers dlg.
	 */
	public static final String WNH_COMP_NUMBER_HISTORY = 
		xorDecode(toXorChars(""));
	/**
	 * The wn history summary dlg.
	 */
	public static final String WNH_COMP_SUMMARY = 
		xorDecode(toXorChars(""));
	/**
	 * The wn history comp history chart dlg.
	 */
	public static final String WNH_COMP_HISTORY_CHART = 
		xorDecode(toXorChars(""));
	/**
	 * The wn history comp history diff dlg.
	 */
	public static final String WNH_COMP_HISTORY_DIFF = 
		xorDecode(toXorChars(""));
	/**
	 * The wn history simulation page.
	 */
	public static final String WNH_PAGE_SIMULATION = 
		xorDecode(toXorChars(""));

	/**
	 * Help page for howto topic.
	 */
	public static final String HELP_HOWTO_IMPORT_WHEEL = 
		xorDecode(toXorChars(""));
	/**
	 * Help page for howto topic.
	 */
	public static final String HELP_HOWTO_IMPORT_WN = 
		xorDecode(toXorChars(""));
	/**
	 * Help page for howto topic.
	 */
	public static final String HELP_HOWTO_CREATE_WHEEL = 
		xorDecode(toXorChars(""));
	/**
	 * Help page for howto topic.
	 */
	public static final String HELP_HOWTO_PLAYSLIPS = 
		xorDecode(toXorChars(""));
	/**
	 * Help page for howto topic.
	 */
	public static final String HELP_HOWTO_CREATE_LOTTERY = 
		xorDecode(toXorChars(""));
	/**
	 * Help page for howto topic.
	 */
	public static final String HELP_HOWTO_USE_FILTERS = 
		xorDecode(toXorChars(""));
	/**
	 * Help page for howto topic.
	 */
	public static final String HELP_HOWTO_STATS = 
		xorDecode(toXorChars(""));

	/**
	 * Help page for howto topic.
	 */
	public static final String HELP_HOWTO_EXPORT = 
		xorDecode(toXorChars(""));

	/**
	 * Help page for howto topic.
	 */
	public static final String HELP_HOWTO_CHECK_WINNINGS = 
		xorDecode(toXorChars(""));

	/**
	 * Help page for howto topic.
	 */
	public static final String HELP_HOWTO_WNHISTORY = 
		xorDecode(toXorChars(""));

	/**
	 * Help page for howto topic.
	 */
	public static final String HELP_HOWTO_MOREHELP = 
		xorDecode(toXorChars(""));

}
