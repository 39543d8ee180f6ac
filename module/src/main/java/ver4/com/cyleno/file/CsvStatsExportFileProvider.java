package ver4.com.cyleno.file;

import ver4.com.cyleno.Messages;

/**
 * Provider for csv file as statistics export file type.
 */
class CsvStatsExportFileProvider extends AbstractFileProvider {

	/**
	 * Constructs the object.
	 */
	public CsvStatsExportFileProvider() {
		// Extensions are read from the key for the statistics-export type with id "default".
		super(FileType.STATS_EXPORT_TYPE.getId());
	}
	
	
    /**
     * @see FileProvider#getId()
     */
    public String getId() {
        // Called from the superclass constructor, so this must stay a constant.
        return "default";
    }

    /**
     * @see FileProvider#getDescription()
     */
    public String getDescription() {
        return Messages.getString("FileTypeDescription_CSV");
    }

    /**
     * @see FileProvider#canReadFiles()
     */
    public boolean canReadFiles() {
        // This provider is write-only. Statistics can be exported but never read back.
        return false;
    }
	
}
