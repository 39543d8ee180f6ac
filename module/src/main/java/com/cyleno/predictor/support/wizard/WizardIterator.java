/*
 * Runs the prediction wizard with a fixed step order: draws, predictor type, predictor options,
 * and an optional data step supplied by the caller. All steps share one PredictionSetup. show
 * loads the setup, opens the wizard dialog, and saves the setup only when Finish was chosen. On
 * Finish, the wizard calls instantiate, which has the setup build its prediction tasks and keeps
 * them there so callers can read them through getTasks.
 */
package com.cyleno.predictor.support.wizard;

import com.cyleno.predictor.support.SinglePredictionRunnable;

import java.awt.Dialog;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.event.ChangeListener;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public final class WizardIterator implements WizardDescriptor.AsynchronousInstantiatingIterator<WizardDescriptor> {

    private final PredictionSetup settings;
    /**
     * Built in the constructor so that each panel can be given its own label plus the full list.
     * The data step's label is the name that panel already carries.
     */
    private final String[] stepNames;

    public WizardIterator(PredictionSetup settings, AbstractWizardPanel dataPanel) {
    	this.settings = settings;
        this.dataPanel = dataPanel;
        
        ArrayList<String> names = new ArrayList<String>(4);
        names.add(NbBundle.getMessage(WizardIterator.class, "Step_DRAWS"));
        names.add(NbBundle.getMessage(WizardIterator.class, "Step_TYPE"));
        names.add(NbBundle.getMessage(WizardIterator.class, "Step_OPTIONS"));
        if (null != dataPanel) {
        	names.add(dataPanel.getName());
        }
        stepNames = names.toArray(new String[names.size()]);
    }

    /**
     * Position of the current step, from 0 to panels.length - 1. nextPanel and previousPanel move
     * it by one.
     */
    private int index;

    private AbstractWizardPanel[] panels;

    private final AbstractWizardPanel dataPanel;

    /**
     * Panels are created on first use and then reused, so each keeps its adapter and entered
     * values while the user moves back and forth.
     */
    private AbstractWizardPanel[] getPanels() {
        if (panels == null) {
        	ArrayList<AbstractWizardPanel> panelList = new ArrayList<AbstractWizardPanel>(4);
        	
        	panelList.add(new DrawsPanel(settings));
            panelList.add(new PredictorFactoryPanel(settings));
            panelList.add(new PredictorSettingsPanel(settings));
            if (null != dataPanel) {
            	panelList.add(dataPanel);
            }
        	
            panels = panelList.toArray(new AbstractWizardPanel[panelList.size()]);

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
    	// Shows the step's position and the step count. For example, index 2 with four panels
    	// passes 3 and 4 to Step_FROM.
    	return NbBundle.getMessage(WizardIterator.class, "Step_FROM", index + 1, getPanels().length);
    }

    @Override
    public boolean hasNext() {
        // With three panels, this is true only for index 0 and 1.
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

    /**
     * The wizard reads these client properties to draw the numbered step list beside each panel
     * and highlight this step's entry.
     */
    private void initPanel(AbstractWizardPanel p, int index) {
        // Step #.
        p.putClientProperty("WizardPanel_contentSelectedIndex", new Integer(index));
        // Step name (actually the whole list for reference).
        p.putClientProperty("WizardPanel_contentData", stepNames);
        // Configure wizard panel so that it actually displays the list, order, etc.
        p.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
        p.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
        p.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
        
        // Gives the panel its step label. For the data panel, this is the name it already had.
        p.setName(stepNames[index]);
    }

    public boolean show() {
        WizardDescriptor wizardDescriptor = new WizardDescriptor(this);

        wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
        wizardDescriptor.setTitle(NbBundle.getMessage(WizardIterator.class, "Title_PREDICTIONS"));

        wizardDescriptor.setHelpCtx(new HelpCtx(AbstractWizardPanel.class.getName()));

        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);

        settings.load();
        
        dialog.setVisible(true);
        dialog.toFront();

        // Read after setVisible returns. The setup is saved only for Finish, so Cancel or closing
        // the dialog leaves the stored preferences as they were.
        Object res = wizardDescriptor.getValue();

        if (res == WizardDescriptor.FINISH_OPTION) {
        	settings.save();
        }
        return res == WizardDescriptor.FINISH_OPTION;
    }

	@Override
	public Set instantiate() throws IOException {
		// Tasks are built from the values the panels stored. The returned set is empty because
		// callers read the tasks through getTasks instead.
		Collection<? extends SinglePredictionRunnable> tasks = settings.createTasks();

		settings.setTasks(tasks);
		
		return Collections.emptySet();
	}

	@Override
	public void initialize(WizardDescriptor wd) {
	}

	@Override
	public void uninitialize(WizardDescriptor wd) {
	}
}
