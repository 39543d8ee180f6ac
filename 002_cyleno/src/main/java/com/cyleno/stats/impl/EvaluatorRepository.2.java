package com.cyleno.stats.impl;

import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

/**
 * Cache for the EvaluatorFactories
 * 
 */
public final class EvaluatorRepository {

    /** config path for statistic metadata */
    static final String EVALUATOR_PATH = "Statistics/Evaluators";//NOI18N
    /** change property name fired when the available evaluators change */
    public static final String PROP_EVALUATORS = "evaluatorList";//NOI18N
    /** the TicketConfig this repository handles */
    private final TicketConfig config;
    /** handling the change listeners */
    private final PropertyChangeSupport propSupport = new PropertyChangeSupport(this);
    /**
     * Private <code>RequestProcessor</code> for initialising the statistics
     */
    private static final RequestProcessor RP = new RequestProcessor(EvaluatorRepository.class);
    /**
     * Maps each enabled factory to the display name of the subfolder it was found in. Factories
     * directly in the root folder have no entry.
     */
    private final Map<EvaluatorFactory, String> factory2category;
    // access always needs to be synchronized
    private final ArrayList<EvaluatorFactory> enabledFactories;
    // access always needs to be synchronized
    private final ArrayList<EvaluatorFactory> allFactories;
    /** internal flag indicating if the list of factories has been initialized */
    private boolean isLoaded = false;
    /** the shutdown flag */
    private boolean isValid = true;
    // listens for changes to the settings and lets the repository reload the available factories.

    private final PropertyChangeListener settingsListener;

    /** Creates a new instance of EvaluatorRepository */
    private EvaluatorRepository(TicketConfig config) {
        this.config = config;
        this.factory2category = new HashMap<EvaluatorFactory, String>(100);
        this.enabledFactories = new ArrayList< EvaluatorFactory>(100);
        this.allFactories = new ArrayList< EvaluatorFactory>(100);
        settingsListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                // Only a change of the "Evaluators" setting can alter which factories are enabled.
                if (!"Evaluators".equals(evt.getPropertyName()))//NOI18N
                {
                    return;
                }
                synchronized (enabledFactories) {
                    // If nothing has been loaded yet, the next getter loads with the current
                    // settings, so a reload is needed only after a load.
                    if (!isLoaded) {
                        return;
                    }

                    enabledFactories.clear();
                    allFactories.clear();
                    factory2category.clear();
                    // Reset under the lock so startLoading runs again instead of being skipped.
                    isLoaded = false;
                    startLoading();
                }
            }
        };
        Settings.getDefault().addPropertyChangeListener(settingsListener);

        LotteryManager.getDefault().addListener(new LotteryListener() {

            public void lotteryOpened() {
            }

            public boolean lotteryClosing(boolean isAppClosing, String reason) {
                return true;
            }

            // Once closed, isValid false makes startLoading a no-op, and isLoaded true keeps the
            // getters from loading again. The getters then return empty arrays.
            public void lotteryClosed() {

                // release listener
                Settings.getDefault().removePropertyChangeListener(settingsListener);
                // mark this cleared as soon as possible
                synchronized (enabledFactories) {
                    isValid = false;
                    enabledFactories.clear();
                    allFactories.clear();
                    factory2category.clear();
                    isLoaded = true;
                }
                LotteryManager.getDefault().removeListener(this);
            }
        });
    }

    public static EvaluatorRepository create(final TicketConfig config) {
        return new EvaluatorRepository(config);
    }

    /**
     * Get all available enabled EvaluatorFactory
     * @return the enabled factories loaded so far
     */
    public EvaluatorFactory[] getFactories() {
        // Non-blocking. The first call may return an empty array; PROP_EVALUATORS fires once the
        // load is published.
        synchronized (enabledFactories) {
            if (!isLoaded) {
                startLoading();
            }
            // Returns a copy, so callers can iterate it without holding the lock.
            return enabledFactories.toArray(new EvaluatorFactory[enabledFactories.size()]);
        }
    }

    /**
     * Loads synchronously on the calling thread while holding the lock, so it can block for the
     * whole folder scan. Call it off the event thread.
     */
    EvaluatorFactory[] getAllFactories() {
        synchronized (enabledFactories) {
            if (!isLoaded) {
                loadFactories(false);
                isLoaded = true;
            }
            return allFactories.toArray(new EvaluatorFactory[allFactories.size()]);
        }
    }

    EvaluatorFactory[] getLoadedFactories() {
        synchronized (enabledFactories) {
            if (!isLoaded) {
                // Scans now, but with true the result is published later on the event thread.
                loadFactories(true);
                isLoaded = true;
            }
            return allFactories.toArray(new EvaluatorFactory[allFactories.size()]);
        }
    }

    /**
     * Null for factories that are disabled or registered directly in the root folder.
     */
    String getCategoryFor(EvaluatorFactory factory) {
        synchronized (enabledFactories) {
            return factory2category.get(factory);
        }
    }

    String[] getCategories() {
        synchronized (enabledFactories) {
            // Holds only categories of enabled factories, deduplicated and sorted alphabetically.
            ArrayList<String> all = new ArrayList<String>(new HashSet<String>(factory2category.values()));
            Collections.sort(all);
            return all.toArray(new String[all.size()]);
        }
    }

    public TicketConfig getTicketConfig() {
        return config;
    }
    // change listener #################################################################

    /**
     * Add a PropertyChangeListener to the listener list.
     * @param l The listener to add.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propSupport.addPropertyChangeListener(l);
    }

    /**
     * Remove a PropertyChangeListener from the listener list.
     * @param l The listener to remove.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propSupport.removePropertyChangeListener(l);
    }

    // private ##################################################################
    /**
     * Start loading the registered factories asynchronously.
     */
    private void startLoading() {
        // After lotteryClosed, no load is started.
        if (!isValid) {
            return;
        }
        // +++ ensure a single call to this method
        isLoaded = true;
        // --- now it is not possible to call this method anymore

        RP.post(new Runnable() {

            public void run() {
                try {
                    loadFactories(true);
                } catch (ThreadDeath td) {
                    throw td;
                } catch (Throwable ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        });
    }
    /**
     * Static, so the missing-folder warning is logged at most once per JVM across all
     * repositories.
     */
    static private boolean warned = false;

    /**
     * Load the factories from the config path.
     * Fires PROP_EVALUATORS once the loaded factories are published.
     */
    private void loadFactories(final boolean asynchronous) {
        FileObject root = FileUtil.getConfigFile(EVALUATOR_PATH);
        if (null == root) {
            if (warned) {
                return;
            }
            warned = true;
            Logger.getLogger(EvaluatorRepository.class.getName()).log(Level.WARNING, NbBundle.getMessage(EvaluatorRepository.class, "Err_NO_EVALUATORS_FOUND"));//NOI18N
            return;
        }
        DataFolder rootFolder = DataFolder.findFolder(root);
        if (null == rootFolder) {
            if (warned) {
                return;
            }
            warned = true;
            Logger.getLogger(EvaluatorRepository.class.getName()).log(Level.WARNING, NbBundle.getMessage(EvaluatorRepository.class, "Err_NO_EVALUATORS_FOUND"));//NOI18N
            return;
        }

        // load instances and store in temp list, then update real list (for concurrency)
        final ArrayList<EvaluatorFactory> enabledLoadingFactories = new ArrayList<EvaluatorFactory>(100);
        final ArrayList<EvaluatorFactory> allLoadingFactories = new ArrayList<EvaluatorFactory>(100);
        final Map<EvaluatorFactory, String> categories = new HashMap<EvaluatorFactory, String>(100);
        loadFactories(rootFolder, enabledLoadingFactories, allLoadingFactories, categories, null);
        // Both lists are sorted here, so the getters return factories in FACTORY_COMPARATOR order.
        Collections.sort(enabledLoadingFactories, FactorySelectionPanel.FACTORY_COMPARATOR);
        Collections.sort(allLoadingFactories, FactorySelectionPanel.FACTORY_COMPARATOR);
        Runnable r = new Runnable() {

            public void run() {
                synchronized (enabledFactories) {
                    // isLoaded is set even on the invalid path, so a closed repository never
                    // schedules another load.
                    isLoaded = true;
                    if (!isValid) {
                        enabledFactories.clear();
                        factory2category.clear();
                        return;
                    }
                    enabledFactories.clear();
                    enabledFactories.addAll(enabledLoadingFactories);
                    allFactories.addAll(allLoadingFactories);
                    factory2category.clear();
                    factory2category.putAll(categories);
                    isLoaded = true;
                    // The old value is null, so the event always fires. Listeners run while the
                    // lock is held, and on the event thread when asynchronous.
                    propSupport.firePropertyChange(PROP_EVALUATORS, null, this);
                }
            }
        };
        if (asynchronous) {
            // Publishes on the event thread, so listeners such as the Swing UI are notified there.
            SwingUtilities.invokeLater(r);
        } else {
            r.run();
        }
    }

    /** Recursively scan all folders to find EvaluatorFactory instances. */
    private void loadFactories(
            DataFolder folder,
            ArrayList< EvaluatorFactory> enabledLoadingFactories,
            ArrayList< EvaluatorFactory> allLoadingFactories,
            Map<EvaluatorFactory, String> categories,
            String categoryName) {
        Settings settings = Settings.getDefault();
        // Folder entries that provide an EvaluatorFactory instance are loaded. Other folders are
        // scanned recursively, and anything else is ignored.
        for (final DataObject dob : folder.getChildren()) {
            // synchronous loading must be done with cookie
            InstanceCookie.Of ic = dob.getCookie(InstanceCookie.Of.class);
            if (null != ic && ic.instanceOf(EvaluatorFactory.class)) {
                try {
                    EvaluatorFactory factory = (EvaluatorFactory) ic.instanceCreate();
                    // Factories that do not support this TicketConfig are left out of both lists.
                    if (null != factory && factory.isSupported(config)) {
                        // set id
                        ApiAccessor.DEFAULT.setId(factory, dob.getPrimaryFile().getPath());
                        if (settings.isEnabled(factory, config)) {
                            enabledLoadingFactories.add(factory);
                            if (null != categoryName) {
                                categories.put(factory, categoryName);
                            }
                        }

                        // every supported factory goes to allFactories, enabled or not
                        allLoadingFactories.add(factory);
                    }
                } catch (IOException ioE) {
                    Logger.getLogger(EvaluatorRepository.class.getName()).log(Level.INFO, null, ioE);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(EvaluatorRepository.class.getName()).log(Level.INFO, null, ex);
                }
            } else if (dob.getPrimaryFile().isFolder()) {
                DataFolder subFolder = DataFolder.findFolder(dob.getPrimaryFile());
                if (null != subFolder) {
                    // The category is the display name of the innermost folder. Nesting levels
                    // above it are not recorded.
                    loadFactories(subFolder, enabledLoadingFactories, allLoadingFactories, categories, subFolder.getNodeDelegate().getDisplayName());
                }
            }
        }
    }

    boolean isWnRepository() {
        return config.isDrawConfig();
    }
}
