package com.cyleno.filters.basic;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.ticketpanel.TicketPanelLayout;
import com.cyleno.ui.ticketpanel.TicketPanelSetup;

import java.io.IOException;
import java.util.Arrays;

import org.openide.util.Lookup;

/**
 * Ticket panel filter.
 */
class TicketPanelFilter implements TicketFilter {

    private int[][] rows; //panel row index for each position and number
    private int[][] cols; //panel column index for each position and number
    private int[] rowCounter; //numbers counted per panel row
    private int[] colCounter; //numbers counted per panel column
    
    private final boolean col;
    private final int colMin;
    private final int colMax;
    private final boolean row;
    private final int rowMin;
    private final int rowMax;
    private final TicketPanelLayout panelLayout;
    
    /** Creates filter using the main panel layout. */
    public TicketPanelFilter(boolean col, int colMin, int colMax, boolean row, int rowMin, int rowMax) {
        this(col, colMin, colMax, row, rowMin, rowMax, null);
    } // of <init>(col, colMin, colMax, row, rowMin, rowMax)
    

    /** Creates filter using the given panel layout, or the main panel layout if null. */
    public TicketPanelFilter(boolean col, int colMin, int colMax, boolean row, int rowMin, int rowMax, TicketPanelLayout panelLayout) {
        this.col = col;
        this.colMin = colMin;
        this.colMax = colMax;
        this.row = row;
        this.rowMin = rowMin;
        this.rowMax = rowMax;
        this.panelLayout = panelLayout;
    } // of <init>(col, colMin, colMax, row, rowMin, rowMax, panelLayout)

    
    /** {@inheritDoc} */
    public void prepare(TicketConfig config, Lookup lookup) throws IOException {
        TicketPanelLayout layout = panelLayout;
        if (null == layout) {
            final TicketPanelSetup setup = Lottery.getCurrent().getLookup().lookup(TicketPanelSetup.class);
            if (null == setup) {
                throw new IOException("Ticket panel layout not available."); //NOI18N
            } //if
            layout = setup.getMainPanelLayout(config);
        } //if
        rows = new int[config.getMainNumberCount()][];
        cols = new int[config.getMainNumberCount()][];
        final int maxNumber = config.getMaxNumber();
        for (int pos = 0; pos < rows.length; pos++) {
            rows[pos] = new int[maxNumber + 1];
            cols[pos] = new int[maxNumber + 1];
            final String poolId = config.getMainNumberPoolId(pos);
            for (int num = 0; num <= maxNumber; num++) {
                final int rowIndex = layout.getRowForNumber(num, poolId);
                final int colIndex = layout.getColumnForNumber(num, poolId);
                rows[pos][num] = rowIndex;
                cols[pos][num] = colIndex;
            } //for num
        } //for pos
        //counters rows, cols
        rowCounter = new int[layout.getRowCount()+1];
        colCounter = new int[layout.getColumnCount()+1];
    } // of prepare(config, lookup)


    /** {@inheritDoc} */
    public boolean accept(TicketNumbers numbers) {
        if (row) {
            Arrays.fill(rowCounter, 0);
        } //if
        if (col) {
            Arrays.fill(colCounter, 0);
        } //if
        final int size = numbers.getMainNumberCount();
        for (int i = 0; i < size && i < rows.length; i++) {
            if (!numbers.isMaskedAt(i)) {
                final int num = numbers.getNumberAt(i);
                if (row && num < rows[i].length) {
                    final int rowIndex = rows[i][num];
                    if (rowIndex >= 0) {
                        rowCounter[rowIndex]++;
                    } //if
                } //if
                if (col && num < cols[i].length) {
                    final int colIndex = cols[i][num];
                    if (colIndex >= 0) {
                        colCounter[colIndex]++;
                    } //if
                } //if
            } //if
        } //for i
        boolean res = true;
        if (row) {
            int max = 0;
            for (int count : rowCounter) {
                max = Math.max(max, count);
            } //for each count
            res &= max >= rowMin && max <= rowMax;
        } //if
        if (col) {
            int max = 0;
            for (int count : colCounter) {
                max = Math.max(max, count);
            } //for each count
            res &= max >= colMin && max <= colMax;
        } //if
        return res;
    } // of accept(numbers)


    /** {@inheritDoc} */
    public void finish() {
        rows = null;
        cols = null;
    } // of finish()
    
    
} // of class TicketPanelFilter
