package com.cyleno.stats.impl;

import com.cyleno.stats.api.EvaluatorFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.netbeans.api.progress.ProgressUtils;
import org.openide.util.ChangeSupport;
import org.openide.util.NbBundle;

/**
 * Button that opens the selection of the evaluators to show
 */
final class EvaluatorSelector {

    /** the button showing the selector */
    private final JButton btnShowSelector;

    private final ChangeSupport changeSupport = new ChangeSupport(this);

    /** repository providing the evaluator factories */
    private final EvaluatorRepository repository;

    /** the currently selected filter */
    private FactoryFilter currentFilter;

    /** Creates a new EvaluatorSelector */
    private EvaluatorSelector(EvaluatorRepository repository) {
        this.repository = repository;

        btnShowSelector = new JButton(NbBundle.getMessage(EvaluatorSelector.class, "Btn_COLUMNS"));
        btnShowSelector.setToolTipText(NbBundle.getMessage(EvaluatorSelector.class, "Hint_ChangeColumns"));

        // May leave the filter null; the repository listener below tries again.
        currentFilter = FactoryFilter.loadDefault(repository);

        btnShowSelector.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showSelector();
            }
        });

        // listen to reload of repository such that default filters get updated too
        repository.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if (EvaluatorRepository.PROP_EVALUATORS.equals(evt.getPropertyName())) {
                    // Reload the default filter only when none exists, so a filter the user chose
                    // is kept across repository reloads.
                    if (null == currentFilter) {
                        currentFilter = FactoryFilter.loadDefault(repository);
                    }
                    // Fired on every repository reload so listeners re-read getFactories.
                    changeSupport.fireChange();
                }
            }
        });

    }

    static EvaluatorSelector create(EvaluatorRepository repository) {
        return new EvaluatorSelector(repository);
    }

    // Component ############################################################

    public JComponent getComponent() {
        return btnShowSelector;
    }

    // change listener #####################################################################
    /**
     * Add a listener for the changes of the properties of this object.
     * @param l The listener to add.
     */
    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    /**
     * Remove a listener for the changes of the properties of this object.
     * @param l The listener to remove.
     */
    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    /**
     * Get the current set of enabled EvaluatorFactory
     * @return all enabled EvaluatorFactory
     */
    EvaluatorFactory[] getFactories() {
        FactoryFilter filter = getCurrentFilter();
        if (null != filter) {
            return filter.getEnabledFactories();
        }
        // Without a filter, fall back to whatever the repository has loaded. This may be empty
        // until loading finishes.
        return repository.getLoadedFactories();
    }

    EvaluatorRepository getRepository() {
        return repository;
    }

    /**
     * Show the selector where the user can choose the evaluators to use
     */
    private void showSelector() {
        // getAllFactories scans synchronously and can take long, so it runs off the event thread
        // behind a progress indicator. This call waits for it, so the panel is built only after
        // the factories and default filters exist.
        ProgressUtils.runOffEventDispatchThread(new Runnable() {

            public void run() {
                repository.getAllFactories();
                FactoryFilter.createDefaultFilters(repository);
            }
        },
                NbBundle.getMessage(EvaluatorSelector.class, "Progress_Stats_Loading"),
                new AtomicBoolean(false),
                false);

        EvaluatorsPanel panel = new EvaluatorsPanel(repository, currentFilter);
        panel.showDialog(this);
    }

    /**
     * Get the current filter - used for storage of current selection.
     * @return the currently loaded filter
     */
    FactoryFilter getCurrentFilter() {
        return currentFilter;
    }

    /**
     * Set the current filter - used for storage of current selection.
     * @param filter the filter to use
     */
    void setCurrentFilter(FactoryFilter filter) {
        currentFilter = filter;
        // Notifies listeners so they re-read getFactories with the new filter.
        changeSupport.fireChange();
    }
}
