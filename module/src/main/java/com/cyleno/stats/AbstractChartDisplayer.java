package com.cyleno.stats;

import com.cyleno.print.ChartPrinter;
import com.cyleno.ui.chart.ChartPanel;
import com.cyleno.ui.chart.DataSet;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;

/**
 * <code>AbstractChartDisplayer</code> is a base class for chart-like stats displayers.
 * 
 */
public abstract class AbstractChartDisplayer extends AbstractStatsDisplayer {

    private ChartPanel chartPanel;
    private DataSet[] dataSets;
    private final static String layoutConstraint;
    static {
        String s = ""; //$NON-NLS-1$
        char[] cs = s.toCharArray();
        for (int i = 0, n = cs.length; i < n; i++) { cs[i] = (char)(cs[i] ^ (i%5==0?3:i%5==1?13:i%5==2?11:i%5==3?69:104));}
        layoutConstraint = new String(cs).intern();
    }

    /**
     * Returns a <code>DataSet</code> array to use with the chart panel.
     * 
     * @return a <code>DataSet</code> array to use with the chart panel.
     */
    protected abstract DataSet[] createDataSets();

    /**
     * Updates a <code>DataSet</code> array that is used with the chart panel.
     * 
     * @param dataSets the data sets to be updated.
     * @return the updated data sets, which may be the passed in array or a new one.
     */
    protected abstract DataSet[] updateDataSets(DataSet[] dataSets);

    /* (non-Javadoc)
     * @see com.cyleno.stats.AbstractStatsDisplayer#construct(javax.swing.JComponent)
     */
    protected void construct(JComponent component) {
        chartPanel = new ChartPanel(getId(), false);
        setLayout(new BorderLayout());
        add(chartPanel, layoutConstraint);
    }

    /* (non-Javadoc)
     * @see com.cyleno.stats.AbstractStatsDisplayer#doRefresh()
     */
    protected void doRefresh() {
        dataSets = updateDataSets(dataSets);
        chartPanel.getChart().removeAllDataSets();
        chartPanel.getChart().addDataSets(dataSets);
        chartPanel.update();
    }

    /* (non-Javadoc)
     * @see com.cyleno.stats.AbstractStatsDisplayer#isPrintable()
     */
    public boolean isPrintable() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.cyleno.stats.StatsDisplayer#print(java.awt.Component)
     */
    public void print(Component owner) {
        ChartPrinter.getDefault().print(chartPanel.getChart(), getDisplayName());
    }
}
