package com.cyleno.core.impl.io;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

import org.openide.util.ImageUtilities;

/**
 * File chooser view that shows the system icon of a file with a badge chosen by the subclass.
 */
public abstract class AbstractFileView extends FileView {

    private final FileSystemView fsv;

    public AbstractFileView(FileSystemView fsv) {
        this.fsv = fsv;
    }

    /**
     * @return the badge to paint over the file's icon, or null for none
     */
    protected abstract Icon getIconBadgeFor(File file);

    @Override
    public Icon getIcon(File f) {
        Icon icon = fsv.getSystemIcon(f);
        Icon badge = getIconBadgeFor(f);
        if (null == icon || null == badge) {
            return icon;
        }
        return ImageUtilities.image2Icon(ImageUtilities.mergeImages(
                ImageUtilities.icon2Image(icon), ImageUtilities.icon2Image(badge),
                icon.getIconWidth() - badge.getIconWidth(), icon.getIconHeight() - badge.getIconHeight()));
    }
}
