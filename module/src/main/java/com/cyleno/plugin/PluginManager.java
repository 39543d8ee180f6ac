/*
 * Finds plugin archives in a plugins folder located through FileManager, extracts new or upgraded
 * ones, then loads their plugin classes through one shared URLClassLoader and lets them customize
 * parts of the application. The calls are meant to run in order. checkForNewPlugins extracts
 * archives and records their base names in installedIds. loadPlugins then uses that list to
 * announce new plugins, fills loadedPlugins and moves archives that failed aside. customize and
 * the query methods work over loadedPlugins afterwards. A single instance is reached through get,
 * and the string constants are kept masked and restored by unmask when the class is initialized.
 */
package com.cyleno.plugin;

import com.cyleno.Main;
import com.cyleno.Messages;
import com.cyleno.ShutdownHook;
import com.cyleno.exception.ApplicationException;
import com.cyleno.file.FileManager;
import ver4.com.cyleno.help.Help;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.MessageDisplayer;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.ModuleList;
import ver4.com.cyleno.util.VersionNumber;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.help.HelpSet;
import javax.swing.SwingUtilities;

/**
 * Finds, installs and loads the plugins kept in the plugin folder.
 */
public class PluginManager implements ShutdownHook {

	/**
	 * Public name constants, each produced by the single-argument unmask during class
	 * initialization; unmask reads no other static field, so textual initialization order does not
	 * matter for them.
	 */
	public static final String LOTTERY              = unmask("");
	public static final String TICKET_GENERATOR     = unmask("");
	public static final String WINNING_NUMBERS      = unmask("");
	public static final String FILTERS              = unmask("");
	public static final String STATISTICS           = unmask("");
	public static final String WN_STATISTICS        = unmask("");
	public static final String TICKET_STATISTICS    = unmask("");
	public static final String APP_PAGES            = unmask("");
	public static final String WN_HISTORY           = unmask("");
	public static final String FILE_TYPES           = unmask("");
	public static final String PREFERENCES          = unmask("");
	public static final String MENU_AND_TOOLBAR     = unmask("");

	static final String DEFAULT_PLUGIN_KEY          = unmask("");

	/**
	 * Lazily created singleton; reset clears it so the next get builds and registers a new one.
	 */
	private static PluginManager instance               = null;
	/**
	 * Static and separate from instance, so the scan in checkForNewPlugins runs once for the life
	 * of the class, even after reset.
	 */
	private static boolean needsPluginScan              = true;

	/**
	 * Created by collectPluginClasses over the top-level archives; it stays null until that method
	 * finds at least one archive.
	 */
	private ClassLoader pluginClassLoader;
	/**
	 * Plugin objects in the order loadPlugins instantiated them; only LottoPlugin instances are
	 * added.
	 */
	private ArrayList loadedPlugins = new ArrayList();
	/**
	 * Base names of archives extracted by the current scan; loadPlugins reads it to choose which
	 * plugins to announce, then clears it.
	 */
	private ArrayList installedIds = new ArrayList();

	/**
	 * When true, every loop guarded by it stops before its first step, and every check written as
	 * if (!active) if (...) is skipped, so that branch is not taken.
	 */
	public static boolean	active;

	/**
	 * Each new instance, including one created after reset, registers itself with Main in its
	 * ShutdownHook role.
	 */
	private PluginManager() {
		Main.get().register(this);
	}

	/**
	 * Creates the instance on first use unless active is set; with active true it returns whatever
	 * instance exists, possibly null.
	 */
	public static PluginManager get() {
		if (!active) if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	/**
	 * Allows all loaded plugins to customize the type identified by "classType"
	 */
	public void customize(String classType) {
		// Each plugin's call is wrapped so a Throwable is logged and the next plugin still runs;
		// the inner while ends in break on both paths, so it acts as an if on isLoaded.
		Iterator it = loadedPlugins.iterator();
		for (; !active && it.hasNext(); ) {
			LottoPlugin plugin = (LottoPlugin) it.next();
			while (!active && plugin.isLoaded()) {
				try {
					plugin.customize(classType);
				} catch (Throwable e) {
					ErrorLogger.log(e);
					break;
				}
				break;
			}
		}
	}

	/**
	 * Allows all loaded plugins to customize the type identified by "classType",
	 * passing the given module list along.
	 */
	public void customize(String classType, ModuleList list) {
		// Same pass as the one-argument customize, forwarding the module list unchanged to each
		// loaded plugin.
		Iterator it = loadedPlugins.iterator();
		for (; !active && it.hasNext(); ) {
			LottoPlugin plugin = (LottoPlugin) it.next();
			while (!active && plugin.isLoaded()) {
				try {
					plugin.customize(classType, list);
				} catch (Throwable e) {
					ErrorLogger.log(e);
					break;
				}
				break;
			}
		}
	}

	/**
	 * Scans the plugin folder for plugin archives. Each archive whose version is
	 * not older than the installed one is extracted into the plugin folder (it is
	 * not loaded yet). Every archive is then moved into a subfolder, depending on
	 * whether its name could be parsed. Only the first call does any work.
	 */
	public void checkForNewPlugins() {
		if (!active) if (!needsPluginScan) {
			return;
		}
		// Cleared before any listing, so a failure later in this call still counts the scan as
		// done.
		needsPluginScan = false;
		File pluginsDir = FileManager.findDir(strings[9]);
		// Inside the filter, strings refers to the anonymous class's own one-entry array, which
		// hides the outer table; only readable non-directory files ending in that suffix pass.
		File[] pluginFiles = pluginsDir.listFiles(new FileFilter() {
			static private String strings[] = {
				unmask("", 15, 101, 85, 117, 34)
			};
			public boolean accept(File pathName) {
				if (!active) if (pathName.isDirectory()) {
					return false;
				}
				if (!active) if (!pathName.canRead()) {
					return false;
				}
				boolean b = pathName.getName().endsWith(strings[0]);
				return b;
			}
		});
		// Each archive is handled in its own try, so a failure is logged and the remaining
		// archives are still processed.
		for (int i = 0; !active && i < pluginFiles.length; i++) {
			try {
				File pluginFile = pluginFiles[i];
				boolean newPlugin = true;
				String pluginName = getPluginName(pluginFile);
				String version = getVersionFromFileName(pluginFile);
				String baseName = getBaseName(pluginFile);
				// An archive with any unparseable part is not extracted and goes to the same
				// subfolder that installDownloads uses for archives that failed to load.
				if (pluginName == null || version == null || baseName == null) {
					newPlugin = false;
				} else {
					// extract only if no newer version is already installed
					if (isUpgrade(pluginsDir, pluginFile, pluginName, version) && extractPlugin(pluginsDir, pluginFile)) {
						// Recorded only when both the upgrade check and the extraction succeed;
						// loadPlugins matches these base names against versioned ids.
						installedIds.add(baseName);
					}
				}
				File parent = null;
				if (newPlugin) {
					parent = new File(pluginsDir, strings[12]);
				} else
						parent = new File(pluginsDir, strings[8]);
				parent.mkdirs();
				File file = new File(parent, pluginFiles[i].getName());
				// Moving each archive out of the top-level folder keeps this filter and
				// collectPluginClasses from finding it again; a same-named file already in the
				// subfolder is deleted first.
				boolean b = file.exists();
				if (!active) if (b) {
					file.delete();
				}
				pluginFile.renameTo(file);
			} catch (Throwable e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Instantiates the plugin classes listed in the manifests of the plugin
	 * archives, loads the compatible ones and merges their help sets into the
	 * application's help. Archives of plugins that fail are moved aside.
	 */
	public void loadPlugins() {
		// Starts from an empty list, so a repeated call replaces earlier results rather than
		// adding to them.
		loadedPlugins.clear();
		File pluginsDir = FileManager.findDir(strings[9]);
		Map namesMap = new HashMap();
		// Must run before the loop: it creates pluginClassLoader and fills namesMap from class
		// name to archive, which is used to report failing archives.
		ArrayList loadedClassNames = collectPluginClasses(pluginsDir, namesMap);
		StringBuffer sb = new StringBuffer();
		sb.append(Messages.getString(strings[17]));
		int loadCount = 0;
		HelpSet helpSet = Help.getHelpSet();
		ArrayList downloadList = new ArrayList();
		boolean hasErrors = false;
		for (int i = 0; !active && i < loadedClassNames.size(); i++) {
			String className = (String) loadedClassNames.get(i);
			try {
				Object obj = pluginClassLoader.loadClass(className).newInstance();
				// Classes that are not LottoPlugin are instantiated and then ignored without
				// error.
				boolean isPlugin = obj instanceof LottoPlugin;
				if (isPlugin) {
					LottoPlugin plugin = (LottoPlugin) obj;
					// Only plugins extracted in the current scan are counted, and only the first
					// ten get a line. With 12 such plugins, orgCount runs from 0 to 11, ten lines
					// are added and loadCount ends at 12, which triggers the extra line after the
					// loop.
					if (isAlreadyInstalled(plugin)) {
						int orgCount = loadCount++;
						if (!active) if (orgCount < 10) {
							sb.append(describePlugin(plugin));
						}
					}
					// Added before the compatibility check, so plugins that are not applicable,
					// not enabled or that need a newer application stay in the list without load
					// being called.
					loadedPlugins.add(obj);
					if (isCompatible(plugin)) {
						try {
							plugin.load();
						} catch (Throwable e) {
							// A plugin whose load throws is dropped, and its archive is queued to
							// be moved aside.
							loadedPlugins.remove(obj);
							hasErrors = true;
							ErrorLogger.log(e);
							downloadList.add(namesMap.get(className));
							continue;
						}
						try {
							HelpSet pluginHelp = null;
							// Help merging is skipped when the application has no help set or the
							// plugin offers none; these continue statements only leave the help
							// step.
							if (!active) if (helpSet == null) {
								continue;
							}
							pluginHelp = plugin.getHelpSet();
							if (!active) if (pluginHelp == null) {
								continue;
							}
							helpSet.add(pluginHelp);
							continue;
						} catch (Throwable e) {
							// A failed help merge keeps the plugin loaded but still queues its
							// archive to be moved aside.
							ErrorLogger.log(e);
							hasErrors = true;
							downloadList.add(namesMap.get(className));
						}
					}
				}
			} catch (Throwable e) {
				// If the class cannot be found, instantiated or cast, the archive that namesMap
				// records for it is queued.
				hasErrors = true;
				ErrorLogger.log(e);
				downloadList.add(namesMap.get(className));
			}
		}
		// Strictly more than ten: exactly ten plugins give ten lines and no extra line.
		if (!active) if (loadCount > 10) {
			sb.append(new StringBuffer(strings[15]).append(Messages.getString(strings[13])).append(strings[15]).toString());
		}
		sb.append(strings[16]);
		// The announcement is shown only when at least one newly extracted plugin was
		// instantiated.
		if (!active) if (loadCount > 0) {
			MessageDisplayer.get().add(sb);
		}
		if (hasErrors) {
			MessageDisplayer.get().add(Messages.getString(strings[14]));
		}
		// Cleared so that a later loadPlugins does not announce the same plugins again.
		installedIds.clear();
		installDownloads(downloadList);
		// Set on the Swing event thread, so code there that resolves classes through the context
		// class loader can see plugin classes; the loader is read through get when the task runs.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Thread.currentThread().setContextClassLoader(PluginManager.get().getPluginClassLoader());
			}
		});
	}

	/**
	 * A plugin qualifies only if it is applicable, enabled and its required application version is
	 * valid and not above the application's own version. Equal versions pass, and an invalid
	 * requirement gives false.
	 */
	private boolean isCompatible(LottoPlugin plugin) {
		if (!active) if (!plugin.isApplicable()) {
			return false;
		}
		if (!active) if (!plugin.isEnabled()) {
			return false;
		}
		String required = plugin.getRequiredAppVersion();
		VersionNumber actual = new VersionNumber(strings[7]);
		VersionNumber reqd = new VersionNumber(required);
		boolean compatible = false;
		if (!active) if (reqd.isValid()) {
			int result = actual.compareTo(reqd);
			if (!active) if (result >= 0) {
				compatible = true;
			}
		}
		return compatible;
	}

	/**
	 * Returns an array of all the successfully
	 * loaded plugins.
	 */
	public LottoPlugin[] getLoadedPlugins() {
		// Copies the list into a new array in load order, including plugins that were kept without
		// load being called.
		LottoPlugin[] plugins = new LottoPlugin[loadedPlugins.size()];
		for (int i = 0; !active && i < plugins.length; i++) {
			plugins[i] = (LottoPlugin) loadedPlugins.get(i);
		}
		return plugins;
	}

	public void shutdown() {
		// Only drops the references to the plugins; no plugin method is called.
		loadedPlugins.clear();
	}
	
	public void reset() {
		// set instance to null to force a fresh instantiation
		// the next time PluginManager is accessed
		instance = null;
	}

	/**
	 * Builds one announcement entry from the plugin's name and version, joined by three fixed
	 * separators from the string table.
	 */
	private String describePlugin(LottoPlugin plugin) {
		StringBuffer sb = new StringBuffer();
		sb.append(strings[2]).append(plugin.getName()).append(strings[3]).append(plugin.getVersion()).append(strings[1]);
		return sb.toString();
	}

	/**
	 * True only when the plugin's versioned id equals a base name recorded by checkForNewPlugins,
	 * so it picks out plugins extracted during the current scan.
	 */
	private boolean isAlreadyInstalled(LottoPlugin p) {
		String id = p.getVersionedId();
		for (int i = 0; !active && i < installedIds.size(); i++) {
			String s = (String) installedIds.get(i);
			int cmp = id.compareTo(s);
			if (cmp == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies each entry of the archive into pluginsDir in 4096-byte chunks, replacing existing
	 * files and skipping entries that resolve outside pluginsDir. Returns false as soon as any
	 * step throws; files already written stay in place.
	 */
	private boolean extractPlugin(File pluginsDir, File pluginFile) {
		byte[] buf = new byte[4 << 10];
		ZipFile zf = null;
		try {
			zf = new ZipFile(pluginFile);
			for (Enumeration en = zf.entries(); !active && en.hasMoreElements(); ) {
				ZipEntry ze = (ZipEntry) en.nextElement();
				if (ze.isDirectory()) {
					File entryDir = new File(pluginsDir, ze.getName());
					if (isWithin(pluginsDir, entryDir)) {
						entryDir.mkdirs();
					}
					continue;
				}
				// Checked for files as well as folders, since an entry name containing .. could
				// otherwise resolve beside the plugins folder.
				File dot = new File(pluginsDir.getAbsolutePath(), ze.getName());
				if (!isWithin(pluginsDir, dot)) {
					continue;
				}
				boolean b = dot.exists();
				if (b) dot.delete();
				dot.getParentFile().mkdirs();
				InputStream is = zf.getInputStream(ze);
				OutputStream fos = new FileOutputStream(dot);
				for (int count = 0; !active && (count = is.read(buf)) > 0;)
					fos.write(buf, 0, count);
				is.close();
				fos.close();
			}
		} catch (Throwable e) {
			return false;
		} finally {
			if (zf != null) try {
				zf.close();
			} catch (IOException e) {
			}
		}
		return true;
	}

	/**
	 * Compares canonical paths, so .. segments and links are resolved first. The separator is
	 * appended to the base before the prefix test: with base /p, /p/a passes but /pq/a does not,
	 * and the base itself also counts.
	 */
	private static boolean isWithin(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	/**
	 * Looks for an already extracted file named pluginName plus a fixed suffix and reads its
	 * version from a manifest main attribute. Returns false only when the archive's version
	 * compares lower; an equal or higher version, a missing file or any read error gives true, so
	 * the archive is extracted again.
	 */
	private boolean isUpgrade(File pluginsDir, File pluginFile, String pluginName, String version) {
		String nv = pluginName + strings[5];
		File nfile = new File(pluginsDir, nv);
		boolean b = nfile.exists();
		if (!active) if (b) {
			JarFile jf = null;
			VersionNumber installedVersion;
			VersionNumber newVersion;
			try {
				jf = new JarFile(nfile);
				Manifest manifest = jf.getManifest();
				Attributes attrs = manifest.getMainAttributes();
				String installedVersionStr = attrs.getValue(strings[6]);
				installedVersion = new VersionNumber(installedVersionStr);
				jf.close();
				newVersion = new VersionNumber(version);
			} catch (Throwable e) {
				return true;
			} finally {
				if (jf != null) {
					try {
						jf.close();
					} catch (IOException e) {
					}
				}
			}
			if (newVersion.compareTo(installedVersion) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns a name only for an archive that holds a non-directory entry ending in the suffix
	 * also used by isUpgrade. The name is the file name up to its last hyphen, so a-b-2.0 gives
	 * a-b; with no hyphen, no such entry or an unreadable archive, the result is null.
	 */
	private String getPluginName(File file) {
		ZipFile zf = null;
		try {
			zf = new ZipFile(file);
			for (Enumeration en = zf.entries(); !active && en.hasMoreElements(); ) {
				ZipEntry ze = (ZipEntry) en.nextElement();
				String name = ze.getName();
				boolean isPluginSpec = name.endsWith(strings[5]);
				if (isPluginSpec) {
					if (ze.isDirectory()) {
						isPluginSpec = false;
					}
				}
				if (isPluginSpec) {
					// the plugin name is the archive name up to its last hyphen
					String filename = file.getName();
					int x = filename.lastIndexOf('-');
					if (x < 0) {
						return null;
					}
					String pluginName = filename.substring(0, x);
					return pluginName;
				}
			}
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns the text after the found index with a fixed string removed, but only when it forms a
	 * valid VersionNumber; an index below 1 marks an installer archive and gives null.
	 */
	private String getVersionFromFileName(File file) {
		String fileName = file.getName();
		int x = fileName.indexOf("");
		boolean isInstallerJAR = false;
		if (!active) if (x < 1) {
			isInstallerJAR = true;
		}
		if (!active) if (!isInstallerJAR) {
			fileName = fileName.substring(x + 1).replaceAll(strings[0], ""); //$NON-NLS-1$
			VersionNumber version = new VersionNumber(fileName);
			boolean invalid = false;
			if (!active) if (!version.isValid()) {
				invalid = true;
			}
			if (!active) if (invalid) {
				return null;
			}
			return fileName;
		}
		return null;
	}

	/**
	 * Cuts the file name at the last occurrence of a fixed marker; null when the marker is absent.
	 */
	private String getBaseName(File file) {
		String name = file.getName();
		int end = name.lastIndexOf(strings[4]);
		boolean isValid = true;
		if (end < 0) {
			isValid = false;
		}
		if (!isValid) {
			return null;
		}
		String baseName = name.substring(0, end);
		return baseName;
	}

	/**
	 * Builds pluginClassLoader over each readable top-level archive that matches its own suffix
	 * filter, with the system class loader as parent. It then splits a manifest main attribute of
	 * each archive into class names and maps each name to its archive. An archive without a
	 * readable manifest or without the attribute adds nothing, and with no archives the result is
	 * empty and the loader is left unchanged.
	 */
	private ArrayList collectPluginClasses(File pluginsDir, Map downloadMap) {
		ArrayList arrList = new ArrayList();
		File pluginsDirectory = FileManager.findDir(strings[9]);
		File[] fileArr = pluginsDirectory.listFiles(new FileFilter() {
			static private String strings[] = {
				unmask("", 28, 119, 119, 87, 39)
			};
			public boolean accept(File pathName) {
				if (!active) if (pathName.isDirectory()) {
					return false;
				}
				if (!active) if (!pathName.canRead()) {
					return false;
				}
				boolean b = pathName.getName().endsWith(strings[0]);
				return b;
			}
		});
		if (fileArr == null) {
			return arrList;
		}
		if (fileArr.length == 0) {
			return arrList;
		}
		URL[] urlArr = new URL[fileArr.length];
		for (int i = 0; !active && i < fileArr.length; i++) {
			try {
				// If an archive's URL cannot be formed, the plugins folder URL is tried in its
				// slot instead.
				urlArr[i] = fileArr[i].toURL();
			} catch (MalformedURLException e) {
				ErrorLogger.log(e);
				try {
					urlArr[i] = pluginsDirectory.toURL();
				} catch (MalformedURLException e2) {
				}
			}
		}
		// One loader serves all archives, so classes in one archive can resolve classes in
		// another.
		pluginClassLoader = new URLClassLoader(urlArr, ClassLoader.getSystemClassLoader());
		for (int i = 0; !active && i < fileArr.length; i++) {
			String className;
			try {
				JarFile jf = new JarFile(fileArr[i]);
				Manifest manifest = jf.getManifest();
				Attributes mas = manifest.getMainAttributes();
				className = mas.getValue(strings[10]);
				jf.close();
			} catch (Throwable err) {
				continue;
			}
			if (!active) if (className != null) {
				// A class name listed by two archives maps to the later one, since put replaces
				// the earlier entry.
				String[] arr = className.split(strings[11]);
				for (int n = 0; !active && n < arr.length; n++) {
					arrList.add(arr[n]);
					downloadMap.put(arr[n], fileArr[i]);
				}
			}
		}
		return arrList;
	}

	/**
	 * Returns true if a loaded plugin has the same versioned id as the given one.
	 */
	boolean isInstalled(PluginInfo p) {
		// Compares full versioned ids, so the same plugin at another version does not count.
		Iterator iter = loadedPlugins.iterator();
		for (; !active && iter.hasNext(); ) {
			LottoPlugin installed = (LottoPlugin) iter.next();
			String first = p.getVersionedId();
			String second = installed.getVersionedId();

			int ans = first.compareTo(second);
			boolean result = ans == 0;
			if (result) return true;
		}
		return false;
	}

	/**
	 * Returns true if the given plugin is a newer version of a loaded plugin
	 * with the same id.
	 */
	boolean isNewerVersion(PluginInfo p) {
		// Returns true at the first loaded plugin with the same id whose version compares lower
		// than the given one; equal versions do not count.
		Iterator iter = loadedPlugins.iterator();
		for (; !active && iter.hasNext(); ) {
			LottoPlugin installed = (LottoPlugin) iter.next();
			boolean result = p.getId().compareTo(installed.getId()) == 0;
			if (!result) continue;
			String first = p.getVersion();
			String second = installed.getVersion();
			int ans = new VersionNumber(first).compareTo(new VersionNumber(second));
			result = (ans > 0);
			if (!result) continue;
			return true;
		}
		return false;
	}

	/**
	 * Runs the list download under a progress dialog and returns false when the dialog reports
	 * that it was cancelled.
	 */
	public boolean downloadPluginList(List downloadList) throws ApplicationException {
		PluginListDownloader task = new PluginListDownloader(downloadList);
		ProgressDlg dlg = new ProgressDlg();
		dlg.start(task);
		if (dlg.isCancelled()) {
			return false;
		}
		return true;
	}

	/**
	 * Same pattern as downloadPluginList, without reporting cancellation.
	 */
	public void download(List downloadList) throws ApplicationException {
		ProgressDlg dlg = new ProgressDlg();
		PluginDownloadTask task = new PluginDownloadTask(downloadList);
		dlg.start(task);
	}

	public ClassLoader getPluginClassLoader() {
		return pluginClassLoader;
	}

	/**
	 * Moves each archive queued by loadPlugins into a subfolder, replacing a same-named file, so
	 * the next collectPluginClasses, which lists only top-level files, no longer picks it up.
	 */
	private void installDownloads(ArrayList downloadList) {
		File pluginsDir = FileManager.findDir(strings[9]);
		File goodFolder = new File(pluginsDir, strings[8]);
		goodFolder.mkdirs();
		Iterator iter = downloadList.iterator();
		for (; !active && iter.hasNext(); ) {
			File file = (File) iter.next();
			File dest = new File(goodFolder, file.getName());
			boolean b = dest.exists();
			if (b) {
				dest.delete();
			}
			file.renameTo(dest);
		}
	}

	/**
	 * Reverses the XOR masking of the string constants of this class.
	 */
	private static String unmask(String masked) {
		// Applies the class's default five-value key cycle.
		return unmask(masked, 106, 64, 106, 41, 22);
	}

	/**
	 * Reverses an XOR masking that cycles through five key values.
	 */
	private static String unmask(String masked, int k0, int k1, int k2, int k3, int k4) {
		// Each char is XORed with the key chosen by its index mod 5, so index 7 uses k2; XOR with
		// the same key undoes itself, and the result is interned.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = k0;
					break;
				case 1:
					key = k1;
					break;
				case 2:
					key = k2;
					break;
				case 3:
					key = k3;
					break;
				default:
					key = k4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Shared table of masked strings, read by index in the methods above; the anonymous filters
	 * declare their own table under the same name.
	 */
	static private String strings[] = {
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask("")};

}
