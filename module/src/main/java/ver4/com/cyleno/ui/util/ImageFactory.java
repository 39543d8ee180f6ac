package ver4.com.cyleno.ui.util;

import java.awt.Image;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Helps to get the icons used in the UI indirectly.
 * One advantage of doing this is that we don't need to discern exceptions
 * or null image icons.<br>
 * Also, there are lots of images that are repeated in the UI menus, and storing
 * them in one common place saves some resources.
 * 
 */
public class ImageFactory {
    
    /**
     * Context help icon.
     */
    public final static String CONTEXT_HELP_ICON = "ContextHelp.gif";

    /**
     * Help contents icon.
     */
    public final static String HELP_ICON = "HelpContents.gif";

    /**
     * Tutorial icon.
     */
    public final static String TUTORIAL_ICON = "Tutorial.gif";

    /**
     * About icon.
     */
    public final static String ABOUT_ICON = "About.gif";
    
    /**
     * Panel coloring icon.
     */
    public final static String PANEL_COLORING_ICON = "Coloring.gif";
    
    /**
     * Insert via generator icon.
     */
    public final static String INSERT_GENERATOR_ICON = "Generator.gif";
    
    /**
     * Insert via file icon.
     */
    public final static String INSERT_FILE_ICON = "OpenFile.gif";

    /**
     * Insert via wheel icon.
     */
    public final static String INSERT_WHEEL_ICON = "OpenWheel.gif";
    
    /**
     * Insert winning numbers icon.
     */
    public final static String INSERT_WN_ICON = "WinningNumbers.gif";

    /**
     * Save-to-file icon.
     */
    public final static String SAVE_TO_FILE_ICON = "SaveFile.gif";
    
    /**
     * Application settings icon.
     */
    public final static String APP_SETTINGS_ICON = "Preferences.gif";

    /**
     * Import tickets icon.
     */
    public final static String IMPORT_ICON = "Import.gif";

    /**
     * Export tickets icon.
     */
    public final static String EXPORT_ICON = "Export.gif";

    /**
     * Undo icon.
     */
    public final static String UNDO_ICON = "Undo.gif";

    /**
     * Redo icon.
     */
    public final static String REDO_ICON = "Redo.gif";
    
    /**
     * Trashbin icon.
     */
    public final static String TRASHBIN_ICON = "TrashBin.gif";
    
    /**
     * The Stop icon.
     */
    public final static String STOP_ICON = "Stop.gif";
    
    /**
     * The Sort icon.
     */
    public final static String SORT_ICON = "Sort.gif";

    /**
     * The Sort Ascending icon.
     */
    public final static String SORT_ASC_ICON = "SortAsc.gif";

    /**
     * The Sort Descending icon.
     */
    public final static String SORT_DESC_ICON = "SortDesc.gif";
    
    /**
     * Tagged tickets icon.
     */
    public final static String TAGGED_TICKETS_ICON = "TaggedTickets.gif";
    
    /**
     * The Swap numbers icon.
     */
    public final static String SWAP_NUMBERS_ICON = "SwapNumbers.gif";
    
    /**
     * The Masked icon.
     */
    public final static String MASKED_NUMBERS_ICON = "Masked.gif";

    /**
     * Shuffle tickets icon.
     */
    public final static String SHUFFLE_ICON = "Shuffle.gif";

    /**
     * Ticket filter icon.
     */
    public final static String FILTER_ICON = "TicketFilter.gif";
    
    /**
     * Back-test filter icon.
     */
    public final static String FILTER_BACKTEST_ICON = "WinningNumbers.gif";
    
    /**
     * File-filter icon.
     */
    public final static String FILE_FILTER_ICON = "FileTicketFilter.gif";
    
    /**
     * Delete icon.
     */
    public final static String DELETE_ICON = "Delete.gif";
    
    /**
     * Remove tags icon.
     */
    public final static String REMOVE_TAGS_ICON = "RemoveTags.gif";
    
    /**
     * Invert tags icon.
     */
    public final static String INVERT_TAGS_ICON = "InvertTags.gif";
    
    /**
     * Print tickets icon.
     */
    public final static String PRINT_ICON = "Printer.gif";

    /**
     * Set ticket icon.
     */
    public final static String SET_ICON = "SetTicket.gif";
    
    /**
     * Search icon.
     */
    public final static String SEARCH_ICON = "Search.gif";
    
    /**
     * Apply icon.
     */
    public final static String APPLY_ICON = "Apply.gif";
    
    /**
     * OK icon.
     */
    public final static String OK_ICON = "OK.gif";
    
    /**
     * Cancel icon.
     */
    public final static String CANCEL_ICON = "Cancel.gif";
    
    /**
     * Preview icon.
     */
    public final static String PREVIEW_ICON = "Preview.gif";
    
    /**
     * Wizard edit icon.
     */
    public final static String WIZARD_EDIT_ICON = "WizardEdit.gif";
    
    /**
     * New settings icon.
     */
    public final static String WIZARD_NEW_ICON = "WizardNew.gif";
    
    /**
     * Left-arrow icon.
     */
    public final static String LEFT_ARROW_ICON = "LeftArrow.gif";
    
    /**
     * Right-arrow icon.
     */
    public final static String RIGHT_ARROW_ICON = "RightArrow.gif";
    
    /**
     * Up-arrow icon.
     */
    public final static String UP_ARROW_ICON = "UpArrow.gif";
    
    /**
     * Down-arrow icon.
     */
    public final static String DOWN_ARROW_ICON = "DownArrow.gif";
    
    /**
     * Application EXIT icon.
     */
    public final static String APP_EXIT_ICON = "AppExit.gif";
    
    /**
     * Folder icon.
     */
    public final static String FOLDER_ICON = "Folder.gif";
    
    /**
     * Folder/Directories icon.
     */
    public final static String DIRS_ICON = "DirTree.gif";
    
    /**
     * Plus icon.
     */
    public final static String PLUS_ICON = "Plus.gif";
    
    /**
     * Minus icon.
     */
    public final static String MINUS_ICON = "Minus.gif";
    
    /**
     * Combo-box arrow icon.
     */
    public final static String COMBO_BOX_ARROW_ICON = "ComboBoxArrow.gif";
    
    /**
     * Web connection icon.
     */
    public final static String WEB_ICON = "Web.gif";
    
    /**
     * Lottery choose icon.
     */
    public final static String LOTTERY_CHOOSER_IMAGE = "AppIcon.gif";
    
    /**
     * Splash screen image.
     */
    public final static String SPLASH_IMAGE = "Splash.jpg";
    
    /**
     * About window's image.
     */
    public final static String ABOUT_IMAGE = "AppIcon.gif";
    
    /**
     * Application icon image.
     */
    public final static String APP_ICON_IMAGE = "AppIcon.gif";

    /**
     * Application logo image.
     */
    public final static String APP_LOGO_IMAGE = "AppLogo.gif";

    /**
     * New settings (wizard) window's image.
     */
    public final static String NEW_SETTINGS_IMAGE = "WizardLogo.jpg";

    /**
     * Panel numbering, horizontal.
     */
    public final static String WPPHI_PANEL_NUMBERING_HORIZONTAL = "panel_numbering_horz.gif";
    
    /**
     * Panel numbering, vertical.
     */
    public final static String WPPHI_PANEL_NUMBERING_VERTICAL = "panel_numbering_vert.gif";
    
    /**
     * Panel location.
     */
    public final static String WPPHI_PANEL_LOCATION = "panel_location.gif";
    
    /**
     * Bonus panel location.
     */
    public final static String WPPHI_BONUS_PANEL_LOCATION = "bonus_panel_location.gif";
    
    /**
     * Box dimensions.
     */
    public final static String WPPHI_BOX_DIMENSIONS = "box_dimensions.gif";
    
    /**
     * Panel dimensions.
     */
    public final static String WPPHI_PANEL_DIMENSIONS = "panel_dimensions.gif";
    
    /**
     * Panel options.
     */
    public final static String WPPHI_PANEL_OPTIONS = "panel_options.gif";
    
    /**
     * Panel options location.
     */
    public final static String WPPHI_PANEL_OPTIONS_LOCATION = "panel_options_location.gif";
    
    /**
     * Playslip options.
     */
    public final static String WPPHI_PLAYSLIP_OPTIONS = "playslip_options.gif";
    
    /**
     * Playslip options location.
     */
    public final static String WPPHI_PLAYSLIP_OPTIONS_LOCATION = "playslip_options_location.gif";
    
    /**
     * Playslip number, horizontal.
     */
    public final static String WPPHI_PLAYSLIP_NUMBER_HORIZONTAL = "playslip_number_horz.gif";
    
    /**
     * Playslip number, vertical.
     */
    public final static String WPPHI_PLAYSLIP_NUMBER_VERTICAL = "playslip_number_vert.gif";

    /**
     * The base path for the actions/menus icons.
     * @see #getIcon(String)
     */
    final static String ICON_PREFIX = "images/actions/";

    /**
     * The base path for the common images.
     * @see #getImage(String)
     */
    final static String IMAGE_PREFIX = "images/";

    /**
     * The base path for the icons used in the wizard.
     * @see #getWizardImage(String)
     */
    final static String WIZARD_PREFIX = IMAGE_PREFIX + "wizard/";

    /**
     * The icons cache.
     */
    static Map icons = new HashMap();
    
    /**
     * Static methods only, so there are no instances.
     */
    private ImageFactory() {
        /* utility */
    }
    
    /**
     * Gets an icon by its image file name.
     * @param iconName  the icon image filename.
     * @return the icon.
     * @see #getDisabledIcon(String)
     */
    public static Icon getIcon(String iconName) {
       // The cache key includes the prefix, so one file name under different folders is cached
       // separately. Constants that name the same file, such as INSERT_WN_ICON and
       // FILTER_BACKTEST_ICON, share one cached ImageIcon.
       ImageIcon i = (ImageIcon)icons.get(ICON_PREFIX+iconName);
       if (null == i) {
          // Resolved through the system class loader relative to the classpath root. A missing
          // resource returns null and caches nothing, so each later call looks it up again.
          URL url = ClassLoader.getSystemResource(ICON_PREFIX + iconName);
          if (null == url)
             return null;
          // Only successfully resolved icons reach the cache, so every cached value is a non-null
          // ImageIcon.
          i = new ImageIcon(url);
          icons.put(ICON_PREFIX + iconName, i);
       }
       return i;
    }
    
    /**
     * Gets a disabled icon by its image file name.
     * @param iconName  the icon image filename.
     * @return the icon.
     * @see #getIcon(String)
     */
    public static Icon getDisabledIcon(String iconName) {
       // The disabled look is a separate image file with a "Disabled_" name prefix, e.g.
       // "Undo.gif" becomes "images/actions/Disabled_Undo.gif". It returns null if that file is
       // absent.
       return getIcon("Disabled_"+iconName);
    }

    /**
     * Gets an image by its file name.
     * @param imageName the image file name.
     * @return the image.
     */
    public static Icon getImage(String imageName) {
       // This shares the cache map with getIcon; keys stay distinct because "images/" and
       // "images/actions/" prefixes differ, e.g. "images/AppIcon.gif".
       ImageIcon i = (ImageIcon)icons.get(IMAGE_PREFIX+imageName);
       if (null == i) {
          URL url = ClassLoader.getSystemResource(IMAGE_PREFIX + imageName);
          if (null == url)
             return null;
          i = new ImageIcon(url);
          icons.put(IMAGE_PREFIX + imageName, i);
       }
       return i;
    }

    /**
     * Gets a wizard image by its file name.
     * @param imageName the image file name.
     * @return the image.
     */
    public static Icon getWizardImage(String imageName) {
       // The key starts with "images/wizard/", so a wizard image never collides with a common
       // image of the same name.
       ImageIcon i = (ImageIcon)icons.get(WIZARD_PREFIX+imageName);
       if (null == i) {
          URL url = ClassLoader.getSystemResource(WIZARD_PREFIX + imageName);
          if (null == url)
             return null;
          i = new ImageIcon(url);
          icons.put(WIZARD_PREFIX + imageName, i);
       }
       return i;
    }

    /**
     * Gets the application's window icon.
     * @return the application icon.
     */
    public static Image getAppIcon() {
        // The cast holds because getImage returns only an ImageIcon or null; a missing file gives
        // a null window icon.
        ImageIcon img = (ImageIcon)getImage(APP_ICON_IMAGE);
        if (null != img)
            return img.getImage();
        return null;
    }

    /**
     * Gets an "empty icon", which is a null icon.
     * 
     * @return null Icon
     */
    public static Icon getEmptyIcon() {
    	// Callers get null, which Swing components take as having no icon.
    	return null;
    }
}
