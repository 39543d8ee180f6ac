/*
 * Sink for tickets: open a file, store tickets one at a time, then close to finish the output.
 */
package com.cyleno.wn.file;

import com.cyleno.wn.WnTicket;

import java.io.File;
import java.io.IOException;

public interface WnFileWriter {
	
	public void open(File file) throws IOException;
	
	public void store(WnTicket ticket) throws IOException;
	
	public void close() throws IOException;
	
}
