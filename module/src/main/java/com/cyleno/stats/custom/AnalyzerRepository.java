/*
 * Stores and loads custom analyzers through the generic content repository. The analyzer-specific
 * payload is an int count followed by that many serialized FilterSettings. storeContentData writes
 * this payload and createContentFrom reads it back, rejecting a negative count or a non-filter
 * object with a UserException. Around these steps, beforeSaving points reference filters at the
 * target folder, and afterLoading lets the analyzer resolve its references from the folder it was
 * read from.
 */
package com.cyleno.stats.custom;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryConfig;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ReferenceFilterSettings;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.ui.support.UserException;
import com.cyleno.ui.support.content.ContentRepository;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class AnalyzerRepository extends ContentRepository<CustomAnalyzer>
{
    private static final int VERSION = 1;
    
    private AnalyzerRepository()
    {
        super(CustomAnalyzer.class, CustomAnalyzerDataObject.EXTENSION);
    }
    
    public static AnalyzerRepository getDefault()
    {
        return Holder.theInstance;
    }
    
    private static final class Holder
    {
        private static final AnalyzerRepository theInstance = new AnalyzerRepository();
    }
    
    @Override
    protected int getVersion()
    {
        return VERSION;
    }

    @Override
    protected boolean isOurDataObject(DataObject dob)
    {
        return dob instanceof CustomAnalyzerDataObject;
    }

    @Override
    protected void beforeSaving(CustomAnalyzer content, FileObject folder) throws IOException
    {
        // Gives every reference filter the folder being saved to before the filters are written.
        adjustRelativePaths(content.getFilters(), folder);
    }
    
    @Override
    protected void storeContentData(ObjectOutputStream oos, CustomAnalyzer content) throws IOException
    {
        //filters:
        oos.writeInt(content.getFilters().size());
        // Filters are written in list order right after their count, which is the order the reader
        // adds them back.
        for( FilterSettings fs : content.getFilters() ) {
            oos.writeObject(fs);
        }
    }
    
    @Override
    protected FileFilter getFileFilter()
    {
        return ANALYZER_FILE_FILTER;
    }
    
    @Override
    protected void afterLoading(CustomAnalyzer content, FileObject folder) throws IOException
    {
        //initialize reference filters:
        content.loadReferences(folder);
    }
    
    @Override
    protected CustomAnalyzer createContentFrom(ObjectInputStream ois, 
            String displayName, String description, LotteryConfig config, 
            boolean readOnly)
            throws ClassNotFoundException, IOException
    {
        ArrayList<FilterSettings> filters;
        final int count = ois.readInt();

        if( count<0 )
            throw new UserException(NbBundle.getMessage(
                    AnalyzerRepository.class, "Err_UnrecognizedAnalyzerImplementation"));
        
        // The capacity is at least 10, so a small analyzer has room for filters added later
        // without regrowing.
        filters = new ArrayList<>(Math.max(10, count));
        for( int i=0; i<count; i++ ) {
            Object obj = ois.readObject();
            // Any object that is not a filter aborts the whole load rather than being skipped.
            if( obj instanceof FilterSettings )
                filters.add((FilterSettings) obj);
            else
                throw new UserException(NbBundle.getMessage(
                        AnalyzerRepository.class, "Err_UnrecognizedAnalyzerImplementation"));
        }
        // Filters are bound to the ticket configuration of the current lottery, not to the config
        // parameter, which only goes to the CustomAnalyzer.
        initialize(filters, Lottery.getCurrent().getTicketConfig());
        
        return new CustomAnalyzer(displayName, description, config, filters, readOnly);
    }
    
    @Override
    protected Icon getIconBadge()
    {
        return ImageUtilities.loadImageIcon(
                "com/cyleno/stats/resources/custom_analyzer_badge.png", true);
    }

    /**
     * Only ReferenceFilterSettings carry a parent folder; other filters are left unchanged.
     */
    private void adjustRelativePaths(List<? extends FilterSettings> filters, FileObject parentFolder)
    {
        for( FilterSettings f : filters ) {
            if( f instanceof ReferenceFilterSettings ) {
                ReferenceFilterSettings ref = (ReferenceFilterSettings) f;
                ref.setParentFolder(parentFolder);
            }
        }
    }
    
    /**
     * Each deserialized filter gets the ticket configuration through Accessor.DEFAULT before it is
     * used.
     */
    private void initialize(List<? extends FilterSettings> filters, TicketConfig config)
    {
        for( FilterSettings fs : filters ) {
            Accessor.DEFAULT.setTicketConfig(fs, config);
        }
    }
    
    private static final FileFilter ANALYZER_FILE_FILTER = new FileFilter()
    {
        @Override
        public boolean accept(File f) {
            // Directories pass so the chooser can be navigated. Names are lowercased first, so a
            // file named Weekly.ANALYZER also matches the lowercase extension.
            return f.isDirectory()
                    ||f.getName().toLowerCase().endsWith(CustomAnalyzerDataObject.EXTENSION);
        }

        @Override
        public String getDescription() {
            // The extension is passed as a parameter to the localized description text.
            return NbBundle.getMessage(AnalyzerRepository.class, "Analyzer_File_Filter",
                    CustomAnalyzerDataObject.EXTENSION );
        }
    };
    
    
}
