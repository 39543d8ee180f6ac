/*
 * Provides the shared state and helpers for stats modules that compute one value and one tooltip
 * per winning-number ticket. start() stores the ticket list, prepares the value and tooltip lists
 * and then calls the doStart() hook. Subclasses fill the lists by index through setValue and
 * setTooltip, and readers use getValue, getTooltip and size, which fall back to NaValue.NA, null
 * and 0. createDefaultDataSet turns up to 100 of those values into a chart data set with min, max,
 * average and date annotations, pulling each value from a DataSetValuesProvider. getCustomizer
 * places a background-filter panel around any extra options a subclass supplies.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.stats.StatsManager;
import com.cyleno.stats.WnStatsModule;
import com.cyleno.ui.chart.DataSet;
import com.cyleno.ui.chart.DoubleDataSet;
import com.cyleno.ui.util.OptionsPanel;
import com.cyleno.util.NaValue;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.wn.WnTicket;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;

public abstract class AbstractWnStatsModule implements WnStatsModule {
    /**
     * Width measured by getCharWidth; -1 means it has not been measured yet.
     */
    private int charWidth;
    protected List wnTickets;
    private ArrayList values;
    private ArrayList tooltips;
    /**
     * Main-number count per ticket; start() adds the bonus count to it when StatsManager includes
     * bonus numbers.
     */
    protected int wnTicketNumberCount;
    protected int wnBonusNumberCount;
    /**
     * Buffer handed back to StatsManager.extractTicketNumbers on each call of getTicketNumbers.
     */
    private int[] ticketNumbers;
    protected boolean visibleByDefault;
    protected BackgroundFilters backgroundFilters;
    private ReadWriteProperties properties;
    // Non-zero values switch the modules to an alternate code path
    public static int mode = 0;
    private static String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
    }

    /**
     * XORs each character with one of five keys picked by its position modulo 5 and interns the
     * result.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public AbstractWnStatsModule(ReadWriteProperties properties, BackgroundFilters backgroundFilters)
    {
        charWidth = -1;
        visibleByDefault = true;
        // start() reads both counts again, so these values hold only until the first start.
        wnTicketNumberCount = Lottery.get().getWinningNumbers().getTicketNumberCount();
        wnBonusNumberCount = Lottery.get().getWinningNumbers().getBonusNumberCount();
        this.properties = properties;
        this.backgroundFilters = backgroundFilters;
        return;
    }

    /**
     * The lists are reused only when the previous run filled exactly as many values as the new
     * ticket list has tickets, because values.size() is compared before clearing. Otherwise both
     * lists are reallocated with capacity min(tickets, capacity). Example: 50 old values and 50
     * new tickets clear and reuse the lists, while 60 new tickets with capacity 40 allocate lists
     * of capacity 40.
     */
    public void start(List wnTickets, int capacity)
    {
        int mode = AbstractWnStatsModule.mode;
        // The counts are refreshed from the lottery before the bonus is added, so repeated starts
        // do not add the bonus twice.
        this.wnTicketNumberCount = Lottery.get().getWinningNumbers().getTicketNumberCount();
        this.wnBonusNumberCount = Lottery.get().getWinningNumbers().getBonusNumberCount();
        if (mode == 0) {
            if (StatsManager.isBonusIncluded()) {
                this.wnTicketNumberCount = (this.wnTicketNumberCount + this.wnBonusNumberCount);
            }
            this.wnTickets = wnTickets;
            if (this.values != null && this.values.size() == wnTickets.size()) {
                this.values.clear();
                this.tooltips.clear();
                this.doStart();
                return;
            }
            this.values = new ArrayList(Math.min(wnTickets.size(), capacity));
        }
        this.tooltips = new ArrayList(Math.min(wnTickets.size(), capacity));
        if (mode != 0) {
            this.values.clear();
            this.tooltips.clear();
        }
        this.doStart();
        return;
    }

    public void initialize() throws ApplicationException
    {
        return;
    }

    public void finish()
    {
        return;
    }

    public boolean isApplicable()
    {
        return true;
    }

    /**
     * Returns NaValue.NA before start(), for an index past the last value set, and for a null
     * stored entry.
     */
    public Comparable getValue(int index)
    {
        if (this.values != null && index < this.values.size()) {
            Object value = this.values.get(index);
            if (mode != 0) {
                return (Comparable) value;
            }
            if (value != null) {
                return (Comparable) this.values.get(index);
            }
        }
        return NaValue.NA;
    }

    /**
     * Mirrors getValue but yields null instead of NA when no tooltip exists for the index.
     */
    public String getTooltip(int index)
    {
        if (this.tooltips != null && index < this.tooltips.size()) {
            Object tooltip = this.tooltips.get(index);
            if (mode == 0) {
                if (tooltip == null) {
                    return null;
                }
                tooltip = this.tooltips.get(index);
            }
            return tooltip.toString();
        }
        return null;
    }

    /**
     * An index at or past the end is appended with add(index, ...), which ArrayList rejects when
     * index is greater than the current size. Subclasses therefore set indexes in ascending order
     * without gaps, such as 0, 1, 2, while an existing index is simply replaced.
     */
    protected void setValue(int index, Comparable value)
    {
        if (index >= this.values.size()) {
            this.values.add(index, value);
            if (mode == 0) {
                return;
            }
        }
        this.values.set(index, value);
    }

    protected void setTooltip(int index, String tooltip)
    {
        if (index >= this.tooltips.size()) {
            this.tooltips.add(index, tooltip);
            if (mode == 0) {
                return;
            }
        }
        this.tooltips.set(index, tooltip);
    }

    /**
     * Reports 0 until start() has allocated the value list.
     */
    public int size()
    {
        ArrayList list = this.values;
        if (mode == 0) {
            if (list == null) {
                return 0;
            }
            list = this.values;
        }
        return list.size();
    }

    public List getWnTickets()
    {
        return this.wnTickets;
    }

    public WnTicket getTicket(int index)
    {
        return ((WnTicket) this.wnTickets.get(index));
    }

    public int getPreferredColumnWidth()
    {
        return -1;
    }

    public int getHorizontalTextAlignment()
    {
        return 4;
    }

    /**
     * Hook run at the end of every start(), after the lists are cleared or created.
     */
    protected void doStart()
    {
        return;
    }

    public boolean getUseMonospacedFont()
    {
        return false;
    }

    /**
     * No charts unless a subclass overrides this.
     */
    public Collection getDataSets()
    {
        return Collections.EMPTY_LIST;
    }

    /**
     * Caps the entry count at 100 and fills the arrays from the highest module index down, so
     * values[0] comes from index size-1 and the last slot from index 0. Example: with 150 module
     * values, size is 100, slot 0 reads index 99 and slot 99 reads index 0, while the data set's
     * totalCount is still 150.
     */
    public static DataSet createDefaultDataSet(WnStatsModule module, DataSetValuesProvider provider)
    {
        int mode = AbstractWnStatsModule.mode;
        int size = module.size();
        if (mode == 0) {
            if (size > 100) {
                size = 100;
            }
        }
        double[] values = new double[size];
        String[] annotations = new String[size];
        String[] tooltips = new String[size];
        double minValue = 0.0;
        double maxValue = 0.0;
        double total = 0.0;
        int i = 0;
        // In the alternate mode the first entry is processed before the bounds check
        boolean checkEnd = mode == 0;
        while (true) {
            int index;
            if (checkEnd && i >= size) {
                if (mode == 0) {
                    // The average is taken over the capped entry count; an empty module gives 0.0
                    // instead of dividing by zero.
                    double avgValue = size > 0 ? total / size : 0.0;
                    WnDataSet set = new WnDataSet(provider.getDataSetName(), values, tooltips, annotations, minValue,
                            maxValue, avgValue, module.size());
                    set.setFilterId(provider.getFilterId());
                    set.setRangeTrackingId(provider.getRangeTrackingID());
                    return set;
                }
                index = size;
            } else {
                index = size - i - 1;
            }
            WnDate wnDate = module.getTicket(index).getWnDate();
            values[i] = provider.getDataSetValueAt(index);
            if (mode == 0) {
                // i == 0 seeds min and max from the first value, so a series of all-negative or
                // all-positive values is not held at the initial 0.0.
                if (values[i] < minValue || i == 0) {
                    minValue = values[i];
                }
                if (values[i] > maxValue || i == 0) {
                    maxValue = values[i];
                }
            } else {
                minValue = values[i];
                maxValue = values[i];
            }
            total += values[i];
            // The annotation is the ticket's short date description, and the tooltip joins the
            // data set name, the formatted value and that annotation.
            annotations[i] = wnDate.getShortDescription();
            tooltips[i] = new StringBuffer(String.valueOf(provider.getDataSetName())).append(strings[1])
                    .append(provider.formatDataSetValue(index, values[i])).append(strings[2]).append(annotations[i])
                    .append(')').toString();
            i++;
            checkEnd = true;
        }
    }

    protected DataSet createDefaultDataSet(DataSetValuesProvider provider)
    {
        return AbstractWnStatsModule.createDefaultDataSet(this, provider);
    }

    /**
     * Measured once with the font named by strings[0] at the default JLabel font size, then cached
     * in charWidth. When no Graphics can be obtained it returns 8 without caching, so the next
     * call measures again.
     */
    protected int getCharWidth()
    {
        int mode = AbstractWnStatsModule.mode;
        int width = this.charWidth;
        if (mode == 0) {
            if (width < 0) {
                Font labelFont = new JLabel().getFont();
                Font font = new Font(strings[0], Font.PLAIN, labelFont.getSize());
                Graphics graphics = new BufferedImage(1, 1, 4).getGraphics();
                if (graphics == null) {
                    return 8;
                }
                graphics.setFont(font);
                this.charWidth = (int) graphics.getFontMetrics().getStringBounds("", graphics).getWidth();
            }
            width = this.charWidth;
        }
        return width;
    }

    protected int[] getTicketNumbers(WnTicket ticket)
    {
        // The returned array is kept and passed back to extractTicketNumbers on the next call,
        // which may reuse it.
        this.ticketNumbers = StatsManager.extractTicketNumbers(ticket, this.ticketNumbers);
        return this.ticketNumbers;
    }

    public ReadWriteProperties getProperties()
    {
        return this.properties;
    }

    protected BackgroundFilters getBackgroundFilters()
    {
        return this.backgroundFilters;
    }

    /**
     * When the background filters apply, the subclass's extra panel, possibly null, is wrapped in
     * a BackgroundFilterOptionsPanel; otherwise the extra panel alone is returned, which is null
     * by default.
     */
    public OptionsPanel getCustomizer()
    {
        if (mode == 0) {
            if (this.backgroundFilters.isApplicable()) {
                return new BackgroundFilterOptionsPanel(this, this.createExtraOptionsPanel());
            }
        }
        return this.createExtraOptionsPanel();
    }

    protected OptionsPanel createExtraOptionsPanel()
    {
        return null;
    }

    /**
     * Uses the column header text, which getPredictionSet also uses to name the prediction set.
     */
    public String getDisplayName()
    {
        return this.getHeaderValue();
    }

    public interface DataProvider {}

    protected static class WnDataSet extends DoubleDataSet {
        private static String missingAnnotationKey;

        // Decodes the message key
        static {
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 113;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 23;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            missingAnnotationKey = new String(chars).intern();
        }

        /**
         * The arrays are stored as given, not copied, so createDefaultDataSet's arrays become this
         * data set's contents. totalCount can exceed values.length when the module held more than
         * 100 values.
         */
        public WnDataSet(String name, double[] values, String[] tooltips, String[] annotations, double minValue,
                double maxValue, double avgValue, long totalCount)
        {
            super(name);
            this.values = values;
            this.tooltips = tooltips;
            this.annotations = annotations;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.avgValue = avgValue;
            this.totalCount = totalCount;
        }

        /**
         * Returns null when annotations are disabled, the message for missingAnnotationKey for an
         * index past the end, and the stored annotation otherwise.
         */
        public String getAnnotationAt(int index, boolean enabled)
        {
            int checked = enabled ? 1 : 0;
            if (AbstractWnStatsModule.mode == 0) {
                if (checked == 0) {
                    return null;
                }
                checked = index;
            }
            if (checked >= annotations.length) {
                return Messages.getString(WnDataSet.missingAnnotationKey);
            }
            return annotations[index];
        }
    }
}
