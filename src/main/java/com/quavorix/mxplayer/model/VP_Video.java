/*
 * A plain holder for one video: every field has a getter that returns it and a setter that stores
 * the given value unchanged, with no checks, so null strings and zero numbers pass through as they
 * are.
 */
package com.quavorix.mxplayer.model;

/**
 * One scanned video. Plain fields, so the list can be stored as JSON with Gson and read back by
 * the player; the duration is kept as the media store gives it, a string of milliseconds.
 */
public class VP_Video {
    private String title;
    private String path;
    private String parentPath;
    private String parentFolder;
    private String id;
    /**
     * Text rather than a number, so code that needs milliseconds must parse it; it is null until
     * set.
     */
    private String duration;
    /**
     * The long fields start at 0 and stay 0 when never set or, with Gson, when the JSON lacks
     * them; the string fields stay null in the same cases.
     */
    private long size;
    private String dateAdded;
    private long width;
    private long height;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getParentFolder() {
        return parentFolder;
    }

    public void setParentFolder(String parentFolder) {
        this.parentFolder = parentFolder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }
}
