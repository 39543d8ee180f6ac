package ver4.com.cyleno.file;

import ver4.com.cyleno.Messages;

/**
 * Implementation of the coloring file provider.
 */
class ColoringFileProvider extends AbstractFileProvider {

	/**
	 * Creates the object.
	 */
	public ColoringFileProvider() {
		// Together with getId() this selects the extension key for the coloring type with id
		// "default".
		super(FileType.COLORING_TYPE.getId());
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
        return Messages.getString("FileTypeDescription_Coloring");
    }
}
