/*
 * Presents lottery draws as Swing table rows, one row per DrawDate in the dates list, with the
 * draw for a row looked up first among the visible draws and then among the hidden ones. Column 0
 * holds the date and the inherited ticket columns follow, shifted right by one. When
 * showHiddenFlag is set, a final editable Boolean column moves a draw between the visible and
 * hidden maps. The static factories build the date list and maps from a draw list or from the
 * WinningNumbersImpl collections. The mutators keep the dates, both maps and the ignored set
 * consistent while firing the matching table events, and ignored or drawless rows are shown
 * through the NUMBER_IGNORED and NUMBER_UNDEFINED markers in number cells.
 */
package com.cyleno.wn.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.ui.impl.AbstractTicketTableModel;
import com.cyleno.wn.DrawDateFactory;
import com.cyleno.wn.WinningNumbersImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.RowSorter;
import javax.swing.table.TableRowSorter;

import org.openide.util.NbBundle;

public class DrawTableModel extends AbstractTicketTableModel {

    /**
     * Marker returned in the number cells of a row whose date is ignored, while
     * hideNumbersForIgnoredDates is set.
     */
    static final int NUMBER_IGNORED = -1;
    /**
     * Marker returned in the number cells of a row whose date has no draw in either map, as for
     * the rows built by createMissingDrawsModel.
     */
    static final int NUMBER_UNDEFINED = -2;

    protected final WinningNumbersImpl wn;

    /**
     * Dates whose rows are masked; a date can be in this set and in the dates list at once, and
     * ignoreDates drops its draws from both maps while keeping the row.
     */
    private final Set<DrawDate> ignoredDates;
    /**
     * Draws shown as not hidden, keyed by date; the maps are stored as passed, so
     * createDefaultDrawsModel(DrawTableModel, boolean) yields a model that shares and mutates the
     * source model's maps.
     */
    private final Map<DrawDate, Draw> visibleDraws;
    private final Map<DrawDate, Draw> hiddenDraws;
    /**
     * Row order: row i shows dates.get(i); most factories sort it, createModel with
     * preserveOrdering keeps input order, and addOrReplace re-sorts it in every case.
     */
    private final List<DrawDate> dates;
    /**
     * Adds the trailing hidden-flag column; the two createDefaultDrawsModel overloads turn it on.
     */
    private final boolean showHiddenFlag;
    /**
     * When false, rows whose date is in the ignored set still show their draw's numbers; only the
     * createModel overload taking missingDates clears it.
     */
    private boolean hideNumbersForIgnoredDates = true;


    public static DrawTableModel createSimpleModel(WinningNumbersImpl wn, List<? extends Draw> draws)
    {
        return new SimpleDrawTableModel(wn, draws);
    }

    /** Simple model of the draws with the given config (e.g. the draw config of the lottery). */
    public static DrawTableModel createSimpleModel(TicketConfig config, List<? extends Draw> draws)
    {
        return new SimpleDrawTableModel(config, draws);
    }

    /** Model of the draws, sorted by date, shown with the given config. */
    public static DrawTableModel createModel(TicketConfig config, List<Draw> draws)
    {
        // Each draw's date becomes one row; if two draws share a date, the map keeps the later
        // draw but the date is listed twice, giving two rows showing the same draw.
        Map<DrawDate, Draw> drawMap = new HashMap<DrawDate, Draw>(draws.size());
        List<DrawDate> availableDates = new ArrayList<DrawDate>(draws.size());

        for (Draw d : draws) {
            availableDates.add(d.getDate());
            drawMap.put(d.getDate(), d);
        }

        Collections.sort(availableDates);
        // The current WinningNumbersImpl instance is stored, but cells are laid out with the given
        // config rather than that instance's ticket config.
        return new DrawTableModel(config, WinningNumbersImpl.getInstance(), availableDates, drawMap, new HashMap<DrawDate, Draw>(1), new HashSet<DrawDate>(1), false);
    }

    public static DrawTableModel createEmptyModel(WinningNumbersImpl wn)
    {
        return new DrawTableModel(wn, new ArrayList<DrawDate>(1), new HashMap<DrawDate, Draw>(1), new HashMap<DrawDate, Draw>(1), new HashSet<DrawDate>(1), false);
    }

    public static DrawTableModel createModel(WinningNumbersImpl wn, List<Draw> draws, Set<DrawDate> missingDates)
    {
        Map<DrawDate, Draw> drawMap = new HashMap<DrawDate, Draw>(draws.size());
        List<DrawDate> availableDates = new ArrayList<DrawDate>(draws.size());

        for (Draw d : draws) {
            availableDates.add(d.getDate());
            drawMap.put(d.getDate(), d);
        }

        Collections.sort(availableDates);
        // The missing dates become the ignored set but are rows only if some draw has that date;
        // clearing the flag keeps numbers visible for such rows.
        DrawTableModel res = new DrawTableModel(wn, availableDates, drawMap, new HashMap<DrawDate, Draw>(1), missingDates, false);
        res.hideNumbersForIgnoredDates = false;
        return res;
    }
    
    public static DrawTableModel createModel(WinningNumbersImpl wn, List<Draw> draws)
    {
        return createModel(wn, draws, false);
    }
    
    public static DrawTableModel createModel(WinningNumbersImpl wn, List<Draw> draws, boolean preserveOrdering)
    {
        Map<DrawDate, Draw> drawMap = new HashMap<DrawDate, Draw>(draws.size());
        List<DrawDate> availableDates = new ArrayList<DrawDate>(draws.size());

        for (Draw d : draws) {
            availableDates.add(d.getDate());
            drawMap.put(d.getDate(), d);
        }

        // With preserveOrdering the rows follow the input list order, though a later addOrReplace
        // sorts them.
        if (!preserveOrdering) Collections.sort(availableDates);
        return new DrawTableModel(wn, availableDates, drawMap, new HashMap<DrawDate, Draw>(1), new HashSet<DrawDate>(1), false);
    }

    static DrawTableModel createMatrixModel(WinningNumbersImpl wn, List<Draw> draws)
    {
        Map<DrawDate, Draw> drawMap = new HashMap<DrawDate, Draw>(draws.size());
        List<DrawDate> availableDates = new ArrayList<DrawDate>(draws.size());

        for (Draw d : draws) {
            availableDates.add(d.getDate());
            drawMap.put(d.getDate(), d);
        }

        Collections.sort(availableDates);
        return new MatrixDrawTableModel(wn, availableDates, drawMap);
    }

    static DrawTableModel createMissingDrawsModel(WinningNumbersImpl wn)
    {
        DrawDateFactory dateFactory = wn.getDrawDateFactory();
        Map<DrawDate, Draw> visible = wn.getVisibleDraws();
        Map<DrawDate, Draw> hidden = wn.getHiddenDraws();
        Set<DrawDate> ignored = wn.getIgnoredDates();

        List<DrawDate> missingDates = new ArrayList<DrawDate>(1000);
        
        DrawDate d;
        Iterator<DrawDate> i = dateFactory.iterator();

        while (i.hasNext()) {
            d = i.next();
            // A date counts as missing only if it is not ignored and has no draw in either map;
            // rows keep the iterator's order, and since none has a draw their number cells show
            // NUMBER_UNDEFINED.
            if ( ignored.contains(d)
                 || visible.get(d) != null
                 || hidden.get(d) != null )
            {
                continue;
            }
            missingDates.add(d);
        }

        return new DrawTableModel(
                wn, missingDates, visible,
                new HashMap<DrawDate, Draw>(1),
                new HashSet<DrawDate>(), false
        );
    }

    static DrawTableModel createDefaultDrawsModel(WinningNumbersImpl wn, boolean includeIgnoredDates)
    {
        Map<DrawDate, Draw> visible = wn.getVisibleDraws();
        Map<DrawDate, Draw> hidden = wn.getHiddenDraws();
        List<DrawDate> availableDates = new ArrayList<DrawDate>(visible.size() + hidden.size());
        availableDates.addAll(visible.keySet());
        availableDates.addAll(hidden.keySet());
        
        // Ignored dates become rows only on request, yet the ignored set is passed either way so
        // isIgnoredDate and getValueAt can mark them.
        if (includeIgnoredDates) availableDates.addAll(wn.getIgnoredDates());
        Collections.sort(availableDates);

        return new DrawTableModel(wn, availableDates, visible, hidden, wn.getIgnoredDates(), true);
    }

    static DrawTableModel createDefaultDrawsModel(DrawTableModel source, boolean includeIgnoredDates)
    {
        // Reuses the source model's maps and ignored set, so toggling, adding or ignoring in
        // either model changes both; only the date list is new.
        Map<DrawDate, Draw> visible = source.visibleDraws;
        Map<DrawDate, Draw> hidden = source.hiddenDraws;
        List<DrawDate> availableDates = new ArrayList<DrawDate>(visible.size() + hidden.size());

        availableDates.addAll(visible.keySet());
        availableDates.addAll(hidden.keySet());

        if (includeIgnoredDates) availableDates.addAll(source.ignoredDates);
        Collections.sort(availableDates);

        return new DrawTableModel(source.wn, availableDates, visible, hidden, source.ignoredDates , true);
    }

    public static RowSorter<DrawTableModel> createRowSorter(DrawTableModel model)
    {
        TableRowSorter<DrawTableModel> sorter = new TableRowSorter<DrawTableModel>(model);
        for (int i = 0; i < model.getColumnCount(); i++) {
            // Only the date column and, when present, the hidden-flag column are sortable; e.g.
            // with three inherited columns and the flag on, the count is 5 and columns 0 and 4
            // sort.
            sorter.setSortable(i, (i == 0 || (i == (model.getColumnCount() - 1) && model.showHiddenFlag)));
        }
        sorter.setComparator(0, getDrawDateComparator());
        return sorter;
    }


    //////////////////////////////////////////////////////
    ////
    ////  SELF
    ////
    //////////////////////////////////////////////////////
    protected DrawTableModel(
            WinningNumbersImpl wn,
            List<DrawDate> dates,
            Map<DrawDate, Draw> visible,
            Map<DrawDate, Draw> hidden,
            Set<DrawDate> ignoredDates,
            boolean showHiddenFlag
    ) {
        // Without a WinningNumbersImpl the ticket config comes from the current lottery's winning
        // numbers.
        this(null == wn ? Lottery.getCurrent().getWinningNumbers().getTicketConfig() : wn.getTicketConfig(),
                wn, dates, visible, hidden, ignoredDates, showHiddenFlag);
    }

    DrawTableModel(
            TicketConfig config,
            WinningNumbersImpl wn,
            List<DrawDate> dates,
            Map<DrawDate, Draw> visible,
            Map<DrawDate, Draw> hidden,
            Set<DrawDate> ignoredDates,
            boolean showHiddenFlag
    ) {
        super(config, false);
        this.wn = wn;
        this.dates = dates;
        this.visibleDraws = visible;
        this.hiddenDraws = hidden;
        this.ignoredDates = ignoredDates;
        this.showHiddenFlag = showHiddenFlag;
    }

    @Override
    public int getRowCount() {
        return dates.size();
    }

    @Override
    public int getColumnCount() {
        // One date column, plus the inherited columns, plus one when the hidden flag is shown.
        int res = 1;
        res += super.getColumnCount();
        if (showHiddenFlag) res++;
        return res;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex == 0) return NbBundle.getMessage(DrawTableModel.class, "Col_Date");
        if (columnIndex == getColumnCount()-1 && showHiddenFlag) return NbBundle.getMessage(DrawTableModel.class, "Col_Hidden");
        return "";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0) return DrawDate.class;
        if (columnIndex == getColumnCount()-1 && showHiddenFlag) return Boolean.class;
        return super.getColumnClass(columnIndex);
    }

    boolean isIgnoredDate(DrawDate drawDate)
    {
        return ignoredDates.contains(drawDate);
    }

    boolean isNumberColumn(int columnIndex)
    {
        if (columnIndex == 0) return false;
        if (columnIndex == getColumnCount()-1 && showHiddenFlag) return false;
        return true;
    }

    boolean isDateColumn(int columnIndex)
    {
        return columnIndex == 0;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == getColumnCount()-1 && showHiddenFlag) return true;
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        DrawDate date = dates.get(rowIndex);
        if (columnIndex == 0) return date;

        // True when the column class accepts an Integer; the Boolean hidden-flag column does not,
        // so it gets null rather than a marker below.
        boolean isNumberColumn = getColumnClass(columnIndex).isAssignableFrom(Integer.class);

        // The ignored check comes first, so an ignored row shows NUMBER_IGNORED even if a draw
        // exists, and null in the hidden-flag column.
        if (ignoredDates.contains(date) && hideNumbersForIgnoredDates) {
            return isNumberColumn ? NUMBER_IGNORED : null;
        }

        Ticket t = getTicketAt(rowIndex);
        // A date with no draw in either map yields NUMBER_UNDEFINED in number cells and null
        // elsewhere, including the hidden flag.
        if (null == t) return isNumberColumn ? NUMBER_UNDEFINED : null;

        if ( columnIndex == getColumnCount()-1 && showHiddenFlag) {
            return null != date && hiddenDraws.get(date) != null;
        }
        // Shifts past the date column, so table column 1 becomes the superclass's column 0.
        columnIndex--;
        return super.getValueAt(rowIndex, columnIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if ( columnIndex == getColumnCount()-1 && showHiddenFlag ) {

            // toggle hidden/visibility
            Draw d = getDrawAt(rowIndex);
            // Rows without a draw, such as missing dates, cannot be toggled.
            if (null == d) return;

            // The flag column's Boolean value is used: true moves the draw to the hidden map,
            // false back to the visible one, and the row stays in place.
            Boolean isHidden = (Boolean)aValue;

            if (isHidden) {
                visibleDraws.remove(d.getDate());
                hiddenDraws.put(d.getDate(), d);
            } else {
                hiddenDraws.remove(d.getDate());
                visibleDraws.put(d.getDate(), d);
            }

            fireTableRowsUpdated(rowIndex, rowIndex);
        }
    }

    @Override
    public int getPreferredColumnWidth(int columnIndex) {
        // The date column has a fixed width of 150; the flag column takes whichever of its header
        // label and a checkbox is wider, plus 15.
        if (columnIndex == 0) return 150;
        if ( columnIndex == getColumnCount()-1 && showHiddenFlag ) {
            return Math.max(
                    new JLabel(getColumnName(columnIndex)).getPreferredSize().width,
                    new JCheckBox().getPreferredSize().width
            ) + 15;
        }
        // Shifts past the date column before asking the superclass.
        columnIndex--;
        return super.getPreferredColumnWidth(columnIndex);
    }

    @Override
    public boolean isColumnResizable(int columnIndex) {
        if (columnIndex == 0) return true;
        if ( columnIndex == getColumnCount()-1 && showHiddenFlag ) return true;
        return super.isColumnResizable(columnIndex);
    }

    boolean hasDate(DrawDate date)
    {
        // A date counts as present only if a draw for it is in one of the maps, so ignored and
        // missing rows give false.
        return visibleDraws.get(date) != null || hiddenDraws.get(date) != null;
    }

    public int addOrReplace(Draw d)
    {
        int rowCount = getRowCount();
        // A draw already hidden stays hidden when replaced; any other draw, new or not, goes to
        // the visible map.
        if (null != hiddenDraws.get(d.getDate())) {
            hiddenDraws.remove(d.getDate());
            hiddenDraws.put(d.getDate(), d);
        } else {
            visibleDraws.remove(d.getDate());
            visibleDraws.put(d.getDate(), d);

        }
        // Removing then adding keeps the date once, and the sort puts it in place; e.g. dates [A,
        // C] plus a draw for B gives [A, B, C], 3 rows instead of 2, so an insert at row 1 fires,
        // while replacing C's draw keeps the count and fires an update at row 2.
        dates.remove(d.getDate());
        dates.add(d.getDate());
        Collections.sort(dates);

        int rowIndex = dates.indexOf(d.getDate());
        // A date that now has a draw is no longer ignored.
        ignoredDates.remove(d.getDate());

        if (getRowCount() == rowCount) {
            fireTableRowsUpdated(rowIndex, rowIndex);
        } else {
            fireTableRowsInserted(rowIndex, rowIndex);
        }

        return rowIndex;
    }

    public Draw getDrawAt(int rowIndex)
    {
        DrawDate date = dates.get(rowIndex);
        Draw d = visibleDraws.get(date);
        if (null == d) d = hiddenDraws.get(date);
        return d;
    }

    DrawDate getDrawDateAt(int rowIndex)
    {
        return dates.get(rowIndex);
    }

    public Ticket getTicketAt(int rowIndex)
    {
        Draw d = getDrawAt(rowIndex);
        return null == d ? null : WinningNumbersImpl.draw2ticket(d);
    }

    public void ignoreDates(Collection<DrawDate> datesToIgnore)
    {
        // Tracks the lowest and highest affected rows so one update event covers them; e.g. rows 2
        // and 7 refresh rows 2 through 7.
        int firstRow = -1;
        int lastRow  = -1;

        for (DrawDate date : datesToIgnore) {
            visibleDraws.remove(date);
            hiddenDraws.remove(date);
            int row = dates.indexOf(date);
            if (row >= 0) {
                if (firstRow == -1 || row < firstRow) firstRow = row;
                if (lastRow == -1 || row > lastRow) lastRow = row;
            }
        }
        // The rows stay; their draws are gone and, while hideNumbersForIgnoredDates is set, they
        // show NUMBER_IGNORED.
        ignoredDates.addAll(datesToIgnore);

        // If none of the given dates is a row, a full data change is fired instead.
        if (firstRow >= 0)
            fireTableRowsUpdated(firstRow, lastRow);
        else
            fireTableDataChanged();
    }

    public void removeDates(Collection<DrawDate> datesToRemove)
    {
        // Unlike ignoreDates, this also drops the dates from the rows and the ignored set, then
        // fires a full refresh since the removed rows need not be contiguous.
        for (DrawDate date : datesToRemove) {
            visibleDraws.remove(date);
            hiddenDraws.remove(date);

        }
        ignoredDates.removeAll(datesToRemove);
        dates.removeAll(datesToRemove);
        fireTableDataChanged();
    }

    public void remove(Draw d)
    {
        hiddenDraws.remove(d.getDate());
        visibleDraws.remove(d.getDate());
        // The row index is taken before removal so the delete event names the row that
        // disappeared; nothing fires if the date was not a row.
        int rowIndex = dates.indexOf(d.getDate());
        dates.remove(d.getDate());
        ignoredDates.remove(d.getDate());

        if (rowIndex >= 0) {
            fireTableRowsDeleted(rowIndex, rowIndex);
        }
    }

    public List<Draw> getVisibleDraws()
    {
        // Returns a new list sorted by Draw's natural order; changing the list does not change the
        // model.
        List<Draw> result = new ArrayList(visibleDraws.values());
        java.util.Collections.sort(result);
        return result;
    }

    public List<Draw> getHiddenDraws()
    {
        List<Draw> result = new ArrayList(hiddenDraws.values());
        java.util.Collections.sort(result);
        return result;
    }

    public List<DrawDate> getIgnoredDates()
    {
        // A new list of the ignored dates in date order, detached from the ignored set.
        List<DrawDate> result = new ArrayList(ignoredDates);
        java.util.Collections.sort(result);
        return result;
    }

    @Override
    protected String getNumberPoolAt(int column) {
        // Maps the table column to the superclass index by skipping the date column.
        column--;
        return super.getNumberPoolAt(column);
    }


    /**
     * Model displaying all draws in a simple 3-columns table.
     */
    private static class MatrixDrawTableModel extends DrawTableModel {

        /**
         * Read-only layout of exactly three columns: the date, the whole draw as a Ticket, and an
         * Integer column that getValueAt leaves null; no hidden map or ignored dates are used.
         */
        public MatrixDrawTableModel(
                WinningNumbersImpl wn,
                List<DrawDate> dates,
                Map<DrawDate, Draw> visible
        ) {
            super(wn, dates, visible, new HashMap<DrawDate, Draw>(1), new HashSet<DrawDate>(1), false);
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            if (columnIndex == 0) return NbBundle.getMessage(DrawTableModel.class, "Col_Date");
            return "";
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            if (columnIndex == 0) return DrawDate.class;
            if (columnIndex == 1) return Ticket.class;
            if (columnIndex == 2) return Integer.class;
            return super.getColumnClass(columnIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if (columnIndex == 0) return getDrawDateAt(rowIndex);
            if (columnIndex == 1) return getTicketAt(rowIndex);
            return null;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
        }
    }

    /**
     * Orders dates by DrawDate's own compareTo; createRowSorter uses it for the date column.
     */
    static Comparator<DrawDate> getDrawDateComparator()
    {
        return new Comparator<DrawDate>() {

            @Override
            public int compare(DrawDate o1, DrawDate o2)
            {
                return o1.compareTo(o2);
            }
        };
    }
}
