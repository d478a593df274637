/*
 * Static helpers that test a filename with a shared MusicFilter and draw ID3 tag text onto an
 * image the caller supplies. showMusicMetadatas reads five ID3 fields from a MetadataMap, maps
 * missing entries to empty strings through getValueFromHash, and paintMusic writes each non-empty
 * field as a labelled row.
 */
package com.lanvevex.commons.api;

import com.lanvevex.commons.filter.MusicFilter;
import com.lanvevex.commons.metadata.Metadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;

public class MusicAPI{            
        private static final MusicFilter music_pif = new MusicFilter();
        
        public static boolean isMusic(String filename){
                return music_pif.accept(null, filename);
        }
        
        public static void showMusicMetadatas(MetadataMap avttag, QImage outImage){                
                paintMusic(outImage, getValueFromHash(avttag.get("ID3", "Artist")), getValueFromHash(avttag.get("ID3", "Album")), 
                                getValueFromHash(avttag.get("ID3", "Title")), getValueFromHash(avttag.get("ID3", "Year")), getValueFromHash(avttag.get("ID3", "Genre")));
        }
        
        private static void paintMusic(QImage outImage, String artist, String album, String title, String year, String genre){
                QPainter painter;
                painter = new QPainter(outImage);
                painter.setRenderHint(QPainter.RenderHint.Antialiasing);
                
                // Rows start at y=12 and move down 12 only after a row is drawn, so with just
                // artist and year set they land at 12 and 24, with no gap.
                int y = 12;
                if(artist.length()>0) { painter.drawText(0, y, "Artist: " + artist); y+= 12; }
                if(album.length()>0) { painter.drawText(0, y, "Album: " + album); y+= 12; }
                if(title.length()>0) { painter.drawText(0, y, "Title: " + title); y+= 12; }
                if(year.length()>0) { painter.drawText(0, y, "Year: " + year); y+= 12; }
                if(genre.length()>0) { painter.drawText(0, y, "Genre: " + genre); y+= 12; }
                // Ends painting on outImage before it returns to the caller.
                painter.end();
        }

        private static String getValueFromHash(Metadata sval) {
                // A missing entry becomes an empty string, so paintMusic's length checks skip that
                // field.
                String retval = "";
                if(sval != null)
                        retval = sval.value;

                return retval;
        }
        
        /**
         * The filename is never read.
         */
        public static QImage extractThumbFromMusic(String filename){
                // blank placeholder image
                QImage retImage = new QImage(100, 100, QImage.Format.Format_ARGB32_Premultiplied);
                
                return retImage;
        }
}
