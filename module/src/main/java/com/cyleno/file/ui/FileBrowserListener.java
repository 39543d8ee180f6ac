package com.cyleno.file.ui;

import java.io.File;

/** An interface for objects that want to be notified when a file has been
 selected.
 */
public interface FileBrowserListener
{
	public void fileSelected(File file);
}
