package ver4.com.cyleno;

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

import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.ConfigurationException;
import ver4.com.cyleno.exception.FileSystemErrorException;
import ver4.com.cyleno.file.FileManager;
import ver4.com.cyleno.util.ErrorLogger;
import ver4.com.cyleno.util.UtilFactory;

/**
 * This class is responsible for
 * - Installing new lotteries from downloded *.pack files
 * - Updating configuration of installed lotteries
 *
 */
public class LotteryManager
{
    /**
     * Not read anywhere in this class.
     */
    static final String PACKS_BASE_URL = "http://downloads.example/files/packs/";
    private static LotteryManager theInstance = null;
    private List lotteryList = new ArrayList();
    private boolean isDirty = true;
    /**
     * Don't make this method publick.
     */
    private LotteryManager() {
        super();
    }

    /**
     * Returns the instance of this class.
     * @return The instance.
     */
    public static LotteryManager get() {
        // Created lazily on the first call; every later call returns the same instance.
        if(null == theInstance)
            theInstance = new LotteryManager();
        return theInstance;
    }
    /**
     * Builds an HTML summary of installed and updated pack names, then empties both lists. The
     * method returns at once when both lists are empty.
     */
    private void notifyNewLotteries(List newLotteries, List updatedLotteries) {
        if(newLotteries.isEmpty() && updatedLotteries.isEmpty()) return;
        StringBuilder buffer = new StringBuilder();
        buffer.append("<html><body>");
        if(newLotteries.size()>0) {
            buffer.append(Messages.getString("LotteryUpdates.NewLotteries"));
            for(int i = 0; i<newLotteries.size(); i++) {
                // At most ten names are listed. On the eleventh a "more" line is added and the
                // loop stops, so twelve new lotteries give ten names plus that line.
                if(i+1>10) {
                    buffer.append("<br>" + Messages.getString("PluginManager.AndMore") + "<br>");
                    break;
                }
                buffer.append(newLotteries.get(i));
                buffer.append("<br>");
            }
            buffer.append("</b></p>");
        }
        if(updatedLotteries.size()>0) {
            buffer.append(Messages.getString("LotteryUpdates.UpdatedLotteries"));
            for(int i = 0; i<updatedLotteries.size(); i++) {
                if(i+1>10) {
                    buffer.append("<br>...<br>");
                    break;
                }
                buffer.append(updatedLotteries.get(i));
                buffer.append("<br>");
            }
            buffer.append("</b></p>");
        }
        buffer.append("</body></html>");
        // Both lists are emptied here, so a caller cannot reuse their contents after this call.
        newLotteries.clear();
        updatedLotteries.clear();
    }
    /**
     * Scans the data directory for readable *.pack files and installs each one. A pack is
     * installed as a new lottery when no folder with its base name exists; otherwise it updates
     * the existing folder. Each pack is then moved out of the data directory, so it is not
     * processed again on the next scan.
     */
    public void checkForkNewLotteries() {
        List newLotteries = new ArrayList(10);
        List updatedLotteries = new ArrayList(3);
        File dataDir = FileManager.getDataDir();
        File[] zipFiles = dataDir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                if(pathname.isDirectory() || !pathname.canRead()) return false;
                return pathname.getName().endsWith(".pack");
            }
        });
        for(int i=0; i<zipFiles.length; i++) {
            // Any failure is logged per file, so one bad pack does not stop the rest from being
            // processed.
            try {
                File zipFile = zipFiles[i];
                boolean successfulInstallation = true;
                String lotteryName = getLotteryNameFromZip(zipFile);
                if(null != lotteryName) {
                    // Extraction is tried first. It returns false when the folder already exists,
                    // and only then is the pack treated as an update.
                    if(extractLotteryZip(dataDir, zipFile)) {
                        newLotteries.add(lotteryName);
                    }
                    else if(updateLotteryFromZip(dataDir, zipFile)) {
                        updatedLotteries.add(lotteryName);
                    }
                } else {
                    //If zip file is not a lottery pack then just move
                    //it to the error directory
                    successfulInstallation = false;
                }
                File destDir = null;
                // This flag only records whether a lottery name was found. A named pack whose
                // extraction and update both return false still goes to "backup".
                if(successfulInstallation) {
                    // Forces getLotteryList to rebuild its list on the next call.
                    isDirty = true;
                    destDir = new File(dataDir,"backup");
                } else {
                    destDir = new File(dataDir,"err");
                }
                destDir.mkdirs();
                File newZipName = new File(destDir,zipFiles[i].getName());
                // Any earlier pack of the same name is removed first, because File.renameTo can
                // fail when the target already exists.
                if(newZipName.exists())
                    newZipName.delete();
                zipFile.renameTo(newZipName);
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        }
        notifyNewLotteries(newLotteries, updatedLotteries);
    }

    /**
     * @param file - zip file
     * @return - lottery name if found, null otherwise
     */
    private String getLotteryNameFromZip(File file) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            Enumeration entries = zip.entries();
            while(entries.hasMoreElements()) {
                ZipEntry e = (ZipEntry) entries.nextElement();
                if(!e.getName().endsWith(".properties") || e.isDirectory()) continue;
                InputStream stream = zip.getInputStream(e);
                LotteryInfo li = checkLotterySettings(stream);
                if(null != li) {
                    stream.close();
                    return li.getName();
                }
                stream.close();
            }
            return null;
        } catch (Throwable e) {
            return null;
        } finally {
            if(null != zip)
                try {
                    zip.close();
                } catch (IOException e) {
                }
        }
    }

    /**
     * Updates exiisting lottery folder by every file entry in zip.
     * @param dataDir
     * @param file
     * @return true if lottery is updated successfully
     */
    private boolean updateLotteryFromZip(File dataDir, File file) {
        byte[] buffer = new byte[4096];
        String dirName = file.getName();
        dirName = dirName.substring(0, dirName.lastIndexOf(".pack"));
        File lotteryDir = new File(file.getParentFile(), dirName);
        if(!lotteryDir.exists() || !lotteryDir.isDirectory()) return false;

        ZipFile zip = null;
        boolean wnFound = false;
        try {
            zip = new ZipFile(file);
            Enumeration entries = zip.entries();
            entry: while(entries.hasMoreElements()) {
                ZipEntry e = (ZipEntry) entries.nextElement();
                //Extract only files found in zip to overwrite existing files
                if(e.isDirectory()) continue;
                // Entries resolve against the data directory, not the lottery folder. The entry
                // path is therefore expected to start with the folder name, as pack() writes it.
                File outputFile = resolveZipEntry(dataDir, e.getName());
                if(outputFile.exists()) {
                    File backupFile = new File(outputFile.getAbsolutePath()+".bak");
                    if(backupFile.exists() && backupFile.delete()!=true) return false;
                    if(outputFile.renameTo(backupFile)!=true) return false;
                }
                InputStream input = zip.getInputStream(e);
                try {
                    OutputStream output = new FileOutputStream(outputFile);
                    try {
                        int len = 0;
                        while ((len = input.read(buffer)) > 0) {
                            output.write(buffer, 0, len);
                        }
                    } finally {
                        output.close();
                    }
                } finally {
                    input.close();
                }
                wnFound = true;
            }
            return wnFound;
        } catch (Throwable e) {
            return false;
        } finally {
            if(null != zip)
                try {
                    zip.close();
                } catch (IOException e) {
                }
        }
    }

    /**
     * @param dataDir -
     *            base directory for lotteries.
     * @param file -
     *            *.pack file to unzip
     * @return - returns true if lottery has been extracted, false otherwise
     * (e.g. lottery dir with specified name already exists).
     */
    private boolean extractLotteryZip(final File dataDir, final File file) {
        byte[] buffer = new byte[4096];
        String dirName = file.getName();
        dirName = dirName.substring(0, dirName.lastIndexOf(".pack"));
        File lotteryDir = new File(file.getParentFile(), dirName);
        if(lotteryDir.exists() && lotteryDir.isDirectory()) {
            return false;
        }
        // Returns false when the folder cannot be created, before the zip is opened.
        if(!lotteryDir.mkdir()) return false;
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            Enumeration entries = zip.entries();
            while(entries.hasMoreElements()) {
                ZipEntry e = (ZipEntry) entries.nextElement();
                if(e.isDirectory()) {
                    File dir = resolveZipEntry(dataDir, e.getName());
                    dir.mkdirs();
                }
                else {
                    File outputFile = resolveZipEntry(dataDir, e.getName());
                    // Parent folders are created because file entries may come before their
                    // directory entries, or without them.
                    outputFile.getParentFile().mkdirs();
                    InputStream input = zip.getInputStream(e);
                    try {
                        OutputStream output = new FileOutputStream(outputFile);
                        try {
                            int len = 0;
                            while ((len = input.read(buffer)) > 0) {
                                output.write(buffer, 0, len);
                            }
                        } finally {
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                }
            }
        }
        catch (Throwable e) {
            FileManager.deleteDir(lotteryDir);
            return false;
        }
        finally {
            if(null != zip)
                try {
                    zip.close();
                } catch (IOException e) {
                }
        }
        return true;
    }

    /**
     * Resolves an entry name to a canonical file and requires it to lie within baseDir. An entry
     * such as "../x" resolves above it and throws IOException, which aborts the whole extraction
     * or update.
     */
    private static File resolveZipEntry(File baseDir, String entryName) throws IOException {
        File base = baseDir.getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        String basePath = base.getPath();
        // Appending the separator keeps "data2" from passing as being inside "data".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if(!target.getPath().equals(basePath) && !target.getPath().startsWith(prefix))
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        return target;
    }

    /**
     * Rebuilds the cached list only when it is marked dirty. Subfolders whose configuration cannot
     * be read are skipped silently.
     */
    public List getLotteryList() {
        if(isDirty) {
            isDirty = false;
            File dir = FileManager.getDataDir();
            lotteryList.clear();
            File[] dirs = dir.listFiles();
            for(int i = 0; i<dirs.length; i++) {
                File d = dirs[i];
                if(d.isDirectory()) {
                    //It may a lottery directory
                    try {
                        LotteryInfo ls = getLotteryInfoFromDir(d);
                        lotteryList.add(ls);
                    } catch (Exception e) {
                        // It isn't a lottery directory or doesn't contain
                        // valid configuration file
                    }
                }
            }
        }
        // A copy is returned, so callers cannot change the cached list.
        return new ArrayList(lotteryList);
    }

    /**
     * Set lottery list state as dirty and list will be rebuild automatically at
     * next request
     */
    public void makeDirty() {
        isDirty = true;
    }

    /**
     * Determines whether the specified directory in data directory is lottery
     * directory (e.g. contains lottery configuration). If it is correct than
     * returns <code>true</code>, otherwise - <code>false</code>
     *
     * @param dirName -
     *            directory to check
     * @return - <code>true</code>, if it is a lottery, otherwise
     *         <code>false</code>
     */
    public boolean isLotteryDir(String dirName) {
        File dir = new File(FileManager.getDataDir(), dirName);
        if(!dir.isDirectory())
            return false;
        File[] propFiles = dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isFile() && pathname.canRead() && pathname.getName().endsWith(".properties");
            }
        });
        for(int i = 0; i<propFiles.length; i++) {
            if(null != checkLotterySettings(propFiles[i])) return true;
        }
        return false;
    }

    /**
     * Checks whether stream <code>stream</code> contains correct configuration
     * information
     *
     * @param stream -
     *            input stream to check. Must not be null.
     * @return - If <code>stream</code> contains correct settings, than returns
     *         them, or <code>null</code> if input stream contains wrong
     *         configuration.
     */
    public static LotteryInfo checkLotterySettings(final InputStream stream) {
        Properties properties = new Properties();
        try {
            properties.load(stream);
        } catch (IOException e) {
            return null;
        }
        String name = properties.getProperty("lottery.name");
        String description = properties.getProperty("lottery.description");
        String author = properties.getProperty("lottery.author");
        String url = properties.getProperty("lottery.url");
        String origin = properties.getProperty("lottery.origin");
        try {
            stream.close();
            properties = null;
        } catch (IOException e1) {
            return null;
        }
        try {
            return new LotteryInfo(name, description, author, url, origin);
        } catch (ApplicationException e) {
            return null;
        }
    }

    /**
     * Checks whether file <code>settingsFile</code> contains correct
     * configuration information
     *
     * @param settingsFile -
     *            file to check
     * @return - If <code>settingsfile</code> contains correct settings, than returns
     *         them, or <code>null</code>
     */
    public static LotteryInfo checkLotterySettings(File settingsFile) {
        try {
            return checkLotterySettings(new FileInputStream(settingsFile));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns configuration information for lottery by it's name. It doesn't
     * check whether this configuration is correct.
     *
     * @param dir -
     *            directory within data directory that contains lottery
     *            configuration and winning numbers
     * @return Parsed configuration settings
     * @throws IOException
     * @throws ConfigurationException
     * @see #checkLotterySettings(File)
     * @see #checkLotterySettings(InputStream)
     */
    public LotteryInfo getLotteryInfoFromDirName(String dir) throws IOException,
    ConfigurationException {
        return getLotteryInfoFromDir(new File(FileManager.getDataDir(), dir));
    }

    /**
     * Returns configuration information for lottery by it's name. It doesn't
     * check whether this configuration is correct.
     *
     * @param dir -
     *            directory within data directory that contains lottery
     *            configuration and winning numbers
     * @return Parsed configuration settings
     * @throws IOException
     * @throws ConfigurationException
     * @see #checkLotterySettings(File)
     * @see #checkLotterySettings(InputStream)
     */
    LotteryInfo getLotteryInfoFromDir(File dir) throws IOException,
    ConfigurationException {
        if(!dir.isDirectory())
            throw new ConfigurationException(Messages.format("Lottery.InvalidLotteryDir",
                    dir.getAbsolutePath()));
        // 1) Looking for *.properties file in the specified directory
        // 1) and determining whether it is correct lottery config
        // 1) then get config
        LotteryInfo res = null;
        File[] files = dir.listFiles();
        for(int j = 0; j<files.length; j++) {
            File f = files[j];
            if(f.getName().endsWith(".properties")) {
                // Found a properties file, determine whether it has correct
                // lottery configuration settings
                res = checkLotterySettings(f);
                if(null != res) {
                    //this is the config file!
                    res.setConfigFile(f.getCanonicalFile());
                    res.setDefaultDir(dir.getCanonicalFile());
                    break;
                }
            }
        }
        // Analyzed all files in current folder and didn't find correct
        // properties file
        if(null == res)
            throw new ConfigurationException(Messages
                    .getString("Lottery.InvalidLotteryDir") + dir.getAbsolutePath());
        return res;
    }

    /**
     * Does nothing and always reports success.
     *
     * @throws ApplicationException
     */
    public boolean downloadLotteryList(List lotteries) throws ApplicationException {
        return true;
    }

    /**
     * Does nothing.
     * @param lotteriesToDownload
     * @throws ApplicationException
     */
    public void download(List lotteriesToDownload) throws ApplicationException {
    }

    /**
     * Keeps the folder name as is: folder "Euro" gives "Euro.pack", which extracts into a folder
     * named "Euro".
     */
    public String getDefaultPackName(LotteryInfo lottery) {
        File lotteryDir = lottery.getDefaultDir();
        return lotteryDir.getName() + ".pack";
    }

    /**
     * Deletes lottery directory, associated with specified LotteryInfo.
     * @param lottery - lottery settings
     * @return Value returned by UtilFactory.deleteFolder
     */
    public int delete(LotteryInfo lottery) {
        File lotteryDir = lottery.getDefaultDir();
        int res = UtilFactory.deleteFolder(lotteryDir);
        // Forces the next getLotteryList call to drop the deleted lottery.
        makeDirty();
        return res;
    }
    /**
     * Packs winning numbers and user configuration files specified in lottery
     * configuration and puts them into specified ZIP file
     *
     * @param lottery -
     *            configuration settings
     * @param packFile -
     *            zip file to put results into
     * @throws ApplicationException -
     *             if any error during compression occurs
     */
    public void pack(final LotteryInfo lottery, final File packFile) throws ApplicationException {
        File lotteryDir = lottery.getDefaultDir();
        File configFile = lottery.getConfigFile();
        File propsFile = new File(lotteryDir, "user.properties");
        try {
            File wnFile = getWNFileName(lotteryDir, configFile);
            String zipDirName = lotteryDir.getName();
            ZipOutputStream zipper = new ZipOutputStream(new FileOutputStream(packFile));
            boolean packed = false;
            try {
                //Add lottery configuration file
                addZipEntry(zipper, configFile, zipDirName);
                //Adding winning numbers file
                if(wnFile.exists()) {
                    addZipEntry(zipper, wnFile, zipDirName);
                }
                //Adding user properties file
                if(propsFile.exists()) {
                    addZipEntry(zipper, propsFile, zipDirName);
                }
                //Adding all extra files
                File extraDir = new File(lotteryDir, "extra");
                if(extraDir.exists() && extraDir.isDirectory()) {
                    File[] extras = extraDir.listFiles();
                    zipDirName = zipDirName  + '/' + "extra";
                    for(int i = 0; null != extras && i < extras.length; i++)
                        addZipEntry(zipper, extras[i], zipDirName);
                }
                packed = true;
            } finally {
                zipper.close();
                if(!packed) packFile.delete();
            }
        } catch (IOException ioE) {
            throw new FileSystemErrorException(ioE);
        }
    }

    /**
     * @param lotteryDir -
     *            directory where lottery files are located.
     * @param configFile -
     *            lottery configuration file
     * @return - Winning numbers file
     * @throws IOException -
     *             In case of any IO error
     */
    private File getWNFileName(File lotteryDir, File configFile) throws IOException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(configFile);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        File userConfig = new File(lotteryDir, "user.properties");
        if(userConfig.exists()) {
            InputStream userIn = new FileInputStream(userConfig);
            try {
                props.load(userIn);
            } finally {
                userIn.close();
            }
        }
        String wnFileName = props.getProperty("wn.file");
        File wnFile = new File(wnFileName);
        if(!wnFile.exists()) {
            wnFile = new File(lotteryDir, wnFileName);
        }
        return wnFile;
    }

    /**
     * ZIP entry names use '/' on every platform. Calling putNextEntry again closes the previous
     * entry.
     */
    private void addZipEntry(ZipOutputStream zipper, File fileToAdd, String zipDirName) throws IOException {
        zipper.putNextEntry(new ZipEntry(zipDirName + '/' + fileToAdd.getName()));
        FileInputStream input = new FileInputStream(fileToAdd);
        byte[] buffer = new byte[4096];
        int len;
        while((len = input.read(buffer)) > 0) {
            zipper.write(buffer, 0, len);
        }
        input.close();
    }

    /**
     * This method checks whether lottery with specified name and origin is
     * installed
     */
    boolean isInstalled(LotteryInfo lottery) {
        List lotteries = getLotteryList();
        for(Iterator i = lotteries.iterator(); i.hasNext();) {
            LotteryInfo li = (LotteryInfo) i.next();
            if(li.getName().equals(lottery.getName())
                    && (null == li.getOrigin() ? null == lottery.getOrigin() : li.getOrigin().equals(
                    lottery.getOrigin()))) return true;
        }
        return false;
    }
}
