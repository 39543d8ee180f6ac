/*
 * Wraps a complex filter kept in another file so it can stand as one node in a filter tree. The
 * path relative to the holding document's folder is the persistent state. load resolves that path
 * into the transient complexFilter, and setParentFolder recomputes the path when the holder moves.
 * Description, validation, customizer and filter creation all go to the loaded filter's root
 * group, or fall back to the path and an error while nothing is loaded.
 */
package com.cyleno.filtering.complex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * A filter that uses a complex filter stored in another file, kept by its path relative to the
 * folder of the document that holds the reference.
 */
public class ReferenceFilterSettings extends FilterSettings {

    private String relativePath;
    /**
     * Transient, so it is not serialized with the settings; it stays null until load finds and
     * reads the file.
     */
    private transient ComplexFilter complexFilter;

    public ReferenceFilterSettings(String relativePath) {
        super(NbBundle.getMessage(ReferenceFilterSettings.class, "Lbl_Reference", relativePath), HelpCtx.DEFAULT_HELP);
        this.relativePath = relativePath;
    }

    public ComplexFilter getComplexFilter() {
        return complexFilter;
    }

    /**
     * Keeps the path relative to a new parent folder.
     */
    public void setParentFolder(FileObject parentFolder) {
        // The old path is kept when no filter is loaded, or when FileUtil.getRelativePath yields
        // null because the file is not under the new folder.
        if (null != complexFilter) {
            DataObject dob = FilterRegistry.getDefault().findDataObject(complexFilter);
            if (null != dob) {
                String rel = FileUtil.getRelativePath(parentFolder, dob.getPrimaryFile());
                if (null != rel) {
                    relativePath = rel;
                }
            }
        }
    }

    public void load(FileObject parentFolder) {
        // A missing file returns quietly and leaves complexFilter as it was, and a failed load is
        // only logged, so callers must check getComplexFilter for null.
        FileObject fo = parentFolder.getFileObject(relativePath);
        if (null == fo) {
            return;
        }
        try {
            DataObject dob = FilterRepository.getDefault().loadFrom(fo);
            complexFilter = dob.getLookup().lookup(ComplexFilter.class);
        } catch (Exception e) {
            Logger.getLogger(ReferenceFilterSettings.class.getName()).log(Level.INFO, null, e);
        }
    }

    @Override
    protected void initialize(TicketConfig config) {
    }

    @Override
    public String describe() {
        // Falls back to the stored path while nothing is loaded.
        return null == complexFilter ? relativePath : complexFilter.getDisplayName();
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        if (null == complexFilter) {
            // An unloaded reference reports an error naming the path, so the holder cannot pass
            // validation.
            fvr.addError(NbBundle.getMessage(ReferenceFilterSettings.class, "Err_ReferenceNotLoaded", relativePath));
        } else {
            complexFilter.getRoot().validate(fvr);
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        if (null == complexFilter) {
            // the referenced filter did not load: a customizer with nothing to edit that shows why
            return new FilterCustomizer<ReferenceFilterSettings, TicketFilter>(this) {
                @Override
                public void validate(FilterValidationResult fvr) {
                    ReferenceFilterSettings.this.validate(fvr);
                }

                @Override
                public void applyChanges() {
                }

                @Override
                public TicketFilter[] createFilters(int filterCount) {
                    return new TicketFilter[0];
                }
            };
        }
        // Edits made in this customizer go straight to the referenced filter's root group.
        return new GroupFilterCustomizer(complexFilter.getRoot());
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        // Expects load to have succeeded, since it dereferences complexFilter; it passes the same
        // count on to the referenced root group.
        return complexFilter.getRoot().createFilters(filterCount);
    }
}
