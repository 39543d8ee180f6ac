/*
 * Runs a two-step wizard that creates a new number group set or edits an existing one, and records
 * where the set should be shown. Both panels get the same Data object and write their input into
 * it, so that object is the only state shared between the panels and this iterator. show() builds
 * the wizard dialog around this iterator, makes it visible and reports whether the Finish option
 * was chosen. getNumberGroupSet() and the three isShow… getters read Data, so they reflect the
 * user's input only after show() has returned true.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;

import java.awt.Dialog;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.NoSuchElementException;

import javax.swing.event.ChangeListener;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.NbBundle;

final class WizardIterator implements WizardDescriptor.Iterator<WizardDescriptor> {
    /**
     * Shared by reference with every panel that getPanels() creates, so panel edits land here and
     * not in a copy.
     */
    private final Data data = new Data();
    /**
     * Position of the current panel, kept between 0 and panels.length - 1 by the
     * hasNext/hasPrevious guards in nextPanel and previousPanel.
     */
    private int index;
    private AbstractWizardPanel[] panels;
    private final boolean isEditing;

    /**
     * The step titles must be in the same order as the panels in getPanels(), because initPanel
     * names panel i with STEPS[i] and passes the whole array as the content list.
     */
    private static final String []STEPS = {
        NbBundle.getMessage(WizardIterator.class, "Step_NUMBER_GROUPS"),
        NbBundle.getMessage(WizardIterator.class, "Step_OPTIONS")
    };

    WizardIterator(NumberGroupSet editedGroup)
    {
        // A null argument means a new set is being created. A new set starts from the repository's
        // range groups and has no display name. An existing set copies its groups and takes each
        // flag from whether the repository already lists it for that view.
        this.isEditing = null != editedGroup;
        if (null == editedGroup) 
            data.groups.addAll(Repository.getDefault().createRangeGroups("dummy").getGroups());
        else {
            data.groups.addAll(editedGroup.getGroups());
            data.analyzer = Repository.getDefault().getAnalyzerGroups().contains(editedGroup);
            data.evaluator = Repository.getDefault().getEvaluatorGroups().contains(editedGroup);
            data.matrix = Repository.getDefault().getMatrixGroups().contains(editedGroup);
        }
        data.displayName = null == editedGroup ? null : editedGroup.getDisplayName();
    }

    private AbstractWizardPanel[] getPanels() 
    {
        // Panels are built once, on first use, so they keep their state when the user moves back
        // and forth between steps.
        if (panels == null) 
        {
            panels = new AbstractWizardPanel[] {
                new GroupsWizardPanel(data),
                new OptionsWizardPanel(data)
            };

            for (int i = 0; i < panels.length; i++) 
                initPanel(panels[i], i);
        }
        return panels;
    }

    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return getPanels()[index].getPanel();
    }

    @Override
    public String name() {
        // Formats the step position for the wizard. For example, index 0 with two panels passes
        // the arguments 1 and 2.
        return NbBundle.getMessage(WizardIterator.class, "Step_FROM", index + 1, getPanels().length);
    }       

    @Override
    public boolean hasNext() {
        // With the two panels, this is true only while index is 0.
        return index < getPanels().length - 1;
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public void nextPanel() {
        if (!hasNext()) 
            throw new NoSuchElementException();

        index++;
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) 
            throw new NoSuchElementException();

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
     * Creates a new set from the current name and groups each time it is called. With no name
     * entered, the name of a new set stays null.
     */
    public NumberGroupSet getNumberGroupSet()
    {
        return Accessor.DEFAULT.createNumberGroupSet(data.displayName, data.groups);
    }
    
    public boolean isShowInAnalyzer() {
        return data.analyzer;
    }

    public boolean isShowInProperties() {
        return data.evaluator;
    }

    public boolean isShowInMatrix() {
        return data.matrix;
    }
    
    private void initPanel(AbstractWizardPanel panel, int index) 
    {
        // The boxed index marks which entry of the STEPS list is highlighted while this panel is
        // shown.
        panel.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, new Integer(index));
        panel.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, STEPS);
        panel.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, Boolean.TRUE);
        panel.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, Boolean.TRUE);
        panel.putClientProperty(WizardDescriptor.PROP_CONTENT_NUMBERED, Boolean.TRUE);

        panel.setName(STEPS[index]);
    }
    
    public boolean show() 
    {
        WizardDescriptor wiz = new WizardDescriptor(this);

        // The "{0}" pattern makes the dialog title just the title text, with no extra text added.
        wiz.setTitleFormat(new MessageFormat("{0}"));
        wiz.setTitle(isEditing ? 
            NbBundle.getMessage(WizardIterator.class, "Title_CUSTOMIZE") : 
            NbBundle.getMessage(WizardIterator.class, "Title_NEWGROUPS"));
        
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wiz);
        dialog.setVisible(true);
        dialog.toFront();

        // Cancelling or closing the dialog gives some other value, so only Finish yields true.
        return wiz.getValue() == WizardDescriptor.FINISH_OPTION;
    }
    
    // value object
    static final class Data
    {
        /**
         * Defaults for a new set: shown in the analyzer and the properties evaluators, but not in
         * the matrix.
         */
        final ArrayList<NumberGroup> groups = new ArrayList<>(100);
        String displayName;
        boolean analyzer = true;
        boolean evaluator = true;
        boolean matrix = false;
    }
}
