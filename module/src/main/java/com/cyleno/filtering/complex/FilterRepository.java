/*
 * Persists complex filters in .filter files through the ContentRepository format, storing the root
 * GroupFilterSettings as one serialized object. Before saving, every reference filter in the tree
 * gets the target folder as its parent. After loading, references are resolved against the folder.
 * On reading, the root object's type is checked, the current lottery's ticket config is pushed
 * into every settings object in the tree, and the result is wrapped in a ComplexFilter.
 */
package com.cyleno.filtering.complex;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryConfig;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.ui.support.UserException;
import com.cyleno.ui.support.content.ContentRepository;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Reads and writes complex filters in {@code .filter} files: the root group with all its filters.
 */
public class FilterRepository extends ContentRepository<ComplexFilter> {

    /**
     * Format version handed to the base class through getVersion.
     */
    private static final int VERSION = 1;

    private FilterRepository() {
        super(ComplexFilter.class, ComplexFilterDataObject.EXTENSION);
    }

    public static FilterRepository getDefault() {
        return Holder.theInstance;
    }

    private static final class Holder {

        private static final FilterRepository theInstance = new FilterRepository();
    }

    @Override
    protected int getVersion() {
        return VERSION;
    }

    @Override
    protected boolean isOurDataObject(DataObject dob) {
        return dob instanceof ComplexFilterDataObject;
    }

    @Override
    protected void beforeSaving(ComplexFilter content, FileObject folder) throws IOException {
        // Walks the root group and nested groups so every reference filter gets the folder it is
        // saved into.
        adjustRelativePaths(content.getRoot(), folder);
    }

    @Override
    protected void storeContentData(ObjectOutputStream oos, ComplexFilter content) throws IOException {
        // Only the root group is written; Java serialization carries the whole tree reachable from
        // it.
        oos.writeObject(content.getRoot());
    }

    @Override
    protected FileFilter getFileFilter() {
        return FILTER_FILE_FILTER;
    }

    @Override
    protected void afterLoading(ComplexFilter content, FileObject folder) throws IOException {
        content.getRoot().loadReferences(folder);
    }

    @Override
    protected ComplexFilter createContentFrom(ObjectInputStream ois, String name, String description,
            LotteryConfig config, boolean readOnly) throws ClassNotFoundException, IOException {
        Object obj = ois.readObject();
        // Any other object, including null, is rejected with a user-facing error.
        if (!(obj instanceof GroupFilterSettings)) {
            throw new UserException(NbBundle.getMessage(FilterRepository.class, "Err_UnrecognizedFilter"));
        }
        GroupFilterSettings root = (GroupFilterSettings) obj;
        // The ticket config comes from the current lottery, not from the config argument.
        initialize(root, Lottery.getCurrent().getTicketConfig());
        return new ComplexFilter(name, description, config, root, readOnly);
    }

    @Override
    protected Icon getIconBadge() {
        return ImageUtilities.loadImageIcon("com/cyleno/filtering/resources/complex_filter.png", true);
    }

    /**
     * Sets the ticket configuration of the filter and of all filters in it.
     */
    public static void initialize(FilterSettings fs, TicketConfig config) {
        // Depth-first, with each group configured before its children.
        Accessor.DEFAULT.setTicketConfig(fs, config);
        if (fs instanceof GroupFilterSettings) {
            for (FilterSettings child : ((GroupFilterSettings) fs).getSubFilters()) {
                initialize(child, config);
            }
        }
    }

    private void adjustRelativePaths(GroupFilterSettings group, FileObject folder) {
        for (FilterSettings f : group.getSubFilters()) {
            // Nested groups are handled recursively; other kinds of settings are left untouched.
            if (f instanceof ReferenceFilterSettings) {
                ((ReferenceFilterSettings) f).setParentFolder(folder);
            } else if (f instanceof GroupFilterSettings) {
                adjustRelativePaths((GroupFilterSettings) f, folder);
            }
        }
    }

    private static final FileFilter FILTER_FILE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File f) {
            // Directories pass so a file chooser can navigate into them. The file name is
            // lowercased before the extension test.
            return f.isDirectory() || f.getName().toLowerCase().endsWith(ComplexFilterDataObject.EXTENSION);
        }

        @Override
        public String getDescription() {
            return NbBundle.getMessage(FilterRepository.class, "Filter_File_Filter", ComplexFilterDataObject.EXTENSION);
        }
    };
}
