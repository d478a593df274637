package com.lanvevex.converter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** What the tests of the conversion jobs share: the started program's widgets, input images, outside tools. */
public final class TestSupport {

    private TestSupport() {
    }

    /** A widget or value held in a private field, as a user reaches it on screen. */
    public static Object field(Object owner, String name) {
        // getDeclaredField sees only a class's own fields, so superclasses are searched too; the
        // most derived declaration wins.
        for (Class<?> k = owner.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached when no class up to Object declares the name.
        throw new IllegalArgumentException(owner.getClass() + " has no field " + name);
    }

    /** A w x h gradient image of one colour tone (rgb), written by ImageIO in the format of the name. */
    public static File image(File dir, String name, int w, int h, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // x * 16 / w adds 0 to 15 to every channel; for w = 64, x = 63 adds 0x0f0f0f.
                // Channels above 0xf0 in rgb would carry into the next one.
                img.setRGB(x, y, x * 16 / w * 0x010101 + rgb);
            }
        }
        File f = new File(dir, name);
        // If ImageIO has no writer for the extension, it writes nothing, yet the file is still
        // returned.
        ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), f);
        return f;
    }

    /** Runs a command in dir and returns its output; fails unless it exits with 0. */
    public static String run(File dir, String... cmd) throws Exception {
        // Output goes to a file, not a pipe, so a command that prints a lot cannot block; the file
        // is deleted in every case.
        File out = File.createTempFile("run", ".txt");
        try {
            Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
            // On a timeout, exitValue is not called (it would throw for a running process), and
            // the process is killed.
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                p.destroyForcibly();
                throw new AssertionError(String.join(" ", cmd) + " failed: "
                        + new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
            }
            return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        } finally {
            out.delete();
        }
    }
}
