/*
 * Drives a four-step wizard over one shared TicketIndexPosWizardData object. The panels and their
 * step titles are built lazily on first access. The wizard framework then moves through them with
 * an index that nextPanel and previousPanel keep between 0 and the last panel. Every panel gets
 * the same config object, so each step reads and writes the same data. A listener registered in
 * the constructor replaces the panel at position 1 with a fresh MatchingPanel whenever the config
 * reports a lotteryKind or lotteryType change.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.newlottery.LotteryData;
import com.cyleno.newlottery.TicketIndexPosWizardData;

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

public final class TicketIndexPosWizardIterator implements WizardDescriptor.Iterator<WizardDescriptor> {

    private final TicketIndexPosWizardData config;
    private int index;
    private AbstractPanel[] panels;
    private static final int PANEL_INTRO = 0;
    private static final int PANEL_MATCHING = 1;
    private static final int PANEL_DESCRIPTION = 2;
    private static final int PANEL_DESTINATION = 3;
    public static final HelpCtx HELP_ID = new HelpCtx(TicketIndexPosWizardIterator.class.getName());
    private String[] steps;

    public TicketIndexPosWizardIterator(TicketIndexPosWizardData config) {
        this.config = config;
        // Any property other than lotteryKind or lotteryType is ignored, so only the matching step
        // is ever rebuilt.
        this.config.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("lotteryKind".equals(evt.getPropertyName())) {
                    // The event's new value is cast to Integer and unboxed to an int for the
                    // handler.
                    onLotteryKindChange((Integer) evt.getNewValue());
                } else if ("lotteryType".equals(evt.getPropertyName())) {
                    onLotteryTypeChange();
                }
            }
        });
    }

    private AbstractPanel[] getPanels() {
        if (panels == null) {
            // The order of these adds fixes each panel's index: intro 0, matching 1, description
            // 2, destination 3. It must match the order in getSteps, because initPanel takes a
            // panel's title from the step at the same index.
            ArrayList<AbstractPanel> tmp = new ArrayList<AbstractPanel>(10);
            tmp.add(new TicketIndexPosIntroPanel(config));
            tmp.add(new MatchingPanel(config, false, HELP_ID));
            tmp.add(new DescriptionPanel(config, true, HELP_ID));
            tmp.add(new DestinationPanel(config, false, HELP_ID));
            panels = tmp.toArray(new AbstractPanel[tmp.size()]);
            // Each panel is given its own index so the wizard's step list highlights the right
            // entry for it.
            for (int i = 0; i < panels.length; i++) {
                initPanel(panels[i], i);
            }
        }
        return panels;
    }

    private String[] getSteps() {
        if (null == steps) {
            ArrayList<String> tmp = new ArrayList<String>(10);
            tmp.add(NbBundle.getMessage(TicketIndexPosWizardIterator.class, "Step_RESIZE_INTRO"));
            tmp.add(NbBundle.getMessage(TicketIndexPosWizardIterator.class, "Step_WINNING_COMBINATIONS"));
            tmp.add(NbBundle.getMessage(TicketIndexPosWizardIterator.class, "Step_NEW_NAME"));
            tmp.add(NbBundle.getMessage(TicketIndexPosWizardIterator.class, "Step_DESTINATION"));
            steps = tmp.toArray(new String[tmp.size()]);
        }
        return steps;
    }

    public WizardDescriptor.Panel<WizardDescriptor> current() {
        // The index starts at zero by default, so the first call returns the intro panel.
        return getPanels()[index].getPanel();
    }

    public String name() {
        // For example, at index 2 with four panels the Step_FROM message receives the values 3 and
        // 4.
        return NbBundle.getMessage(TicketIndexPosWizardIterator.class, "Step_FROM", index + 1, getPanels().length);
    }

    public boolean hasNext() {
        // With four panels this is true for indexes 0 to 2 and false at 3.
        return index < getPanels().length - 1;
    }

    public boolean hasPrevious() {
        return index > 0;
    }

    public void nextPanel() {
        // These guards keep the index inside the panel array, so current() cannot go out of
        // bounds.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
    }

    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        index--;
    }
    private final ChangeSupport changeSupport = new ChangeSupport(this);

    @SuppressWarnings("unchecked")
    public final void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    @SuppressWarnings("unchecked")
    public final void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    protected final void fireChangeEvent() {
        changeSupport.fireChange();
    }

    public File getLotteryDir() {
        // This needs the panels to exist already, which getPanels ensures. It also needs the
        // destination panel to be last, or the cast fails.
        DestinationPanel panel = (DestinationPanel) panels[panels.length - 1];
        return panel.getLotteryDir();
    }

    public LotteryData getLotteryData() {
        return config;
    }

    private void onLotteryKindChange(int newKind) {
        // Putting the new panel in slot 1 means current() returns it the next time the index is 1.
        panels[1] = new MatchingPanel(config, false, HELP_ID);
        initPanel(panels[1], 1);
    }

    private void onLotteryTypeChange() {
        panels[1] = new MatchingPanel(config, false, HELP_ID);
        initPanel(panels[1], 1);
    }

    private void initPanel(AbstractPanel p, int index) {
        // These are NetBeans wizard client properties: the selected index marks this panel's step,
        // and the content data supplies the full list of step names shown beside it.
        p.putClientProperty("WizardPanel_contentSelectedIndex", new Integer(index));
        p.putClientProperty("WizardPanel_contentData", getSteps());
        p.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE); // NOI18N
        p.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE); // NOI18N
        p.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE); // NOI18N

        // The step title also becomes the panel name, so the index must be below the number of
        // steps, which is 4.
        p.setName(getSteps()[index]);
    }
}
