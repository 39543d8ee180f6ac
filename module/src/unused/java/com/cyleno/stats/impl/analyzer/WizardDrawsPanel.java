/*
 * Wizard step for choosing whether to analyze draws and which ones. VisualPanel holds a checkbox
 * and a DrawSelector, and the checkbox enables or disables the selector. Changes to the checkbox
 * and to the selector's "selectedDraws" property are both sent to the wizard's change listeners,
 * so isValid is checked again. The step is valid when the checkbox is off or at least one draw is
 * selected. Finishing is allowed only when the analyzer setup held in the constructor's input is
 * valid.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;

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

class WizardDrawsPanel implements WizardDescriptor.FinishablePanel<AnalyzerInputImpl> {

    private VisualPanel component;
    private final AnalyzerInputImpl input;
    private final String[] steps;

    public WizardDrawsPanel( AnalyzerInputImpl input, String[] steps ) {
        this.input = input;
        this.steps = steps;
    }

    @Override
    public Component getComponent() {
        if (component == null) {
            component = new VisualPanel();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return new HelpCtx(WizardIterator.class);
    }

    @Override
    public boolean isValid() {
        // Unlike readSettings, this does not create the component, so it relies on getComponent or
        // readSettings having run.
        return !component.checkAnalyzeWn.isSelected() || component.drawSelector.getSelectedDraws().size() > 0;
    }
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

    @Override
    public final void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    protected final void fireChangeEvent() {
        Iterator<ChangeListener> it;
        synchronized (listeners) {
            it = new HashSet<ChangeListener>(listeners).iterator();
        }
        ChangeEvent ev = new ChangeEvent( this );
        while (it.hasNext()) {
            it.next().stateChanged( ev );
        }
    }

    @Override
    public void readSettings( AnalyzerInputImpl settings) {
        getComponent();

        component.checkAnalyzeWn.setSelected( settings.isAnalyzeDraws() );
        // The checkbox's state and visibility both come from the settings.
        component.checkAnalyzeWn.setVisible( settings.getDrawSetup().isCheckBoxVisible() );

        DrawFilter filter = settings.getDrawSetup().getDrawFilter();
        //*** May be NULL
        if( null != filter ) {
            component.drawSelector.setDrawFilter( filter );
        }
    }

    @Override
    public void storeSettings( AnalyzerInputImpl settings ) {
        // Both values are stored even when the checkbox is off, so the draw filter survives that
        // step.
        settings.getDrawSetup().setAnalyzeDraws( component.checkAnalyzeWn.isSelected() );

        settings.getDrawSetup().setDrawFilter( component.drawSelector.getDrawFilter() );
    }

    @Override
    public boolean isFinishPanel() {
        // Reads the input given at construction, not a settings argument, to decide whether Finish
        // is offered.
        return input.getAnalyzerSetup().isValid();
    }

    private class VisualPanel extends JPanel {

        private final DrawSelector drawSelector;
        private final JCheckBox checkAnalyzeWn;

        public VisualPanel() {
            setLayout( new GridBagLayout() );

            // Marks index 1 of the steps array as the current step.
            putClientProperty( "WizardPanel_contentSelectedIndex", new Integer(1) );
            putClientProperty( "WizardPanel_contentData", steps );
            putClientProperty( "WizardPanel_autoWizardStyle", Boolean.TRUE );
            putClientProperty( "WizardPanel_contentDisplayed", Boolean.TRUE );
            putClientProperty( "WizardPanel_contentNumbered", Boolean.FALSE );

            drawSelector = ControlsFactory.createDefaultDrawSelector();
            //*** Notify listeners when the selected draws change
            drawSelector.addPropertyChangeListener( new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if( "selectedDraws".equals( evt.getPropertyName() ) ) {
                        fireChangeEvent();
                    }
                }
            });

            //*** Disabled initially, enabled by the checkbox
            drawSelector.getComponent().setEnabled( false );

            checkAnalyzeWn = new JCheckBox( NbBundle.getMessage(WizardDrawsPanel.class,"Check_IncludeWN") );

            add( checkAnalyzeWn, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
            // The selector spans two grid columns and stretches horizontally under the checkbox.
            add( drawSelector.getComponent(), new GridBagConstraints( 0, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

            // This listener is registered before the checkbox is selected below, so that selection
            // enables the draw selector.
            checkAnalyzeWn.addItemListener( new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    drawSelector.getComponent().setEnabled( checkAnalyzeWn.isSelected() );
                }
            });
            checkAnalyzeWn.setSelected( true );
            // Registered only after the initial selection, so building the panel fires no change
            // event.
            checkAnalyzeWn.addItemListener( new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    fireChangeEvent();
                }
            });
        }

        @Override
        public String getName() {
            return NbBundle.getMessage(WizardDrawsPanel.class,"Title_SELECT_WN");
        }
    }
}
