package ver4.com.cyleno.file;

import ver4.com.cyleno.Messages;

/**
 * Implements image file provider. 
 */
class ChartFileProvider extends AbstractFileProvider {

	/**
	 * Constructs the ojbect.
	 */
	public ChartFileProvider() {
		// Together with getId() this selects the key "file.type.extensions.<chart type
		// id>.default".
		super(FileType.CHART_TYPE.getId());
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
        return Messages.getString("FileTypeDescription_Chart");
    }
}
