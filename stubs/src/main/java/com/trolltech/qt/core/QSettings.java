/* Stand-in for Qt Jambi 4 (QSettings): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import com.trolltech.qt.QtEnumerator;

/**
 * Settings kept in a properties file under the user's home:
 * ~/.config/ORGANIZATION/APPLICATION.properties, or ~/.config/FILENAME.properties for the (fileName, format)
 * form (an absolute fileName is used as it is). Values come back as the strings they were stored as.
 * setValue writes through to the file at once; sync() also reloads what others wrote.
 */
public class QSettings extends QObject {
    public enum Format implements QtEnumerator {
        NativeFormat(0);

        private final int value;

        Format(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private static final Object FILE_LOCK = new Object();
    private final File file;
    private Properties values = new Properties();

    public QSettings(String organization, String application) {
        this(new File(configDir(), clean(organization) + File.separator + clean(application) + ".properties"));
    }

    public QSettings(String fileName, Format format) {
        // A relative fileName lands under ~/.config here; Qt reads it as a path from the working
        // directory.
        this(new File(fileName).isAbsolute() ? new File(fileName)
                : new File(configDir(), clean(fileName) + ".properties"));
    }

    private QSettings(File file) {
        this.file = file;
        values = load();
    }

    public final Object value(String key) {
        return value(key, null);
    }

    public final Object value(String key, Object defaultValue) {
        String v = values.getProperty(key);
        return v == null ? defaultValue : v;
    }

    public final void setValue(String key, Object value) {
        // Stored as text, so value() gives a String back; Qt returns the type that was set.
        String v = String.valueOf(value);
        values.setProperty(key, v);
        synchronized (FILE_LOCK) {
            Properties onDisk = load();
            onDisk.setProperty(key, v);
            store(onDisk);
        }
    }

    public final List<String> allKeys() {
        return new ArrayList<>(new TreeSet<>(values.stringPropertyNames()));
    }

    /** Everything set is already on disk; this reads back what other QSettings objects wrote. */
    public final void sync() {
        values = load();
    }

    private static File configDir() {
        return new File(System.getProperty("user.home"), ".config");
    }

    private static String clean(String name) {
        String n = name == null ? "" : name.replace('\\', '/');
        StringBuilder out = new StringBuilder();
        for (String part : n.split("/")) {
            if (!part.isEmpty() && !part.equals(".") && !part.equals("..")) {
                out.append(out.length() > 0 ? File.separator : "").append(part);
            }
        }
        return out.length() == 0 ? "unnamed" : out.toString();
    }

    private Properties load() {
        Properties p = new Properties();
        synchronized (FILE_LOCK) {
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    p.load(in);
                } catch (IOException e) {
                    System.err.println("QSettings: cannot read " + file + ": " + e.getMessage());
                }
            }
        }
        return p;
    }

    private void store(Properties p) {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (IOException e) {
            System.err.println("QSettings: cannot write " + file + ": " + e.getMessage());
        }
    }
}
