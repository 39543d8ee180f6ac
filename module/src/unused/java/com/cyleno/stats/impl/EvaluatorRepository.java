/*
 * Loads evaluator factories registered under the Statistics/Evaluators config folder, keeps the
 * enabled ones, the full list and each enabled factory's category, and exposes them to callers.
 * Loading is lazy: the first getFactories call posts a background scan, while getAllFactories
 * scans on the calling thread. Either way the results are swapped into the shared collections
 * under the enabledFactories lock, and a PROP_EVALUATORS event goes to listeners. A change to the
 * "Evaluators" setting clears the state and starts a fresh background scan, but only if a load has
 * already begun.
 */
package com.cyleno.stats.impl;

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
import org.openide.util.WeakListeners;

public final class EvaluatorRepository {
	static final String EVALUATOR_PATH = "Statistics/Evaluators"; //NOI18N
	public static final String PROP_EVALUATORS="evaluatorList"; //NOI18N

	private final TicketConfig config;
	private final PropertyChangeSupport propSupport;
	private static final RequestProcessor RP = new RequestProcessor(EvaluatorRepository.class);
	/**
	 * Holds only enabled factories that sit in a subfolder; root-level factories have no entry.
	 */
	private final Map<EvaluatorFactory, String> factory2category;
	private final ArrayList<EvaluatorFactory> enabledFactories;
	private final ArrayList<EvaluatorFactory> allFactories;
	/**
	 * Guarded by the enabledFactories lock. It is true once a load has been started, not once it
	 * has finished.
	 */
	private boolean isLoaded = false;
	private final PropertyChangeListener settingsListener;

	private EvaluatorRepository(TicketConfig config) {
		this.propSupport = new PropertyChangeSupport(this);
		this.config = config;
		factory2category = new HashMap<EvaluatorFactory, String>(100);
		enabledFactories = new ArrayList<EvaluatorFactory>(100);
		allFactories = new ArrayList<EvaluatorFactory>(100);

		settingsListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (!"Evaluators".equals(evt.getPropertyName())) { //NOI18N
					return;
				}
				// enabledFactories is the lock object for all shared state in this class,
				// including isLoaded.
				synchronized (enabledFactories) {
					if (! isLoaded) {
						return;
					}
					enabledFactories.clear();
					allFactories.clear();
					factory2category.clear();
					isLoaded = false;
					startLoading();
				}
			}
		};
		// The weak listener lets this repository be collected while the settings object lives on.
		Settings.getDefault().addPropertyChangeListener(WeakListeners.propertyChange(settingsListener, this));
	}

	public static EvaluatorRepository create(TicketConfig config) {
		return new EvaluatorRepository(config);
	}

	/**
	 * After the first call starts a background load, it returns the current, still-empty list.
	 * Callers get the filled list after the PROP_EVALUATORS event.
	 */
	public EvaluatorFactory[] getFactories() {
		synchronized (enabledFactories) {
			if (! isLoaded) {
				startLoading();
			}
			return enabledFactories.toArray(new EvaluatorFactory[enabledFactories.size()]);
		}
	}

	/**
	 * Loads synchronously with the lock held, so the caller sees the full list at once.
	 */
	EvaluatorFactory[] getAllFactories() {
		synchronized (enabledFactories) {
			if (! isLoaded) {
				loadFactories(false);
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
			// The HashSet drops duplicates before sorting. For example, values A, B, A become [A,
			// B].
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
		// This is set before posting, so repeated calls during a running load do not post another
		// task.
		isLoaded = true;
		RP.post( new Runnable() {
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
	 * Static, so the missing-folder warning is logged at most once for all repositories.
	 */
	private static boolean warned = false;
	private void loadFactories(boolean asynchronous) {
		FileObject root = FileUtil.getConfigFile(EVALUATOR_PATH);
		if (null == root) {
			if (warned) {
				return; //failure to notify once is good enough
			}
			warned = true;
			Logger.getLogger(EvaluatorRepository.class.getName()).log(Level.WARNING, NbBundle.getMessage(EvaluatorRepository.class, "Err_NO_EVALUATORS_FOUND")); //NOI18N
			return;
		}
		final DataFolder rootFolder = DataFolder.findFolder(root);
		if (null == rootFolder) {
			if (warned) {
				return; //failure to notify once is good enough
			}
			warned = true;
			Logger.getLogger(EvaluatorRepository.class.getName()).log(Level.WARNING, NbBundle.getMessage(EvaluatorRepository.class, "Err_NO_EVALUATORS_FOUND")); //NOI18N
			return;
		}
		// The scan fills local lists, so the shared state is replaced in a single locked step.
		final ArrayList<EvaluatorFactory> enabledLoadingFactories = new ArrayList<EvaluatorFactory>(100);
		final ArrayList<EvaluatorFactory> allLoadingFactories = new ArrayList<EvaluatorFactory>(100);
		final Map<EvaluatorFactory, String> categories = new HashMap<EvaluatorFactory, String>(100);
		loadFactories(rootFolder, enabledLoadingFactories, allLoadingFactories, categories, null);
		Collections.sort(enabledLoadingFactories, FactorySelectionPanel.FACTORY_COMPARATOR);
		Collections.sort(allLoadingFactories, FactorySelectionPanel.FACTORY_COMPARATOR);

		final Runnable r = new Runnable() {
			public void run() {
				synchronized (enabledFactories) {
					enabledFactories.clear();
					enabledFactories.addAll(enabledLoadingFactories);
					allFactories.clear();
					allFactories.addAll(allLoadingFactories);
					factory2category.clear();
					factory2category.putAll(categories);
					// A null old value means PropertyChangeSupport always delivers the event.
					propSupport.firePropertyChange(PROP_EVALUATORS, null, this);
				}
			}
		};
		if (asynchronous) {
			// For background loads, the swap and the event run on the Swing event thread.
			SwingUtilities.invokeLater(r);
		} else {
			r.run();
		}
	}

	/**
	 * Walks one folder. Factory instances are kept, and subfolders are descended with their
	 * display name as the category. Nested folders pass their own name, so a factory takes the
	 * innermost folder's name.
	 */
	private void loadFactories(DataFolder folder, ArrayList<EvaluatorFactory> enabledLoadingFactories,
			ArrayList<EvaluatorFactory> allLoadingFactories,
			Map<EvaluatorFactory, String> categories, String categoryName) {
		Settings settings = Settings.getDefault();
		for (DataObject dob : folder.getChildren()) {
			@SuppressWarnings("unchecked")
            InstanceCookie.Of ic = dob.getCookie(InstanceCookie.Of.class);
			// Entries that are not factories are skipped unless they are folders.
			if ((null == ic) || ! ic.instanceOf(EvaluatorFactory.class)) {
				if (dob.getPrimaryFile().isFolder()) {
					final DataFolder subFolder = DataFolder.findFolder(dob.getPrimaryFile());
					if (null != subFolder) {
						loadFactories(subFolder, enabledLoadingFactories, allLoadingFactories,
							categories, subFolder.getNodeDelegate().getDisplayName());
					}
				}
			} else {
				try {
					EvaluatorFactory factory = (EvaluatorFactory) ic.instanceCreate();
					// Unsupported factories are left out of both lists. Disabled but supported
					// ones go only into the all list.
					if (factory.isSupported(config)) {
						if (settings.isEnabled(factory, config)) {
							enabledLoadingFactories.add(factory);
							if (null != categoryName) {
								categories.put(factory, categoryName);
							}
						}
						allLoadingFactories.add(factory);
						// Each kept factory is given its config file path as an id through
						// ApiAccessor.
						ApiAccessor.DEFAULT.setId(factory, dob.getPrimaryFile().getPath());
					}
				} catch (IOException ioE) {
					// A factory that cannot be created is logged at INFO and skipped, and the scan
					// goes on.
					Logger.getLogger(EvaluatorRepository.class.getName()).log(Level.INFO, null, ioE);
				} catch (ClassNotFoundException ex) {
					Logger.getLogger(EvaluatorRepository.class.getName()).log(Level.INFO, null, ex);
				}
			}
		}
	}
}
