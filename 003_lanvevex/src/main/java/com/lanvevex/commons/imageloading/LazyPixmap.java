/*
 * Builds a thumbnail on demand for one item, which is a file path, a group or a bookmark, and
 * holds that item's metadata. loadThumbNail picks the source by checking strPath, then bookmark,
 * then group. It either paints the loaded image centred on a canvas of the requested size through
 * paintThumbnail, or draws a fallback, and then emits the loaded signal at most once. thumbnail(w,
 * h) repaints only when a size was recorded earlier and differs. The metadata map feeds rating,
 * the tooltip and the XMP getters, and disposeMe releases the image and the map.
 */
package com.lanvevex.commons.imageloading;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.IndexingAPI;
import com.lanvevex.commons.api.MusicAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.collection.Bookmark;
import com.lanvevex.commons.collection.Group;
import com.lanvevex.commons.metadata.Metadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPixmap;

import java.security.InvalidParameterException;

public final class LazyPixmap extends QObject implements Comparable<LazyPixmap> {
    /**
     * Read and set only inside synchronized(this) in loadThumbNail and copy, so the loaded signal
     * fires at most once per instance.
     */
    private volatile boolean hasEmitted = false;
    private QSignalEmitter.Signal0 loaded = new QSignalEmitter.Signal0();
    private QImage thumbnail;
    /**
     * Set only by paintThumbnail; the music, unknown and image-less bookmark branches leave it
     * unchanged, so it can stay null.
     */
    private QSize size;
    /**
     * Starts as an empty map, but setMetadata can replace it with any value and disposeMe sets it
     * to null, so readers check for null.
     */
    private MetadataMap hmMeta = new MetadataMap();
    private String strPath;
    private int prio = 0;
    private int intRow;
    private double distanceToQuery;
    /**
     * Returned by getTimestamp only when no group is set.
     */
    private long timestamp;
    private Mode currentMode;
    private String strName;
    private static final String END_OF_LINE = "\n";
    private Group group;
    private Bookmark bookmark; // pointer to a bookmark

    /**
     * Each constructor sets exactly one source and leaves the others null; that choice selects the
     * branch in loadThumbNail, fullpath and filename.
     */
    public LazyPixmap(String strPath, int intRow) {
        this.strPath = strPath;
        this.intRow = intRow;
    }

    public LazyPixmap(Group group, int currentRow) {
        this.group = group;
        this.intRow = currentRow;

    }

    public LazyPixmap(Bookmark bookmark, int currentRow) {
        this.bookmark = bookmark;
        this.intRow = currentRow;
    }

    public QSignalEmitter.Signal0 getSignalLoaded() {
        return loaded;
    }

    /*
    This code will generate the image of a given size from a thumbnail, image or keyframe
    */
    public void loadThumbNail(int w, int h) {
        if (strPath != null) {
            QImage img = null;
            try {
                img = ImageAPI.loadThumbnail(strPath, true);
            } catch (InvalidParameterException ex) {
                // A failed load is only printed; img stays null and the fallbacks below decide
                // what is drawn.
                System.out.println(strPath + "is invalid");
            }
            if (img != null) {
                paintThumbnail(w, h, img);
            } else if (ImageAPI.isPS(strPath)) {
                paintThumbnail(w, h, new QImage("classpath:pdf.png"));
            } else if (VideoAPI.isVideo(strPath)) {
                paintThumbnail(w, h, new QImage("classpath:iconshock/48/video_48.png"));
            } else if (MusicAPI.isMusic(strPath)) {
                // Size is not recorded on this path, so a later thumbnail(w, h) call with other
                // dimensions does not trigger a repaint.
                thumbnail = new QImage(w, h, QImage.Format.Format_ARGB32_Premultiplied);
                showMusicMetadatas();
            } else {
                thumbnail = new QImage(w, h, QImage.Format.Format_ARGB32_Premultiplied);
                showUnknown();
            }
        } else if (bookmark != null) {
            QImage img = null;
            try {
                img = ImageAPI.loadThumbnail(bookmark.getThumbnail(), false);
            } catch (InvalidParameterException ex) {
                System.out.println(strPath + "is invalid");
            }
            if (img != null) {
                paintThumbnail(w, h, img);
            } else {
                thumbnail = new QImage(w, h, QImage.Format.Format_ARGB32_Premultiplied);
            }

        } else if (group != null) {
            // A group is shown through the thumbnail of its centroid path.
            paintThumbnail(w, h, group);
        }
        // Emits only while the underlying Qt object still exists (nativeId is non-zero) and only
        // the first time; if the object is gone, hasEmitted stays false.
        synchronized (this) {
            if (!hasEmitted && nativeId() != 0) {
                loaded.emit();
                hasEmitted = true; //Mark that it is just emitted atleast once
            }
        }
    }

    private void showUnknown() {
        QPainter painter = new QPainter(thumbnail);
        painter.fillRect(thumbnail.rect(), QColor.white);
        // The three words sit 12 pixels apart around the centre, with x shifted by a rough
        // half-width; for a 128x96 canvas they land at (44,36), (52,48) and (48,60).
        painter.drawText(thumbnail.rect().width() / 2 - 20, thumbnail.rect().height() / 2 - 12, "Could");
        painter.drawText(thumbnail.rect().width() / 2 - 12, thumbnail.rect().height() / 2, "not");
        painter.drawText(thumbnail.rect().width() / 2 - 16, thumbnail.rect().height() / 2 + 12, "read");
        painter.end();
    }

    private void showMusicMetadatas(){
        MusicAPI.showMusicMetadatas(hmMeta, thumbnail);
    }


    private void paintThumbnail(int w, int h, QImage img) {
        // A null image records the requested size only and keeps the previous thumbnail.
        if (img == null) {
            size = new QSize(w, h);
            return;
        }
        synchronized (img) {
            size = new QSize(w, h);

            //TODO:draw some image which indicates that the thumbnail cannot be loaded
            if (img == null || img.isNull())
                return;
            // Converting yields a new premultiplied ARGB image that matches the canvas format; the
            // caller's image is not modified.
            img = img.convertToFormat(QImage.Format.Format_ARGB32_Premultiplied);


            //Need to be rescaled?
            if (img.width() > size.width() ||
                    img.height() > size.height()) {
                img = img.scaled(size, Qt.AspectRatioMode.KeepAspectRatio,
                        Qt.TransformationMode.SmoothTransformation);
            }

            //Where does the image go?
            int x = ((int) size().width() - img.width()) / 2;
            int y = ((int) size().height() - img.height()) / 2;
            //Writing a new thumnail
            thumbnail = new QImage(size.width(), size.height(),
                    QImage.Format.Format_ARGB32_Premultiplied);
            thumbnail.fill(0xffffff);

            //Paint me!
            QPainter painter = new QPainter(thumbnail);
            painter.drawImage(x, y, img);
            painter.end();
            // Disposes only the local converted or scaled copy after it has been drawn.
            img.dispose();
        }

    }

    /**
     * Paints a thumbnail on the pixmap
     */
    private void paintThumbnail(int w, int h, Group group) {
        QImage img = ImageAPI.loadThumbnail(group.getCentroidPath(), false);
        paintThumbnail(w, h, img);


    }

    //Loads the metadata
    private void loadMetadata() {
        hmMeta = IndexingAPI.loadMetadataFromCache(strPath);
    }

    public MetadataMap getMetadata(String groupId) {
        // Returns a fresh empty map when the metadata was cleared, so callers never get null.
        if (hmMeta != null)
            return hmMeta.cloneForGroupId(groupId);
        else
            return new MetadataMap();
    }

    public MetadataMap getMetadata() {
        return hmMeta;
    }

    //Returns the original image in premultiplied ARGB format, or an empty image
    public QImage originalImage() {
        // Returns an empty QImage instead of null when loading fails.
        QImage img = ImageAPI.loadImage(strPath, false);
        if (img == null)
            return new QImage();
        else {
            img = img.convertToFormat(QImage.Format.Format_ARGB32_Premultiplied);
            return img;
        }
    }

    //Returns the size of the image
    public QSize size() {
        return size;
    }

    //Returns the thumbnail, reloaded if it was loaded before with a different size
    public QImage thumbnail(int w, int h) {
        // A null size means no paint was ever recorded, so the current thumbnail (possibly null)
        // is returned without loading. For example, after a load at 128x96, thumbnail(64, 48)
        // repaints, while thumbnail(128, 96) returns the cached image.
        if (size != null &&
                (size.width() != w ||
                size.height() != h)) {
            loadThumbNail(w, h);
        }
        return thumbnail;
    }

    //Same as the other one, using the configured thumbnail size
    public QImage thumbnail() {
        return thumbnail(CommonConfig.instance().getThumbW(), CommonConfig.instance().getThumbH());
    }

    public boolean isValid() {
        // Becomes false again after disposeMe.
        return thumbnail != null;
    }

    //A current thumnail in memory, return immediately!
    public QImage currentThumbnail() {
        return thumbnail;
    }

    //Returns the path, the group's centroid path, the bookmark title or a unique id
    public String fullpath() {
        if (strPath != null) {
            return strPath;
        } else if (group != null) {
            return group.getCentroidPath();
        } else if (bookmark != null) {
            return bookmark.getTitle();
        }
        // A new id is generated on each call, so two calls on an instance with no source return
        // different strings.
        return Util.generateUniqueId(); //null must not be returned since some object is relying on the id
    }

    //Copies from another
    public void copy(LazyPixmap pix) {
        // Shares the same thumbnail, size and metadata objects with pix rather than duplicating
        // them, so disposing either one affects both.
        thumbnail = pix.thumbnail;
        size = pix.size;
        hmMeta = pix.hmMeta;
        prio = pix.priority();
        intRow = pix.row();
        synchronized (this) {
            if (!hasEmitted && nativeId() != 0) {
                loaded.emit();
                hasEmitted = true; //Mark that it is just emitted atleast once
            }
        }
    }

    //Copies thumbnail, size, metadata, priority and row of another one into this one
    public void cloneMe(LazyPixmap pix) {
        // Unlike copy, this duplicates the image, falls back to a 32x32 size when none is
        // recorded, and emits no signal; the metadata map is still shared.
        if (pix == null) return;
        if (pix.thumbnail == null) {
            thumbnail = new QImage();
        } else {
            thumbnail = new QImage(pix.thumbnail);
        }


        if (pix.size == null) {
            size = new QSize(32, 32);
        } else {
            size = new QSize(pix.size.width(), pix.size.height());

        }
        hmMeta = pix.hmMeta;
        prio = pix.priority(); //Copy the level
        intRow = pix.row(); //Copy the row
    }

    //Returns name of image
    public String filename() {
        // The name is cached after the first computation; with no source it stays null and is
        // recomputed on every call.
        if (strName == null) {
            if (strPath != null) {
                strName = FileUtil.getName(strPath);
            } else if (group != null) {
                long time = group.getBeginTime();
                // The begin time is formatted as seconds, so 3725 gives 01:02:05; hours do not
                // wrap, so 90000 gives 25:00:00.
                strName = String.format("%1$02d:%2$02d:%3$02d",
                        time / 3600, (time / 60) % 60, time % 60);
            } else if (bookmark != null) {
                strName = bookmark.getTitle();
            }
        }
        return strName;
    }

    //Cleans up the image
    public void disposeMe() {
        // After this, isValid is false, rating returns -1 and getMetadataValue returns "".
        // super.dispose releases the Qt object, so later loads no longer emit.
        if (thumbnail != null)
            thumbnail.dispose();
        thumbnail = null;
        hmMeta = null;
        super.dispose();
    }

    //Returns the rating from the metadata, or -1 without metadata
    public double rating() {
        if (hmMeta == null) return -1.0;
        return hmMeta.getRating();
    }

    //Whether the path is a music file
    public boolean isMusic() {
        return MusicAPI.isMusic(strPath);
    }

    //Compares by priority
    public int compareTo(LazyPixmap pix) {
        // Reversed order puts higher priority first: with this at 5 and pix at 2 the result is -1,
        // so this sorts before pix.
        if (pix.priority() == prio)
            return 0;
        else if (pix.priority() > prio)
            return 1;
        else
            return -1;
    }

    //Getter for priority
    public int priority() {
        return prio;
    }

    //Getter for row
    public int row() {
        return intRow;
    }

    //Setter for priority
    public void setPriority(int p) {
        prio = p;
    }

    public String getMetadataValue(String key, String subkey) {
        // A missing map or a missing entry both give an empty string.
        if (hmMeta==null) return "";
        Metadata meta = hmMeta.get(key, subkey);
        if (meta == null) return "";
        return meta.value;
    }

    public String getTime() {
        return getMetadataValue("XMP", "Create Date");
    }

    public int getRating() {
        String out = getMetadataValue("XMP", "Rating");
        int rating = 0;
        try {
            // Non-numeric text, including an empty value, leaves the rating at 0; "4" gives 4.
            rating = Integer.valueOf(out);
        } catch (NumberFormatException e) {
            //nothing to do
        }
        return rating;

    }

    public String getKeywords() {
        return getMetadataValue("XMP", "Scene");
    }

    public void setMetadata(MetadataMap metadataMap) {
        hmMeta = metadataMap;
    }

    public String getPath() {
        return strPath;
    }

    public void setDistanceToQuery(double distance) {
        distanceToQuery = distance;
    }

    public double getDistanceToQuery() {
        return distanceToQuery;
    }

    public long getTimestamp() {
        if (group != null) {
            // For groups the centroid time wins over any timestamp that was set.
            return group.getCentroidTime();
        }
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Mode getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(Mode mode) {
        currentMode = mode;
    }

    // creates the tooltip html, aranged into at most three columns
    public String getTooltip() {
        StringBuffer s = new StringBuffer(512);
        s.append("<table><tr><td colspan=2><center><img src='");
        // The first row shows the thumbnail file's image in a header cell spanning two columns.
        s.append(IndexingAPI.getThumbnameFromFilename(strPath));
        s.append("'></img></center></td>");
        // print all metadata attached to this image

        final MetadataMap hm = hmMeta;
        // Without metadata, the table is closed after the header row and a message with the group
        // id from the config is appended.
        if (hm == null || hm.size() == 0) {
            final String id = CommonConfig.instance().getGroupId();
            s.append("</table>No metadata for the group " + id);
            s.append(END_OF_LINE);
            return s.toString();
        }
        // Column count is 1 plus one per 24 entries, capped at 3: 10 entries give 1 column, 30
        // give 2 and 100 give 3. A new row opens every cols entries.
        int cols = 1 + hm.size() / 24;
        if (cols > 3) cols = 3;
        int count = 0;
        for (String sname : hm.keySet()) {
            final Metadata m = hm.get(sname);
            if (count % cols == 0) s.append("<tr>");
            s.append("<td><b>" + m.key + "</b>");
            s.append("=");
            s.append(m.value + "</td>");
            count++;
        }
        s.append("</table>");
        return s.toString();
    }

    /*
    Returns the current thumbnail scaled to 32x32, or an empty 32x32 pixmap
    if there is none
     */

    public QPixmap getSmallThumbnail() {
        // Without a thumbnail, a new 32x32 pixmap is returned with nothing painted on it.
        // scaled(32, 32) uses Qt's default of ignoring the aspect ratio.
        if (!isValid())
            return new QPixmap(32, 32);
        else
            return QPixmap.fromImage(currentThumbnail().scaled(32, 32));

    }

    public String imageMetadataAsString() {
        String s = "";
        MetadataMap meta = getMetadata();
        // The result stays an empty string when there is no metadata.
        if (meta != null && meta.keySet() != null) {
            s = MetadataMap.convertMapToString(meta);
        }
        return s;
    }

    /**
     * Stored and returned only through getCurrentMode and setCurrentMode here.
     */
    enum Mode {SIMILARITY, SUMMARY, DOCUMENTS}

}
