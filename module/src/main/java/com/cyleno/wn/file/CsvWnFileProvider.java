/*
 * Reuses the default provider's open logic but plugs CsvWnFileReader and CsvWnFileWriter into the
 * two factory hooks, and reports its own id and a description looked up through Messages.
 */
package com.cyleno.wn.file;

import com.cyleno.Messages;

public class CsvWnFileProvider extends DefaultWnFileProvider {
	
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

	@Override
	protected WnFileReader newReaderInstance() {
		return new CsvWnFileReader();
	}

	@Override
	protected WnFileWriter newWriterInstance() {
		return new CsvWnFileWriter();
	}
	
}
