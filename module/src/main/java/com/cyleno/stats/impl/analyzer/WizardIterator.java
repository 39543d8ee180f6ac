/*
 * Drives a three-step wizard (ticket input, draws, analyzer details) over one shared
 * AnalyzerInputImpl. The constructor picks the first step to show and the navigation methods skip
 * the draws step when its setup is hidden. doStartWizard shows the dialog; if the user finishes,
 * it saves the input as defaults and opens and restarts an analyzer top component.
 */
package com.cyleno.stats.impl.analyzer;

import java.awt.Dialog;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

final class WizardIterator implements WizardDescriptor.Iterator<AnalyzerInputImpl> {
  private final AnalyzerInputImpl analyzerInput;
  /**
   * First reachable panel index; hasPrevious never lets navigation go below it.
   */
  private final int startIndex;
  private int currentIndex;
  private final WizardDescriptor.Panel<AnalyzerInputImpl> []panels;

    public WizardIterator(AnalyzerInputImpl input) {
      analyzerInput=input;
      final String []steps=new String[] {NbBundle.getMessage(WizardIterator.class, "Step_TICKET"), NbBundle.getMessage(WizardIterator.class, "Step_WN"), 
        NbBundle.getMessage(WizardIterator.class, "Step_DETAILS")};
      // Every panel gets the same input object and step titles, so settings stored by one step are
      // visible to the others.
      panels=new WizardDescriptor.Panel[]{new WizardInputPanel(input, steps), new WizardDrawsPanel(input, steps), new WizardDetailsPanel(input, steps)};
      // Skip the input step when it is hidden and an input is already available
      if (input.getInputSetup().isVisible() || ((null==input.getInputProvider() || !input.getInputProvider().isValidStream()) && !input.isDrawInput())) {
        // The input step is shown if it is visible, or if there is no usable input: no provider or
        // an invalid stream, and the input is not draw input.
        startIndex=0;
      } else if (!input.getDrawSetup().isVisible()) {
        // Example: input step hidden, valid provider stream, draws step hidden, so the wizard
        // opens directly on the details panel and hasPrevious is false.
        startIndex=2;
      } else {
        startIndex=1;
      }
      currentIndex=startIndex;
    }

    static void startWizard(AnalyzerInputImpl input) {
      doStartWizard(input, null);
    }
    
    static void startWizard(AnalyzerInputImpl input, AnalyzerTopComponent tc) {
      // Only the one-argument overload may pass null, meaning a new top component is created on
      // finish.
      Parameters.notNull("tc", tc);
      doStartWizard(input, tc);
    }
    
    private static void doStartWizard(AnalyzerInputImpl input, AnalyzerTopComponent tc) {
      Parameters.notNull("setup", input);
      WizardDescriptor.Iterator<AnalyzerInputImpl> iterator=new WizardIterator(input);

      WizardDescriptor wizardDescriptor=new WizardDescriptor(iterator, input);
      wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
      wizardDescriptor.setTitle(NbBundle.getMessage(WizardIterator.class, "Title_TICKETS_ANALYZER"));
      Dialog dialog=DialogDisplayer.getDefault().createDialog(wizardDescriptor);
      dialog.setVisible(true);
      dialog.toFront();
      // Any result other than Finish, such as Cancel or closing the dialog, counts as cancelled,
      // and nothing is saved.
      boolean cancelled=wizardDescriptor.getValue()!=WizardDescriptor.FINISH_OPTION;
      if (!cancelled) {
        input.saveDefaults();
        if (null==tc)
          tc=new AnalyzerTopComponent(input);
        // A passed-in top component is reused, so its existing window is reopened and restarted
        // with the new input.
        tc.open();
        tc.requestActive();
        tc.restart();
      }
    }
    
    @Override
    public WizardDescriptor.Panel<AnalyzerInputImpl> current() {
        return panels[currentIndex];
    }

    @Override
    public String name() {
      return null;
    }

    @Override
    public boolean hasNext() {
        // Three panels, so indices 0 and 1 have a next step and 2 is last.
        return currentIndex<panels.length-1;
    }
    
    @Override
    public boolean hasPrevious() {
        return currentIndex>startIndex;
    }
    
    @Override
    public void nextPanel() {
        if (!hasNext()) throw new NoSuchElementException();
        currentIndex++;
        // Going forward from the input step past a hidden draws step lands on index 2.
        if (currentIndex==1 && !analyzerInput.getDrawSetup().isVisible())
          currentIndex++;
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) throw new NoSuchElementException();
        currentIndex--;
        // Going back from details past a hidden draws step returns to index 0; hasPrevious already
        // ruled out going below startIndex.
        if (currentIndex==1 && !analyzerInput.getDrawSetup().isVisible())
          currentIndex--;
    }

    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

    public final void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
          listeners.add(l);
        }
    }

    public final void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
          listeners.remove(l);
        }
    }

    protected final void fireChangeEvent() {
        Iterator<ChangeListener> it;
        synchronized (listeners) {
          // Notifies from a copy of the set, so listeners may change registration during the
          // callback.
          it = new HashSet<ChangeListener>(listeners).iterator();
        }
        ChangeEvent ev = new ChangeEvent(this);
        while (it.hasNext()) {
          it.next().stateChanged(ev);
        }
    }
}
