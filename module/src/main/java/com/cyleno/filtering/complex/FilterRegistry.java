/*
 * Singleton ContentRegistry for complex filters, backed by the default FilterRepository. It
 * creates new complex filter data objects and opens each one in a ComplexFilterTopComponent.
 * findDataObject maps a filter instance back to the data object whose lookup holds it.
 */
package com.cyleno.filtering.complex;

import com.cyleno.filtering.complex.ui.ComplexFilterTopComponent;
import com.cyleno.ui.support.content.ContentEditorTopComponent;
import com.cyleno.ui.support.content.ContentRegistry;

import java.io.IOException;

import org.openide.loaders.DataObject;

/**
 * The open complex filters and their editors.
 */
public class FilterRegistry extends ContentRegistry {

    private FilterRegistry() {
        super("complex_filters", FilterRepository.getDefault());
    }

    public static FilterRegistry getDefault() {
        return Holder.instance;
    }

    /**
     * The holder class is initialized on the first getDefault call, so the registry is created
     * lazily. The JVM's class initialization makes that creation happen once.
     */
    private static class Holder {

        private static final FilterRegistry instance = new FilterRegistry();
    }

    @Override
    protected DataObject createNewDataObject() throws IOException {
        return ComplexFilterDataObject.createNew();
    }

    @Override
    protected ContentEditorTopComponent createNewEditor(DataObject dob) {
        return new ComplexFilterTopComponent(dob);
    }

    DataObject findDataObject(ComplexFilter filter) {
        for (DataObject dob : registry) {
            // The match is by identity, not equals. The method returns null when no registered
            // data object holds this exact filter.
            if (filter == dob.getLookup().lookup(ComplexFilter.class)) {
                return dob;
            }
        }
        return null;
    }
}
