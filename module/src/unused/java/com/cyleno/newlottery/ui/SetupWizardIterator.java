/*
 * Drives a nine-step wizard for setting up a lottery, with every step editing one shared
 * LotteryData. The panels are created on first access, each tagged with its position and the full
 * step list, and the current index selects which panel the wizard shows. When the first step holds
 * an existing archive, next and previous jump between the first and last steps. Changes to the
 * lottery kind or type replace the dependent panels in place with fresh ones.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.newlottery.LotteryData;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.NoSuchElementException;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.NbBundle;

public final class SetupWizardIterator implements WizardDescriptor.Iterator<WizardDescriptor> {

    private final LotteryData config;
    private int index;
    /**
     * Built by the first getPanels call; entries 3, 6 and 7 may be replaced afterwards.
     */
    private AbstractPanel[] panels;

    /**
     * Positions in both the panel array and STEPS.
     */
    private static final int PANEL_SELECTION = 0;
    private static final int PANEL_DESCRIPTION = 1;
    private static final int PANEL_TYPE = 2;
    private static final int PANEL_POOLS = 3;
    private static final int PANEL_DATE = 4;
    private static final int PANEL_SCHEDULE = 5;
    private static final int PANEL_MATCHING = 6;
    private static final int PANEL_PANEL = 7;
    private static final int PANEL_DESTINATION = 8;

    private static final String[] STEPS = new String[]{
        NbBundle.getMessage(SetupWizardIterator.class, "Step_SELECT_LOTTERY"),
        NbBundle.getMessage(SetupWizardIterator.class, "Step_NAME"),
        NbBundle.getMessage(SetupWizardIterator.class, "Step_TYPE"),
        NbBundle.getMessage(SetupWizardIterator.class, "Step_NUMBER_POOLS"),
        NbBundle.getMessage(SetupWizardIterator.class, "Step_DRAW_DATES"),
        NbBundle.getMessage(SetupWizardIterator.class, "Step_SCHEDULE"),
        NbBundle.getMessage(SetupWizardIterator.class, "Step_WINNING_COMBINATIONS"),
        NbBundle.getMessage(SetupWizardIterator.class, "Step_TICKET_PANEL"),
        NbBundle.getMessage(SetupWizardIterator.class, "Step_DESTINATION")
    };

    public SetupWizardIterator() {
        config = new LotteryData();
        // Reacts only to the lotteryKind and lotteryType properties; all others are ignored.
        config.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("lotteryKind".equals(evt.getPropertyName())) {
                    onLotteryKindChange((Integer) evt.getNewValue());
                } else if ("lotteryType".equals(evt.getPropertyName())) {
                    onLotteryTypeChange();
                }
            }

        });
    }

    private AbstractPanel[] getPanels() {
        if (panels == null) {
            //CHECKSTYLE:OFF
            panels = new AbstractPanel[]{
                new SelectionPanel(config),
                new DescriptionPanel(config),
                new TypePanel(config),
                new JackpotPoolsPanel(config),
                new DrawDatePanel(config),
                new SchedulePanel(config),
                new MatchingPanel(config),
                new TicketPanelPanel(config),
                new DestinationPanel(config)
            };
            //CHECKSTYLE:ON
            for (int i = 0; i < panels.length; i++) {
                initPanel(panels[i], i);
            }
        }
        return panels;
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return getPanels()[index].getPanel();
    }

    @Override
    public String name() {
        // The step label counts from one: index 0 gives step 1 of 9.
        return NbBundle.getMessage(SetupWizardIterator.class, "Step_FROM", index + 1, getPanels().length);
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
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        // At index 0 with an archive stored, next moves to 8, skipping steps 1 to 7.
        if (index == PANEL_SELECTION && null != config.getLotteryArchive()) {
            // Skip panels if selected existing configuration.
            index = PANEL_DESTINATION;
        } else {
            index++;
        }
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }

        // Mirror of nextPanel: from 8 with an archive stored, previous returns straight to 0.
        if (index == PANEL_DESTINATION && null != config.getLotteryArchive()) {
            // Skip panels if selected existing configuration.
            index = PANEL_SELECTION;
        } else {
            index--;
        }
    }

    private final ChangeSupport changeSupport = new ChangeSupport(this);

    @Override
    public final void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    protected final void fireChangeEvent() {
        changeSupport.fireChange();
    }

    public File getLotteryDir() {
        // Reads the last panel, which getPanels creates as the DestinationPanel.
        DestinationPanel panel = (DestinationPanel) panels[panels.length - 1];
        return panel.getLotteryDir();
    }

    public LotteryData getLotteryData() {
        return config;
    }

    private void onLotteryKindChange(int newKind) {
        // Kinds 0, 1 and 2 put the jackpot, powerball or pick-X pools panel into step 3; any other
        // kind keeps the current one. The matching panel is rebuilt in every case.
        switch (newKind) {
            case 0:
                panels[3] = new JackpotPoolsPanel(config);
                break;
            case 1:
                panels[3] = new PowerballPoolsPanel(config);
                break;
            case 2:
                panels[3] = new PickXPoolsPanel(config);
                break;
            default:
                break;
        }
        panels[6] = new MatchingPanel(config);

        // Replacement panels need the same client properties and name with their index, or they
        // lose their step highlight and title.
        initPanel(panels[3], 3);
        initPanel(panels[6], 6);
    }

    private void onLotteryTypeChange() {
        // A type change rebuilds the matching and ticket panel steps.
        panels[6] = new MatchingPanel(config);
        panels[7] = new TicketPanelPanel(config);

        initPanel(panels[6], 6);
        initPanel(panels[7], 7);
    }

    private void initPanel(AbstractPanel p, int index) {
        // initialize the panel for proper border drawing/color
        p.putClientProperty("WizardPanel_contentSelectedIndex", new Integer(index));
        p.putClientProperty("WizardPanel_contentData", STEPS);
        p.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
        p.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
        p.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
        p.setName(STEPS[index]);
    }

}
