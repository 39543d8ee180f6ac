/*
 * Downloads a list of plugins one after another, reporting progress per plugin and per byte chunk.
 * execute walks the items and calls downloadItem for each, stopping early when a connection fails
 * or a cancel is requested. Each plugin is streamed into a temp file and moved into the plugin
 * directory only if not cancelled. File names are checked with resolveInside so neither path
 * leaves its directory. URL prefix, message formats and directory name come from lookupStrings,
 * built once in the static block.
 */
package com.cyleno.plugin;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.FileManager;
import com.cyleno.util.UrlConnectionWorker;
import com.cyleno.util.UtilFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.List;

/**
 * A worker that encapsulates the downloading of plugins.
 *
 */
class PluginDownloadTask extends UrlConnectionWorker {

	/**
	 * Expected to hold PluginInfo objects; execute casts each one.
	 */
	List items;
	/**
	 * Subdirectory of the home directory, named by lookupStrings[3], where finished downloads are
	 * moved.
	 */
	File targetDir;

	/**
	 * Constructs this download task.
	 */
	public PluginDownloadTask(List items) {
		this.items = items;
		targetDir = new File(FileManager.getHomeDir(), lookupStrings[3]);
		setShowDefaultProgressLabel(false);
	}

	protected void execute() throws ApplicationException {

		// One step per item, so three plugins give three progress steps, each advanced by step()
		// before its download.
		setStepCount(items.size());
		Iterator itemIterator = items.iterator();

		while (itemIterator.hasNext()) {
			step();
			PluginInfo item = (PluginInfo) itemIterator.next();

			// Stop on a failed connection or when the user cancels.
			if (!downloadItem(item) || isCancelRequested()) {
				break;
			}
		}

	}

	/**
	 * Download a specific plugin.
	 */
	private boolean downloadItem(PluginInfo item) throws ApplicationException {

		try {

			setDescription(Messages.format(lookupStrings[1],
					item.getName()));

			// The same file name is resolved against both directories; a name escaping either one
			// throws IOException, which is wrapped below.
			File tempFile = resolveInside(FileManager.getTempDir(), item.getFileName());
			File targetFile = resolveInside(targetDir, item.getFileName());

			// Open the connection.
			URL url = buildDownloadUrl(item);
			URLConnection connection = connect(url);
			// A null connection means connecting failed; returning false makes execute skip all
			// remaining items.
			if (connection == null) {
				return false;
			}
			int totalLength = connection.getContentLength();
			int totalDownloaded = 0;
			byte[] buffer = new byte[4096];
			int length = 0;

			InputStream in = connection.getInputStream();
			tempFile.deleteOnExit();
			OutputStream out = new FileOutputStream(tempFile);

			// Progress is bytes read over the reported length, so 2048 of 8192 bytes shows 0.25
			// formatted as a percentage.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
				totalDownloaded += length;

				if (isCancelRequested()) {
					break;
				}
				setDescription(Messages.format(lookupStrings[2],
						item.getName(),
						UtilFactory.percentageFormat(0,
								1.0 * totalDownloaded / totalLength)));
			}

			in.close(); // Close streams
			out.close();

			// If we were canceled, leave the temp file; it is deleted on exit.
			if (!isCancelRequested()) {
				// Download is complete. Move the file over to the target dir.
				Files.move(tempFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			// A cancelled download also returns true; execute then sees isCancelRequested and
			// stops.
			return true;

		} catch (InterruptedIOException details) {
			// An interrupted download is ignored here.
		} catch (IOException details) {
			// Any other I/O failure, including a rejected file name, ends the whole run via the
			// exception.
			throw new FileSystemErrorException(details);
		}
		return true;
	}

	private static File resolveInside(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		// The trailing separator makes a sibling such as a directory whose name only begins with
		// the base name fail the prefix test.
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid plugin file name: " + name);
		}
		return file;
	}

	private URL buildDownloadUrl(PluginInfo item) throws MalformedURLException {
		// The file name is appended to the prefix without any encoding.
		return new URL(new StringBuffer(String.valueOf(lookupStrings[0]))
				.append(item.getFileName()).toString());
	}
	
	private static String[] lookupStrings;

	static {
		// Each of the four strings is rebuilt by XORing every char with a key that cycles through
		// five values by index modulo 5.
		String[] s = new String[4];
		char c[] = "".toCharArray();
		for (int i = 0; i < c.length; i++) {
			c[i] = (char) (c[i] ^ (i % 5 == 0 ? 63 : i % 5 == 1 ? 117
					: i % 5 == 2 ? 40 : i % 5 == 3 ? 1 : 54));
		}
		s[0] = (new String(c)).intern();
		c = "".toCharArray();
		for (int i = 0; i < c.length; i++) {
			c[i] = (char) (c[i] ^ (i % 5 == 0 ? 63 : i % 5 == 1 ? 117
					: i % 5 == 2 ? 40 : i % 5 == 3 ? 1 : 54));
		}
		s[1] = (new String(c)).intern();
		c = "".toCharArray();
		for (int i = 0; i < c.length; i++) {
			c[i] = (char) (c[i] ^ (i % 5 == 0 ? 63 : i % 5 == 1 ? 117
					: i % 5 == 2 ? 40 : i % 5 == 3 ? 1 : 54));
		}
		s[2] = (new String(c)).intern();
		c = "".toCharArray();
		for (int i = 0; i < c.length; i++) {
			c[i] = (char) (c[i] ^ (i % 5 == 0 ? 63 : i % 5 == 1 ? 117
					: i % 5 == 2 ? 40 : i % 5 == 3 ? 1 : 54));
		}
		s[3] = (new String(c)).intern();
		lookupStrings = s;
	}
}
