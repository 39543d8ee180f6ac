/*
 * Wizard step where the user picks analyzer factories for a ticket config. The lazily created
 * VisualPanel hosts a FactorySelectionPanel, which is rebuilt whenever a different config instance
 * arrives. Changes in the selector are passed on to the wizard's change listeners so the wizard
 * checks isValid again. readSettings pushes the config and the chosen factories into the view, and
 * storeSettings copies the selection back.
 */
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

class WizardDetailsPanel implements WizardDescriptor.FinishablePanel<AnalyzerInputImpl> {

    private VisualPanel component;
    private final AnalyzerInputImpl input;
    private final String[] steps;

    public WizardDetailsPanel( AnalyzerInputImpl input, String[] steps ) {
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
        // Ensures the view exists, but the selector is only created by readSettings, hence the
        // null check.
        getComponent();
        // Valid only once the selector has loaded and at least one factory is chosen.
        return null != component.factorySelector && component.factorySelector.isLoaded() && !component.factorySelector.getSelection().isEmpty();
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
            // The listener set is copied under the lock and notified outside it, so a listener may
            // add or remove listeners during the callback.
            it = new HashSet<ChangeListener>(listeners).iterator();
        }

        ChangeEvent event = new ChangeEvent( this );
        while (it.hasNext()) {
            it.next().stateChanged( event );
        }
    }

    @Override
    public void readSettings( AnalyzerInputImpl settings) {
        getComponent();

        AnalyzerInputImpl.AnalyzerSetup setup = settings.getAnalyzerSetup();
        component.select( settings.getTicketConfig(), setup.getFactories() );
    }

    @Override
    public void storeSettings( AnalyzerInputImpl settings ) {
        // Requires readSettings to have run first, since it creates the component and its
        // selector.
        AnalyzerInputImpl.AnalyzerSetup setup = settings.getAnalyzerSetup();
        setup.setFactories( new ArrayList<AnalyzerFactory>( component.factorySelector.getSelection() ) );
    }

    @Override
    public boolean isFinishPanel() {
        return true;
    }

    private class VisualPanel extends JPanel {

        private FactorySelectionPanel<AnalyzerFactory> factorySelector;
        private TicketConfig config;
        private final ChangeListener factorySelectorListener;

        public VisualPanel() {
            setLayout( new BorderLayout( 5, 5 ) );

            factorySelectorListener = new ChangeListener(){

                @Override
                public void stateChanged(ChangeEvent e) {
                    fireChangeEvent();
                }
            };

            // Marks index 2 of the steps array as the current step in the wizard's content list.
            putClientProperty( "WizardPanel_contentSelectedIndex", new Integer(2) );
            putClientProperty( "WizardPanel_contentData", steps );
            putClientProperty( "WizardPanel_autoWizardStyle", Boolean.TRUE );
            putClientProperty( "WizardPanel_contentDisplayed", Boolean.TRUE );
            putClientProperty( "WizardPanel_contentNumbered", Boolean.FALSE );
        }

        @Override
        public String getName() {
            return NbBundle.getMessage( WizardDetailsPanel.class, "Title_SELECT_STATISTICS");
        }

        private void select( TicketConfig config, List<? extends AnalyzerFactory> factories ) {
            // Configs are compared by reference, so only a different instance rebuilds the
            // selector; the old one is detached first so it stops forwarding events.
            if( config != this.config ) {
                if( null != factorySelector ) {
                    factorySelector.removeChangeListener( factorySelectorListener );
                    remove( factorySelector );
                }

                this.config = config;

                factorySelector = FactorySelectionPanel.create(config, "Statistics/Analyzers", AnalyzerFactory.class );
                factorySelector.addChangeListener(factorySelectorListener);

                add( factorySelector, BorderLayout.CENTER );

                invalidate();
                revalidate();
                repaint();
            }

            // The factory selection is applied on every call, whether or not the selector was
            // rebuilt.
            factorySelector.select( factories );
        }
    }
}
