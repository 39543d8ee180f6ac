/*
 * Provides the dialog for this filter: a selection panel picks which past draws to use, and a
 * match list holds, per match level, a flag plus minimum and maximum counts. useParameters loads a
 * MatchWnFilterParameters into both controls and fillParameters writes the same four values
 * (flags, minimums, maximums, draw filter) back, so the two methods must stay symmetric.
 * buildTicketFilter skips the parameters object and reads the controls directly, fetching the
 * selected tickets from the lottery's winning numbers and wrapping them with the match settings.
 * Both controls are registered with remember and with the dependency manager.
 */
package com.cyleno.wn.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.MatchListEx;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class MatchWnFilterPanel extends AbstractFilterPanel
{
    /**
     * Built during field initialization, so Lottery.get() and its calendar must already be
     * available whenever this panel is constructed.
     */
    private WnSelectionPanel selectionPanel = Lottery.get().getCalendar()
            .createFullSelectionPanel(getSettingsVersion());
    private MatchListEx matchList = new MatchListEx(
            (short) 1, true);

    public String getTitle()
    {
        return Messages.getString(strings[1]);
    }

    public void createControls(JPanel jpanel)
    {
        int mode = MatchWnFilterModule.mode;
        // The selection panel sits in grid column 0 and the match list in column 1 of the same
        // row; the inner insets of 5 and 5 leave a 10-pixel gap between them.
        jpanel.add(selectionPanel.getComponent(), new GridBagConstraints(0, 0,
                1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 10, 5), 0,
                0));

        JScrollPane matchListScrollPanel = new JScrollPane(matchList);
        UtilFactory.setScrollPreferredSize(matchListScrollPanel, matchList, 
                true, 20);
        
        jpanel.add(matchListScrollPanel, new GridBagConstraints(1, 0, 1, 1, 
               0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.get(10, 5, 10, 10), 0, 0));

        remember(matchList);
        remember(selectionPanel);
        // Outside mode 0, each call to createControls raises the shared Messages.counter by one.
        if (mode != 0)
        {
            Messages.counter++;
        }
    }

    public TicketFilter buildTicketFilter(boolean subscriptionAnchor)
    {
        // Index i of the flag, minimum and maximum arrays refers to the same match level, so the
        // three arrays are passed together exactly as the match list returns them.
        WnFilter wnFilter = selectionPanel.getFilter();
        WinningNumbers winnings = Lottery.get().getWinningNumbers();

        List list = winnings.getTickets(wnFilter);
        boolean[] matches = matchList.getData();
        int[] minMatches = matchList.getMin();
        int[] maxMatches = matchList.getMax();

        return new MatchWnTicketFilter(list, matches, minMatches, maxMatches);
    }

    /**
     * Accepts any control state; no check runs at this level.
     */
    protected boolean validateControls()
    {
        return true;
    }

    public String getHelpId()
    {
        return strings[0];
    }

    public void useParameters(FilterParameters data)
    {
        // The cast requires a MatchWnFilterParameters; any other parameters type throws
        // ClassCastException.
        MatchWnFilterParameters fp = (MatchWnFilterParameters) data;
        matchList.setData(fp.getMatches());
        matchList.setMin(fp.getMinMatches());
        matchList.setMax(fp.getMaxMatches());
        selectionPanel.setFilter(fp.getWnFilter());
    }

    public void fillParameters(FilterParameters data)
    {
        MatchWnFilterParameters fp = (MatchWnFilterParameters) data;
        fp.setMatches(matchList.getData());
        fp.setMinMatches(matchList.getMin());
        fp.setMaxMatches(matchList.getMax());
        fp.setWnFilter(selectionPanel.getFilter());
    }

    public void setDependency(ComponentDependencyManager dependencyManager, 
            JComponent root)
    {
        dependencyManager.addDependency(root, matchList);
        dependencyManager.addDependency(root, selectionPanel);
    }
    
    public FilterNature createNature()
    {
        return new MatchWnFilterModule.MatchWnNature();
    }

    /**
     * Index 1 is the message key for the title and index 0 is returned as the help id; both are
     * resolved once when the class loads.
     */
    private static String[] strings = new String[]
    {
        decode(""),
        decode("")
    };

    /**
     * Reveals a string stored in masked form.
     */
    private static String decode(String value)
    {
        // Uses its own five-key cycle, so strings masked for the module or parameters classes
        // cannot be read through this method.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
