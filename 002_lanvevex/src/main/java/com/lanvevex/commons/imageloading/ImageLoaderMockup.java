/*
 * Scans a directory of files, gives each one a LazyPixmap with a thumbnail and generated metadata,
 * and answers row-based queries (count, pixmap, time, properties, tooltip) by delegating to the
 * shared ImageLoaderData field. The tooltip combines a thumbnail path with the metadata of the
 * current group id.
 */
package com.lanvevex.commons.imageloading;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.IndexingAPI;
import com.lanvevex.commons.metadata.Metadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.core.QDirIterator;

/**
 * Mockup of an image loader: the methods can be called and return default
 * values, which gives some minimal features.
 *
 */
public class ImageLoaderMockup {
   
    /**
     * Group whose metadata getPropertiesAt and the tooltip read; nothing here changes it from
     * "File".
     */
    private String strGroupId = "File";
    private static final String END_OF_LINE = "\n";

    ImageLoaderData data = new ImageLoaderData();

    public ImageLoaderMockup() {
        QDir.Filters filters = new QDir.Filters();
        filters.set(new QDir.Filter[] { QDir.Filter.NoDotAndDotDot });
        filters.set(new QDir.Filter[] { QDir.Filter.Files });

        // Each file found gets the next row index, starting at 0.
        QDirIterator it = new QDirIterator("D:/Photos", filters);
        int row = 0;
        while (it.hasNext()) {
            String str = it.next();
            LazyPixmap pixmap = new LazyPixmap( str, row );
            pixmap.loadThumbNail(CommonConfig.instance().getThumbW(), CommonConfig.instance().getThumbH());
            pixmap.setMetadata(buildMetadata(str));
            ++row;
        }
    }

    private MetadataMap buildMetadata(String str) {
        MetadataMap map = new MetadataMap();
        map.path = str;
        
        Metadata m = new Metadata();
        m.groupid = "File";
        m.key = "File Name";
        m.value = FileUtil.getName(str);
        map.put("File|||File Name", m);
        
        m = new Metadata();
        m.groupid = "XMP";
        m.key = "Create Date";
        // r1 and r3 fall in 1..9 and r2 in 2004..2008, so r1=4, r2=2006, r3=7 gives "20060417
        // 07:40:00".
        int r1 = (int) (Math.random() * 9 + 1);
        int r2 = (int) (2007 + ( Math.random() * 5) - 3);
        int r3 = (int) (Math.random() * 9 + 1);
        String date = r2 + "0" + r1 + "1" + r3 + " 0" + r3 + ":" + r1 + "0:00";
        System.out.println(date);
        m.value = date;
        map.put("XMP|||Create Date", m);
        return map;
    }

    public int size() {
        return data.size();
    }

    public LazyPixmap pixmap(int row) {
        return data.pixmap(row);
    }

    public void changeScale() {
    }

    public String getTimeAt(int row) {
        // The time string comes from the pixmap itself, so it depends on what LazyPixmap stores,
        // not on the generated metadata.
        return data.pixmap(row).getTime();
    }

    public void setSimilarityThreshold(int intValue) {
    }

    public String getTooltip(int row) {
        String path = data.fullpath(row);
        StringBuffer html = new StringBuffer(512);
        html.append("<table><tr><td colspan=2><center><img src='");
        html.append(IndexingAPI.getThumbnameFromFilename(path));
        html.append("'></img></center></td>");

        MetadataMap m = getPropertiesAt(row);
        // With no metadata the table is closed right after the image cell and a message naming the
        // group follows it.
        if (m == null || m.size() == 0) {
            html.append("</table>No metadata for the group " + getGroupId());
            html.append(END_OF_LINE);
            return html.toString();
        }
        
        // The column count grows by one per 24 entries and is capped at 3; 50 entries give 1 + 2 =
        // 3 columns.
        int intNbCol = 1 + (m.size() / 24);
        if (intNbCol > 3) {
            intNbCol = 3;
        }
        int i = 0;
        for (String key : m.keySet()) {
            Metadata md = m.get(key);
            // Opens a new table row before every intNbCol-th cell.
            if (i % intNbCol == 0) {
                html.append("<tr>");
            }
            html.append("<td><b>" + md.key + "</b>");
            html.append("=");
            html.append(md.value + "</td>");
            ++i;
        }
        html.append("</table>");
        return html.toString();
    }

    public String getGroupId() {
        return strGroupId;
    }

    public MetadataMap getPropertiesAt(int row) {
        return data.pixmap(row).getMetadata(strGroupId);
    }

    public ImageLoaderData getData() {
        return data;
    }

}
