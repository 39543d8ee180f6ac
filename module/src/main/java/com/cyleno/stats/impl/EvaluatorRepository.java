/*
 * Keeps, per TicketConfig, the evaluator factories registered under the Statistics/Evaluators
 * configuration folder and its subfolders. A subfolder's display name becomes the category of the
 * enabled factories inside it. getFactories starts a background scan on the first call and returns
 * whatever the current lists hold; when the scan finishes, the new lists are swapped in on the
 * Swing event thread and listeners receive PROP_EVALUATORS. A change to the "Evaluators" settings
 * property clears the lists and scans again, and closing the lottery empties the repository and
 * stops further loads. All mutable state is guarded by the monitor of enabledFactories.
 */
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

public final class EvaluatorRepository {
    /**
     * Path in the configuration filesystem that is scanned recursively for factory instances.
     */
    static final String EVALUATOR_PATH = "Statistics/Evaluators";    

    public static final String PROP_EVALUATORS = "evaluatorList";

    private final TicketConfig config;
    private final PropertyChangeSupport propSupport = new PropertyChangeSupport(this);
    private static final RequestProcessor RP = new RequestProcessor(EvaluatorRepository.class);
    /**
     * Holds only enabled factories that sit inside a subfolder. Factories at the root, and
     * disabled ones, have no entry, so getCategoryFor returns null for them.
     */
    private final Map<EvaluatorFactory, String> factory2category;
    private final ArrayList<EvaluatorFactory> enabledFactories;
    /**
     * Holds every supported factory, whether enabled or not; enabledFactories is the subset that
     * Settings reports as enabled.
     */
    private final ArrayList<EvaluatorFactory> allFactories;
    /**
     * True once a load has started or finished, so the getters do not queue a second load while
     * one is pending.
     */
    private boolean isLoaded = false;
    /**
     * Becomes false for good when the lottery closes. After that startLoading does nothing, and a
     * load still in flight discards its results.
     */
    private boolean isValid = true;
    private final PropertyChangeListener settingsListener;

    private EvaluatorRepository(TicketConfig config) {
        this.config = config;
        factory2category = new HashMap<EvaluatorFactory, String>(100);
        enabledFactories = new ArrayList<EvaluatorFactory>(100);
        allFactories = new ArrayList<EvaluatorFactory>(100);
        settingsListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if (!"Evaluators".equals(evt.getPropertyName())) {
                    return;
                }
                synchronized (enabledFactories) {
                    // If nothing has been loaded yet, the next getter call loads fresh data
                    // anyway, so there is nothing to reset.
                    if (!isLoaded) {
                        return;
                    }
                    enabledFactories.clear();
                    allFactories.clear();
                    factory2category.clear();
                    isLoaded = false;
                    // Called while holding the lock. It marks the repository as loading and queues
                    // the scan, so readers get empty arrays until the new results are swapped in.
                    startLoading();
                }
            }
        };
        Settings.getDefault().addPropertyChangeListener(settingsListener);
        LotteryManager.getDefault().addListener(new LotteryListener() {

            public void lotteryOpened() {
                //nothing to do
            }

            public boolean lotteryClosing(boolean isAppClosing, String warning) {
                return true;
            }

            public void lotteryClosed() {
                // Removed first, so a settings change can no longer trigger a reload after close.
                Settings.getDefault().removePropertyChangeListener(settingsListener);
                synchronized(enabledFactories) {
                    isValid = false;
                    enabledFactories.clear();
                    allFactories.clear();
                    factory2category.clear();
                    // Set to true so that later getter calls find nothing to load and keep
                    // returning empty arrays.
                    isLoaded = true;
                }
                LotteryManager.getDefault().removeListener(this);
            }
        });
    }

    /**
     * No caching here: each call builds a new repository that registers its own settings and
     * lottery listeners.
     */
    public static EvaluatorRepository create(TicketConfig config) {
        return new EvaluatorRepository(config);
    }

    /**
     * Never blocks on the scan. For example, the first call queues the load and returns an empty
     * array; a call after the swap on the event thread returns the sorted enabled factories.
     */
    public EvaluatorFactory[] getFactories() {
        synchronized (enabledFactories) {
            if (!isLoaded) {
                startLoading();
            }
            return enabledFactories.toArray(new EvaluatorFactory[enabledFactories.size()]);
        }
    }

    /**
     * Loads synchronously inside the lock; with false, the swap runs inline, so the returned array
     * already holds the new scan.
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

    /**
     * The scan runs on the calling thread, but its results are applied later on the event thread.
     * This call therefore returns the contents as they were before the scan, which is an empty
     * array on a first call.
     */
    EvaluatorFactory[] getLoadedFactories() {
        synchronized (enabledFactories) {
            if (!isLoaded) {
                loadFactories(true);
                isLoaded = true;
            }
            return allFactories.toArray(new EvaluatorFactory[allFactories.size()]);
        }
    }

    String getCategoryFor(EvaluatorFactory factory) {
        synchronized (enabledFactories) {
            return factory2category.get(factory);
        }
    }
    
    String[] getCategories() {
        synchronized (enabledFactories) {
            // The HashSet drops duplicate category names, and the sort returns them in natural
            // String order.
            ArrayList<String> all = new ArrayList<String>(new HashSet<String>(factory2category.values()));
            Collections.sort(all);
            return all.toArray(new String[all.size()]);
        }
    }
    
    public TicketConfig getTicketConfig() {
        return config;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propSupport.removePropertyChangeListener(l);
    }

    private void startLoading() {
        if(!isValid)
            return;
        // Set before posting, so calls that arrive while the scan runs do not queue another one.
        isLoaded = true;
        RP.post(new Runnable() {

            public void run() {
                try {
                    loadFactories(true);
                } catch (ThreadDeath td) {
                    // ThreadDeath is rethrown so that thread termination still propagates; any
                    // other failure is only printed.
                    throw td;
                } catch (Throwable ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        });
    }

    /**
     * Static, so the missing-folder warning is logged once for all repositories together, not once
     * per instance.
     */
    private static boolean warned = false;

    private void loadFactories(boolean asynchronous) {
        FileObject root = FileUtil.getConfigFile(EVALUATOR_PATH);
        if (null == root) {
            if (warned) {
                return;
            }
            warned = true;
            Logger.getLogger(EvaluatorRepository.class.getName()).log(Level.WARNING, NbBundle.getMessage(EvaluatorRepository.class, "Err_NO_EVALUATORS_FOUND")); //NOI18N
            return;
        }
        DataFolder rootFolder = DataFolder.findFolder(root);
        if (null == rootFolder) {
            if (warned) {
                return;
            }
            warned = true;
            Logger.getLogger(EvaluatorRepository.class.getName()).log(Level.WARNING, NbBundle.getMessage(EvaluatorRepository.class, "Err_NO_EVALUATORS_FOUND")); //NOI18N
            return;
        }
        // Results are collected into local lists, so readers keep seeing the old contents until
        // the swap under the lock.
        final ArrayList<EvaluatorFactory> enabledLoadingFactories = new ArrayList<EvaluatorFactory>(100);
        final ArrayList<EvaluatorFactory> allLoadingFactories = new ArrayList<EvaluatorFactory>(100);
        final Map<EvaluatorFactory, String> categories = new HashMap<EvaluatorFactory, String>(100);
        loadFactories(rootFolder, enabledLoadingFactories, allLoadingFactories, categories, null);
        Collections.sort(enabledLoadingFactories, FactorySelectionPanel.FACTORY_COMPARATOR);
        Collections.sort(allLoadingFactories, FactorySelectionPanel.FACTORY_COMPARATOR);
        Runnable r = new Runnable() {
            public void run() {
                synchronized(enabledFactories) {
                    isLoaded = true;
                    // The lottery may have closed while the scan ran; in that case the results are
                    // dropped.
                    if(!isValid) {
                        enabledFactories.clear();
                        factory2category.clear();
                        return;
                    }
                    enabledFactories.clear();
                    enabledFactories.addAll(enabledLoadingFactories);
                    // allFactories is replaced with the results of this load.
                    allFactories.clear();
                    allFactories.addAll(allLoadingFactories);
                    factory2category.clear();
                    factory2category.putAll(categories);
                    isLoaded = true;
                    // The old value is null and the new value is this Runnable, so the event
                    // always fires. Listeners should re-read the factories instead of using the
                    // value.
                    propSupport.firePropertyChange(EvaluatorRepository.PROP_EVALUATORS, null, this);
                }
            }
        };
        // Asynchronous loads apply the results on the Swing event thread; synchronous ones apply
        // them on the caller's thread.
        if (asynchronous) {
            SwingUtilities.invokeLater(r);
        } else {
            r.run();
        }
    }

    private void loadFactories(DataFolder folder, ArrayList<EvaluatorFactory> enabledLoadingFactories, ArrayList<EvaluatorFactory> allLoadingFactories, Map<EvaluatorFactory, String> categories, String categoryName) {
        Settings settings = Settings.getDefault();
        // Each child is either a factory instance, a subfolder to recurse into, or skipped.
        for (DataObject dob : folder.getChildren()) {
            InstanceCookie.Of instanceCookie = dob.getCookie(InstanceCookie.Of.class);
            if (null != instanceCookie && instanceCookie.instanceOf(EvaluatorFactory.class)) {
                try {
                    EvaluatorFactory factory = (EvaluatorFactory) instanceCookie.instanceCreate();
                    // Factories that do not support this config are left out of both lists.
                    if (null != factory && factory.isSupported(config)) {
                        // The id is the factory's file path. It is assigned before the enabled
                        // check, so disabled factories carry an id as well.
                        ApiAccessor.DEFAULT.setId(factory, dob.getPrimaryFile().getPath());
                        if (settings.isEnabled(factory, config)) {
                            enabledLoadingFactories.add(factory);
                            if (null != categoryName) {
                                categories.put(factory, categoryName);
                            }
                        }
                        allLoadingFactories.add(factory);
                    }
                } catch (IOException ioE) {
                    // A child whose instance cannot be created is logged at INFO and skipped.
                    // Other exceptions propagate to the caller, or to startLoading's catch when
                    // loading runs in the background.
                    Logger.getLogger(EvaluatorRepository.class.getName()).log(Level.INFO, null, ioE);
                    continue;
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(EvaluatorRepository.class.getName()).log(Level.INFO, null, ex);
                    continue;
                }
            } else if (dob.getPrimaryFile().isFolder()) {
                DataFolder subFolder = DataFolder.findFolder(dob.getPrimaryFile());
                if (null != subFolder) {
                    // The subfolder's display name becomes the category for everything inside it.
                    // A nested folder replaces it with its own name.
                    loadFactories(subFolder, enabledLoadingFactories, allLoadingFactories, categories, subFolder.getNodeDelegate().getDisplayName());
                }
            }
        }
    }

    /**
     * Delegates to TicketConfig.isDrawConfig of the config this repository was created for.
     */
    boolean isWnRepository() {
        return config.isDrawConfig();
    }
}
