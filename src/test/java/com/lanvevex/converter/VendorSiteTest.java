/*
 * Exercises the program's network features (update check, sharing a link from the email tab,
 * Twitter and Facebook sharing, mailing through the outbox, the A/B install report and
 * registration) against a local Python server started once for the class, which the JVM's http and
 * https proxy settings point at until the class ends. Tests queue answers in QDialog.users and
 * QInputDialog.answers before they trigger the action that opens the dialog. They then read the
 * console output captured by screen, above all its "Desktop: browse" lines. The server's store
 * directory is shared: files there change what the site answers and record what the program sent.
 */
package com.lanvevex.converter;

import static com.lanvevex.converter.TestSupport.field;
import static com.lanvevex.converter.TestSupport.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanvevex.commons.ABTesting;
import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.help.RegistrationUtil.RegistrationError;
import com.lanvevex.converter.conversion.GuiConversionTest;
import com.lanvevex.converter.conversion.GuiConversionTest.PageSettings;
import com.restfb.DefaultFacebookClient;
import com.restfb.types.Album;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QInputDialog;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;

/**
 * The jobs that reach the vendor's site, run with its stand-in server (stubs/server) as the JVM's http proxy and
 * its hosts file (and for https, its trust store), as the README's start command runs them; what dialogs and the
 * desktop show is on the console.
 */
public class VendorSiteTest {

    private static Process server;
    private static File store;

    @BeforeClass
    public static void startServer() throws Exception {
        // The store holds the server's truststore, its log, the currentVersion file the update
        // check reads, and the requests it received under records/<host>/, which tests read or
        // rewrite.
        store = Files.createTempDirectory("site").toFile();
        // Port 0 lets the server pick the port itself; it is given the hosts file named by
        // jdk.net.hosts.file and a truststore path inside the store, and its stderr goes to
        // store/log.
        server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0", "--store", store.getPath(),
                "--hosts", System.getProperty("jdk.net.hosts.file"), "--truststore", store + "/truststore")
                .redirectError(new File(store, "log")).start();
        // The test waits here for the server's first stdout line, which must end in ":port"; the
        // text after the last colon becomes the proxy port, so a line ending ":43215" gives
        // "43215". If the server exits before writing, line is null and the substring call throws.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // Both schemes use the same proxy, so https requests also reach the local server.
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", line.substring(line.lastIndexOf(':') + 1));
        }
        // The JVM's default trust store becomes the file whose path the server was given.
        System.setProperty("javax.net.ssl.trustStore", store + "/truststore");
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the proxy and trust store properties lets later test classes in the same JVM
        // connect directly again.
        for (String name : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore"}) {
            System.clearProperty(name);
        }
        server.destroy();
    }

    /** What the program prints on the console, the screen of a headless run, while job runs. */
    private static String screen(PageSettings job) throws Exception {
        // A user who ignores every line.
        return screen(job, line -> { });
    }

    /** As screen, with a user who reads each line printed. */
    private static String screen(PageSettings job, Consumer<String> user) throws Exception {
        // The original stream is kept so it can be put back whatever the job does.
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // Only println(String) is overridden, so user sees those lines as they are printed (in
        // time to queue a dialog answer before the program asks), while print and other println
        // overloads only reach shown.
        System.setOut(new PrintStream(shown, true) {
            @Override
            public void println(String line) {
                super.println(line);
                user.accept(line);
            }
        });
        try {
            job.set();
        } finally {
            // Restored in finally, so a failing job does not leave the console captured for later
            // tests.
            System.setOut(out);
        }
        // Decoded with the platform's default charset.
        return shown.toString();
    }

    private static String read(String page) {
        try {
            // URL.openStream uses the default proxy selector, so with the properties set in
            // startServer the page comes from the local server.
            return new String(new URL(page).openStream().readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The code a sign-in page gives (Twitter's PIN, Facebook's access token), read by the user. */
    private static String code(String page) {
        // Takes the first <code>…</code> without whitespace inside, so "<code>7731</code>" gives
        // "7731"; a page without one gives "", which the dialog then receives as the answer.
        Matcher code = Pattern.compile("<code>(\\S+)</code>").matcher(read(page));
        return code.find() ? code.group(1) : "";
    }

    /** The user opens the sign-in page the program shows and types its code in the next input dialog. */
    private static void signIn(String line) {
        Matcher page = Pattern.compile("Desktop: browse (\\S+/(authorize|oauth)\\?\\S+)").matcher(line);
        if (page.matches()) {
            // addFirst puts the code ahead of answers already queued, so the next input dialog
            // gets it before, say, an album name queued earlier with add.
            QInputDialog.answers.addFirst(code(page.group(1)));
        }
    }

    /** Converts two pictures from the main window; returns the progress dialog. */
    private static QObject convertTwoPictures() throws Exception {
        // Each call converts in a new temp folder a 64x48 JPEG and a 30x50 BMP, so every caller
        // gets a fresh progress dialog with its own share actions.
        File dir = Files.createTempDirectory("share").toFile();
        return GuiConversionTest.convert(ProgramStart.mainWindow(), dir, () -> { },
                image(dir, "a.jpg", 64, 48, 0x202040), image(dir, "b.bmp", 30, 50, 0x204020));
    }

    /** The progress dialog's share menu action after two pictures were converted. */
    private static QAction shareAction(String name) throws Exception {
        // Share actions are found among the dialog's direct children by objectName.
        for (QObject c : convertTwoPictures().children()) {
            if (name.equals(c.objectName())) {
                return (QAction) c;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static QAction helpAction(String name) {
        // The main window's helpactions object holds the help menu's actions in fields.
        return (QAction) field(field(ProgramStart.mainWindow(), "helpactions"), name);
    }

    private static String checkForUpdate() throws Exception {
        // The queued user presses butCheckUpdate when the update dialog opens; the console output
        // of the triggered help action is returned.
        QDialog.users.add(d -> ((QAbstractButton) field(d, "butCheckUpdate")).click());
        return screen(helpAction("actionCheckforupdate")::trigger);
    }

    @Test
    public void checkForUpdateReportsTheSiteVersion() throws Exception {
        String equal = checkForUpdate();
        // The expected text is built from T's translations, so it follows whatever language the
        // settings loaded; the site answers 6.1 unless the store says otherwise.
        assertTrue(equal, equal.contains(T.tr("version_online") + "6.1\n" + T.tr("you_are_currently_running_latest")));
        File version = new File(store, "currentVersion");
        // Rewriting currentVersion changes what the site reports; finally writes 6.1 back so later
        // tests see the first state again.
        Files.write(version.toPath(), "6.2\n".getBytes());
        try {
            String newer = checkForUpdate();
            // Only the part of the translated message before its first '<' is compared.
            String available = T.tr("new_version_available").split("<")[0];
            assertTrue(newer, newer.contains(T.tr("version_online") + "6.2\n" + available));
        } finally {
            Files.write(version.toPath(), "6.1\n".getBytes());
        }
    }

    @Test
    public void sharesAnOnlineLinkToTheConvertedPictures() throws Exception {
        convertTwoPictures();
        // share ends as the last QPushButton among sharingPage's direct children.
        QPushButton share = null; // the email tab's button: upload, then open the page of the online link
        for (QObject c : ((QObject) GuiConversionTest.page(ProgramStart.mainWindow(), "sharingPage")).children()) {
            share = c instanceof QPushButton ? (QPushButton) c : share;
        }
        String shown = screen(share::click);
        // find takes the first browse line; the URL runs up to the next whitespace.
        Matcher link = Pattern.compile("Desktop: browse (\\S+)").matcher(shown);
        assertTrue(shown, link.find());
        String page = read(link.group(1));
        // The page must list both pictures, the BMP among them under the name b.jpg.
        assertTrue(page, page.contains("2 pictures") && page.contains("/a.jpg") && page.contains("/b.jpg"));
    }

    @Test
    public void tweetsTheLinkToTheConvertedPictures() throws Exception {
        new File(CommonConfig.instance().tempFolder(), "twitter.properties").delete(); // no token kept from before
        QAction twitter = shareAction("actionShareTwitter");
        String cancelled = screen(twitter::trigger); // nobody types the PIN
        assertTrue(cancelled, cancelled.contains("authorization canceled"));
        // Queued before the second trigger, this user fills the message dialog that opens after
        // sign-in; signIn answers the PIN dialog from the authorize page.
        QDialog.users.add(d -> ((QLineEdit) field(d, "edtMessage")).setText("our holidays"));
        Matcher user = Pattern.compile("Desktop: browse (http://twitter.com/\\S+)").matcher(
                screen(twitter::trigger, VendorSiteTest::signIn));
        assertTrue(user.find());
        String tweets = read(user.group(1));
        Matcher tweet = Pattern.compile("<p>(http://tinyurl.com/\\w+) our holidays").matcher(tweets);
        // indexOf equal to lastIndexOf means a single <p>, so the cancelled first attempt left no
        // tweet.
        assertTrue(tweets, tweet.find() && tweets.indexOf("<p>") == tweets.lastIndexOf("<p>")); // the one tweet
        // The shortened link must lead to the page of the 2 converted pictures.
        assertTrue(read(tweet.group(1)).contains("2 pictures"));
    }

    @Test
    public void uploadsTheConvertedPicturesToAFacebookAlbum() throws Exception {
        QAction facebook = shareAction("actionShareFacebook");
        screen(facebook::trigger); // nobody types the token
        // Queued with add, the album name stays behind the token that signIn pushes to the front.
        QInputDialog.answers.add("Holidays"); // the album's name, asked after the token
        Matcher login = Pattern.compile("Desktop: browse (\\S+/oauth\\?\\S+)").matcher(
                screen(facebook::trigger, VendorSiteTest::signIn));
        assertTrue(login.find());
        // The token is read again from the same sign-in page and used through the restfb client to
        // list the user's albums.
        List<Album> albums = new DefaultFacebookClient(code(login.group(1))).fetchConnection("me/albums", Album.class)
                .getData();
        // Exactly one album, with the name typed in the dialog and both converted pictures in it.
        assertEquals(1, albums.size());
        assertEquals("Holidays", albums.get(0).getName());
        assertEquals(2L, (long) albums.get(0).getCount());
    }

    @Test
    public void mailsTheReducedJpegsThroughTheOutbox() throws Exception {
        File home = Files.createTempDirectory("mail").toFile();
        // home serves as the user's home; the message is expected as one folder in
        // home/.contenta/outbox.
        CommandLineTest.runMain(home, "-e", "-f", image(home, "a.jpg", 1600, 1200, 0x202040).getPath(),
                image(home, "b.png", 300, 900, 0x204020).getPath());
        File[] messages = new File(home, ".contenta/outbox").listFiles();
        assertEquals(1, messages.length);
        BufferedImage a = ImageIO.read(new File(messages[0], "a.converted.jpg"));
        BufferedImage b = ImageIO.read(new File(messages[0], "b.converted.jpg"));
        // The 1600x1200 JPEG must come out 800 wide and the 300x900 PNG 600 high, both written as
        // JPEG files.
        assertEquals(800, a.getWidth());
        assertEquals(600, b.getHeight());
        String text = new String(Files.readAllBytes(new File(messages[0], "message.txt").toPath()));
        // The message text must hold the product's url.
        assertTrue(text, text.contains(Main.info.url()));
    }

    /** A first start (no settings yet) of the premium converter, not the free one, joins the A/B test. */
    @Test
    public void aFirstStartOfThePremiumConverterSendsItsABInstalls() throws Exception {
        // Collects ABTesting.abVersion as each started window sees it, the free build first.
        List<String> versions = new ArrayList<String>();
        // The server records each received request in a text file under records/<host>/<path>.txt.
        File installs = new File(store, "records/www.abtracker.example/abpost.php.txt");
        File browser = new File(store, "records/www.browser-service.example/fetch_browser.php.txt");
        String home = System.getProperty("user.home");
        // An empty home directory makes each start a first start without settings; the queued user
        // then presses Next in the language chooser.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        try {
            for (String build : new String[] {"free", "premium"}) {
                QDialog.users.add(d -> ((QAbstractButton) field(d, "butNext")).click()); // in the language chooser
                ProgramStart.asProduct(build, "converter", window -> versions.add(ABTesting.abVersion));
            }
            // The requests may still be on their way after asProduct returns, so this polls with
            // Qt events processed.
            GuiConversionTest.waitFor("A/B and browser calls", () -> installs.exists() && browser.exists());
        } finally {
            // Restored so later tests and settings reads use the original home.
            System.setProperty("user.home", home);
        }
        // The free build leaves abVersion null; the installs record must hold exactly one request,
        // carrying the premium build's version.
        assertEquals(null, versions.get(0));
        assertEquals(Arrays.asList("field=installs" + versions.get(1) + "&id=5&language=en"),
                Files.readAllLines(installs.toPath()));
    }

    @Test
    public void registrationIsRefused() throws Exception {
        // premium runs the registration check with the premium flags before this job and restores
        // the flags after it.
        GuiConversionTest.premium(() -> {
            // The queued user fills email and key and presses Register once the registration
            // dialog opens.
            QDialog.users.add(d -> {
                ((QLineEdit) field(d, "edtEmail")).setText("user@example.com");
                ((QLineEdit) field(d, "edtKey")).setText("ABCD-1234");
                ((QAbstractButton) field(d, "butRegister")).click();
            });
            String shown = screen(helpAction("actionRegister")::trigger);
            // The refusal must show WRONG_KEY's text and leave the program unregistered.
            assertTrue(shown, shown.contains(RegistrationError.WRONG_KEY.toString()));
            assertFalse(CommonConfig.instance().isRegistered());
        });
    }
}
