package com.cyleno.ui.support.content;

import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * Keeps the open documents of one content type with their editors, and the list of recently
 * opened files (newest first) in the preferences under the registry name.
 */
public abstract class ContentRegistry {

    private static final int MAX_RECENT = 10;

    protected final Set<DataObject> registry = new LinkedHashSet<DataObject>();
    protected final Map<DataObject, ContentEditorTopComponent> dob2editor = new HashMap<DataObject, ContentEditorTopComponent>();
    private final String name;
    private final ContentRepository repository;

    protected ContentRegistry(String name, ContentRepository repository) {
        this.name = name;
        this.repository = repository;
    }

    ContentRepository getRepository() {
        return repository;
    }

    protected abstract DataObject createNewDataObject() throws IOException;

    protected abstract ContentEditorTopComponent createNewEditor(DataObject dob);

    /**
     * Opens an editor on new content in a temporary file.
     */
    public void openNew() {
        try {
            DataObject dob = createNewDataObject();
            ContentDataObject cdob = (ContentDataObject) dob;
            cdob.assign(cdob.createNewContent());
            open(dob);
        } catch (IOException ioE) {
            Exceptions.printStackTrace(ioE);
        }
    }

    /**
     * Asks for a file and opens it.
     */
    public void openExisting() {
        DataObject dob = repository.browse();
        if (null != dob) {
            open(dob);
        }
    }

    /**
     * Loads the content if needed and shows its editor. Must be called from the event thread.
     */
    public void open(DataObject dob) {
        if (!repository.loadFrom(dob, true)) {
            return;
        }
        ContentEditorTopComponent editor = dob2editor.get(dob);
        if (null == editor) {
            editor = createNewEditor(dob);
            dob2editor.put(dob, editor);
        }
        registry.add(dob);
        editor.open();
        editor.requestActive();
        if (!repository.isNewContent(dob)) {
            fileOpened(dob);
        }
    }

    /**
     * Records the file of a document whose editor is open (also when new content is first saved)
     * in the recent files and the open files.
     */
    void fileOpened(DataObject dob) {
        addRecentFile(FileUtil.toFile(dob.getPrimaryFile()));
        File f = FileUtil.toFile(dob.getPrimaryFile());
        List<String> open = readList("open");
        if (null != f && !open.contains(f.getAbsolutePath())) {
            open.add(f.getAbsolutePath());
            writeList("open", open);
        }
    }

    /**
     * Called by the editor when it closes: unsaved changes are dropped, new content's temporary
     * file is deleted.
     */
    void editorClosed(DataObject dob) {
        dob2editor.remove(dob);
        registry.remove(dob);
        boolean isNew = repository.isNewContent(dob);
        ((ContentDataObject) dob).clear();
        if (!isNew) {
            File f = FileUtil.toFile(dob.getPrimaryFile());
            addRecentFile(f);
            List<String> open = readList("open");
            if (null != f && open.remove(f.getAbsolutePath())) {
                writeList("open", open);
            }
        } else {
            try {
                dob.delete();
            } catch (IOException ioE) {
                Logger.getLogger(ContentRegistry.class.getName()).log(Level.FINE, null, ioE);
            }
        }
    }

    /**
     * Reopens the files whose editors were open when the program last closed, each once a lottery
     * it loads with is open: the files not yet open are tried each time a lottery opens.
     */
    public void openRecentFiles() {
        LotteryManager.getDefault().addListener(new LotteryListener() {
            @Override
            public void lotteryOpened() {
                for (String path : readList("open")) {
                    DataObject dob = find(path);
                    if (null != dob && !registry.contains(dob) && repository.loadFrom(dob, false, true)) {
                        open(dob);
                    }
                }
            }

            @Override
            public boolean lotteryClosing(boolean appClosing, String message) {
                return true;
            }

            @Override
            public void lotteryClosed() {
            }
        });
    }

    public List<File> getRecentFiles() {
        List<File> res = new ArrayList<File>();
        for (String path : readList("recent")) {
            File f = new File(path);
            if (f.isFile()) {
                res.add(f);
            }
        }
        return res;
    }

    public void openRecentFile(File file) {
        DataObject dob = find(file.getAbsolutePath());
        if (null != dob) {
            open(dob);
        }
    }

    private void addRecentFile(File f) {
        if (null == f) {
            return;
        }
        List<String> recent = readList("recent");
        recent.remove(f.getAbsolutePath());
        recent.add(0, f.getAbsolutePath());
        while (recent.size() > MAX_RECENT) {
            recent.remove(recent.size() - 1);
        }
        writeList("recent", recent);
    }

    private DataObject find(String path) {
        File f = new File(path);
        FileObject fo = f.isFile() ? FileUtil.toFileObject(FileUtil.normalizeFile(f)) : null;
        if (null == fo) {
            return null;
        }
        try {
            return DataObject.find(fo);
        } catch (IOException ioE) {
            Logger.getLogger(ContentRegistry.class.getName()).log(Level.FINE, null, ioE);
            return null;
        }
    }

    private Preferences prefs() {
        return NbPreferences.forModule(ContentRegistry.class).node(name);
    }

    private List<String> readList(String key) {
        List<String> res = new ArrayList<String>();
        for (int i = 0;; i++) {
            String path = prefs().get(key + i, null);
            if (null == path) {
                break;
            }
            res.add(path);
        }
        return res;
    }

    private void writeList(String key, List<String> paths) {
        Preferences p = prefs();
        for (int i = 0; null != p.get(key + i, null); i++) {
            p.remove(key + i);
        }
        for (int i = 0; i < paths.size(); i++) {
            p.put(key + i, paths.get(i));
        }
    }
}
