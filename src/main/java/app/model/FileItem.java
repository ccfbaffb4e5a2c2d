/*
 * Mutable record for one entry in a file listing, holding name, path, type and URI. Until they are
 * set, the strings are empty, the URI is null and the type is NULL.
 */
package app.model;

import java.net.URI;

public class FileItem {
    private String name = "";
    private String path = "";
    private boolean selected = false;
    private URI uri = null;
    private FileType type = FileType.NULL;

    /**
     * NULL marks an item whose kind has not been set, and it is the default for type.
     */
    public enum FileType {
        NULL,
        DIRECTORY,
        REGULAR_FILE,
        SOUND_FILE
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public FileType getType() {
        return this.type;
    }

    public void setType(FileType type) {
        this.type = type;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }
}
