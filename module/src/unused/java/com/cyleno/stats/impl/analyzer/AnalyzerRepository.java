/*
 * Finds the analyzer factories registered in the platform's configuration filesystem under
 * "Statistics/Analyzers" and its subfolders. Each entry that yields an AnalyzerFactory instance is
 * created, kept if it supports the given ticket config, and tagged with its file path as an id.
 * The result is sorted by display name with a locale-aware collator. A single instance is shared
 * through a lazy holder. A missing folder gives an empty array and a warning that is logged only
 * once. getIndexFactories narrows the same result to index factories.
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
    private AnalyzerRepository(){}
    public static AnalyzerRepository getDefault() {
        return Holder.theInstance;
    }
    
    /**
     * The holder class is initialized on first use of getDefault, which creates the single
     * instance lazily.
     */
    private static class Holder {
        private static final AnalyzerRepository theInstance = new AnalyzerRepository();
    }
    
    /**
     * Shared by both missing-folder cases, so only the first of either is logged; later calls
     * return an empty array silently.
     */
    private static boolean warned = false;
    public AnalyzerFactory[] getFactories(TicketConfig config) {
        FileObject root = FileUtil.getConfigFile(ANALYZER_PATH);

        if (null == root) {
            if (warned)
                return new AnalyzerFactory[0];
            warned = true;
            Logger.getLogger(AnalyzerRepository.class.getName()).log(
                    Level.WARNING,
                    NbBundle.getMessage(AnalyzerRepository.class,
                    "Err_NoAnalyzerFound"));
            return new AnalyzerFactory[0];
        }

        DataFolder rootFolder = DataFolder.findFolder(root);

        if (null == rootFolder) {
            if (warned)
                return new AnalyzerFactory[0];
            warned = true;
            Logger.getLogger(AnalyzerRepository.class.getName()).log(Level.WARNING,
                    NbBundle.getMessage(AnalyzerRepository.class,
                    "Err_NoEvaluatorFound"));
            return new AnalyzerFactory[0];
        }
        
        ArrayList<AnalyzerFactory> factories =
                new ArrayList<AnalyzerFactory>(100);
        
        // The ids set while loading are what AnalyzerSetup matches against its stored preferences.
        this.loadFactories(rootFolder, factories, config);
        
        // The collator follows the default locale, so names sort in language order rather than by
        // character code.
        final Collator collator = Collator.getInstance();
        
        Collections.sort(factories, new Comparator<AnalyzerFactory>() {
            public int compare(AnalyzerFactory o1, AnalyzerFactory o2) {
                return collator.compare(o1.getDisplayName(), o2.getDisplayName());
            }
        });
        
        return factories.toArray(new AnalyzerFactory[factories.size()]);
    }
    
    /**
     * Keeps only index factories, in the same display-name order as getFactories.
     */
    public IndexAnalyzerFactory[] getIndexFactories(TicketConfig config) {
        final AnalyzerFactory[] allFactories = this.getFactories(config);
        final ArrayList<IndexAnalyzerFactory> result =
                new ArrayList<IndexAnalyzerFactory>(allFactories.length);

        for (AnalyzerFactory f : allFactories)
            if (f.isSupported(config) && f instanceof IndexAnalyzerFactory)
                result.add((IndexAnalyzerFactory)f);
        
        return result.toArray(new IndexAnalyzerFactory[result.size()]);
    }

    private void loadFactories(DataFolder folder,
            ArrayList<AnalyzerFactory> factories, TicketConfig config) {
        for (DataObject dob : folder.getChildren()) {
            // The cookie lets the instance type be checked before anything is created.
            InstanceCookie.Of ic = dob.getCookie(InstanceCookie.Of.class);

            if (null != ic && ic.instanceOf(AnalyzerFactory.class)) {
                try {
                    AnalyzerFactory factory = (AnalyzerFactory) ic.instanceCreate();
                    if (factory.isSupported(config)) {
                        factories.add(factory);
                        // The id is the entry's full path within the configuration filesystem,
                        // which stays the same between runs and serves as the stored preference
                        // value.
                        ApiAccessor.DEFAULT.setId(factory, dob.getPrimaryFile().getPath());
                    }
                } catch (IOException ioE) {
                    Logger.getLogger(AnalyzerRepository.class.getName()).log(Level.INFO,
                            null, ioE);
                } catch (ClassNotFoundException cE) {
                    Logger.getLogger(AnalyzerRepository.class.getName()).log(Level.INFO,
                            null, cE);
                }
            } else {
                // Entries that are not factories are searched recursively if they are folders and
                // ignored otherwise.
                if (dob.getPrimaryFile().isFolder()) {
                    DataFolder subFolder = DataFolder.findFolder(dob.getPrimaryFile());
                    if (null != subFolder)
                        this.loadFactories(subFolder, factories, config);
                }
            }
        }
    }
}
