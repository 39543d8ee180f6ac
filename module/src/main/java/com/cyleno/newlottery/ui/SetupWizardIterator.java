/*
 * Drives a NetBeans wizard that creates or edits a lottery definition through panels that all
 * share one LotteryData. The panel array and the step-title array are built lazily in the same
 * order, so a panel's position is also its step index. Creation mode shows nine steps and editing
 * shows five. A listener on the data replaces panels when the lottery kind or type changes.
 * Navigation jumps from the first step straight to the destination whenever the data holds a
 * lottery archive.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.newlottery.LotteryData;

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

public final class SetupWizardIterator implements WizardDescriptor.Iterator<WizardDescriptor> {

	/**
	 * True when constructed with existing data; it drops the selection, type, pools and draw-date
	 * steps and selects the edit help context.
	 */
	private final boolean isEditor;
	private final LotteryData config;

	// current panel
	private int index;
	// array of panels that correspond to wizard steps (same indexes)
	private AbstractPanel[] panels;

	/**
	 * Positions in the nine-panel list built in creation mode; the five-panel editing list does
	 * not follow them.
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

	public final static HelpCtx HELP_ID_NEW = new HelpCtx("com.cyleno.newlottery.ui.AbstractPanel");
	public final static HelpCtx HELP_ID_EDIT = new HelpCtx("com.cyleno.newlottery.ui.EditLottery");

	public SetupWizardIterator() {
		this(new LotteryData(), false);
	}

	public SetupWizardIterator(LotteryData config) {
		this(config, true);
	}

	private SetupWizardIterator(LotteryData config, boolean isEditor) {
		this.config = config;
		this.isEditor = isEditor;
		config.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// A "lotteryKind" change rebuilds the pools and matching panels, a "lotteryType"
				// change rebuilds the matching and ticket-panel panels, and other properties are
				// ignored.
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
			// The order must match getSteps, because initPanel takes each panel's title from the
			// step at the same position.
			ArrayList<AbstractPanel> tmp = new ArrayList<AbstractPanel>(10);
			if (!isEditor) {
				tmp.add(new SelectionPanel(config, isEditor));
			}
			tmp.add(new DescriptionPanel(config, isEditor, isEditor ? HELP_ID_EDIT : HELP_ID_NEW));
			if (!isEditor) {
				tmp.add(new TypePanel(config, isEditor));
				tmp.add(new JackpotPoolsPanel(config, isEditor));
				tmp.add(new DrawDatePanel(config, isEditor));
			}
			tmp.add(new SchedulePanel(config, isEditor));
			tmp.add(new MatchingPanel(config, isEditor, isEditor ? HELP_ID_EDIT : HELP_ID_NEW));
			tmp.add(new TicketPanelPanel(config, isEditor));
			tmp.add(new DestinationPanel(config, isEditor, isEditor ? HELP_ID_EDIT : HELP_ID_NEW));
			panels = tmp.toArray(new AbstractPanel[tmp.size()]);
			// Each panel gets its position and the full step list so the wizard's step list
			// highlights the right entry.
			for (int i = 0; i < panels.length; i++) {
				initPanel(panels[i], i);
			}
		}
		return panels;
	}

	// list of wizard steps (each step corresponds to an AbstractPanel)
	private String[] steps;

	private String[] getSteps() {
		if (null == steps) {
			ArrayList<String> tmp = new ArrayList<String>(10);
			if (!isEditor) {
				tmp.add(NbBundle.getMessage(SetupWizardIterator.class, "Step_SELECT_LOTTERY"));
			}
			tmp.add(NbBundle.getMessage(SetupWizardIterator.class, "Step_NAME"));
			if (!isEditor) {
				tmp.add(NbBundle.getMessage(SetupWizardIterator.class, "Step_TYPE"));
				tmp.add(NbBundle.getMessage(SetupWizardIterator.class, "Step_NUMBER_POOLS"));
				tmp.add(NbBundle.getMessage(SetupWizardIterator.class, "Step_DRAW_DATES"));
			}
			tmp.add(NbBundle.getMessage(SetupWizardIterator.class, "Step_SCHEDULE"));
			tmp.add(NbBundle.getMessage(SetupWizardIterator.class, "Step_WINNING_COMBINATIONS"));
			tmp.add(NbBundle.getMessage(SetupWizardIterator.class, "Step_TICKET_PANEL"));
			tmp.add(NbBundle.getMessage(SetupWizardIterator.class, "Step_DESTINATION"));
			steps = tmp.toArray(new String[tmp.size()]);
		}
		return steps;
	}

	@Override
	public WizardDescriptor.Panel<WizardDescriptor> current() {
		return getPanels()[index].getPanel();
	}

	@Override
	public String name() {
		// Passes the 1-based position and the total, e.g. index 2 in creation mode gives 3 and 9.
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
		// With an archive set on the first step, the configuration steps are skipped and the next
		// step is index 8, the destination.
		if (index == 0 && null != config.getLotteryArchive()) {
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
		// Mirrors nextPanel so going back from the destination returns to the first step when that
		// jump was taken.
		if (index == PANEL_DESTINATION && null != config.getLotteryArchive()) {
			index = 0;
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
		// The destination panel is last in both modes; the panels must already have been built by
		// getPanels.
		DestinationPanel panel = (DestinationPanel) panels[panels.length - 1];
		return panel.getLotteryDir();
	}

	public LotteryData getLotteryData() {
		return config;
	}

	private void onLotteryKindChange(int newKind) {
		// Kinds 0, 1 and 2 select the jackpot, Powerball and pick-X pools panels; any other value
		// keeps the current pools panel, while the matching panel is rebuilt in every case.
		switch (newKind) {
		case 0:
			panels[PANEL_POOLS] = new JackpotPoolsPanel(config, isEditor);
			break;
		case 1:
			panels[PANEL_POOLS] = new PowerballPoolsPanel(config, isEditor);
			break;
		case 2:
			panels[PANEL_POOLS] = new PickXPoolsPanel(config, isEditor);
			break;
		}
		panels[PANEL_MATCHING] = new MatchingPanel(config, isEditor, isEditor ? HELP_ID_EDIT : HELP_ID_NEW);
		// New panels lack the wizard client properties, so they are initialized again at their
		// slots.
		initPanel(panels[PANEL_POOLS], PANEL_POOLS);
		initPanel(panels[PANEL_MATCHING], PANEL_MATCHING);
	}

	private void onLotteryTypeChange() {
		// Matching and ticket-panel layouts depend on the lottery type, so both are replaced and
		// reinitialized.
		panels[PANEL_MATCHING] = new MatchingPanel(config, isEditor, isEditor ? HELP_ID_EDIT : HELP_ID_NEW);
		panels[PANEL_PANEL] = new TicketPanelPanel(config, isEditor);
		initPanel(panels[PANEL_MATCHING], PANEL_MATCHING);
		initPanel(panels[PANEL_PANEL], PANEL_PANEL);
	}

	private void initPanel(AbstractPanel p, int index) {
		p.putClientProperty("WizardPanel_contentSelectedIndex", new Integer(index));
		p.putClientProperty("WizardPanel_contentData", getSteps());
		// Turn on subtitle creation on each step
		p.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
		// Show steps on the left side with the image on the background
		p.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
		// Turn on numbering of all steps
		p.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
		// The panel's name becomes its step title, found at the same position.
		p.setName(getSteps()[index]);
	}

}
