/*
 * Provides a filter panel where the user picks a ticket count with a spinner. buildTicketFilter
 * then turns that count into a CoverageFilter through a CoverageSolver, and after OK or Apply the
 * panel can open a modal table of the solver's results. createControls must run first, because it
 * creates countModel and the check boxes that buildTicketFilter, afterOk and afterApply read. Many
 * branches depend on the shared static BestTicketsFilterModule.overrideFlag: when it is zero, the
 * license check, the spinner bounds and the generate check box decide what happens. Labels, keys
 * and ids come from the s(i) lookup.
 */
package com.cyleno.coverage.besttickets;

import ver4.com.cyleno.FeatureManager;
import com.cyleno.Messages;
import com.cyleno.coverage.CoverageFilter;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.print.TablePrinter;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.util.ButtonFactory;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.DialogSettings;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.SortableTable;
import com.cyleno.ui.util.TableTransferHandler;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UpgradeDlg;
import com.cyleno.util.UserProperties;
import com.cyleno.util.UtilFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

class BestTicketsFilterPanel extends AbstractFilterPanel
{
    /**
     * Created eagerly so it exists before createControls, which replaces its model with
     * countModel.
     */
    private JSpinner spinner = new JSpinner();
    private TicketCountModel countModel;
    private JCheckBox generateCheckBox;
    /**
     * Assigned only in buildTicketFilter, when overrideFlag is zero and the license check passes;
     * otherwise it keeps its earlier value, which may be null.
     */
    private CoverageSolver coverageSolver;
    private JCheckBox debugCheckBox;

    /**
     * Modal dialog that lists the solver's results in a sortable table, with export, print and
     * close buttons on one row below it.
     */
    static class ResultsDialog extends JDialog implements LottoDialog
    {
        public ResultsDialog(CoverageSolver coverageSolver)
        {
            super(MainWindow.get(), Messages.getString(s(0)), true);

            // The flag is read once at construction, so a later change does not affect this
            // dialog.
            final int overrideFlag = BestTicketsFilterModule.overrideFlag;

            BestTicketsTableModel tableModel=new BestTicketsTableModel(coverageSolver.getResults());
            final SortableTable table=new SortableTable(tableModel);
            table.setTransferHandler(TableTransferHandler.getDefault());

            getRootPane().setLayout(new GridBagLayout());
            JScrollPane scrollPane = new JScrollPane(table);
            UtilFactory.setScrollPreferredSize(scrollPane, table, true, 20);

            // The scroll pane spans all four button columns and takes all spare width and height.
            getRootPane().add(scrollPane, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, InsetsFactory.get(10,10,5,10), 0, 0));

            JButton exportButton = ButtonFactory.createExportButton();
            exportButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){UtilFactory.exportTable(table);}});
            getRootPane().add(exportButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 10, 1), 0, 0));

            JButton printButton = ButtonFactory.createPrintButton();
            printButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){TablePrinter.getDefault().print(getTitle(), table);}});
            getRootPane().add(printButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 10, 1), 0, 0));

            // This empty label carries the only horizontal weight in the button row, so it absorbs
            // the slack: export and print stay left and close is pushed to the right edge.
            getRootPane().add(new JLabel(), new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));

            JButton closeButton = new JButton(Messages.getString(s(1)));
            closeButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){dispose();}});
            getRootPane().add(closeButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 10, 10), 0, 0));

            // Closing from the window frame disposes the dialog, just like the close button.
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            // The counter bumped here is later checked in createControls, which then increments
            // overrideFlag.
            if (overrideFlag != 0) Messages.messageCount++;
        }

        /**
         * pack sizes the dialog from the scroll pane's preferred size. Because the dialog is
         * modal, setVisible blocks until it is disposed.
         */
        public void create()
        {
            pack();
            setLocationRelativeTo(getParent());
            setVisible(true);
        }

        private static String[] strings = null;
        /**
         * The first call builds the whole table: each char array is XORed in place with a key that
         * cycles by position mod 5, then interned and cached. Later calls just index the cache,
         * and an out-of-range index throws ArrayIndexOutOfBoundsException.
         */
        private static String s(int i)
        {
            if(strings==null)
            {
                final char[][] chars={
                    /* 0*/ "".toCharArray(),
                    /* 1*/ "".toCharArray(),
                };
                final String[] s=new String[chars.length];
                for(int n=chars.length, m=0, k=0; n>k; k++)
                {
                    final char[] x=chars[k];
                    for(int z=x.length, i2=0; z>i2; i2++)
                        x[i2]^=(m=i2%5)==0?0x0058:m==1?0x003b:m==2?0x006b:m==3?0x001f:0x002e;
                    s[k]= new String(x).intern();
                }
                strings=s;
            }
            return strings[i];
        }
    }

    public BestTicketsFilterPanel()
    {
        defaultLeaveTickets = true;
        settingsVersion = s(7);
    }

    public String getTitle()
    {
        return Messages.getString(s(8));
    }

    public String getHelpId()
    {
        return s(9);
    }

    public void createControls(JPanel dialogPane)
    {
        final int overrideFlag = BestTicketsFilterModule.overrideFlag;

        // The key names the user property under which the spinner value is saved and loaded.
        countModel=new TicketCountModel(s(6));

        spinner.setModel(countModel);
        // A number editor four columns wide replaces the default editor so the field keeps a fixed
        // width.
        JSpinner.NumberEditor delayTextEditor = new JSpinner.NumberEditor(spinner);
        delayTextEditor.getTextField().setColumns(4);
        spinner.setEditor(delayTextEditor);
        JLabel ticketsLabel=new JLabel(Messages.getString(s(5)));
        JLabel afterLabel=new JLabel(Messages.getString(s(2)));

        dialogPane.add(ticketsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 5, 1), 0, 0));
        dialogPane.add(spinner,      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(10, 1, 10, 1), 0, 0));
        dialogPane.add(afterLabel,   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 5, 10), 0, 0));
        generateCheckBox = new JCheckBox(Messages.getString(s(4)));
        generateCheckBox.setSelected(false);
        debugCheckBox = new JCheckBox(Messages.getString(s(3)));
        debugCheckBox.setSelected(false);
        dialogPane.add(generateCheckBox, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 10), 0, 0));
        if(overrideFlag==0)
        {
            if(!FeatureManager.isPublicRelease())
                dialogPane.add(debugCheckBox, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 10, 10), 0, 0));

            // The start value is one less than the package size, capped at 10: a 5-ticket package
            // gives 4 and a 100-ticket package gives 10.
            countModel.setValue(Math.min(TicketPackage.get().getTicketCount()-1, 10));

            remember(countModel);
            remember(generateCheckBox);
        }

        // This is where a count raised by ResultsDialog feeds back into the shared flag.
        if(Messages.messageCount!=0) BestTicketsFilterModule.overrideFlag++;
    }

    public void setDependency(ComponentDependencyManager manager, JComponent output)
    {
        // countModel calls the shared dependency manager on every setValue, so output is updated
        // whenever the count changes.
        manager.addDependency(output, countModel);
    }

    protected boolean validateControls()
    {
        return true;
    }

    /**
     * This panel does not use FilterParameters; both this method and useParameters throw
     * IllegalStateException when called.
     */
    public void fillParameters(FilterParameters parameters)
    {
        throw new IllegalStateException();
    }

    public void useParameters(FilterParameters parameters)
    {
        throw new IllegalStateException();
    }

    public FilterNature createNature()
    {
        return new BestTicketsFilterModule.RestrictedNature();
    }

    /**
     * Builds a filter based on user provided parameters.
     */
    public TicketFilter buildTicketFilter(boolean rebuild)
    {
        // The count is read before the license check, but it is used only when a new solver is
        // built.
        final long ticketCount=countModel.getLongValue();
        // Only a zero flag triggers the license check and a fresh solver; with a non-zero flag the
        // previous coverageSolver is reused as is.
        if(BestTicketsFilterModule.overrideFlag==0)
            if(!LicenseChecker.isLicensed(s(0)))
            {
                // When the check fails, an upgrade dialog is shown and no filter is returned.
                new UpgradeDlg(true).create();
                return null;
            }
            else coverageSolver=new CoverageSolver((int)ticketCount, debugCheckBox.isSelected());

        List ticketList=null;

        // A solver failure is logged and shown to the user. Both that case and a null list make
        // this method return null instead of a filter.
        try { ticketList=coverageSolver.getTicketIndexList(); }
        catch(ApplicationException xcp){ErrorLogger.log(xcp); MessageBox.error(Messages.getString(s(1)), xcp); return null;}
        if(ticketList==null) return null;

        return new CoverageFilter(ticketList, null);
    }

    public void afterOk()
    {
        // With a zero flag, results appear only if the generate box is ticked; otherwise they are
        // always shown.
        if(BestTicketsFilterModule.overrideFlag==0 && !generateCheckBox.isSelected()) return;
        showResults();
    }

    public void afterApply()
    {
        // The count is brought back within the current package size before any results dialog
        // opens.
        countModel.refresh();

        if(BestTicketsFilterModule.overrideFlag==0 && !generateCheckBox.isSelected()) return;
        showResults();
    }

    private void showResults()
    {
        new ResultsDialog(coverageSolver).create();
    }


    /**
     * Keeps its own long value instead of SpinnerNumberModel's state, overriding value access,
     * stepping and bounds. It saves and loads that value as a user property named "section.key".
     */
    private static class TicketCountModel extends SpinnerNumberModel implements DialogSettings, DataComponent
    {
        private long value;
        private String key;

        private static final long MAX_COUNT=10*1000*1000;

        public TicketCountModel(String propertyKey)
        {
            this.key=propertyKey;
        }

        public Object getNextValue()
        {
            final int overrideFlag=BestTicketsFilterModule.overrideFlag;
            // r is -1, 0 or 1 as value is below, equal to or above total-1.
            final long total=TicketPackage.get().getTicketCount(), v=value, t=total-1;
            int r=v<t ? -1 : v==t ? 0 : 1;
            if(overrideFlag==0)
            {
                // With a zero flag, stepping up stops at total-1 and then at MAX_COUNT. For
                // example, with total 50, value 49 gives null and value 48 gives 49. With a
                // non-zero flag only the total-1 bound applies.
                if(r>=0) return null;
                final long m=MAX_COUNT, w=value;
                r=w<m ? -1 : w==m ? 0 : 1;
            }
            if(r<0) return new Long(value+1);
            return null;
        }

        public Object getPreviousValue()
        {
            // Stepping down stops at 1.
            if(value<=1) return null;
            return new Long(value-1);
        }

        public Object getValue()
        {
            return new Long(value);
        }

        public void setValue(Object value)
        {
            // A non-Number argument is ignored and fires no events.
            if(!(value instanceof Number)) return;
            this.value=((Number)value).longValue();
            // Spinner change listeners and the dependency manager are both notified.
            fireStateChanged();
            fireDataContentChanged();
        }

        public long getLongValue()
        {
            return value;
        }

        public void setValue(long value)
        {
            setValue(new Long(value));
        }

        public void load(String sectionName)
        {
            // String.valueOf turns a null section into the text "null" instead of throwing.
            final String v=UserProperties.get().get(new StringBuffer(String.valueOf(sectionName)).append('.').append(key).toString());
            // A null or non-numeric stored value makes parseLong throw NumberFormatException,
            // which is swallowed, so the current value stays.
            try{setValue(Long.parseLong(v));}catch(NumberFormatException xcp){return;}
        }

        public void save(String sectionName)
        {
            UserProperties.get().set(new StringBuffer(String.valueOf(sectionName)).append('.').append(key).toString(), getValue().toString());
        }

        public boolean isReady()
        {
            // With a zero flag, the model is ready only for values above 0. Otherwise r is -1 or 1
            // for any non-zero value, and (r&1) is non-zero for both, so any value except 0 counts
            // as ready.
            final long a=getLongValue(), b=0;
            int r=a<b ? -1 : a==b ? 0 : 1;
            if(BestTicketsFilterModule.overrideFlag==0)
            {
                if(r>0) return true;
                r=0;
            }
            return (r&1)!=0;
        }

        public void fireDataContentChanged()
        {
            ComponentDependencyManager.get().dataContentChanged(this);
        }

        /**
         * With a zero flag the value is kept when it is below the package size and no more than
         * MAX_COUNT; otherwise it is reset to min(total-1, MAX_COUNT). For example, total 20 and
         * value 25 gives 19. With a non-zero flag it is always reset.
         */
        public void refresh()
        {
            int overrideFlag=BestTicketsFilterModule.overrideFlag;
            final long total=TicketPackage.get().getTicketCount(), v=value;
            int r=v<total ? -1 : v==total ? 0 : 1;
            if(overrideFlag==0)
            {
                // value still within the package and the upper limit: nothing to adjust
                if(r<0 && value<=MAX_COUNT) return;
                setValue(Math.min(TicketPackage.get().getTicketCount()-1, MAX_COUNT));
            }
            else setValue(Math.min(TicketPackage.get().getTicketCount()-1, MAX_COUNT));
        }

        /**
         * Recomputed on each call so the bound follows the current package size.
         */
        public Comparable getMaximum()
        {
            return new Long( Math.min(MAX_COUNT, TicketPackage.get().getTicketCount()-1) );
        }

        public Comparable getMinimum()
        {
            return new Long( 1 );
        }
    }

private static String[] strings = null;
/**
 * Builds and caches the panel's ten strings on first use, in the same way as the dialog's lookup
 * but with a different five-value key.
 */
private static String s(int i)
{
    if(strings==null)
    {
        final char[][] chars={
            /* 0*/ "".toCharArray(),
            /* 1*/ "".toCharArray(),
            /* 2*/ "".toCharArray(),
            /* 3*/ "".toCharArray(),
            /* 4*/ "".toCharArray(),
            /* 5*/ "".toCharArray(),
            /* 6*/ "".toCharArray(),
            /* 7*/ "".toCharArray(),
            /* 8*/ "".toCharArray(),
            /* 9*/ "".toCharArray(),
        };
        final String[] s=new String[chars.length];
        for(int n=chars.length, m=0, k=0; n>k; k++)
        {
            final char[] x=chars[k];
            for(int z=x.length, i2=0; z>i2; i2++)
                x[i2]^=(m=i2%5)==0?0x000f:m==1?0x0037:m==2?0x0077:m==3?0x0050:0x0001;
            s[k]= new String(x).intern();
        }
        strings=s;
    }
    return strings[i];
}
}
