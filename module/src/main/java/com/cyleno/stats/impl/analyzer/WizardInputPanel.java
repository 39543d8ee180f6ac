package com.cyleno.stats.impl.analyzer;

import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.impl.DefaultTaskInputSelector;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * First wizard step: chooses the tickets to analyze.
 */
class WizardInputPanel implements WizardDescriptor. FinishablePanel<AnalyzerInputImpl> {
  /**
   * The visual component that displays this panel. If you need to access the
   * component from this class, just use getComponent().
   */
  private VisualPanel component;
  private final ChangeSupport changeSupport=new ChangeSupport(this);
  private final AnalyzerInputImpl input;
  private final String []steps;  
  
  public WizardInputPanel(AnalyzerInputImpl input, String []steps) {
    this.input=input;
    this.steps=steps;
  }

  // Get the visual component for the panel. In this template, the component
  // is kept separate. This can be more efficient: if the wizard is created
  // but never displayed, or not all panels are displayed, it is better to
  // create only those which really need to be visible.
  public Component getComponent() {
    if (component == null) {
      component = new VisualPanel();
    }
    return component;
  }

  public HelpCtx getHelp() {
    return new HelpCtx("com.cyleno.stats.impl.analyzer.WizardIterator");
  }

  public boolean isValid() {
    getComponent();
    // Validity simply mirrors whether the input selector reports an enabled input.
    return component.inputSelector.isInputEnabled();
    
  }

  public final void addChangeListener(ChangeListener l) {
    changeSupport.addChangeListener(l);
  }

  public final void removeChangeListener(ChangeListener l) {
    changeSupport.removeChangeListener(l);
  }

  public void readSettings(AnalyzerInputImpl settings) {
    getComponent();
    CustomizableStreamProvider provider=settings.getInputSetup().getStreamProvider();
    // A null provider keeps the selector's own default input.
    if (null!=provider)
      component.inputSelector.setStreamProvider(provider);
  }

  public void storeSettings(AnalyzerInputImpl settings) {
    final CustomizableStreamProvider provider=component.inputSelector.getStreamProvider();
    settings.getInputSetup().setStreamProvider(provider);
  }

  public boolean isFinishPanel(  ){
    // Finishing from the first step skips both later steps, so both their setups must already be
    // valid.
    return input.getDrawSetup().isValid() && input.getAnalyzerSetup().isValid();
  }

  private class VisualPanel extends JPanel {
    DefaultTaskInputSelector inputSelector;
    final FakeDrawStreamProvider fakeDrawStream;
    
    public VisualPanel() {
      super(new GridBagLayout());
      fakeDrawStream=new FakeDrawStreamProvider();

      // Index 0 highlights the first entry of the shared steps array.
      putClientProperty("WizardPanel_contentSelectedIndex", new Integer(0));
      putClientProperty("WizardPanel_contentData", steps);

      // Turn on subtitle creation on each step
      putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);

      // Show steps on the left side with the image on the background
      putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);

      // Turn off numbering of steps
      putClientProperty("WizardPanel_contentNumbered", Boolean.FALSE);

      inputSelector=DefaultTaskInputSelector.create(NbBundle.getMessage(WizardInputPanel.class, "Lbl_ANALYZE"), fakeDrawStream);
      // This property support belongs to the panel and is handed to the selector. Only
      // "inputIsEnabled" changes are turned into wizard change events, which make the wizard
      // re-check isValid.
      PropertyChangeSupport propSupport=new PropertyChangeSupport(this);
      propSupport.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if ("inputIsEnabled".equals(evt.getPropertyName()))
            changeSupport.fireChange();
        }
      });
      inputSelector.setPropertySupport(propSupport);
      add(inputSelector, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
    }

    public String getName() {
      return NbBundle.getMessage(WizardInputPanel.class, "Title_SELECT_TICKETS");
    }
  }
}
