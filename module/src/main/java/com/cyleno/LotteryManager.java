/*
 * Finds, installs and packs lotteries kept as subdirectories of the data directory.
 * checkForkNewLotteries scans that directory for pack archives and either unpacks each one as a
 * new lottery or merges it over an existing lottery directory. It then moves the pack aside and
 * reports the lottery names through MessageDisplayer. getLotteryList rebuilds its cached list of
 * LotteryInfo objects only while the dirty flag is set, and installs, deletes and makeDirty set
 * that flag. pack writes a lottery's files into a zip whose entries sit under the lottery
 * directory's name, so extracting the zip into the data directory recreates that directory.
 */
package com.cyleno;

import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.ConfigurationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.FileManager;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.MessageDisplayer;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UtilFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class LotteryManager {
	private static LotteryManager instance = null;
	/**
	 * Holds the LotteryInfo objects from the last scan of the data directory; getLotteryList
	 * rebuilds it only while dirty is set.
	 */
	private List cachedLotteries = new ArrayList();
	/**
	 * Starts true, so the first getLotteryList call scans the disk.
	 */
	private boolean dirty = true;

	static final String encodedText = "".intern();
	
	private LotteryManager() {
	
    }
	
	public static LotteryManager get() {
		if(instance == null)
			instance = new LotteryManager();
		return instance;
	}
	
	/**
	 * Builds one message that lists at most ten names of each kind, adding a further text when a
	 * list has more than ten. It hands the message to MessageDisplayer and then empties both
	 * lists. Nothing is shown when both lists are empty.
	 */
	private void reportNewLotteries(List extracted, List merged) {
		if(extracted.size() == 0 && merged.size() == 0)
			return;
		StringBuffer message = new StringBuffer();
		message.append(strings[15]);
		if(extracted.size() > 0) {
			message.append(Messages.getString(strings[13]));
			for(int i = 0; i < extracted.size() && i < 10; i++) {
				message.append(extracted.get(i));
				message.append(strings[18]);
			}
			if(extracted.size() > 10) {
				message.append(
					new StringBuffer(strings[18]).append(Messages.getString(strings[14]))
						.append(strings[18]).toString()
				);
			}
			message.append(strings[12]);
		}
		if(merged.size() > 0) {
			message.append(Messages.getString(strings[17]));
			for(int i = 0; i < merged.size() && i < 10; i++) {
				message.append(merged.get(i));
				message.append(strings[18]);
			}
			if(merged.size() > 10) {
				message.append(strings[16]);
			}
			message.append(strings[12]);
		}
		message.append(strings[11]);
		
		MessageDisplayer.get().add(message.toString());
		extracted.clear();
		merged.clear();
	}

	/**
	 * Handles each pack file in the data directory that the filter accepts. A pack whose archive
	 * names a lottery is extracted as a new lottery or, when that fails, merged over the existing
	 * directory, and is then moved into the strings[9] subdirectory. A pack without a lottery name
	 * goes to strings[10]. A failure on one pack is logged and does not stop the others, and the
	 * collected names are reported once at the end.
	 */
	public void checkForkNewLotteries() {
		List extractedLotteries = new ArrayList(10);
		List mergedLotteries = new ArrayList(3);
		File dataDir = FileManager.getDataDir();
		File[] lotteryPacks = dataDir.listFiles(
			new FileFilter() {
				private static String strings = "".intern();
		
				public boolean accept(File f) {
					return !f.isDirectory() && f.canRead() && f.getName().endsWith(strings);
				}
			}
		);
		
		for(int i = 0; i < lotteryPacks.length; i++) {
			try {
				// every pack that carries a lottery name counts as processed, even if unpacking failed
				boolean processed = true;
				File nextDirPack = lotteryPacks[i];
				String lotteryName = readLotteryName(nextDirPack);
				if(lotteryName != null) {
					// extractArchive refuses when the lottery directory already exists, so an
					// existing lottery falls through to mergeArchive.
					if(extractArchive(dataDir, nextDirPack))
						extractedLotteries.add(lotteryName);
					else if(mergeArchive(dataDir, nextDirPack))
						mergedLotteries.add(lotteryName);
				}
				else
					processed = false;
				File dir = new File(dataDir, strings[9]);
				if(!processed) {
					dir = new File(dataDir, strings[10]);
				}
				else {
					// Only processed packs mark the cached list stale, since only they can have
					// written into a lottery directory.
					dirty = true;
				}
				dir.mkdirs();
				File dest = new File(dir, lotteryPacks[i].getName());
				// An older file with the same name in the target directory is removed before the
				// pack is renamed into it.
				if(dest.exists())
					dest.delete();
				nextDirPack.renameTo(dest);
			}
			catch(Throwable ex) {
				ErrorLogger.log(ex);
			}
		}
		reportNewLotteries(extractedLotteries, mergedLotteries);
	}

	/**
	 * Returns the name from the first non-directory entry with the strings[20] suffix that parses
	 * as a lottery description. Any error while reading the archive gives null.
	 */
	private String readLotteryName(final File file) {
		ZipFile zf = null;
		try {
			zf = new ZipFile(file);
			Enumeration entries = zf.entries();
			while(entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if(entry.getName().endsWith(strings[20]) && !entry.isDirectory()) {
					InputStream is = zf.getInputStream(entry);
					LotteryInfo li = parseLotteryInfo(is);
					if(li != null) {
						is.close();
						return li.getName();
					}
					is.close();
				}
			}
		} catch (Throwable e) {
		}
		finally {
			// With no archive opened there is nothing to close, and the result is null.
			if(zf == null)
				return null;
			try {
				zf.close();
			} catch (IOException e1) {
			}
		}
		return null;
	}
	
	/**
	 * Used when the lottery directory named after the pack already exists. Each file entry is
	 * written to its place under destDir, but an existing file is first renamed by appending
	 * strings[5] to its path, which replaces any older renamed copy. It returns false when the
	 * directory is missing, when a renaming step fails or on any error, and files written before
	 * that point remain.
	 */
	private boolean mergeArchive(final File destDir, final File zipPack) {
		final byte buffer[] = new byte[4096];
		// The directory name is the pack name up to its last strings[6]. A name without it makes
		// substring throw, and the caller logs that error and leaves the pack in place.
		int lastIndexDot = zipPack.getName().lastIndexOf(strings[6]);
		String dirName = zipPack.getName().substring(0, lastIndexDot);
		File localDir = new File(zipPack.getParentFile(), dirName);
		boolean renameSuccess = true;
		if(!localDir.exists())
			return false;
		if(!localDir.isDirectory())
			return false;
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipPack);
			for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				File destFile = resolveEntry(destDir, entry.getName());
				if(destFile.exists()) {
					File newDestFile = new File(destFile.getAbsolutePath() + strings[5]);
					if(newDestFile.exists()) {
						if(newDestFile.delete()) {
							renameSuccess = destFile.renameTo(newDestFile);
						} else {
							return false;
						}
					} else {
						renameSuccess = destFile.renameTo(newDestFile);
					}
					if(!renameSuccess) {
						return false;
					}
				}
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(destFile);
				while (true) {
					int nBytes = in.read(buffer);
					if (nBytes <= 0)
						break;
					out.write(buffer, 0, nBytes);
				}
				in.close();
				out.close();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
		finally {
			if(zf == null)
				return false;
			try {
				zf.close();
			} catch (IOException e1) {
			}
		}		
	}
	
	/**
	 * Creates the lottery directory named after the pack and unpacks every entry against destDir.
	 * It returns false without unpacking when that directory already exists, and deletes the
	 * directory again when unpacking fails.
	 */
	private boolean extractArchive(final File destDir, final File zipPack) {
		final byte buffer[] = new byte[4096];
		int lastIndexDot = zipPack.getName().lastIndexOf(strings[6]);
		String dirName = zipPack.getName().substring(0, lastIndexDot);
		File localDir = new File(zipPack.getParentFile(), dirName);
		boolean completeSuccess = true;
		if(!localDir.exists())
			completeSuccess = localDir.mkdir();
		else if(localDir.isDirectory()) {
			return false;
		}
		else
			completeSuccess = localDir.mkdir();
		if(!completeSuccess)
			return false;
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipPack);
			for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (entry.isDirectory()) {
					// Directory entries only create folders. File entries also create any missing
					// parent folders before their bytes are written.
					resolveEntry(destDir, entry.getName()).mkdirs();
					continue;
				}
				File destFile = resolveEntry(destDir, entry.getName());
				destFile.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(destFile);
				while (true) {
					int nBytes = in.read(buffer);
					if (nBytes <= 0)
						break;
					out.write(buffer, 0, nBytes);
				}
				in.close();
				out.close();
			}
			return true;
		} catch (Throwable e) {
			FileManager.deleteDir(localDir);
			return false;
		}
		finally {
			if(zf == null)
				return false;
			try {
				zf.close();
			} catch (IOException e1) {
			}
		}
	}
	
	/**
	 * Throws IOException with the entry name when the entry's canonical path falls outside
	 * destDir, and the callers' catch turns that into false. The separator is added to the prefix
	 * so a sibling is not taken for a child. For example, base /x/data and entry ../data2/f give
	 * /x/data2/f, which does not start with /x/data/ and is rejected. The returned file is built
	 * on the absolute form of destDir, not the canonical one.
	 */
	private File resolveEntry(final File destDir, final String entryName) throws IOException {
		File base = destDir.getCanonicalFile();
		File target = new File(base, entryName).getCanonicalFile();
		String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		if(!target.equals(base) && !target.getPath().startsWith(prefix))
			throw new IOException(entryName);
		return new File(destDir.getAbsolutePath(), entryName);
	}
	
	/**
	 * Rescans only when dirty. Each subdirectory that readLotteryInfoFromDir accepts becomes an
	 * entry, and the others are skipped silently. A copy is returned, so callers can change it
	 * without touching the cache.
	 */
	public List getLotteryList() {
		if(dirty) {
			dirty = false;
			File dataDir = FileManager.getDataDir();
			cachedLotteries.clear();
			File[] dirs = dataDir.listFiles();
			for (int i = 0; i < dirs.length; i++) {
				File dir = dirs[i];
				if(!dir.isDirectory())
					continue;
				try {
					LotteryInfo li = readLotteryInfoFromDir(dir);
					cachedLotteries.add(li);
				}
				catch (Exception e) {
				}
			}
		}
		return new ArrayList(cachedLotteries);
	}
	
	public void makeDirty() {
		dirty = true;
	}
		
	/**
	 * True when the named subdirectory holds at least one readable file, accepted by the filter,
	 * that parses as a lottery description.
	 */
	public boolean isLotteryDir(final String dirName) {
		File dir = new File(FileManager.getDataDir(), dirName);
		if(!dir.isDirectory())
			return false;
		File[] files = dir.listFiles(
			new FileFilter() {
				private static String strings = "".intern();
	
				public boolean accept(File filename) {
					return filename.isFile() && filename.canRead()
							&& filename.getName().endsWith(strings);
				}
			}
		);
		for(int i = 0; i < files.length; i++) {
			LotteryInfo li = readLotteryInfo(files[i]);
			if(li != null)
				return true;
		}
		return false;
	}
	
	/**
	 * Loads the stream as properties and passes five of its values to the LotteryInfo constructor
	 * in the order shown. It returns null when loading or closing fails, or when the name value is
	 * missing and the constructor rejects it.
	 */
	private LotteryInfo parseLotteryInfo(InputStream is) {
		Properties props = new Properties();
		try {
			props.load(is);
		} catch (IOException e) {
			return null;
		}
	
		String lotteryName, origin, months, website, description;
		lotteryName = props.getProperty(strings[0]);
		origin = props.getProperty(strings[3]);
		months = props.getProperty(strings[1]);
		website = props.getProperty(strings[2]);
		description = props.getProperty(strings[4]);
		try {
			is.close();
		} catch (IOException e1) {
			return null;
		}
		try {
			return new LotteryInfo(lotteryName, origin, months, website, description);
		} catch (ApplicationException e2) {
		}
		return null;
	}

	/**
	 * Null when the file cannot be opened or does not describe a lottery.
	 */
	private LotteryInfo readLotteryInfo(final File file) {
		LotteryInfo li;
		try {
			li = parseLotteryInfo(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			return null;
		}
	
		return li;
	}
	
	public LotteryInfo getLotteryInfoFromDirName(final String dirName) throws IOException, ConfigurationException {
		return readLotteryInfoFromDir(new File(FileManager.getDataDir(), dirName));
	}
	
	/**
	 * Takes the first file with the strings[20] suffix that parses as a lottery, in the order
	 * listFiles returns them, and stores the canonical forms of that file and of the directory in
	 * it. A path that is not a directory, or a directory with no such file, raises
	 * ConfigurationException.
	 */
	LotteryInfo readLotteryInfoFromDir(final File dir) throws IOException, ConfigurationException {
		if(!dir.isDirectory())
			throw new ConfigurationException(Messages.format(strings[21], dir.getAbsolutePath()));
		
		LotteryInfo li = null;
		File[] lotteryFiles = dir.listFiles();
		for(int i = 0; i < lotteryFiles.length; i++) {
			File f = lotteryFiles[i];
			if(!f.getName().endsWith(strings[20]))
				continue;
			li = readLotteryInfo(f);
			if(li != null) {
				li.setConfigFile(f.getCanonicalFile());
				li.setDefaultDir(dir.getCanonicalFile());
				break;
			}
		}
		if(li == null)
			throw new ConfigurationException(Messages.getString(strings[21]) + dir.getAbsolutePath());
		return li;
	}
		
	/**
	 * Runs LotteryListTask under a progress dialog and returns false when the dialog reports it
	 * was cancelled.
	 */
	public boolean downloadLotteryList(List lotteries) throws ApplicationException {
		LotteryListTask llt = new LotteryListTask(lotteries);
		ProgressDlg progress = new ProgressDlg();
		progress.start(llt);
		return !progress.isCancelled();
	}
	
	public void download(List lotteriesToDownload) throws ApplicationException {
		new ProgressDlg().start(new LotteryDownloadTask(lotteriesToDownload));
	}

	public String getDefaultPackName(LotteryInfo li) {
		File defaultDir = li.getDefaultDir();
		return defaultDir.getName().toLowerCase() + strings[6];
	}
	
	/**
	 * Returns the count from UtilFactory.deleteFolder and marks the list stale, so the deleted
	 * lottery drops out on the next getLotteryList.
	 */
	public int delete(LotteryInfo li) {
		int filesDeleted = UtilFactory.deleteFolder(li.getDefaultDir());
		makeDirty();
		return filesDeleted;
	}

	/**
	 * Adds the config file, the data location from resolveTargetDir, the override file and the
	 * image files, each only when it exists, under the lottery directory's name. Any IOException
	 * becomes a FileSystemErrorException.
	 */
	public void pack(LotteryInfo li, File packFile) throws ApplicationException {
		File base = li.getDefaultDir();
		File configFile = li.getConfigFile();
		File configOverride = new File(base, strings[8]); 
		
		try {
			File dataDir = resolveTargetDir(base, configFile);
			String baseDirName = base.getName();
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(packFile));
			addToZip(out, configFile, baseDirName);
			if(dataDir.exists()) {
				addToZip(out, dataDir, baseDirName);
			}
			if(configOverride.exists()) {
				addToZip(out, configOverride, baseDirName);
			}
			// Only the direct contents of the image directory are added, under the lottery name
			// followed by the image directory name.
			File imgDir = new File(base, strings[19]);
			if(imgDir.exists()) {
				if(imgDir.isDirectory()) {
					File[] images = imgDir.listFiles();
					String imgPackPath = baseDirName + '/' + strings[19];
					for(int i = 0; images != null && i < images.length; i++) {
						addToZip(out, images[i], imgPackPath);
					}
				}
			}
			out.close();
		} catch (IOException ex) {
			throw new FileSystemErrorException(ex);
		}
	}
	
	/**
	 * Loads the config file and then the override file, whose values replace the config ones for
	 * the same keys, and takes the path from the strings[7] property. A path that does not exist
	 * as given is taken relative to the lottery directory.
	 */
	private File resolveTargetDir(File base, File configFile) throws IOException {
		Properties props = new Properties();
		props.load(new FileInputStream(configFile));
		File configOverride = new File(base, strings[8]);
		if(configOverride.exists()) {
			props.load(new FileInputStream(configOverride));
		}
		String corePath = props.getProperty(strings[7]);
		File coreDir = new File(corePath);
		if(!coreDir.exists()) {
			coreDir = new File(base, corePath);
		}
		return coreDir;
	}
	
	/**
	 * Writes one entry named zipDir, a slash and the file name, filled with the file's bytes. The
	 * next putNextEntry or close finishes the entry.
	 */
	private void addToZip(ZipOutputStream out, File file, String zipDir) throws IOException {
		ZipEntry zipEntry = new ZipEntry(zipDir + '/' + file.getName());
		out.putNextEntry(zipEntry);
		FileInputStream in = new FileInputStream (file);
		byte[] buffer = new byte[4096];
		int n;
		while((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
	}

	/**
	 * True when a listed lottery has the same name and an equal origin, with two null origins
	 * counting as equal. It goes through getLotteryList, so it may rescan the disk.
	 */
	boolean containsLottery(LotteryInfo lotteryInfoNew) {
		for (Iterator iter = getLotteryList().iterator(); iter.hasNext();) {
			LotteryInfo element = (LotteryInfo) iter.next();
			if(!element.getName().equals(lotteryInfoNew.getName()))
				continue;
			if(element.getOrigin() == null ? lotteryInfoNew.getOrigin() == null
					: element.getOrigin().equals(lotteryInfoNew.getOrigin()))
				return true;
		}
		return false;
	}
	
	/**
	 * Filled when the class initializes, after instance and encodedText, by running decode on each
	 * entry. The methods reach their file names, suffixes, keys and message keys by index.
	 */
	private static String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	// XORs every char with a key chosen by its position modulo 5
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 17; break;
				case 1: key = 49; break;
				case 2: key = 88; break;
				case 3: key = 61; break;
				default: key = 51; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
