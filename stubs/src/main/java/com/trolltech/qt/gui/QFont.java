/* Stand-in for Qt Jambi 4 (QFont): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.HashMap;
import java.util.Map;

public class QFont {
    public enum StyleStrategy implements com.trolltech.qt.QtEnumerator {
        PreferAntialias(0x0080);

        private final int value;

        StyleStrategy(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    /** Points to pixels at the screen resolution the stand-in assumes (96 dpi). */
    static final int SCREEN_DPI = 96;

    private static final Map<String, String> SUBSTITUTIONS = new HashMap<>();

    private String family = "Sans Serif";
    private double pointSize = 12;
    private int pixelSize = -1;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeOut;
    private StyleStrategy styleStrategy;

    public QFont() {
    }

    public QFont(String family, int pointSize) {
        this.family = family;
        this.pointSize = pointSize;
    }

    QFont(QFont other) {
        this.family = other.family;
        this.pointSize = other.pointSize;
        this.pixelSize = other.pixelSize;
        this.bold = other.bold;
        this.italic = other.italic;
        this.underline = other.underline;
        this.strikeOut = other.strikeOut;
        this.styleStrategy = other.styleStrategy;
    }

    public static void insertSubstitution(String familyName, String substituteName) {
        synchronized (SUBSTITUTIONS) {
            // Only the first substitute given for a family is kept, under the lower-cased name; Qt
            // appends each further substitute to the family's list instead of ignoring it.
            SUBSTITUTIONS.putIfAbsent(familyName.toLowerCase(), substituteName);
        }
    }

    public void setFamily(String family) {
        this.family = family;
    }

    /** The point size, or -1 when the size was set in pixels (as Qt). */
    public int pointSize() {
        return pixelSize > 0 ? -1 : (int) Math.round(pointSize);
    }

    public void setPointSize(int size) {
        if (size > 0) {
            this.pointSize = size;
            this.pixelSize = -1;
        }
    }

    public void setPixelSize(int size) {
        if (size > 0) {
            this.pixelSize = size;
        }
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setStrikeOut(boolean strikeOut) {
        this.strikeOut = strikeOut;
    }

    /**
     * Stored only; toAwt never reads it, whereas Qt takes the style strategy into account when
     * matching and drawing the font.
     */
    public void setStyleStrategy(StyleStrategy s) {
        this.styleStrategy = s;
    }

    /**
     * Reads Qt's font description "family,pointSize,pixelSize,styleHint,weight,style,underline,strikeOut,...";
     * returns false (font unchanged) when it is not one.
     */
    public boolean fromString(String descrip) {
        if (descrip == null) {
            return false;
        }
        String[] l = descrip.split(",");
        if (l.length < 2 || l[0].trim().isEmpty()) {
            return false;
        }
        try {
            String fam = l[0].trim();
            double pt = Double.parseDouble(l[1].trim());
            int px = l.length > 2 ? Integer.parseInt(l[2].trim()) : -1;
            family = fam;
            if (pt > 0) {
                pointSize = pt;
                pixelSize = -1;
            } else if (px > 0) {
                pixelSize = px;
            }
            if (l.length > 4) {
                bold = Integer.parseInt(l[4].trim()) >= 63;
            }
            if (l.length > 5) {
                italic = Integer.parseInt(l[5].trim()) != 0;
            }
            if (l.length > 6) {
                underline = Integer.parseInt(l[6].trim()) != 0;
            }
            if (l.length > 7) {
                strikeOut = Integer.parseInt(l[7].trim()) != 0;
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Qt's font description, as fromString reads it. */
    @Override
    public String toString() {
        // The weight is written as 75 or 50 from bold alone, so any other weight read by
        // fromString comes back as one of these two. The point size prints as Java's double text,
        // e.g. 12.0 for 12, where Qt writes 12.
        return family + "," + (pixelSize > 0 ? -1 : pointSize) + "," + pixelSize + ",5," + (bold ? 75 : 50) + ","
                + (italic ? 1 : 0) + "," + (underline ? 1 : 0) + "," + (strikeOut ? 1 : 0) + ",0,0";
    }

    /** The java.awt font for a device of the given resolution (points are 1/72 inch). */
    java.awt.Font toAwt(int dpi) {
        String fam;
        synchronized (SUBSTITUTIONS) {
            fam = SUBSTITUTIONS.getOrDefault(family.toLowerCase(), family);
        }
        String lower = fam.toLowerCase();
        if (lower.equals("sans serif") || lower.equals("helvetica") || lower.equals("arial")) {
            fam = java.awt.Font.SANS_SERIF;
        } else if (lower.equals("serif") || lower.equals("times") || lower.equals("times new roman")) {
            fam = java.awt.Font.SERIF;
        } else if (lower.equals("monospace") || lower.equals("courier") || lower.equals("courier new")) {
            fam = java.awt.Font.MONOSPACED;
        }
        float size = pixelSize > 0 ? pixelSize : (float) (pointSize * dpi / 72.0);
        int style = (bold ? java.awt.Font.BOLD : 0) | (italic ? java.awt.Font.ITALIC : 0);
        java.awt.Font f = new java.awt.Font(fam, style, 1).deriveFont(size);
        if (strikeOut || underline) {
            Map<java.awt.font.TextAttribute, Object> attrs = new HashMap<>();
            if (strikeOut) {
                attrs.put(java.awt.font.TextAttribute.STRIKETHROUGH, java.awt.font.TextAttribute.STRIKETHROUGH_ON);
            }
            if (underline) {
                attrs.put(java.awt.font.TextAttribute.UNDERLINE, java.awt.font.TextAttribute.UNDERLINE_ON);
            }
            f = f.deriveFont(attrs);
        }
        return f;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QFont && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
