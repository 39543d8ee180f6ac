/*
 * Adapts the analyzer repository to the open-file dialog: its file filter serves as the dialog
 * filter, and accepted files that are not directories get the repository's icon badge, all others
 * null.
 */
package com.cyleno.stats.custom;

import com.cyleno.ui.openfile.OpenFileSupport;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;

public class OpenFileSupportImpl extends OpenFileSupport {

    @Override
    public FileFilter getFileFilter() {
        return AnalyzerRepository.getDefault().getFileFilter();
    }

    @Override
    public Icon getIconBadgeFor(final File file) {
        return file.isDirectory() || !getFileFilter().accept(file) ? null : AnalyzerRepository.getDefault().getIconBadge();
    }

}
