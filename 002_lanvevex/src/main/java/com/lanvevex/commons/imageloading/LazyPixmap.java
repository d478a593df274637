/*
 * LazyPixmap holds one grid item, built from a file path, a Group or a Bookmark, and turns it into
 * a thumbnail QImage plus a MetadataMap used for tooltips, ratings and text. loadThumbNail picks
 * the first source that is set, in the order path, bookmark, group. It scales and centres the
 * loaded image on a canvas of the requested size, or falls back to a blank 200x200 image. It then
 * fires the loaded signal at most once per instance. thumbnail(w,h) reuses that work and repaints
 * only when the requested size changes, while copy and cloneMe take the state of another instance
 * instead of loading.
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
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPixmap;

import java.security.InvalidParameterException;

/**
 * Sorting orders instances by descending priority; the row, path and metadata play no part in the
 * ordering.
 */
public final class LazyPixmap extends QObject implements Comparable<LazyPixmap>  {

	private static final String END_OF_LINE = "\n";
	/**
	 * Fired by loadThumbNail or copy, guarded by hasEmitted so listeners hear it at most once.
	 */
	private QSignalEmitter.Signal0 loaded = new QSignalEmitter.Signal0();
	/**
	 * Cache for filename(); fullpath() declares a local of the same name and never touches this
	 * field.
	 */
	private String strName;
	private QImage thumbnail;
	private QSize size;
	private MetadataMap hmMeta;
	private int prio;
	private int intRow;
	private String strPath;
	/**
	 * Read and set only inside synchronized(this) blocks, so two threads finishing loads cannot
	 * both emit.
	 */
	private volatile boolean hasEmitted = false;
	private Group group;
	private Bookmark bookmark;
	private double distanceToQuery;
	private Mode currentMode;
	private long timestamp;

	
	/**
	 * Stored through setCurrentMode and returned by getCurrentMode; nothing else in this class
	 * reads it.
	 */
	enum Mode {
		/**
		 * shows similarity between point and query
		 */
		SIMILARITY, 
		/**
		 * shown within each cluster
		 */
		SUMMARY, 
		/**
		 * rearranged by zoom
		 */
		DOCUMENTS 
	};
	
	public LazyPixmap(String path, int row) {
		this.hmMeta = new MetadataMap();
		this.prio = 0;
		this.strPath = path;
		this.intRow = row;
	}
	
	public LazyPixmap(Group group, int row) {
		this.hmMeta = new MetadataMap();
		this.prio = 0;
		this.group = group;
		this.intRow = row;
	}
	
	public LazyPixmap(Bookmark bookmark, int row) {
		this.hmMeta = new MetadataMap();
		this.prio = 0;
		this.bookmark = bookmark;
		this.intRow = row;
	}
	
	public QSignalEmitter.Signal0 getSignalLoaded() {
		return loaded;
	}

	/**
	 * If loading returns null, a blank 200x200 image is stored and size stays unset, so later
	 * thumbnail(w,h) calls will not retry the load.
	 */
	public void loadThumbNail(int intThumbsW, int intThumbsH) {

		if (strPath != null) {
			QImage qi = null;
			try {
				qi = ImageAPI.loadThumbnail(strPath);
			} catch (InvalidParameterException e) {
				System.out.println(strPath + "is invalid");
			}
			if (qi != null) {
				paintThumbnail(intThumbsW, intThumbsH, qi);
			} else {
				this.thumbnail = new QImage(200, 200,
						QImage.Format.Format_ARGB32_Premultiplied);
			}

			// Images, videos and folders keep the plain thumbnail, music also gets its metadata
			// painted on it, and any other file gets an extension label.
			if (ImageAPI.isImage(strPath) || VideoAPI.isVideo(strPath)
					|| MusicAPI.isMusic(strPath) || FileUtil.isFolder(strPath)) {
				if (MusicAPI.isMusic(strPath)) {
					showMusicMetadatas();
				}
			} else {
				showUnknown();
			}

		} else if (bookmark != null) {
			QImage qi = null;
			try {
				qi = ImageAPI.loadThumbnail(bookmark.getThumbnail());
			} catch (InvalidParameterException e) {
				System.out.println(strPath + "is invalid");
			}

			if (qi != null) {
				paintThumbnail(intThumbsW, intThumbsH, qi);
			} else {
				this.thumbnail = new QImage(200, 200,
						QImage.Format.Format_ARGB32_Premultiplied);
			}
		} else if (group != null) {

			paintThumbnail(intThumbsW, intThumbsH, group);
		}

		// The emit runs only while the Qt object has a nonzero nativeId, and hasEmitted is never
		// reset, so a reload for a new size does not fire the signal again.
		synchronized (this) {
			if (!hasEmitted && nativeId() != 0) {
				loaded.emit();
				hasEmitted = true;
			}
		}
	}

	private void showUnknown() {
		String ext = FileUtil.getExtension(strPath);
		String info = ext + " unknown format";
		// Draws on the thumbnail already produced above, with the text baseline 12 pixels from the
		// top.
		QPainter p = new QPainter(this.thumbnail);
		if (info != null) {
			p.drawText(0, 12, info);
		}
		p.end();
	}

	private void showMusicMetadatas() {
		MusicAPI.showMusicMetadatas(this.hmMeta, this.thumbnail);
	}


	private void paintThumbnail(int intThumbsW, int intThumbsH, QImage qi) {
		synchronized (qi) {
			if ((qi != null) && (!qi.isNull())) {
				qi.convertToFormat(QImage.Format.Format_ARGB32_Premultiplied);
			}
			this.size = new QSize(intThumbsW, intThumbsH);

			if ((this.thumbnail != null)) {
			}

			// Only images larger than the target are shrunk, keeping their aspect ratio; smaller
			// ones are centred at their natural size. Example: target 160x120 and image 400x200
			// gives 160x80, so x=0 and y=(120-80)/2=20.
			if ((qi.width() > this.size.width())
					|| (qi.height() > this.size.height())) {
				qi = qi.scaled(this.size,
						Qt.AspectRatioMode.KeepAspectRatio,
						Qt.TransformationMode.FastTransformation);
			}

			// center the image in the thumbnail area
			int x = (size().width() - qi.width()) / 2;
			int y = (size().height() - qi.height()) / 2;

			this.thumbnail = new QImage(intThumbsW, intThumbsH,
					QImage.Format.Format_ARGB32_Premultiplied);
			this.thumbnail.fill(16777215);
			QPainter p = new QPainter(this.thumbnail);
			p.drawImage(x, y, qi);
			p.end();
			// The source image is disposed once it has been drawn, so callers must not use qi
			// after this call; every caller here passes a freshly loaded image.
			qi.dispose();
		}
	}

	private void paintThumbnail(int intThumbsW, int intThumbsH, Group group) {
		// A group is shown through the thumbnail of its centroid file.
		QImage qi = ImageAPI.loadThumbnail(group.getCentroidPath());
		if (qi != null) {
			paintThumbnail(intThumbsW, intThumbsH, qi);
		} else {
			this.thumbnail = new QImage(200, 200,
					QImage.Format.Format_ARGB32_Premultiplied);
		}
	}

	private void loadMetadata() {

		this.hmMeta = IndexingAPI.loadMetadataFromCache(this.strPath);
	}

	/**
	 * Metadata cloned for the given group id
	 */
	public MetadataMap getMetadata(String groupId) {
		// Returns an empty map instead of null when no metadata is held, for example after
		// disposeMe.
		if (hmMeta != null) {
			return hmMeta.cloneForGroupId(groupId);
		} else {
			return new MetadataMap();
		}
		
	}
	
	public MetadataMap getMetadata() {
		return hmMeta;
	}

	public QImage originalImage() {
		// Loads the full image rather than the thumbnail; on failure an empty QImage is returned
		// instead of null.
		QImage qi = ImageAPI.loadImage(strPath);
		if (qi == null) {
			return new QImage();
		}
		qi.convertToFormat(QImage.Format.Format_ARGB32_Premultiplied);
		
		return qi;
	}

	public QSize size() {
		return size;
	}

	public QImage thumbnail(int intThumbsW, int intThumbsH) {
		// A repaint happens only if an earlier paint recorded a size and that size differs. When
		// size is null, the current thumbnail, possibly null, is returned unchanged.
		if (size != null
				&& (size.width() != intThumbsW || size.height() != intThumbsH)) {
			loadThumbNail(intThumbsW, intThumbsH);
		}
		return thumbnail;
	}

	public QImage thumbnail() {

		QImage qi = thumbnail(CommonConfig.instance().getThumbW(), CommonConfig
				.instance().getThumbH());

		return qi;
	}

	public boolean isValid() {
		return this.thumbnail != null;
	}

	public QImage currentThumbnail() {
		return this.thumbnail;
	}

	/**
	 * The full path if the pixmap was loaded from a file, otherwise the
	 * group's centroid path, the bookmark title or a unique name
	 */
	public String fullpath() {
		// Not cached: with no path, group or bookmark, each call produces a new unique id.
		String strName;
		if (strPath != null) {
			strName = strPath;
		} else if (group != null) {
			strName = group.getCentroidPath();
		} else if (bookmark != null) {
			strName = bookmark.getTitle();
		} else {
			strName = Util.generateUniqueId();
		}

		return strName;
	}

	public void copy(LazyPixmap source) {
		// Takes the source's QImage and MetadataMap objects themselves, so disposing either
		// instance's thumbnail affects both.
		this.thumbnail = source.thumbnail;
		this.size = source.size;
		this.hmMeta = source.hmMeta;
		this.prio = source.priority();
		this.intRow = source.row();

		synchronized (this) {
			if (!hasEmitted && nativeId() != 0) {
				loaded.emit();
				hasEmitted = true;
			}
		}
	}

	/**
	 * Copies thumbnail, size, metadata, priority and row from the source
	 */
	public void cloneMe(LazyPixmap source) {
		if (source == null) {
			return;
		}
		if (source.thumbnail == null) {
			// Unlike copy, this makes new image and size objects but still shares the metadata
			// map, and it never emits loaded.
			this.thumbnail = new QImage();
		} else {
			this.thumbnail = new QImage(source.thumbnail);
		}

		if (source.size == null) {
			// With no size on the source, a 32x32 size is assumed; this matches
			// getSmallThumbnail's size.
			this.size = new QSize(32, 32);
		} else {
			this.size = new QSize(source.size.width(), source.size.height());
		}

		this.hmMeta = source.hmMeta;
		this.prio = source.priority();
		this.intRow = source.row();
	}

	public String filename() {
		if (strName == null) {
			if (this.strPath != null) {
				strName = FileUtil.getName(this.strPath) ;
			} else if (this.group != null) {
				// The begin time is formatted as seconds; for example 3725 becomes "01:02:05".
				long duration = group.getBeginTime();
				String strDuration = String.format("%1$02d:%2$02d:%3$02d",
						duration / 3600, duration / 60 % 60, duration % 60);
				strName = strDuration;
			} else if (this.bookmark != null) {
				strName = bookmark.getTitle();
			}
		}
		// The result is cached after the first call unless every source is null, in which case
		// null is returned.
		return strName;

	}

	/**
	 * After this call rating() returns -1 and getMetadataValue returns "", because the metadata is
	 * dropped along with the thumbnail.
	 */
	public void disposeMe() {

		if (this.thumbnail != null) {
			this.thumbnail.dispose();
		}
		this.thumbnail = null;
		this.hmMeta = null;

		super.dispose();
	}

	public double rating() {
		if (hmMeta == null) {
			return -1;
		}
		return hmMeta.getRating();
	}

	public boolean isMusic() {
		return MusicAPI.isMusic(this.strPath);
	}

	@Override
	public int compareTo(LazyPixmap o) {
		if (o.priority() == this.prio) {
			return 0;
		} else {
			// A higher priority in o gives 1, placing this after o; for example this=5 and o=7
			// gives 1.
			return o.priority() > this.prio ? 1 : -1;
		}

	}

	public int priority() {
		return this.prio;
	}

	public void setPriority(int prio) {
		this.prio = prio;
	}

	public int row() {
		return this.intRow;
	}

	public String getMetadataValue(String category, String key) {
		
		// An empty string is returned both when the map is absent and when the key is missing, so
		// callers cannot tell the two apart.
		if (hmMeta == null) {
			return "";
		}
		
		Metadata value = hmMeta.get(category, key);
		
		if (value == null) {
			return "";
		} else {
			return value.value;
		}
	}

	public String getTime() {
		return getMetadataValue("XMP", "Create Date");
	}
	
	public int getRating() {
		int ret = 0;
		String strRating = getMetadataValue("XMP", "Rating");
		try {
			// A missing rating arrives as "", which throws NumberFormatException, so both missing
			// and non-numeric ratings yield 0.
			ret = Integer.valueOf(strRating);
		} catch (NumberFormatException e) {
			// OK
		}
		return ret;
	}
		
	public String getKeywords() {
		return getMetadataValue("XMP", "Scene");
	}

	public void setMetadata(MetadataMap metaResult) {
		this.hmMeta = metaResult;
		
	}

	public String getPath() {
		return this.strPath;
	}

	public void setDistanceToQuery(double d) {
		this.distanceToQuery = d;
		
	}

	public double getDistanceToQuery() {
		return distanceToQuery;
		
	}

	/**
	 * The centroid time for a group, otherwise the set timestamp
	 */
	public long getTimestamp() {
		if (group != null) {
			return group.getCentroidTime();
		} else {
			return this.timestamp;
		}
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		
	}

	public Mode getCurrentMode() {
		return currentMode;
	}

	public void setCurrentMode(Mode currentMode) {
		this.currentMode = currentMode;
	}

	public String getTooltip() {
		StringBuffer sb = new StringBuffer(512);
		// The first row spans two columns and holds the cached thumbnail image found for the path.
		sb.append("<table><tr><td colspan=" + 2 +"><center><img src='" + IndexingAPI.getThumbnameFromFilename(this.strPath) 
				+ "'></img></center></td>");
		MetadataMap hmMetadata = this.hmMeta;
		if (hmMetadata == null || hmMetadata.size() == 0) {
			String groupId = CommonConfig.instance().getGroupId();
			sb.append("</table>No metadata for the group " + groupId);
			sb.append(END_OF_LINE);		
		} else {
			int nMetadata = hmMetadata.size();
			int maxColumns = 3;
			int nbRows = 24;
			// Columns grow by one per 24 entries, up to 3: 30 entries gives 1+30/24=2 columns, and
			// 80 entries gives 1+3=4, capped to 3.
			int nColumns = 1 + nMetadata / nbRows;
			if (nColumns > maxColumns) {
				nColumns = maxColumns;
			}
			int nIndex = 0;
 			for (String strKey : hmMetadata.keySet()) {
 				Metadata e = hmMetadata.get(strKey);
 					// A new row opens before every nColumns-th entry, so entries fill rows left to
 					// right.
 					if (nIndex % nColumns == 0) {
 						sb.append("<tr>");
 					}
					sb.append("<td><b>" + e.key + "</b>");
					sb.append("=");
					sb.append( e.value + "</td>");
					nIndex++;
			}
			sb.append("</table>");		
		}
				
		return sb.toString();
	}

	public QPixmap getSmallThumbnail() {
		int intThumbW = 32;
		int intThumbH = 32;

		if (!isValid()) {
			QPixmap qp = new QPixmap(intThumbW, intThumbH);
			return qp;
		}
		// QImage.scaled(int,int) ignores the aspect ratio, so the thumbnail is squeezed into
		// exactly 32x32.
		QImage qi = currentThumbnail().scaled(intThumbW, intThumbH);
		QPixmap qp = QPixmap.fromImage(qi);
		return qp;
	}

	public String imageMetadataAsString() {
		String ret = "";
		MetadataMap hmMetadata = this.getMetadata();
		// An absent map or key set gives an empty string instead of the converted text.
		if ((hmMetadata == null) || (hmMetadata.keySet() == null) ) {
			return ret;
		}
		return MetadataMap.convertMapToString(hmMetadata);	
	}

	
}
