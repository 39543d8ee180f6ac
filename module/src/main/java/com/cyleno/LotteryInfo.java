/*
 * Describes one lottery by its name, description, author, url and origin, and holds the config
 * file and directory that LotteryManager sets once it has found the lottery on disk. Equality and
 * hashing follow the config file's absolute path when one is set.
 */
package com.cyleno;

import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.ConfigurationException;
import java.io.File;

/**
 * A lottery as the lottery list names it: its name, description and where its files are.
 */
public class LotteryInfo {

	private String name;
	private String description;
	private String author;
	private String url;
	private String origin;
	/**
	 * Null until setConfigFile is called; once set, equality and hashing use its absolute path.
	 */
	private File configFile;
	private File defaultDir;
	private String fileName;

	/**
	 * A null name raises ConfigurationException; the other values may be null.
	 */
	public LotteryInfo(String name, String description, String author, String url, String origin) throws ApplicationException {
		if(null == name) {
			throw new ConfigurationException(Messages.getString("LotteryInfo.Err_MissingName")); //$NON-NLS-1$
		}
		this.name = name;
		this.description = description;
		this.author = author;
		this.url = url;
		this.origin = origin;
	}

	public String getName() {
		return name;
	}

	public String getOrigin() {
		return origin;
	}

	public File getConfigFile() {
		return configFile;
	}

	public void setConfigFile(File configFile) {
		this.configFile = configFile;
	}

	public File getDefaultDir() {
		return defaultDir;
	}

	public void setDefaultDir(File defaultDir) {
		this.defaultDir = defaultDir;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Builds the label by plain string concatenation, so a null field shows up as the text null.
	 */
	public String getHtmlLabel() {
		return "<html><b>" + name + "</b><br><br>" + description + "<br>" + Messages.getString("LotteryInfo.Origin") + origin
				+ "<br>" + Messages.getString("LotteryInfo.Url") + url + "<br>" + Messages.getString("LotteryInfo.Author") + author + "</html>";
	}

	/**
	 * Two infos are equal when both have config files with the same absolute path. Otherwise only
	 * the same object is equal, which matches hashCode falling back to the object hash.
	 */
	public boolean equals(Object o) {
		if((o instanceof LotteryInfo) && (null != configFile) && (null != ((LotteryInfo)o).configFile)) {
			return configFile.getAbsolutePath().equals(((LotteryInfo)o).configFile.getAbsolutePath());
		}
		return super.equals(o);
	}

	public int hashCode() {
		if(null != configFile) {
			return configFile.getAbsolutePath().hashCode();
		}
		return super.hashCode();
	}

	public String toString() {
		return name;
	}
}
