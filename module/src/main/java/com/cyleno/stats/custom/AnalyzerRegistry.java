/*
 * Ties custom analyzers to the generic content registry under the key custom_analyzers. New
 * analyzers come from temporary data files, each opens in a CustomAnalyzerTopComponent, and
 * AnalyzerRepository provides the storage.
 */
package com.cyleno.stats.custom;

import com.cyleno.stats.custom.ui.CustomAnalyzerTopComponent;
import com.cyleno.ui.support.content.ContentEditorTopComponent;
import com.cyleno.ui.support.content.ContentRegistry;

import java.io.IOException;
import java.util.Collection;

import org.openide.loaders.DataObject;

public class AnalyzerRegistry extends ContentRegistry
{
    private AnalyzerRegistry() {
        super("custom_analyzers", AnalyzerRepository.getDefault());
    }
    
    public static AnalyzerRegistry getDefault() {
        return Holder.instance;
    }

    /**
     * The holder class defers building the singleton until getDefault is first called, and class
     * initialization makes this thread-safe.
     */
    private static class Holder {
        private static final AnalyzerRegistry instance = new AnalyzerRegistry();
    }
    
    @Override
    protected DataObject createNewDataObject() throws IOException
    {
        return CustomAnalyzerDataObject.createNew();
    }
    
    @Override
    protected ContentEditorTopComponent createNewEditor(DataObject dob) {
        return new CustomAnalyzerTopComponent(dob);
    }
    
    void clear()
    {
        registry.clear();
        dob2editor.clear();
    }
    
    Collection<DataObject> getContent()
    {
        // Hands out the inherited collection itself rather than a copy, so callers see and can
        // change the live registry.
        return registry;
    }
    
    
}
