/*
 * One file format as FileManager uses it: capability flags filter providers, canOpenFile selects
 * one, and getFileFilter links chooser filters back to it.
 */
package ver4.com.cyleno.file;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public interface FileProvider {

	public FileFilter getFileFilter();
	
	public boolean canOpenFile( File file);
	
	public boolean canWriteFiles();
	
	public boolean canReadFiles();
	
	public String getDescription();
	
	public List getExtensionList();
	
	public String getId();
}
