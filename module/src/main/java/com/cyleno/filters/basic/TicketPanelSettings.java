/*
 * Holds the column and row bounds for the ticket panel filter and an optional panel layout.
 * initialize seeds defaults from the main panel of the current lottery, and the customizer changes
 * them through the package-private setters. describe and validate read the same fields, and
 * createFilters copies them into independent TicketPanelFilter instances.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.ticketpanel.TicketPanelConfig;
import com.cyleno.ui.ticketpanel.TicketPanelLayout;
import com.cyleno.ui.ticketpanel.TicketPanelSetup;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Ticket panel filter settings and customizer.
 */
class TicketPanelSettings extends FilterSettings {

    private boolean checkCol;
    private int colMin;
    private int colMax;
    private boolean checkRow;
    private int rowMin;
    private int rowMax;
    /**
     * Null means each filter resolves the main panel layout itself when it is prepared.
     */
    private TicketPanelLayout layout;
    
    /** Default constructor. */
    public TicketPanelSettings() {
        super(NbBundle.getMessage(TicketPanelSettings.class, "LBL_TicketPanelProvider"), new HelpCtx("com.cyleno.filters.basic.TicketPanelProvider"));
    } // of <init>()
    

    /** {@inheritDoc} */
    protected void initialize(TicketConfig config) {
        // Fails with an unchecked exception, because initialize declares none.
        final TicketPanelSetup panelSetup = Lottery.getCurrent().getLookup().lookup(TicketPanelSetup.class);
        if (null == panelSetup) {
            throw new IllegalStateException("Ticket panel layout not available."); //NOI18N
        } //if
        final TicketPanelConfig mainPanel = panelSetup.getMainPanelConfig();
        final int panelRows = mainPanel.getRowCount();
        final int panelCols = mainPanel.getColumnCount();
        checkCol = true;
        checkRow = true;
        colMin = 1;
        // A column holds one cell per panel row, so no more than panelRows numbers can land in one
        // column; e.g. 7 rows and 6 main numbers give colMax 6.
        colMax = Math.min(panelRows, config.getMainNumberCount());
        rowMin = 1;
        // Likewise, a row holds one cell per column, so its upper bound is capped by the column
        // count.
        rowMax = Math.min(panelCols, config.getMainNumberCount());
        layout = null;
    } // of initialize(config)
    

    /** {@inheritDoc} */
    public String describe() {
        final StringBuilder res = new StringBuilder();
        if (checkCol) {
            res.append(NbBundle.getMessage(TicketPanelSettings.class, "Descr_TicketColumn", colMin, colMax)); //NOI18N
        } //if
        if (checkRow) {
            // The ", " separator goes in only when the column text came first, so a row-only
            // description has no leading comma.
            if (res.length() > 0) {
                res.append(", "); //NOI18N
            } //if
            res.append(NbBundle.getMessage(TicketPanelSettings.class, "Descr_PanelRow", rowMin, rowMax)); //NOI18N
        } //if
        if (null != layout) {
            res.append(' ');
            res.append(NbBundle.getMessage(TicketPanelSettings.class, "Descr_LAYOUT:", layout.toString())); //NOI18N
        } //if
        return res.toString();
    } // of describe()


    /** {@inheritDoc} */
    public void validate(FilterValidationResult fvr) {
        TicketPanelSettings.validate(fvr, checkCol, colMin, colMax, checkRow, rowMin, rowMax);
    } // of validate(fvr)
    

    /**
     * Static so the customizer can check values it has not stored yet. Min and max are compared
     * for both dimensions even when that dimension's check is off, and both errors can be added in
     * one call.
     */
    static void validate(FilterValidationResult fvr, boolean checkCol, int colMin, int colMax, boolean checkRow, int rowMin, int rowMax) {
        if (!checkCol && !checkRow) {
            fvr.addError(NbBundle.getMessage(TicketPanelSettings.class, "Err_SelectRowOrColumn")); //NOI18N
        } //if
        if (colMin > colMax || rowMin > rowMax) {
            fvr.addError(NbBundle.getMessage(TicketPanelSettings.class, "Err_Min>Max")); //NOI18N
        } //if
    } // of validate(fvr, checkCol, colMin, colMax, checkRow, rowMin, rowMax)
    

    /** {@inheritDoc} */
    public FilterCustomizer createCustomizer() {
        return new TicketPanelCustomizer(this);
    } // of createCustomizer()


    /** {@inheritDoc} */
    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            // Every filter gets its own copy of the primitive bounds, so later setter calls leave
            // filters already created unchanged, while the layout reference is shared.
            res[i] = new TicketPanelFilter(checkCol, colMin, colMax, checkRow, rowMin, rowMax, layout);
        } //for i
        return res;
    } // of createFilters(filterCount)


    //***************************************************************
    // custom settings
    

    boolean isCheckCol() {
        return checkCol;
    } // of isCheckCol()
    

    /**
     * The flag and both bounds change together, so the settings never hold a mix of old and new
     * column values.
     */
    void setCol(boolean checkCol, int min, int max) {
        this.checkCol = checkCol;
        this.colMin = min;
        this.colMax = max;
    } // of setCol(checkCol, min, max)


    boolean isCheckRow() {
        return checkRow;
    } // of isCheckRow()
    

    void setRow(boolean checkRow, int min, int max) {
        this.checkRow = checkRow;
        this.rowMin = min;
        this.rowMax = max;
    } // of setRow(checkRow, min, max)


    int getColMax() {
        return colMax;
    } // of getColMax()


    int getColMin() {
        return colMin;
    } // of getColMin()


    int getRowMax() {
        return rowMax;
    } // of getRowMax()


    int getRowMin() {
        return rowMin;
    } // of getRowMin()


    TicketPanelLayout getLayout() {
        return layout;
    } // of getLayout()


    /**
     * Passing null restores the default of using the main panel layout.
     */
    void setLayout(TicketPanelLayout newLayout) {
        layout = newLayout;
    } // of setLayout(newLayout)


} // of class TicketPanelSettings
