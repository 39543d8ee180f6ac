/*
 * Names a file category by id together with localized open and save dialog titles. The fixed
 * constants serve as FileManager's map keys, and their ids prefix the preference keys.
 */
package ver4.com.cyleno.file;

import ver4.com.cyleno.Messages;

public class FileType {

	/**
	 * All titles are looked up through Messages when the class is first loaded.
	 */
	public static final FileType TICKET_TYPE = new FileType( "ticket", Messages. getString("FileChooser.OpenTicketFile"), Messages.getString("FileChooser.SaveTicketFile"));
	public static final FileType WN_TYPE = new FileType( "wn", Messages.getString("FileChooser.OpenWNFile"), Messages.getString("FileChooser.SaveWNFile"));
	public static final FileType CHART_TYPE = new FileType( "chart", Messages.getString("FileChooser.OpenChartFile"), Messages.getString("FileChooser.SaveChartFile"));
	public static final FileType COLORING_TYPE = new FileType( "coloring", Messages.getString("FileChooser.OpenPanelColoringFile"), Messages.getString("FileChooser.SavePanelColoringFile"));
	public static final FileType STATS_EXPORT_TYPE = new FileType( "stats", Messages.getString("FileChooser.OpenStatsFile"), Messages.getString("FileChooser.SaveStastFile"));
	public static final FileType WHEEL_TYPE = new FileType( "wheel", Messages.getString("FileManager.OpenWheel"), Messages.getString("FileManager.SaveWheel"));
	public static final FileType ALL_FILES_TYPE = new FileType( "all", Messages.getString("FileChooser.Open"), Messages.getString("FileChooser.Save"));
	
	private String id;
	
	private String saveTitle;
	private String openTitle;
	
	/**
	 * Public, but equals and hashCode are not overridden, so a new FileType with an existing id is
	 * a different map key.
	 */
	public FileType( String id, String openFileTitle, String saveFileTitle) {
		this.id = id;
		openTitle = openFileTitle;
		saveTitle = saveFileTitle;
	}
	
	public String getId() {
		return id;
	}
	
	public String getFileOpenTitle() {
		return openTitle;
	}
	
	public String getFileSaveTitle() {
		return saveTitle;
	}
	
	/**
	 * Returns the id, which FileManager passes into its missing-provider message.
	 */
	@Override
	public String toString() {
		return id;
	}
	
}
