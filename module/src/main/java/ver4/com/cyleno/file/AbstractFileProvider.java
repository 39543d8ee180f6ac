package ver4.com.cyleno.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

import ver4.com.cyleno.Lottery;

/**
 * Base class for file providers.
 */
public abstract class AbstractFileProvider implements FileProvider {
	
	/**
	 * Filled once in the constructor. Callers get copies from getExtensionList, so outside code
	 * cannot change this list.
	 */
	protected List extensionList = new ArrayList();
	/**
	 * Created lazily by getFileFilter and then reused.
	 */
	protected FileFilter fileFilter = null;

	/**
	 * Creates the object.
	 * @param prefix id of the file type this provider belongs to
	 */
	public AbstractFileProvider(String prefix) {
		// This runs inside the superclass constructor, so the subclass getId() must return a
		// constant that does not depend on subclass fields. The key has the form
		// "file.type.extensions.<prefix>.<id>".
		String extensions = Lottery.get().get("file.type.extensions." + prefix + "." + getId());
		// Extensions may be separated by semicolons, commas or spaces. For example, "tkt; dat,txt"
		// gives [tkt, dat, txt].
		StringTokenizer tokenizer = new StringTokenizer(extensions, ";, ");
		while (tokenizer.hasMoreTokens())
			extensionList.add(tokenizer.nextToken());
	}
	
    /**
     * @see FileProvider#getFileFilter()
     */
    public FileFilter getFileFilter() {
    	if (null == fileFilter)
    		fileFilter = new DefaultFileFilter(this);
        return fileFilter;
    }

    /**
     * @see FileProvider#canOpenFile(File)
     */
    public boolean canOpenFile(File file) {
        // The extension is everything after the last dot in the absolute path.
        int pos = file.getAbsolutePath().lastIndexOf('.');
        // A dot at index 0 or no dot at all means there is no extension, so the file is rejected.
        if (pos > 0) {
        	String extension = file.getAbsolutePath().substring(pos + 1);
        	Iterator i = extensionList.iterator();
        	while (i.hasNext()) {
        		String e = (String) i.next();
        		// The match ignores case, so "TKT" matches a configured "tkt".
        		if (e.compareToIgnoreCase(extension) == 0)
        			return true;
        	}
        }
        return false;
    }

    /**
     * @see FileProvider#getExtensionList()
     */
    public List getExtensionList() {
        // A copy is returned so that callers cannot change the provider's list.
        return new ArrayList(extensionList);
    }

    /**
     * @see FileProvider#canWriteFiles()
     */
    public boolean canWriteFiles() {
        return true;
    }

    /**
     * @see FileProvider#canReadFiles()
     */
    public boolean canReadFiles() {
        return true;
    }

    /**
     * Default filter implementation.
     */
    private static class DefaultFileFilter extends FileFilter {

        FileProvider fileProvider;

        /**
         * Constructs the object.
         * 
         * @param fileProvider
         *            the plugin to provide filtered extensions
         */
        public DefaultFileFilter(FileProvider fileProvider) {
            // Both accept and getDescription delegate to this provider.
            this.fileProvider = fileProvider;
        }

        /**
         * Checks if a file is a directory or has one of the required
         * extensions.
         */
        public boolean accept(File f) {
            // Directories are always accepted so that a file chooser can still navigate into them.
            if (f.isDirectory())
                return true;
            return fileProvider.canOpenFile(f);
        }

        /**
         * Provides filter description.
         */
        public String getDescription() {
        	// Builds text such as "Tickets (*.tkt, *.dat)". With no extensions it gives "Tickets
        	// ()".
        	StringBuilder buffer = new StringBuilder();
        	buffer.append(fileProvider.getDescription());
        	buffer.append(" (");
        	List extensions = fileProvider.getExtensionList();
        	for (int i = 0; i < extensions.size(); i++) {
        		buffer.append("*.");
        		buffer.append(extensions.get(i));
        		if (i < extensions.size() - 1)
        			buffer.append(", ");
        	}
        	buffer.append(')');
            return buffer.toString();
        }
    }
}
