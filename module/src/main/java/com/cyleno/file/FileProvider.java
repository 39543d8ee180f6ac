package com.cyleno.file;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Interface: FileProvider
 */
public interface FileProvider
{
	/**
	 * Method: getFileFilter<br>
	 * @return returns the FileFilter object which is used in the JFileChooser
	 */
	public FileFilter getFileFilter();
	
	/**
	 * Method: canOpenFile<br>
	 * @param file The file to open
	 * @return returns true if the provider can open the given file
	 */
	public boolean canOpenFile(File file);
	
	/**
	 * Method: canWriteFiles<br>
	 * @return returns true if the provider can write files
	 */
	public boolean canWriteFiles();
	
	/**
	 * Method: canReadFiles<br>
	 * @return returns true if the provider can read files
	 */
	public boolean canReadFiles();
	
	/**
	 * Method: getDescription<br>
	 * @return returns a human readable description of the file type
	 */
	public String getDescription();
	
	/**
	 * Method: getExtensionList<br>
	 * @return returns a list with extensions
	 */
	public List getExtensionList();
	
	/**
	 * Method: getId<br>
	 * @return returns an id
	 */
	public String getId();
}
