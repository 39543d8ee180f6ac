/*
 * Finds the analyzer factories registered in the application's configuration file system under
 * Statistics/Analyzers, subfolders included, and returns those that support a given ticket config,
 * sorted by display name. getFactories scans the tree through loadFactories on each call, and the
 * scan gives each factory an id from its file path. getIndexFactories narrows that result to index
 * factories. One shared instance is reached through getDefault.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.impl.ApiAccessor;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;

public class AnalyzerRepository {

    public static final String ANALYZER_PATH = "Statistics/Analyzers";

    private AnalyzerRepository() {
    }

    public static AnalyzerRepository getDefault() {
        return Holder.theInstance;
    }

    /**
     * Holder idiom: the instance is created when getDefault first loads this class.
     */
    private static class Holder {

        private static final AnalyzerRepository theInstance = new AnalyzerRepository();
    }
    /**
     * Shared by both missing-folder cases and by all calls, so at most one warning is logged per
     * run; later calls return an empty array quietly.
     */
    private static boolean warned = false;

    public AnalyzerFactory[] getFactories(TicketConfig config) {
        FileObject root = FileUtil.getConfigFile(ANALYZER_PATH);
        if (null == root) {
            if (warned) {
                return new AnalyzerFactory[]{};
            }
            warned = true;
            Logger.getLogger(AnalyzerRepository.class.getName()).log(Level.WARNING, NbBundle.getMessage(AnalyzerRepository.class, "Err_NoAnalyzerFound"));
            return new AnalyzerFactory[]{};
        }

        DataFolder rootFolder = DataFolder.findFolder(root);
        if (null == rootFolder) {
            if (warned) {
                return new AnalyzerFactory[]{};
            }
            warned = true;
            Logger.getLogger(AnalyzerRepository.class.getName()).log(Level.WARNING, NbBundle.getMessage(AnalyzerRepository.class, "Err_NoEvaluatorFound"));
            return new AnalyzerFactory[]{};
        }

        ArrayList<AnalyzerFactory> factories = new ArrayList<>(100);
        loadFactories(rootFolder, factories, config);
        // Sorted with the default locale's collator on display names, so the order follows that
        // locale's rules rather than raw character codes.
        final Collator collator = Collator.getInstance();
        Collections.sort(factories, new Comparator<AnalyzerFactory>() {
            @Override
            public int compare(AnalyzerFactory o1, AnalyzerFactory o2) {
                return collator.compare(o1.getDisplayName(), o2.getDisplayName());
            }
        });
        return factories.toArray(new AnalyzerFactory[factories.size()]);
    }

    public IndexAnalyzerFactory[] getIndexFactories(TicketConfig config) {
        AnalyzerFactory[] allFactories = getFactories(config);
        ArrayList<IndexAnalyzerFactory> result = new ArrayList<>(allFactories.length);
        for (AnalyzerFactory f : allFactories) {
            // isSupported was already checked while loading, so only the type test narrows the
            // list here.
            if (f.isSupported(config) && f instanceof IndexAnalyzerFactory) {
                result.add((IndexAnalyzerFactory) f);
            }
        }
        return result.toArray(new IndexAnalyzerFactory[result.size()]);
    }

    /**
     * Walks the folder depth first in child order. An entry that yields an AnalyzerFactory is
     * created and kept only if it supports config; any other entry that is a folder is searched
     * recursively.
     */
    private void loadFactories(DataFolder folder, ArrayList<AnalyzerFactory> factories, TicketConfig config) {
        for (DataObject dob : folder.getChildren()) {
            InstanceCookie.Of ic = dob.getCookie(InstanceCookie.Of.class);
            if (null != ic && ic.instanceOf(AnalyzerFactory.class)) {
                try {
                    AnalyzerFactory factory = (AnalyzerFactory) ic.instanceCreate();
                    if (null != factory && factory.isSupported(config)) {
                        factories.add(factory);
                        // The id is the entry's path in the configuration file system, which
                        // AnalyzerSetup stores in preferences to restore selections.
                        ApiAccessor.DEFAULT.setId(factory, dob.getPrimaryFile().getPath());
                    }
                } catch (IOException ioE) {
                    // A failed creation is logged at INFO and the entry skipped, so one broken
                    // registration does not stop the scan.
                    Logger.getLogger(AnalyzerRepository.class.getName()).log(Level.INFO, null, ioE);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(AnalyzerRepository.class.getName()).log(Level.INFO, null, ex);
                }
            } else if (dob.getPrimaryFile().isFolder()) {
                DataFolder subFolder = DataFolder.findFolder(dob.getPrimaryFile());
                if (null != subFolder) {
                    loadFactories(subFolder, factories, config);
                }
            }
        }
    }
}
