/*
 * Describes one lottery that can be offered or installed: its required name, descriptive text,
 * config file, directory and pack name. Instances sort by collated name and then by config path.
 * Equality uses the config path or the pack name, and getHtmlLabel formats the details for
 * display.
 */
package ver4.com.cyleno;

import java.io.File;
import java.text.Collator;

import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.ConfigurationException;
import ver4.com.cyleno.util.UtilFactory;

public class LotteryInfo implements Comparable {
	private String name;
	private String description;
	private String author;
	private String url;
	private String origin;
	private File configFile;
	private File defaultDir;
	private String packName;

	/**
	 * Only the name is checked here; the config file, directory and pack name are set later
	 * through setters, so they may still be null.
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

	public String getDescription() {
		return description;
	}

	public File getConfigFile() {
		return configFile;
	}

	public File getDefaultDir() {
		return defaultDir;
	}

	public String getAuthor() {
		return author;
	}

	public String getUrl() {
		return url;
	}

	public String getOrigin() {
		return origin;
	}

	public String toString() {
		return getName();
	}

	/**
	 * Builds label markup: the bold name, the wrapped description, then origin, url and author,
	 * each after a localized caption. A null field is appended as the text "null".
	 */
	public String getHtmlLabel() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("<html>");
		buffer.append("<b>");
		buffer.append(getName());
		buffer.append("</b><br><br>");
		buffer.append(UtilFactory.wrapLongText(getDescription()));
		buffer.append("<br>");
		buffer.append(Messages.getString("LotteryInfo.Origin"));
		buffer.append(getOrigin());
		buffer.append("<br>");
		buffer.append(Messages.getString("LotteryInfo.Url"));
		buffer.append(getUrl());
		buffer.append("<br>");
		buffer.append(Messages.getString("LotteryInfo.Author"));
		buffer.append(getAuthor());
		buffer.append("</html>");
		return buffer.toString();
	}

	/**
	 * Names are compared with the default locale's Collator, so ordering follows locale rules
	 * rather than raw character codes. Ties are broken by absolute config path only when both
	 * entries have one; otherwise the result is 0. Any argument that is not a LotteryInfo gives
	 * -1.
	 */
	public int compareTo(Object o) {
		if(!(o instanceof LotteryInfo)) {
			return -1;
		}
		LotteryInfo ls = (LotteryInfo)o;
		int ret = Collator.getInstance().compare(getName(), ls.getName());
		if(0 != ret) {
			return ret;
		}
		if((null != getConfigFile()) && (null != ls.getConfigFile())) {
			return getConfigFile().getAbsolutePath().compareTo(ls.getConfigFile().getAbsolutePath());
		}
		return 0;
	}

	public boolean equals(Object o) {
		if(!(o instanceof LotteryInfo)) {
			return false;
		}
		LotteryInfo other = (LotteryInfo)o;
		// Config paths decide first. Pack names are compared only when either entry lacks a config
		// file. With neither pair present, Object identity decides.
		if((null != getConfigFile()) && (null != other.getConfigFile())) {
			return getConfigFile().getAbsolutePath().equals(((LotteryInfo)o).getConfigFile().getAbsolutePath());
		} else if ((null != getPackName()) && (null != other.getPackName())) {
			return getPackName().equals(other.getPackName());
		}
		return super.equals(o);
	}

	/**
	 * Equality may rest on the config path or on the pack name, so every entry carrying either
	 * shares one hash value. Entries with neither are only equal to themselves.
	 */
	public int hashCode() {
		if((null == getConfigFile()) && (null == getPackName())) {
			return super.hashCode();
		}
		return LotteryInfo.class.hashCode();
	}

	public void setConfigFile(File configFile) {
		this.configFile = configFile;
	}

	public void setDefaultDir(File defaultDir) {
		this.defaultDir = defaultDir;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	/**
	 * @return the packName
	 */
	String getPackName() {
		return packName;
	}
	
	/**
	 * @return true if lottery is installed
	 */
	public boolean isInstalled() {
		// Installation state is held by the shared LotteryManager, not by this object.
		return LotteryManager.get().isInstalled(this);
	}
	
}
