/*
 * Data object for custom analyzer files. It links them to the shared AnalyzerRegistry and
 * AnalyzerRepository, to a fresh CustomAnalyzer for new content and to the analyzer icon. Only
 * changes to the filter condition or filter list count as edits to the content. createNew makes an
 * unnamed analyzer backed by a temporary file, and the underscore methods give other classes in
 * the package access to inherited operations.
 */
package com.cyleno.stats.custom;

import com.cyleno.ui.support.content.AbstractContent;
import com.cyleno.ui.support.content.ContentDataObject;
import com.cyleno.ui.support.content.ContentRegistry;
import com.cyleno.ui.support.content.ContentRepository;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiFileLoader;
import org.openide.util.ImageUtilities;

class CustomAnalyzerDataObject extends ContentDataObject
{
    public static final Image IMG_CUSTOM_ANALYZER = ImageUtilities.loadImage(
            "com/cyleno/stats/resources/custom_analyzer.png");
    /**
     * Lowercase, which the repository's file filter relies on when it lowercases file names.
     */
    static final String EXTENSION = ".analyzer";
    
    public CustomAnalyzerDataObject(FileObject pf, MultiFileLoader loader)
            throws DataObjectExistsException, IOException
    {
        super(pf, loader);
    }
    
    @Override
    protected ContentRegistry getContentRegistry() {
        return AnalyzerRegistry.getDefault();
    }
    
    @Override
    protected ContentRepository getContentRepository() {
        return AnalyzerRepository.getDefault();
    }
    
    @Override
    protected AbstractContent createNewContent() {
        return new CustomAnalyzer();
    }
    
    @Override
    protected Image getFileIcon() {
        return IMG_CUSTOM_ANALYZER;
    }
    
    @Override
    protected boolean isContentModificationEvent(PropertyChangeEvent evt)
    {
        return CustomAnalyzer.PROP_FILTER_CONDITION.equals(evt.getPropertyName())
                || CustomAnalyzer.PROP_FILTER_LIST.equals(evt.getPropertyName())
                ;
    }
    
    static DataObject createNew() throws IOException
    {
        File tmpDir = getTempDir();
        // deleteOnExit removes the file when the JVM exits normally.
        File tmpFile = File.createTempFile("tmp", EXTENSION, tmpDir);
        tmpFile.deleteOnExit();
        
        // toFileObject returns null when no file system covers the file, which is reported as an
        // IOException.
        FileObject fo = FileUtil.toFileObject(tmpFile);
        if( null==fo ) {
            throw new IOException("Cannot find temporary file: " + tmpFile);
        }
        
        // The TempContentFile attribute marks the file object as temporary content before its data
        // object is looked up.
        fo.setAttribute("TempContentFile", Boolean.TRUE);
        DataObject dob = DataObject.find(fo);
        if( null==dob ) {
            throw new IOException("Cannot resolve temporary file: " + tmpFile);
        }
        return dob;
    }
    
    /**
     * These package-private wrappers let other classes in this package call the inherited assign,
     * clear, dispose and handleDelete methods.
     */
    void _assign(CustomAnalyzer analyzer) {
        assign(analyzer);
    }
    
    void _clear() {
        clear();
    }
    
    void _dispose() {
        dispose();
    }
    
    void _handleDelete() throws IOException {
        handleDelete();
    }
    
    
}
