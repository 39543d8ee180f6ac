/*
 * Central registry and singleton for file handling: initialize() registers, for each FileType, an
 * ordered list of FileProvider formats plus a default and a preferred one inside a FileTypeHolder.
 * The open, read and write methods then ask getProviderFor to pick a provider for a given file and
 * access mode. It also resolves the home, data and temp directories lazily into static caches,
 * creates temp ticket files, and drives a JFileChooser whose last directory and chosen filter are
 * remembered per type. Preferred provider ids are read from user properties in initialize() and
 * written back in shutdown(), which runs because the constructor registers the instance with Main.
 */
package ver4.com.cyleno.file;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Main;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.ShutdownHook;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.ConfigurationException;
import ver4.com.cyleno.exception.FileSystemErrorException;
import ver4.com.cyleno.exception.WnDataFormatException;
import ver4.com.cyleno.ui.MainWindow;
import ver4.com.cyleno.util.ErrorLogger;
import ver4.com.cyleno.util.ReadWriteProperties;
import ver4.com.cyleno.util.ReadonlyProperties;
import ver4.com.cyleno.util.UserProperties;
import ver4.com.cyleno.wn.file.CsvWnFileProvider;
import ver4.com.cyleno.wn.file.DefaultWnFileProvider;
import ver4.com.cyleno.wn.file.WnFileProvider;
import ver4.com.cyleno.wn.file.WnFileReader;
import ver4.com.cyleno.wn.file.WnFileWriter;

public class FileManager implements ShutdownHook {

	/**
	 * Created lazily by get(); reset() clears it, so the next get() builds a new instance, which
	 * registers itself with Main again.
	 */
	private static FileManager theInstance = null;

	public static final String APP_PROPERTIES_FILE_NAME = "app.properties";
	public static final String USER_PROPERTIES_FILE_NAME = "user.properties";
	public static final String CUSTOM_PROPERTIES_FILE_NAME = "custom.properties";

	public static final String TEMP_SUB_DIR = "tmp";
	public static final String DATA_SUB_DIR = "data";
	public static final String PLUGINS_SUB_DIR = "plugins";
	public static final String LIB_SUB_DIR = "lib";
	public static final String EXTRA_SUB_DIR = "extra";

	/**
	 * Static caches filled on first use of the matching getter; reset() clears only tempDir, so
	 * the home and data directories stay resolved.
	 */
	protected static File homeDir = null;
	protected static File dataDir = null;
	protected static File tempDir = null;
	
	protected String tempFilePrefix;
	protected String tempFileSuffix;

	/**
	 * Keys are FileType objects, compared by identity because FileType does not override equals;
	 * values are FileTypeHolder instances.
	 */
	private Map fileTypes = new HashMap(10);

	private File lastPackageFile;

	private boolean initialized = false;

	/**
	 * Static, so every instance shares one value; 10 * 1024 = 10240.
	 */
	protected static int ticketFileBufferSize = 10 * 1024;

	/**
	 * Private, so instances come only from get(). Property values win; the fallbacks "lotto" and
	 * ".tmp" apply only when the key is absent.
	 */
	private FileManager() {
		
		Main.get().register( this);
		
		tempFilePrefix = Lottery.get().get("file.temp.prefix");
		if (null == tempFilePrefix)
			tempFilePrefix = "lotto";

		tempFileSuffix = Lottery.get().get("file.temp.suffix");
		if (null == tempFileSuffix)
			tempFileSuffix = ".tmp";
		
	}

	public static FileManager get() {

		if (null == theInstance)
			theInstance = new FileManager();

		return theInstance;
	}

	/**
	 * Runs once per instance, and the flag is set before any registration. Providers added first
	 * are tried first by getProviderFor, so the default formats are matched before the CSV ones.
	 * ALL_FILES_TYPE gets a holder with no providers. Preferences load last, so a stored id
	 * overrides the preferred flags passed above.
	 */
	public void initialize() {

		if (initialized)
			return;

		initialized = true;

		addFileType(FileType.TICKET_TYPE, new DefaultTicketFileProvider(),
				true, false);
		addFileType(FileType.TICKET_TYPE, new CsvTicketFileProvider(), false,
				true);

		addFileType(FileType.WN_TYPE, new DefaultWnFileProvider(), true, false);
		addFileType(FileType.WN_TYPE, new CsvWnFileProvider(), false, true);

		addFileType(FileType.CHART_TYPE, new ChartFileProvider(), true, true);
		addFileType(FileType.STATS_EXPORT_TYPE,
				new CsvStatsExportFileProvider(), true, true);
		addFileType(FileType.COLORING_TYPE, new ColoringFileProvider(), true,
				true);
		addFileType(FileType.WHEEL_TYPE, new WheelFileProvider(), true, true);

		FileTypeHolder holder = new FileTypeHolder();
		fileTypes.put(FileType.ALL_FILES_TYPE, holder);

		loadFileProviderPreferences();
	}

	/**
	 * Appends the provider to the holder for fileType, creating the holder on first use. A later
	 * call with isDefault or isPreferred set to true replaces the earlier provider of that kind.
	 * Nothing stops the same provider from being added twice.
	 */
	public void addFileType(FileType fileType, FileProvider provider,
			boolean isDefault, boolean isPreferred) {

		FileTypeHolder holder = (FileTypeHolder) fileTypes.get(fileType);
		if (null == holder) {
			holder = new FileTypeHolder();
			fileTypes.put(fileType, holder);
		}
		holder.providers.add(provider);

		if (isDefault)
			holder.defaultProvider = provider;

		if (isPreferred)
			holder.preferredProvider = provider;
	}

	/**
	 * Return directory that contains all others, like data, tmp, lib, etc.
	 */
	public static File getHomeDir() {

		if (null == homeDir)
			homeDir = findHomeDir();

		return homeDir;
	}

	/**
	 * Return the data directory
	 */
	public static File getDataDir() {

		// Falls back to the home directory when home/data is missing (see findDir).
		if (null == dataDir)
			dataDir = findDir(DATA_SUB_DIR);

		return dataDir;
	}

	/**
	 * Return the directory for temporary files
	 */
	public static File getTempDir() {

		if (null == tempDir)
			tempDir = findTempDir();

		return tempDir;
	}
	
	/**
	 * Deletes the files inside the directory and its subdirectories
	 */
	public static void deleteDir(File dir) {
		
		// Recurses into subdirectories and deletes only entries that are not directories, so the
		// directory tree itself stays in place; the results of delete are not checked.
		File[] content = dir.listFiles();
		for (int i = 0; i < content.length; i++) {
			if (content[i].isDirectory()) {
				deleteDir(content[i]);
			} else {
				content[i].delete();
			}
		}
	}

	/**
	 * Rejects anything that is not an existing, readable and writable directory. The canonical
	 * form becomes the cached temp dir, while the property keeps the path as given; findTempDir
	 * later resolves that path against home if it is relative.
	 */
	public void setTempDir(String dir) throws ApplicationException {

		File tmp = new File(dir);
		File canonical = null;

		if (!tmp.canRead() || !tmp.canWrite() || !tmp.isDirectory()
				|| !tmp.exists())
			throw new FileSystemErrorException(Messages.format(
					"ErrInvalidDirectory", tmp.getAbsolutePath()));

		try {
			canonical = tmp.getCanonicalFile();
		} catch (IOException e) {
			throw new FileSystemErrorException(e);
		}

		tempDir = canonical;
		UserProperties.get().set("file.temp.dir", tmp.getPath());
	}

	/**
	 * Always uses the default ticket provider, whatever the file name, and opens a fresh temp file
	 * in "rw" mode.
	 */
	public TicketFile getTempTicketFile() throws ApplicationException {
		try {
			TicketFileProvider provider = (TicketFileProvider) getDefaultProvider(FileType.TICKET_TYPE);
			return provider.openFile(createTempFile(), "rw");
		} catch (IOException ioE) {
			throw new FileSystemErrorException(ioE);
		}
	}

	/**
	 * Unlike getTempTicketFile, the writer comes from openTicketFileWriter, so getProviderFor
	 * picks the provider by looking at the temp file; append is false.
	 */
	public TicketFileWriter getTempTicketFileWriter() throws ApplicationException {
		try {
			return openTicketFileWriter(createTempFile(), false);
		} catch (IOException ioE) {
			throw new FileSystemErrorException(ioE);
		}

	}

	/**
	 * deleteOnExit removes the file when the JVM exits normally, so callers do not have to delete
	 * it.
	 */
	public File createTempFile() throws IOException {
		File tmp = File.createTempFile(tempFilePrefix,
				tempFileSuffix, getTempDir());
		tmp.deleteOnExit();
		return tmp;
	}

	/**
	 * Returns null when no ticket provider is registered; the provider is chosen with readOnly
	 * false, which fits the "rw" mode.
	 */
	public TicketFile openTicketFile(File file) throws ApplicationException {

		TicketFileProvider selectedFileType = (TicketFileProvider) getProviderFor(
				FileType.TICKET_TYPE, file, false);
		if (null == selectedFileType)
			return null;

		return selectedFileType.openFile(file, "rw");
	}

	/**
	 * Returns null instead of failing when the selected provider is not a TicketFileProvider.
	 */
	public TicketFileProvider getTicketFileProviderFor(FileType fileType, File file, boolean readOnly) {
		FileProvider provider = getProviderFor(fileType, file, readOnly);
		if ( null == provider || ! (provider instanceof TicketFileProvider))
			return null;
		else
			return (TicketFileProvider) provider;
	}
	
	/**
	 * Scans providers in registration order and skips those lacking the needed capability (reading
	 * when readOnly, writing otherwise). It returns the first one whose canOpenFile accepts the
	 * file. If none does, the default is returned without the capability check; the result is null
	 * only when the type has no holder or no default. Example: for a TICKET_TYPE read,
	 * DefaultTicketFileProvider is tried before CsvTicketFileProvider.
	 */
	private FileProvider getProviderFor(FileType fileType, File file,
			boolean readOnly) {

		FileTypeHolder holder = (FileTypeHolder) fileTypes.get(fileType);
		if (null == holder)
			return null;

		Iterator i = holder.providers.iterator();
		while (i.hasNext()) {
			FileProvider provider = (FileProvider) i.next();

			if (readOnly) {
				if (!provider.canReadFiles())
					continue;
			} else {
				if (!provider.canWriteFiles())
					continue;
			}

			if (provider.canOpenFile(file))
				return provider;
		}

		return holder.defaultProvider;
	}

	/**
	 * Returns null when the type was never registered.
	 */
	private FileProvider getDefaultProvider(FileType fileType) {
		FileTypeHolder holder = (FileTypeHolder) fileTypes.get(fileType);
		if (null != holder)
			return holder.defaultProvider;
		return null;
	}

	/**
	 * Returns null only when the ticket type has no holder or no default provider.
	 */
	public String getTicketFileInfo(File file) {
		TicketFileProvider selectedFileType = (TicketFileProvider) getProviderFor(
				FileType.TICKET_TYPE, file, true);
		if (null == selectedFileType)
			return null;
		return selectedFileType.getFileInfo(file);
	}

	public TicketFileWriter openTicketFileWriter(File file, boolean append) throws ApplicationException {

		TicketFileProvider selectedFileType = (TicketFileProvider) getProviderFor(
				FileType.TICKET_TYPE, file, false);

		if (null == selectedFileType)
			return null;

		return selectedFileType.openFileWriter(file, append);
	}
	
	public TicketFileWriter openTicketFileWriter(String fileName, boolean append) throws ApplicationException {

		return openTicketFileWriter( new File(fileName), append);
	}
	
	public TicketFileReader openTicketFileReader(File file) throws ApplicationException {
		return openTicketFileReader(file, FileType.TICKET_TYPE );
	}

	/**
	 * Unlike the writer and WN methods, a missing provider raises ConfigurationException here
	 * instead of returning null.
	 */
	public TicketFileReader openTicketFileReader(File file, FileType type) throws ApplicationException {

		TicketFileProvider selectedFileType = (TicketFileProvider) getProviderFor(
				type, file, true);
		if (null == selectedFileType)
			throw new ConfigurationException(Messages.format( "FileManager.MissingProvider", type));

		return selectedFileType.openFileReader(file);
	}
	
	public TicketFileReader openTicketFileReader(String fileName) throws ApplicationException {

		return openTicketFileReader(new File(fileName));
	}

	/**
	 * Returns null if no WN provider can be chosen.
	 */
	public WnFileWriter openWNFileWriter(File file) throws IOException {

		WnFileProvider selectedFileType = (WnFileProvider) getProviderFor(
				FileType.WN_TYPE, file, false);
		if (null == selectedFileType)
			return null;

		return selectedFileType.openFileWriter(file);
	}

	public WnFileReader openWNFileReader(File file) throws IOException, WnDataFormatException {

		WnFileProvider selectedFileType = (WnFileProvider) getProviderFor(
				FileType.WN_TYPE, file, true);
		if (null == selectedFileType)
			return null;

		return selectedFileType.openFileReader(file);
	}

	/**
	 * Returns the chosen file, or null when the dialog is cancelled. The dialog starts in the
	 * type's remembered directory and lists filters only from providers that support the mode.
	 * After approval, the directory and the chosen filter, stored as the preferred provider, are
	 * saved in the holder.
	 */
	public File browseForFile(Component parent, FileType fileType,
			boolean open) {

		JFileChooser dlg = new JFileChooser();
		dlg.setAcceptAllFileFilterUsed(true);
		dlg.setMultiSelectionEnabled(false);
		dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);

		FileTypeHolder holder = (FileTypeHolder) fileTypes.get(fileType);
		dlg.setCurrentDirectory(holder.currentDir);

		if (open)
			dlg.setDialogTitle(fileType.getFileOpenTitle());
		else
			dlg.setDialogTitle(fileType.getFileSaveTitle());

		Iterator i = holder.providers.iterator();
		while (i.hasNext()) {
			FileProvider provider = (FileProvider) i.next();

			// && binds tighter than ||: opening needs a provider that reads, saving needs one that
			// writes.
			if (open && provider.canReadFiles() || !open
					&& provider.canWriteFiles()) {

				FileFilter filter = provider.getFileFilter();

				dlg.addChoosableFileFilter(filter);
			}
		}

		// Preselects the filter of the preferred provider, or of the default one, if that provider
		// supports this mode.
		if (holder.hasPreferredFileFilter(open)) {
			dlg.setFileFilter(holder.getPreferredFileFilter());
		}

		int response;

		if (open)
			response = dlg.showOpenDialog(parent);
		else
			response = dlg.showSaveDialog(parent);

		if (JFileChooser.APPROVE_OPTION != response)
			return null;

		holder.currentDir = dlg.getCurrentDirectory();

		File chosen = dlg.getSelectedFile();
		FileFilter ff = dlg.getFileFilter();

		holder.setPreferredFileFilter(ff);

		// For saves, makes sure the name ends with an extension of the provider behind the
		// selected filter.
		if (!open && holder.providers.size() > 0) {

			String path = chosen.getAbsolutePath();
			// Example: for "report" there is no dot, so extension stays "" and the provider's
			// first listed extension is appended. "draw.dat" keeps its name if the provider lists
			// "dat" in any letter case.
			int pos = path.lastIndexOf('.');
			String extension = "";
			if (pos > 0)
				extension = path.substring(pos + 1);

			FileProvider provider = null;
			Iterator iter = holder.providers.iterator();
			while (iter.hasNext()) {
				FileProvider tmp = (FileProvider) iter.next();
				if (null != ff && tmp.getFileFilter().equals(ff)) {
					provider = tmp;
					break;
				}
			}

			// Falls back to the default when no provider's filter equals the selected one, as with
			// the accept-all filter.
			if (null == provider)
				provider = holder.defaultProvider;

			// extensionList.get(0) below requires the chosen provider to list at least one
			// extension.
			List extensionList = provider.getExtensionList();
			boolean hasExtension = false;
			for (int index = 0; index < extensionList.size(); index++) {
				String ext = (String) extensionList.get(index);
				if (ext.equalsIgnoreCase(extension)) {
					hasExtension = true;
					break;
				}
			}

			if (!hasExtension) {
				chosen = new File(path + "." + extensionList.get(0));
			}

			return chosen;
		}

		return chosen;
	}

	public int getTicketFileBufferSize() {
		return ticketFileBufferSize;
	}

	public void setTicketFileBufferSize(int bufferSize) {
		ticketFileBufferSize = bufferSize;
	}

	/**
	 * Persists the preferred provider ids; it is called through the ShutdownHook registration made
	 * in the constructor.
	 */
	@Override
	public void shutdown() throws ApplicationException {
		storeFileProviderPreferences();		
	}
	
	/**
	 * Drops all registered types, the cached temp dir and the singleton, while the home and data
	 * dirs stay cached. The next instance from get() starts with its flag false, so initialize()
	 * must be called again.
	 */
	@Override
	public void reset() {		
		fileTypes.clear();
		tempDir = null;
		theInstance = null;
	}
	
	/**
	 * Resolves subDir under home and uses home itself when the subdirectory is missing or not a
	 * directory. If canonicalization fails, the error is logged and "." is returned.
	 */
	public static File findDir(String subDir) {

		File dir = new File(getHomeDir(), subDir);
		if (!dir.exists() || !dir.isDirectory())
			dir = getHomeDir();

		try {
			return dir.getCanonicalFile();
		} catch (IOException e) {
			ErrorLogger.log(e);
			return new File(".");
		}
	}

	/**
	 * Home is "." unless lib/cyleno.jar is absent there but present under "..", for example
	 * when started from a subdirectory of the home.
	 */
	private static File findHomeDir() {

		File home = new File(".");

		File jarFile = new File("./lib/cyleno.jar");
		if (!jarFile.exists()) {
			jarFile = new File("../lib/cyleno.jar");
			if (jarFile.exists())
				home = new File("..");
		}

		try {
			return home.getCanonicalFile();
		} catch (IOException e) {
			ErrorLogger.log(e);
			return new File(".");
		}
	}

	/**
	 * Tries, in order, the file.temp.dir user property (with relative paths resolved against
	 * home), home/tmp, the java.io.tmpdir system property, and finally home. Each candidate except
	 * the last must exist, be a directory and be writable.
	 */
	private static File findTempDir() {

		String dirName = UserProperties.get().get("file.temp.dir");

		File dir = null;

		if (null != dirName) {

			dirName = FileManager.fixRelativePath(dirName);

			dir = new File(dirName);

			if (!dir.exists() || !dir.isDirectory() || !dir.canWrite())
				dir = null;
		}

		if (null == dir) {

			dir = new File(getHomeDir(), TEMP_SUB_DIR);
			if (!dir.exists() || !dir.isDirectory() || !dir.canWrite()) {
				String userTempDir = System.getProperty("java.io.tmpdir");
				dir = new File(userTempDir);

				if (!dir.exists() || !dir.isDirectory() || !dir.canWrite())
					dir = getHomeDir();
			}
		}

		try {
			return dir.getCanonicalFile();
		} catch (IOException e) {
			ErrorLogger.log(e);
			return new File(".");
		}
	}

	/**
	 * Example: with home /opt/app, "tmp" becomes /opt/app/tmp; absolute paths pass through
	 * unchanged.
	 */
	public static String fixRelativePath(String pathName) {

		File path = new File(pathName);

		if (!path.isAbsolute()) {
			path = new File(getHomeDir(), pathName);
		}

		return path.getAbsolutePath();
	}

	/**
	 * For each file type, check whether a preferred file provider is specified
	 */
	private void loadFileProviderPreferences() {

		ReadonlyProperties props = UserProperties.get();

		Iterator i = fileTypes.keySet().iterator();
		while (i.hasNext()) {

			FileType type = (FileType) i.next();

			FileTypeHolder fth = (FileTypeHolder) fileTypes.get(type);

			// The key is the type id plus ".pref", e.g. "ticket.pref". A stored id that matches no
			// provider leaves the preference as it was.
			if (props.has(type.getId() + ".pref")) {

				String prefId = props.get(type.getId() + ".pref");

				Iterator j = fth.providers.iterator();
				while (j.hasNext()) {
					FileProvider fp = (FileProvider) j.next();
					if (fp.getId().equals(prefId)) {
						fth.preferredProvider = fp;
						break;
					}
				}
			}

		}

	}

	/**
	 * For each file type, if a preferred file provider is specified store its
	 * id in the preferences
	 */
	private void storeFileProviderPreferences() {

		ReadWriteProperties props = UserProperties.get();

		Iterator i = fileTypes.keySet().iterator();
		while (i.hasNext()) {

			FileType type = (FileType) i.next();

			FileTypeHolder fth = (FileTypeHolder) fileTypes.get(type);

			// Removes the key when the type has no preference, e.g. ALL_FILES_TYPE, so an old id
			// does not stay stored.
			if (null == fth.preferredProvider) {

				props.remove(type.getId() + ".pref");

			} else {

				String prefId = fth.preferredProvider.getId();
				props.set(type.getId() + ".pref", prefId);
			}

		}
	}

	/**
	 * Per-type state: the providers in match order, the default used when nothing matches, the
	 * preferred provider behind the chooser's initial filter, and the chooser's last directory.
	 */
	private static class FileTypeHolder {

		private ArrayList providers = new ArrayList();

		private FileProvider defaultProvider;

		/**
		 * Taken from Lottery when the holder is created, so every type starts in that directory
		 * and then keeps its own.
		 */
		private File currentDir = Lottery.get().getDir();

		private FileProvider preferredProvider;

		/**
		 * Uses the preferred provider, or the default when there is none; returns false if neither
		 * exists or the provider lacks the capability for the mode.
		 */
		boolean hasPreferredFileFilter(boolean openFile) {

			FileProvider fp = preferredProvider;

			if (null == fp)
				fp = defaultProvider;

			return null != fp && (openFile && fp.canReadFiles()
					|| !openFile && fp.canWriteFiles());
		}

		FileFilter getPreferredFileFilter() {

			FileProvider fp = preferredProvider;

			if (null == fp)
				fp = defaultProvider;

			if (null == fp)
				return null;

			return fp.getFileFilter();
		}

		/**
		 * Matches by FileFilter.equals; a null filter, or one that belongs to no provider, leaves
		 * the preference unchanged.
		 */
		void setPreferredFileFilter(FileFilter filter) {

			if (null == filter)
				return;

			Iterator i = providers.iterator();
			while (i.hasNext()) {
				FileProvider fp = (FileProvider) i.next();

				if (filter.equals(fp.getFileFilter())) {
					preferredProvider = fp;
					return;
				}
			}

		}
	}
	
	/**
	 * Shows the file name in status bar slot 3, with the full path as the second text.
	 */
	public void setLastPackageFile( File file) {
		
		lastPackageFile = file;
		MainWindow.get().setStatusBarText( (short) 3, file.getName(), file.getAbsolutePath());
	}
	
	/**
	 * Marks the shown package file with an italic name and a trailing "&nbsp;*" in HTML. Does
	 * nothing until setLastPackageFile has been called.
	 */
	public void invalidateLastPackageFile() {
		
		if ( null == lastPackageFile)
			return;
		
		MainWindow.get().setStatusBarText( (short) 3, "<html><em>" + lastPackageFile.getName() + "&nbsp;*</em></html>", "<html>" + lastPackageFile.getAbsolutePath() + "&nbsp;*</html>");
	}
}
