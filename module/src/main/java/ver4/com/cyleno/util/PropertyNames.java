/*
 * Holds the string keys under which configuration values are stored and looked up, so that every
 * caller shares one spelling of each key. Keys are dot-separated and grouped by their first
 * segments, such as lotto., panel., bonus.panel., wn., ticket., playslip., chart. and wnhistory.
 * The interface has no behaviour: each constant is only a name handed to whatever property store
 * the caller reads or writes. Two values end in a dot and work as prefixes to which a further
 * segment is appended. The reserved suffixes at the end are appended to a base key to build a full
 * key.
 */
package ver4.com.cyleno.util;

/**
 * Fields declared in an interface are implicitly public, static and final, so the modifiers
 * written on each line change nothing. A class that implements this interface can use every key
 * without the PropertyNames qualifier.
 */
public interface PropertyNames {

	/**
	 * The lotto.* keys are separate strings from their wn.* counterparts further down. For
	 * example, lotto.ticket.count here and wn.ticket.count below are two distinct entries, so
	 * setting one leaves the other unchanged.
	 */
	public static final String TICKET_NUMBER_COUNT = "lotto.ticket.count";
	public static final String BONUS_NUMBER_COUNT = "lotto.bonus.count";
	public static final String MIN_NUMBER = "lotto.number.min";
	public static final String MAX_NUMBER = "lotto.number.max";
	public static final String MIN_BONUS = "lotto.bonus.min";
	public static final String MAX_BONUS = "lotto.bonus.max";
	public static final String MIN_MASK = "lotto.number.mask.min";
	public static final String MAX_MASK = "lotto.number.mask.max";

	/**
	 * The panel.* and bonus.panel.* keys form parallel sets. Because bonus.panel.count.columns
	 * ends with panel.count.columns, matching by suffix alone cannot tell the two apart; only the
	 * full string does.
	 */
	public static final String PANEL_COLS = "panel.count.columns";
	public static final String BONUS_PANEL_COLS = "bonus.panel.count.columns";
	public static final String PANEL_ROWS = "panel.count.rows";
	public static final String BONUS_PANEL_ROWS = "bonus.panel.count.rows";

	public static final String CHART_COLOR_DATA_NORMAL = "chart.color.data.normal";
	public static final String CHART_COLOR_DATA_AVG = "chart.color.data.average";

	/**
	 * The value ends in a dot, so it is a prefix rather than a complete key. Appending a segment s
	 * gives file.type.extensions.s, which is the key actually stored.
	 */
	public static final String FILE_TYPE_EXTENSIONS = "file.type.extensions.";

	public static final String APPLICATION_PREFERENCES = "application.preferences.page";
	public static final String PANEL_BUTTON_FONT_NAME = "panel.button.font.facename";
	public static final String PANEL_BUTTON_FONT_FLAGS = "panel.button.font.flags";
	public static final String PANEL_BUTTON_FONT_SIZE = "panel.button.font.size";
	public static final String PANEL_BUTTON_TEXT_COLOR = "panel.button.color.text";
	public static final String PANEL_BUTTON_DISABLED_TEXT_COLOR = "panel.button.color.disabled.text";
	public static final String PANEL_BUTTON_BACKGROUND_COLOR = "panel.button.color.background";
	public static final String PANEL_BUTTON_CROSS_COLOR = "panel.button.color.cross";
	public static final String PANEL_BUTTON_CROSS_GAP = "panel.button.gap.cross";
	public static final String PANEL_BUTTON_MASK_COLOR = "panel.button.color.mask";

	public static final String BONUS_PANEL_BUTTON_TEXT_COLOR = "bonus.panel.button.color.text";
	public static final String BONUS_PANEL_BUTTON_DISABLED_TEXT_COLOR = "bonus.panel.button.color.disabled.text";
	public static final String BONUS_PANEL_BUTTON_BACKGROUND_COLOR = "bonus.panel.button.color.background";

	public static final String TEMP_DIR = "file.temp.dir";
	public static final String TEMP_FILE_PREFIX = "file.temp.prefix";
	public static final String TEMP_FILE_SUFFIX = "file.temp.suffix";
	/**
	 * This prefix is also the start of FILE_TYPE_EXTENSIONS, so FILE_TYPE + "extensions.x" equals
	 * FILE_TYPE_EXTENSIONS + "x". Any code that gathers keys by the file.type. prefix therefore
	 * also sees the extensions entries.
	 */
	public static final String FILE_TYPE = "file.type.";

	public static final String WN_TICKET_TABLE_COL_WIDTH = "wn.ticket.table.column.width";
	/**
	 * The x offset is written as gap_x with an underscore, so wn.ticket.edit.gap + X_SUFFIX does
	 * not produce this key. The same holds for TICKET_EDIT_GAP_X.
	 */
	public static final String WN_TICKET_EDIT_GAP_X = "wn.ticket.edit.gap_x";
	public static final String WN_TICKET_EDIT_WIDTH = "wn.ticket.edit.width";
	public static final String WN_FILE_NAME = "wn.file";
	public static final String WN_START_DATE_VALUE = "wn.date.start";
	public static final String DAYS_OF_WEEK = "wn.days.of.week";
	public static final String WN_TICKET_NUMBER_COUNT = "wn.ticket.count";
	public static final String WN_TICKET_BONUS_COUNT = "wn.bonus.count";
	public static final String WN_USE_WEEK_NUMBERS = "wn.use.week_numbers";
	public static final String WN_PATTERN_DATE_SHORT = "wn.pattern.date.short";
	public static final String WN_PATTERN_DATE_LONG = "wn.pattern.date.long";
	public static final String WN_PATTERN_DESCRIPTION_SHORT = "wn.pattern.description.short";
	public static final String WN_PATTERN_DESCRIPTION_LONG = "wn.pattern.description.long";
	public static final String WN_WIN = "wn.win";
	public static final String WN_PATTERN_DATE_START = "wn.pattern.date.start";
	public static final String WN_MATCH = "wn.match";
	public static final String WN_DRAW = "wn.draw";
	public static final String WN_DAY = "wn.day";

	public static final String WN_TICKET_TABLE_VISUAL_BONUS_COLOR = "wn.ticket.table.visual.bonus.color";
	public static final String WN_TICKET_TABLE_VISUAL_COL_WIDTH = "wn.ticket.table.visual.column.width";
	public static final String WN_TICKET_TABLE_LEAD_COL_WIDTH = "wn.ticket.table.visual.leading.column.width";
	/**
	 * Lookups compare the exact string, so the value must stay spelled heigth as it appears in the
	 * configuration data. Renaming the constant is harmless, but changing the string detaches it
	 * from values already stored under the old key. The same applies to
	 * TICKET_TABLE_VISUAL_ROW_HEIGTH.
	 */
	public static final String WN_TICKET_TABLE_VISUAL_ROW_HEIGTH = "wn.ticket.table.visual.row.heigth";

	public static final String TICKET_TABLE_VISUAL_ROW_SELECTION_COLOR = "ticket.table.visual.row.selection.color";
	/**
	 * TICKET_TABLE_VISUAL_HIGHLIGHT further down holds this same string, so both constants read
	 * and write one entry.
	 */
	public static final String TICKET_TABLE_VISUAL_HIGHLIGHT_COLOR = "ticket.table.visual.highlight.color";
	public static final String TICKET_TABLE_VISUAL_FILL_COLOR = "ticket.table.visual.fill.color";
	public static final String TICKET_TABLE_VISUAL_DIVIDER_COLOR = "ticket.table.visual.divider.color";
	public static final String TICKET_TABLE_VISUAL_COL_WIDTH = "ticket.table.visual.column.width";
	public static final String TICKET_TABLE_VISUAL_ROW_HEIGTH = "ticket.table.visual.row.heigth";

	public static final String CSV_SEPARATOR = "csv.separator";

	public static final String TICKET_TABLE_COL_WIDTH = "ticket.table.column.width";
	public static final String TICKET_MATCH = "ticket.match";
	public static final String TICKET_EDIT_GAP_X = "ticket.edit.gap_x";
	public static final String TICKET_EDIT_WIDTH = "ticket.edit.width";
	public static final String STATS_COMPONENT = "stats.component";
	public static final String PLAYSLIP_OPTION = "playslip.option";
	public static final String PLAYSLIP_PANEL_OPTION = "playslip.panel.option";

	public static final String PANEL_BUTTON_WIDTH = "panel.button.width";
	public static final String PANEL_BUTTON_HEIGHT = "panel.button.height";
	/**
	 * These keys end in .x and .y, so they equal panel.button.gap + X_SUFFIX and panel.button.gap
	 * + Y_SUFFIX.
	 */
	public static final String PANEL_BUTTON_GAP_X = "panel.button.gap.x";
	public static final String PANEL_BUTTON_GAP_Y = "panel.button.gap.y";
	public static final String PANEL_OFFSET = "panel.offset";
	public static final String PANEL_NUMBERING_HORIZONTAL = "panel.numbering.horizontal";
	public static final String BONUS_PANEL_OFFSET = "bonus.panel.offset";
	public static final String BONUS_PANEL_NUMBERING_HORIZONTAL = "bonus.panel.numbering.horizontal";
	public static final String BONUS_PANEL_POSITION_BELOW = "bonus.panel.position.below";
	public static final String PACKAGE_WINNINGS_TABLE_BATCH = "package.winnings.table.batch.size";

	public static final String PACKAGE_WINNINGS_TABLE_COL_WIDTH = "package.winnings.table.col.width";
	public static final String PACKAGE_WINNINGS_TABLE_COL_BACKGROUND = "package.winnings.table.col.background";
	public static final String PANEL_NUMBER_COLOR = "panel.number.color";

	public static final String APPLICATION_MAIN_PAGE = "application.main.page";

	public static final String LOTTERY_NAME = "lottery.name";
	public static final String LOTTERY_DESCRIPTION = "lottery.description";
	public static final String LOTTERY_AUTHOR = "lottery.author";
	public static final String LOTTERY_URL = "lottery.url";
	public static final String LOTTERY_ORIGIN = "lottery.origin";

	public static final String CHART_COLOR_BACKGROUND = "chart.color.background";
	public static final String CHART_COLOR_AVG = "chart.color.average";
	public static final String CHART_COLOR_AXIS = "chart.color.axis";
	public static final String CHART_BAR_WIDTH = "chart.bar.width";
	public static final String CHART_DOT_WIDTH = "chart.dot.width";
	public static final String CHART_SPACING = "chart.spacing";

	public static final String GRID_BACKGROUND_HIGHLIGHT = "grid.background.highlight.color";

	public static final String STATS_WN_TABLE_MAX_ROWS = "stats.wn.rows.max";

    /**
     * This has the same value as TICKET_TABLE_VISUAL_HIGHLIGHT_COLOR, so either constant addresses
     * the one entry. Editing only one of the two strings would turn it into two separate keys.
     */
    public static final String TICKET_TABLE_VISUAL_HIGHLIGHT = "ticket.table.visual.highlight.color";

    public static final String PLAYSLIP_PANEL_COUNT = "playslip.panel.count";

    /**
     * The panel position keys match the reserved suffixes: "playslip.panel" + X_SUFFIX gives
     * exactly playslip.panel.x, and "playslip.panel" + Y_SUFFIX gives exactly playslip.panel.y.
     */
    public static final String PLAYSLIP_PANEL_X = "playslip.panel.x";
    public static final String PLAYSLIP_PANEL_Y = "playslip.panel.y";
    public static final String PLAYSLIP_BONUS_PANEL_OVERRIDE_X = "playslip.bonus.panel.override.x";
    public static final String PLAYSLIP_BONUS_PANEL_OVERRIDE_Y = "playslip.bonus.panel.override.y";
    public static final String PLAYSLIP_BONUS_PANEL_X = "playslip.bonus.panel.x";
    public static final String PLAYSLIP_BONUS_PANEL_Y = "playslip.bonus.panel.y";
    /**
     * The constant names say BOX, but the stored keys use the segment square
     * (playslip.square.width and playslip.square.height), and lookups go by the key.
     */
    public static final String PLAYSLIP_BOX_WIDTH = "playslip.square.width";
    public static final String PLAYSLIP_BOX_HEIGHT = "playslip.square.height";
    /**
     * xwidth and xheight are single segments, so these keys end in .xwidth and .xheight rather
     * than in X_SUFFIX.
     */
    public static final String PLAYSLIP_PANEL_XWIDTH = "playslip.panel.xwidth";
    public static final String PLAYSLIP_PANEL_XHEIGHT = "playslip.panel.xheight";
    public static final String PLAYSLIP_BONUS_PANEL_XWIDTH = "playslip.bonus.panel.xwidth";
    public static final String PLAYSLIP_BONUS_PANEL_XHEIGHT = "playslip.bonus.panel.xheight";
    public static final String PLAYSLIP_WIDTH = "playslip.width";
    public static final String PLAYSLIP_PAGE_NUMBERS_X = "playslip.pagenumbers.x";
    public static final String PLAYSLIP_PAGE_NUMBERS_Y = "playslip.pagenumbers.y";
    public static final String PLAYSLIP_PAGE_NUMBERS_ORIENTATION = "playslip.pagenumbers.orientation";

    public static final String PLAYSLIP_UNITS = "playslip.units";
    public static final String PLAYSLIP_DEFINED = "playslip.defined";
    public static final String PLAYSLIP_SUPPORTED = "playslip.supported";
    public static final String PLAYSLIP_CHECKMARK_ELLIPSE = "playslip.checkmark.ellipse";
    public static final String PLAYSLIP_CHECKMARK_CROSS = "playslip.checkmark.cross";

    /**
     * These keys can be built from the base playslip.tracker: adding COUNT_SUFFIX gives
     * playslip.tracker.count and adding X_SUFFIX gives playslip.tracker.x, both equal to the
     * constants here.
     */
    public static final String PLAYSLIP_TRACKER_COUNT = "playslip.tracker.count";
    public static final String PLAYSLIP_TRACKER_X = "playslip.tracker.x";
    public static final String PLAYSLIP_TRACKER_Y = "playslip.tracker.y";
    public static final String PLAYSLIP_TRACKER_WIDTH = "playslip.tracker.width";
    public static final String PLAYSLIP_TRACKER_HEIGHT = "playslip.tracker.height";

    /**
     * The series keys use the single segment tracker_series. They start with playslip.tracker but
     * not with playslip.tracker., so a prefix of playslip.tracker. picks up the five tracker keys
     * above and none of these eight.
     */
    public static final String PLAYSLIP_TRACKER_SERIES_COUNT = "playslip.tracker_series.count";
    public static final String PLAYSLIP_TRACKER_SERIES_X = "playslip.tracker_series.x";
    public static final String PLAYSLIP_TRACKER_SERIES_Y = "playslip.tracker_series.y";
    public static final String PLAYSLIP_TRACKER_SERIES_WIDTH = "playslip.tracker_series.width";
    public static final String PLAYSLIP_TRACKER_SERIES_HEIGHT = "playslip.tracker_series.height";
    public static final String PLAYSLIP_TRACKER_SERIES_INCREMENT_X = "playslip.tracker_series.increment.x";
    public static final String PLAYSLIP_TRACKER_SERIES_INCREMENT_Y = "playslip.tracker_series.increment.y";
    public static final String PLAYSLIP_TRACKER_SERIES_REPEATS = "playslip.tracker_series.repeats";

    public static final String TABLE_COL_DATE_WIDTH = "table.col.date.long.width";

    public static final String SHOW_ALL_DAYS_IN_WN_SELECTION_PANEL = "wn.selection.panel.show_all_days";

    public static final String PRINT_TABLE_SCALE = "print.table.scale";

    /**
     * This key and PROP_SHOW_MEMORY_METER begin with a lowercase show_. That differs in case from
     * ReadonlyProperties.SHOW_PREFIX, which is Show_, so a case-sensitive prefix test with that
     * constant does not match them.
     */
    public static final String PROP_SHOW_PRINT_OPTIONS = "show_print_options";

    public static final String PROP_SHOW_MEMORY_METER = "show_memory_meter";

    public static final String NUMBERHISTORY_CELL_WIDTH_PROPERTY = "wnhistory.numberhistory.cell.width";
    public static final String NUMBERHISTORY_ROWHEADER_WIDTH_PROPERTY = "wnhistory.numberhistory.rowheader.width";
    public static final String HISTORYDIFF_CELL_WIDTH_PROPERTY = "wnhistory.historydiff.cell.width";
    public static final String HISTORYDIFF_ROW_HEADER_WIDTH_PROPERTY = "wnhistory.historydiff.rowheader.width";
    public static final String SUMMARY_CELL_WIDTH_PROPERTY = "wnhistory.summary.cell.width";
    public static final String SUMMARY_ROW_HEADER_WIDTH_PROPERTY = "wnhistory.summary.rowheader.width";

    public static final String SIMULATION_METER_MINUS_COLOR_PROPERTY = "wnhistory.simulation.meter.minus.color";
    public static final String SIMULATION_METER_PLUS_COLOR_PROPERTY = "wnhistory.simulation.meter.plus.color";

    public static final String HISTORY_COUNT_PROPERTY = "wnhistory.history.count";
    public static final String SUMMARY_DRAW_COUNT_PROPERTY = "wnhistory.summary.draw.count";
    public static final String SIMULATION_STEP_COUNT_PROPERTY = "wnhistory.simulation.count";

    public static final String WNH_SEGMENT_1 = "wnhistory.size.segment_1";
    public static final String WNH_SEGMENT_2 = "wnhistory.size.segment_2";

    /**
     * The key lottery.default shares the lottery. prefix with LOTTERY_NAME and the other lottery.*
     * keys above, whatever the constant name suggests.
     */
    public static final String LAST_LOTTERY_USED = "lottery.default";

    public static final String WIZARD_EDITABLE_PROPERTY = "wizard.editable";

    // reserved suffixes
    public static final String COUNT_SUFFIX = ".count";
    /**
     * Each suffix begins with a dot, so it is appended straight to a base key with no separator of
     * its own. For example, "wn.day" + LABEL_SUFFIX gives wn.day.label.
     */
    public static final String DEFINITION_SUFFIX = ".definition";
    public static final String LABEL_SHORT_SUFFIX = ".label.short";
    public static final String LABEL_LONG_SUFFIX = ".label.long";
    /**
     * LABEL_SUFFIX is the start of both longer label suffixes. As a result, key + LABEL_SUFFIX and
     * key + LABEL_SHORT_SUFFIX are different entries, and a key ending in .label.short does not
     * end in .label.
     */
    public static final String LABEL_SUFFIX = ".label";
    /**
     * These single-letter suffixes match keys such as playslip.tracker.x. They do not match gap_x
     * keys or keys ending in xwidth.
     */
    public static final String X_SUFFIX = ".x";
    public static final String Y_SUFFIX = ".y";
}
