package com.lanvevex.commons.collection;

import com.lanvevex.commons.CommonConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A moment of a video the user keeps: the video path, the time, a title, a
 * description and the keyframe image that shows it. Saved as a small
 * properties file in the bookmarks folder, one file per title.
 */
public class Bookmark {

    private String path;
    private String title;
    private String description;
    private long timestamp;
    private String thumbnail;

    public static Bookmark create(String path, String title, String description, long timestamp, String thumbnail) {
        Bookmark bookmark = new Bookmark();
        bookmark.path = path;
        bookmark.title = title;
        bookmark.description = description;
        bookmark.timestamp = timestamp;
        bookmark.thumbnail = thumbnail;
        return bookmark;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * @return the file this bookmark is saved to, named after its title
     */
    public String makeFilenameForBookmark() {
        return CommonConfig.instance().tempFolder() + "/bookmarks/" + title + ".bookmark";
    }

    /**
     * Writes the bookmark to its file; on failure no file is left, which the
     * caller checks.
     */
    public void save() {
        File file = new File(makeFilenameForBookmark());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Properties props = new Properties();
        props.setProperty("path", path == null ? "" : path);
        props.setProperty("title", title == null ? "" : title);
        props.setProperty("description", description == null ? "" : description);
        props.setProperty("timestamp", "" + timestamp);
        props.setProperty("thumbnail", thumbnail == null ? "" : thumbnail);
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, "bookmark");
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }
}
