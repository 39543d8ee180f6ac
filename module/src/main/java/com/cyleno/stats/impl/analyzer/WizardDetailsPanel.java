package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.impl.FactorySelectionPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Third wizard step: picks the analyzer factories to run. Finish is always allowed here, because
 * this is the last panel.
 */
class WizardDetailsPanel implements WizardDescriptor. FinishablePanel<AnalyzerInputImpl> {


  /**
   * The visual component that displays this panel. If you need to access the
   * component from this class, just use getComponent().
   */
  private VisualPanel component;
  private final AnalyzerInputImpl input;
  private final String []steps;
  
  public WizardDetailsPanel(AnalyzerInputImpl input, String []steps) {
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
    // getComponent() first, so the component is never null. The selector exists only after
    // select() has run from readSettings. Until it is loaded and at least one factory is picked,
    // the step stays invalid.
    return null!=component.factorySelector && component.factorySelector.isLoaded() && !component.factorySelector.getSelection().isEmpty();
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
      // Listeners are copied under the lock and then notified without it. A listener can then add
      // or remove listeners while it handles the event, without touching the set being iterated.
      it = new HashSet<ChangeListener>(listeners).iterator();
    }
    ChangeEvent ev = new ChangeEvent(this);
    while (it.hasNext()) {
      it.next().stateChanged(ev);
    }
  }

  public void readSettings(AnalyzerInputImpl settings) {
    getComponent();
    AnalyzerInputImpl.AnalyzerSetup setup=settings.getAnalyzerSetup();
    // The selector is built for the ticket config of these settings, so readSettings must run
    // before isValid or storeSettings can report a real selection.
    component.select(settings.getTicketConfig(), setup.getFactories());
  }

  public void storeSettings(AnalyzerInputImpl settings) {
    AnalyzerInputImpl.AnalyzerSetup setup=settings.getAnalyzerSetup();
    // The selection is copied into a new list, so later changes in the selector do not reach the
    // stored setup.
    setup.setFactories(new ArrayList<AnalyzerFactory>(component.factorySelector.getSelection()));
  }

  public boolean isFinishPanel(  ){
    return true;
  }

  private class VisualPanel extends JPanel {
    private FactorySelectionPanel<AnalyzerFactory> factorySelector;
    private TicketConfig config;
    private final ChangeListener factorySelectorListener;

    public VisualPanel() {
      setLayout(new BorderLayout(5, 5));

      factorySelectorListener=new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          fireChangeEvent();
        }
      };
      // Index 2 highlights the third entry of the shared steps array.
      putClientProperty("WizardPanel_contentSelectedIndex", new Integer(2));
      putClientProperty("WizardPanel_contentData", steps);

      // Turn on subtitle creation on each step
      putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);

      // Show steps on the left side with the image on the background
      putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);

      // Turn off numbering of steps
      putClientProperty("WizardPanel_contentNumbered", Boolean.FALSE);
    }

    public String getName() {
      return NbBundle.getMessage(WizardDetailsPanel.class, "Title_SELECT_STATISTICS"); // NOI18N
    }

    @SuppressWarnings("unchecked")
    private void select(TicketConfig config, List<? extends AnalyzerFactory> factories) {
      // Configs are compared by identity. A different but equal config object still rebuilds the
      // selector.
      if (config!=this.config) {
        if (null!=factorySelector) {
          // The old selector is detached and removed first, so it can no longer fire change events
          // into this panel.
          factorySelector.removeChangeListener(factorySelectorListener);
          remove(factorySelector);
        }
        this.config=config;
        
        this.factorySelector=FactorySelectionPanel.create(config, "Statistics/Analyzers", AnalyzerFactory.class);
        this.factorySelector.addChangeListener(factorySelectorListener);
        
        add(factorySelector, BorderLayout.CENTER);
        // The container changed after it was shown, so layout and painting are redone.
        invalidate();
        revalidate();
        repaint();
      }
      // The factories are applied on every read, even when the selector was kept.
      factorySelector.select(factories);
    }

  }

}
