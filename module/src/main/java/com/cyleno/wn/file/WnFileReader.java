package com.cyleno.wn.file;

import com.cyleno.exception.WnDataFormatException;
import com.cyleno.wn.WnTicket;

import java.io.File;
import java.io.IOException;

public interface WnFileReader {

	public void open(File file) throws IOException, WnDataFormatException;
	
	/**
	 * Return true if there are other tickets to retrieve, false otherwise.
	 */
	public boolean hasNext() throws IOException, WnDataFormatException;
	
	public WnTicket next() throws IOException, WnDataFormatException;
	
	public void close() throws IOException;

}
