package com.quavorix.mxplayer.model;

import java.util.ArrayList;

/**
 * One folder row: the folder's name and path and the videos found in it. Two items are equal when
 * their paths are, so a probe that holds only a path finds its folder in a list.
 */
public class VP_Item {
    private String name;
    private String path;
    private boolean selected;
    /**
     * Not part of equals or hashCode, so two items with the same path match whatever videos they
     * hold.
     */
    public ArrayList<VP_Video> videoList;

    public String getname() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VP_Item)) {
            return false;
        }
        // Only the path counts. Name and selection play no part, and two items with null paths are
        // equal.
        String other = ((VP_Item) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}
