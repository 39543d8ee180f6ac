/*
 * Contract for a FileProvider that opens Wn ticket files and returns a reader or writer already
 * opened on the given file.
 */
package com.cyleno.wn.file;

import com.cyleno.exception.WnDataFormatException;
import com.cyleno.file.FileProvider;

import java.io.File;
import java.io.IOException;

public interface WnFileProvider extends FileProvider {

	public WnFileWriter openFileWriter(File file) throws IOException;
	
	public WnFileReader openFileReader(File file) throws IOException, WnDataFormatException;
	
}
