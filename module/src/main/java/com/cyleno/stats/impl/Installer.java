/*
 * Sets up this module when it is restored and closed. On restore it schedules the reopening of
 * recent analyzer and filter files, registers substitutes and aliases with Serialization, and
 * starts the shared TempFileManager, which close aborts again.
 */
package com.cyleno.stats.impl;

import com.cyleno.filtering.complex.FilterRegistry;
import com.cyleno.serialization.api.Serialization;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.custom.AnalyzerRegistry;
import com.cyleno.stats.impl.filter.DummyIndexAnalyzerFactory;

import org.openide.modules.ModuleInstall;
import org.openide.windows.WindowManager;

/**
 * Manages a module's lifecycle.
 */
public class Installer extends ModuleInstall {
    @Override
    public void restored() {
        // The Runnable runs only once the main window is ready, which may be after the rest of
        // this method has finished.
        WindowManager.getDefault().invokeWhenUIReady( new Runnable() {
            @Override
            public void run() {
                AnalyzerRegistry.getDefault().openRecentFiles();
                FilterRegistry.getDefault().openRecentFiles();
            }
        } );
        setupSerialization();

        TempFileManager.getDefault().start();
    }

    @Override
    public void close() {
        TempFileManager.getDefault().abort();
    }

    /**
     * Two substitute and alias pairs are registered, one for index analyzer factories and one for
     * evaluator factories.
     */
    public static void setupSerialization() {
        Serialization.substitute(IndexAnalyzerFactory.class, DummyIndexAnalyzerFactory.class);

        {
            Serialization.alias(DummyIndexAnalyzerFactory.class, "defaultAnalyzer");
        }

        Serialization.substitute(EvaluatorFactory.class, DummyEvaluatorFactory.class);

        {
            Serialization.alias(DummyEvaluatorFactory.class, "defaultEvaluator");
        }
    }
}
