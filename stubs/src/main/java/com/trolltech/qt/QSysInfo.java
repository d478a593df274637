/* Stand-in for Qt Jambi 4 (QSysInfo): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt;

public class QSysInfo {
    /** Qt's MacVersion value: 10.N gives N + 2 (MV_10_9 = 11), 0 (MV_Unknown) off a Mac. */
    public static int macVersion() {
        if (!System.getProperty("os.name", "").startsWith("Mac")) {
            return 0;
        }
        String[] v = System.getProperty("os.version", "").split("\\.");
        try {
            if (v.length > 1 && Integer.parseInt(v[0]) == 10) {
                return Integer.parseInt(v[1]) + 2;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return 0;
    }
}
