/*
 * Opens Wn files for reading or writing. Each open call builds a new reader or writer through an
 * overridable factory hook, opens it on the given file and returns it to the caller, who must
 * close it. If open throws, no object is returned. The static mode field is shared by every
 * WnFileWriterImpl.
 */
package com.cyleno.wn.file;

import com.cyleno.Messages;
import com.cyleno.exception.WnDataFormatException;
import com.cyleno.file.AbstractFileProvider;
import ver4.com.cyleno.file.FileType;

import java.io.File;
import java.io.IOException;

public class DefaultWnFileProvider extends AbstractFileProvider implements WnFileProvider {
    /**
     * WnFileWriterImpl reads this on each store, writeByte and close, so changing it while a
     * writer is open changes how that writer behaves partway through.
     */
    public static int mode;
	
	private final static String id(){
		return "";
	}
	
	private final static String description(){
		return "";
	}
	
	public String getId() {
		return id();
	}
	
	public String getDescription() {
		return Messages.getString(description());
	}
	
	public DefaultWnFileProvider() {
		super(FileType.WN_TYPE.getId());
	}

	public WnFileWriter openFileWriter(File file) throws IOException {
		WnFileWriter writer = newWriterInstance();
		
		writer.open(file);
		
		return writer;
	}

	public WnFileReader openFileReader(File file) throws IOException,
			WnDataFormatException {
		WnFileReader reader = newReaderInstance();
		
		reader.open(file);
		
		return reader;
	}

	protected WnFileReader newReaderInstance() {
		return new WnFileReaderImpl();
	}

	protected WnFileWriter newWriterInstance() {
		return new WnFileWriterImpl();
	}
	
}
