/*
 * Downloads the plugin list from the URL held in the messages under PluginManager.ListUrl and
 * reads it in groups of four lines. Each group becomes a PluginInfo, which is added to the
 * caller's list unless PluginManager reports it installed. It runs as a UrlConnectionWorker with
 * indeterminate progress, so the list fills while the worker executes.
 */
package com.cyleno.plugin;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.util.UrlConnectionWorker;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Reads the plugin list (four lines a plugin: id, name, version, file name) into the given list, as
 * PluginInfo entries that PluginDownloadTask then downloads.
 */
class PluginListDownloader extends UrlConnectionWorker {

	/**
	 * Shared with the caller and filled in place; nothing is cleared first, so entries are
	 * appended after any already present.
	 */
	private final List items;

	PluginListDownloader(List items) {
		this.items = items;
	}

	protected void execute() throws ApplicationException {
		URL url;
		try {
			url = new URL(Messages.getString("PluginManager.ListUrl"));
		} catch (MalformedURLException ex) {
			// A malformed list URL is reported as an internal error rather than a file-system
			// error.
			throw new InternalSystemErrorException(ex);
		}
		try {
			URLConnection conn = connect(url);
			// A null connection ends the run with the list unchanged.
			if (conn == null) {
				return;
			}
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
				String id;
				// Cancellation is checked once per group, so a request stops reading before the
				// next plugin.
				while (null != (id = reader.readLine()) && !isCancelRequested()) {
					String name = reader.readLine();
					String version = reader.readLine();
					String fileName = reader.readLine();
					// Checking only the last line is enough: once readLine reaches the end it
					// keeps returning null, so a short final group always ends with a null file
					// name and is dropped.
					if (null == fileName) {
						break;
					}
					PluginInfo info = new PluginInfo(id, name, version, fileName);
					if (!PluginManager.get().isInstalled(info)) {
						items.add(info);
					}
				}
			}
		} catch (InterruptedIOException ex) {
			// cancelled
		} catch (IOException ex) {
			throw new FileSystemErrorException(ex);
		}
	}

	public boolean isIndeterminate() {
		return true;
	}
}
