/*
 * Contract for writing tickets to a file: open once, store each ticket, then close.
 */
package ver4.com.cyleno.wn.file;

import java.io.File;
import java.io.IOException;

import ver4.com.cyleno.wn.WnTicket;

public interface WnFileWriter { 
	public void open(File file) throws IOException;
	public void store(WnTicket ticket) throws IOException;
	public void close() throws IOException;
}
