/*
 * Runs the lottery resize wizard as a NetBeans WizardDescriptor.Iterator over five panels that
 * share one ResizeLotteryData: intro, ticket resize, matching, description and destination. Panels
 * and step titles are built lazily on first use. Each panel gets client properties so the wizard
 * shows the numbered step list with that panel's step highlighted. A property listener on the
 * config replaces the matching panel whenever the lottery kind or type changes. The only
 * navigation state is index.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.newlottery.LotteryData;
import com.cyleno.newlottery.ResizeLotteryData;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.NoSuchElementException;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * A wizard to resize an existing lottery
 */
public final class ResizeWizardIterator implements WizardDescriptor.Iterator<WizardDescriptor>
{
	private final ResizeLotteryData config;
	
    private int index;

    /**
     * Built by getPanels; the order matches the PANEL_ constants and the step titles.
     */
    private AbstractPanel[] panels;
    
    /**
     * Only PANEL_MATCHING is used by name; getLotteryDir relies on the destination panel being
     * last.
     */
    private static final int PANEL_INTRO = 0;
    private static final int PANEL_RESIZE = 1;
    private static final int PANEL_MATCHING = 2;
    private static final int PANEL_DESCRIPTION = 3;
    private static final int PANEL_DESTINATION = 4;
	
	public static final HelpCtx HELP_ID = new HelpCtx("com.cyleno.newlottery.ui.ResizeLottery");

    private String[] steps;
    
    /**
     * The listener replaces the matching panel whenever the config reports a change to lotteryKind
     * or lotteryType.
     */
    public ResizeWizardIterator(ResizeLotteryData config) {
		this.config = config;
        this.config.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if ("lotteryKind".equals(evt.getPropertyName()))
                {
                    onLotteryKindChange((Integer)evt.getNewValue());
                }
                else if ("lotteryType".equals(evt.getPropertyName()))
                {
                    onLotteryTypeChange();
                }
            }
        });
    }

    /**
     * Creates the panels once, then gives each one its step index and the shared step list.
     */
    private AbstractPanel[] getPanels() {
        if (panels == null)
        {
            ArrayList<AbstractPanel> tmp = new ArrayList<AbstractPanel>(10);
			tmp.add(new ResizeIntroPanel(config));
			tmp.add(new ResizeTicketPanel(config));
			tmp.add(new MatchingPanel(config, false, HELP_ID));
			tmp.add(new DescriptionPanel(config, true, HELP_ID));
			tmp.add(new DestinationPanel(config, false, HELP_ID));
            
            panels = tmp.toArray(new AbstractPanel[tmp.size()]);
            for (int i = 0; i < panels.length; i++)
            {
                initPanel(panels[i], i);
            }
        }
        return panels;
    }

    private String[] getSteps() {
        if (null == steps)
        {
            ArrayList<String> tmp = new ArrayList<String>(10);

            tmp.add(NbBundle.getMessage(ResizeWizardIterator.class, "Step_RESIZE_INTRO"));
            tmp.add(NbBundle.getMessage(ResizeWizardIterator.class, "Step_RESIZE_TICKET"));
            tmp.add(NbBundle.getMessage(ResizeWizardIterator.class, "Step_WINNING_COMBINATIONS"));
            tmp.add(NbBundle.getMessage(ResizeWizardIterator.class, "Step_NEW_NAME"));
            tmp.add(NbBundle.getMessage(ResizeWizardIterator.class, "Step_DESTINATION"));
            
            steps = tmp.toArray(new String[tmp.size()]);
        }
        
        return steps;
    }
    
    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        // Returns the wizard panel wrapped by the AbstractPanel at index, cast to the descriptor's
        // panel type.
        return (WizardDescriptor.Panel<WizardDescriptor>)getPanels()[index].getPanel();
    }

    @Override
    public String name() {
        // Formats the 1-based position and the total; for example, index 2 of 5 panels passes 3
        // and 5.
        return NbBundle.getMessage(ResizeWizardIterator.class, "Step_FROM", index + 1, getPanels().length);
    }

    @Override
    public boolean hasNext() {
        return index < getPanels().length - 1;
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public void nextPanel() {
        // Throws NoSuchElementException when already on the last panel, as the iterator contract
        // requires.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        index--;
    }

    private final ChangeSupport changeSupport = new ChangeSupport(this);

    public final void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    public final void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    protected final void fireChangeEvent() {
        changeSupport.fireChange();
    }

    /**
     * Reads panels directly, so getPanels must already have run.
     */
    public File getLotteryDir() {
        DestinationPanel panel = (DestinationPanel)panels[panels.length-1];
        return panel.getLotteryDir();
    }

    public LotteryData getLotteryData() {
        return config;
    }

    private void onLotteryKindChange(int newKind)
    {
    	// A new panel is created instead of reusing the old one, so it is built from the changed
    	// config. It needs the same step properties as the original.
    	panels[PANEL_MATCHING] = new MatchingPanel(config, false, HELP_ID);
        initPanel(panels[PANEL_MATCHING], PANEL_MATCHING);
    }

    private void onLotteryTypeChange()
    {
    	panels[PANEL_MATCHING] = new MatchingPanel(config, false, HELP_ID);
        initPanel(panels[PANEL_MATCHING], PANEL_MATCHING);
    }

    /**
     * These client properties drive the step list the wizard shows: the highlighted index, the
     * titles, and numbering.
     */
    private void initPanel(AbstractPanel panel, int index)
    {
        panel.putClientProperty("WizardPanel_contentSelectedIndex", new Integer(index));
        panel.putClientProperty("WizardPanel_contentData", getSteps());
        panel.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
        panel.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
        panel.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
        // The panel name is its step title, so it matches the highlighted entry.
        panel.setName(getSteps()[index]);
    }

}
