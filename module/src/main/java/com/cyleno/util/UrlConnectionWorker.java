package com.cyleno.util;

import com.cyleno.Worker;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * A worker that reads from the network.
 */
public abstract class UrlConnectionWorker extends Worker {

	/**
	 * Opens a connection to the address; null when the job was cancelled meanwhile.
	 */
	protected URLConnection connect(URL url) throws IOException {
		URLConnection conn = url.openConnection();
		conn.connect();
		return isCancelRequested() ? null : conn;
	}
}
