/*
 * Lists one folder at a time as FileItems and publishes the list and the folder's path as LiveData
 * for the picker screen. openDirectory is the single entry point: it fixes the root on its first
 * call, sorts and types the entries, then posts the path and the list. goUp and canGoUp read the
 * folder opened last and reopen its parent through openDirectory, so the same sorting and
 * publishing apply.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Folder browsing for the file picker. The first folder opened is the root: going up stops there.
 * Each listing gives the folders first, then the files, each by name.
 */
public class FileBrowserViewModel extends ViewModel {
    /**
     * Extensions are compared in lowercase, so "Track.MP3" counts as a sound file.
     */
    private static final List<String> SOUND_EXTENSIONS = Arrays.asList("wav", "mp3", "ogg", "m4a", "aac", "flac");

    private final MutableLiveData<ArrayList<FileItem>> fileListLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> pathLiveData = new MutableLiveData<>();
    /**
     * Set once from the first path and never reset, so later openDirectory calls with other paths
     * keep the first root.
     */
    private String rootPath;
    private File directory;

    public LiveData<ArrayList<FileItem>> getFileListLiveData() {
        return fileListLiveData;
    }

    public LiveData<String> getPathLiveData() {
        return pathLiveData;
    }

    public void openDirectory(String path) {
        File opened = new File(path);
        if (rootPath == null) {
            rootPath = opened.getAbsolutePath();
        }
        directory = opened;
        ArrayList<FileItem> items = new ArrayList<>();
        // Null when the path is not a readable folder; the listing is then empty, but the path is
        // still published.
        File[] files = opened.listFiles();
        if (files != null) {
            // Folders sort before files, then by name ignoring case: a.wav, b-folder and B.mp3
            // come out as b-folder, a.wav, B.mp3.
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                FileItem item = new FileItem();
                item.setName(file.getName());
                item.setPath(file.getAbsolutePath());
                item.setUri(file.toURI());
                item.setType(typeOf(file));
                items.add(item);
            }
        }
        // setValue must run on the main thread; the path is set before the list.
        pathLiveData.setValue(opened.getAbsolutePath());
        fileListLiveData.setValue(items);
    }

    public boolean isRoot() {
        // True before any folder is opened, so goUp does nothing then.
        return directory == null || directory.getAbsolutePath().equals(rootPath);
    }

    public boolean canGoUp() {
        // Also false at the filesystem root, where getParentFile is null. A folder opened outside
        // the root can be climbed all the way up to there.
        return !isRoot() && directory.getParentFile() != null;
    }

    public void goUp() {
        if (canGoUp()) {
            openDirectory(directory.getParentFile().getAbsolutePath());
        }
    }

    private static FileItem.FileType typeOf(File file) {
        if (file.isDirectory()) {
            return FileItem.FileType.DIRECTORY;
        }
        String name = file.getName();
        // The last dot counts: "a.b.mp3" gives mp3, and a name ending in a dot gives an empty
        // extension that matches nothing.
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && SOUND_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
            return FileItem.FileType.SOUND_FILE;
        }
        return FileItem.FileType.REGULAR_FILE;
    }
}
