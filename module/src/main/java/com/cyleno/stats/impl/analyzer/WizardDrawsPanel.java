/*
 * Second wizard step, where the user decides whether drawn numbers are analyzed and, if so, which
 * draws. The panel fills an AnalyzerInputImpl in two ways: readSettings copies its draw setup into
 * the check box and draw selector, and storeSettings writes the user's choice back. Toggling the
 * check box or changing the selected draws fires a ChangeEvent, so the wizard asks isValid again.
 * That check passes while the box is unchecked, or when at least one draw is selected. Finish is
 * offered here only when the details step's analyzer setup is already valid.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;
import com.cyleno.ui.impl.DrawSelectorFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class WizardDrawsPanel implements WizardDescriptor. FinishablePanel<AnalyzerInputImpl> {


  /**
   * The visual component that displays this panel. If you need to access the
   * component from this class, just use getComponent().
   */
  private VisualPanel component;
  /**
   * Kept only for isFinishPanel, which reads the shared input rather than the settings passed to
   * read and store.
   */
  private final AnalyzerInputImpl input;
  /**
   * Step titles shared with the other panels, shown in the wizard's left-hand list through the
   * client properties set in VisualPanel.
   */
  private final String []steps;
  
  public WizardDrawsPanel(AnalyzerInputImpl input, String []steps) {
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
    // Unchecked means no draws are wanted, so any selection is accepted; checked needs at least
    // one selected draw.
    return !component.checkAnalyzeWn.isSelected() || component.drawSelector.getSelectedDraws().size()>0;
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
      // Listeners are copied under the lock and called outside it, so a listener may add or remove
      // listeners while being notified without disturbing the loop.
      it = new HashSet<ChangeListener>(listeners).iterator();
    }
    ChangeEvent ev = new ChangeEvent(this);
    while (it.hasNext()) {
      it.next().stateChanged(ev);
    }
  }

  public void readSettings(AnalyzerInputImpl settings) {
    getComponent();
    component.checkAnalyzeWn.setSelected(settings.isAnalyzeDraws());
    // The draw setup can hide the check box; it stays selected or not as stored, so the choice
    // still applies.
    component.checkAnalyzeWn.setVisible(settings.getDrawSetup().isCheckBoxVisible());
    DrawFilter filter=settings.getDrawSetup().getDrawFilter();
    // A null filter leaves whatever filter the selector already has, so the selector's default
    // stays in place.
    if (null!=filter)
      component.drawSelector.setDrawFilter(filter);
  }

  public void storeSettings(AnalyzerInputImpl settings) {
    settings.getDrawSetup().setAnalyzeDraws(component.checkAnalyzeWn.isSelected());
    settings.getDrawSetup().setDrawFilter(component.drawSelector.getDrawFilter());
  }

  public boolean isFinishPanel(  ){
    // Based on the details step's setup, so Finish can skip the remaining step only once a valid
    // analyzer selection already exists.
    return input.getAnalyzerSetup().isValid();
  }

  private class VisualPanel extends JPanel {
    private final DrawSelector drawSelector;
    private final JCheckBox checkAnalyzeWn;

    public VisualPanel() {
      setLayout(new GridBagLayout());

      putClientProperty("WizardPanel_contentSelectedIndex", new Integer(1));
      putClientProperty("WizardPanel_contentData", steps);

      // Turn on subtitle creation on each step
      putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);

      // Show steps on the left side with the image on the background
      putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);

      // Turn off numbering of steps
      putClientProperty("WizardPanel_contentNumbered", Boolean.FALSE);

      // A lottery may supply its own selector factory through its lookup; without one the generic
      // default selector is used.
      DrawSelectorFactory selectorFactory=Lottery.getCurrent().getLookup().lookup(DrawSelectorFactory.class);
      if (null==selectorFactory)
        drawSelector=ControlsFactory.createDefaultDrawSelector();
      else
        drawSelector=selectorFactory.createDefault(Lottery.getCurrent(), true);
      drawSelector.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          // Only changes to the selected draws affect validity, so other selector properties do
          // not trigger a revalidation.
          if ("selectedDraws".equals(evt.getPropertyName())) {
            fireChangeEvent();
          }
        }
      });
      // Starts disabled to match the unchecked box; the listener and setSelected(true) below
      // enable it.
      drawSelector.getComponent().setEnabled(false);


      checkAnalyzeWn=new JCheckBox(NbBundle.getMessage(WizardDrawsPanel.class, "Check_IncludeWN"));

      add(checkAnalyzeWn, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0));
      // The selector sits below the check box, spans two columns and takes all extra width.
      add(drawSelector.getComponent(), new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));

      checkAnalyzeWn.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          // Keeps the selector enabled exactly while the check box is selected.
          drawSelector.getComponent().setEnabled(checkAnalyzeWn.isSelected());
        }
      });
      // Run after the enabling listener is added, so this turns the selector on; it is run before
      // the next listener is added, so no ChangeEvent is fired during construction.
      checkAnalyzeWn.setSelected(true);
      checkAnalyzeWn.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          // Toggling the box changes what isValid returns, so the wizard must re-check it.
          fireChangeEvent();
        }
      });
    }

    public String getName() {
      return NbBundle.getMessage(WizardDrawsPanel.class, "Title_SELECT_WN"); // NOI18N
    }

  }

}
