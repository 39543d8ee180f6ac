package com.cyleno.ui.openfile;

import java.io.File;
import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;

/**
 * What an open-file chooser shows for one kind of document: the filter of its files and the badge on
 * their icons.
 */
public abstract class OpenFileSupport {

    public abstract FileFilter getFileFilter();

    public abstract Icon getIconBadgeFor(File file);
}
