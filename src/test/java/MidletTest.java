/*
 * @BeforeClass adds a listener that copies the URLs from the emulator's platform-request messages
 * into the shared requests list, then launches the ad server as a child process. Each test's
 * start() runs Headless.main on a new thread and waits for a new SmileysMIDlet whose canvas has
 * items. stop() then destroys that MIDlet. The helpers read private canvas fields by reflection
 * and poll conditions every 5 ms, failing the test once the time given runs out.
 */
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import static org.junit.Assert.fail;

/*
 * Runs the real SmileysMIDlet in MicroEmulator's headless mode, a new start
 * for each test, with the ad server stand-in (stubs/AdServer.java) on this
 * machine, and drives the canvas through the emulator's pointer and key events.
 */
public abstract class MidletTest {

    /**
     * The port comes from the system property ad.port, or is 18080 when it is not set.
     */
    static final int AD_PORT = Integer.getInteger("ad.port", 18080);
    /**
     * The prefix of the message the emulator logs for a platform request. The URL follows it.
     */
    static final String PLATFORM_REQUEST = "MIDlet requests that the device handle the following URL:";
    // the stand-in's ads, in its order
    static final String[] AD_IDS = {"11", "12", "13", "14"};

    // URLs that the MIDlet asked the device to handle
    static final List<String> requests = new ArrayList<String>();
    private static Process adServer;

    SmileysMIDlet midlet;
    SmileysCanvas canvas;

    @BeforeClass
    public static void startAdServer() throws Exception {
        Message.addListener((level, title, text, e) -> {
            if (text != null && text.startsWith(PLATFORM_REQUEST)) {
                // The listener runs on emulator threads, so the list is locked while it is changed
                // and read. Nothing here clears it, so requested() sees URLs from earlier tests in
                // the same class run too.
                synchronized (requests) {
                    requests.add(text.substring(PLATFORM_REQUEST.length()).trim());
                }
            }
        });
        startAdServer("1.0.0");
    }

    @AfterClass
    public static void stopAdServer() throws Exception {
        if (adServer != null) {
            adServer.destroy();
            adServer.waitFor();
            adServer = null;
        }
    }

    static void startAdServer(String currentVersion) throws Exception {
        // Stops any earlier server first, so the port is free.
        stopAdServer();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        File log = new File("target/ad-server.log");
        // Runs the server as a single source file under this JDK's java, logging everything it
        // prints to target/ad-server.log.
        adServer = new ProcessBuilder(java, "stubs/AdServer.java", "" + AD_PORT, currentVersion)
            .redirectErrorStream(true).redirectOutput(log).start();
        waitFor("the ad server", 30000, () -> {
            String said = new String(Files.readAllBytes(log.toPath()), "UTF-8");
            // If the process has died, the test fails at once and shows its output instead of
            // waiting the full 30 seconds.
            if (!adServer.isAlive()) {
                fail("the ad server ended: " + said);
            }
            return said.contains("ad server on port");
        });
    }

    @Before
    public void start() throws Exception {
        // The previous MIDlet is remembered, so a restart within one test does not mistake the old
        // instance for the new one.
        final Object before = MIDletBridge.getCurrentMIDlet();
        // The system class loader lets the test reach the same classes the emulator loads. The
        // device is 360 by 640, which ScreensTest checks, and the JAD supplies properties such as
        // Demo-Ad-Link.
        new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "file",
            "--resizableDevice", "360", "640", "SmileysMIDlet", "--propertiesjad", "target/smileys.jad"})).start();
        waitFor("the MIDlet to start", 20000, () -> MIDletBridge.getCurrentMIDlet() instanceof SmileysMIDlet
            && MIDletBridge.getCurrentMIDlet() != before);
        midlet = (SmileysMIDlet) MIDletBridge.getCurrentMIDlet();
        waitFor("the canvas to load", 20000, () -> display() != null && display().getCurrent() instanceof SmileysCanvas
            && ((SmileysCanvas) display().getCurrent()).items != null);
        canvas = (SmileysCanvas) display().getCurrent();
    }

    @After
    public void stop() throws Exception {
        // Tests that end the MIDlet themselves skip destroyApp().
        if (!ended()) {
            midlet.destroyApp(true);
        }
        waitFor("the MIDlet to end", 5000, () -> ended());
    }

    static void waitFor(String what, long ms, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            // The condition is checked at least once. After the deadline, fail() throws and ends
            // the test.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    static boolean requested(String url) {
        synchronized (requests) {
            return requests.contains(url);
        }
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    void press(int x, int y) {
        display().pointerPressed(x, y);
    }

    // a finger takes a while to move: the emulator merges a drag into one still pending
    void drag(int x, int y) throws InterruptedException {
        Thread.sleep(50);
        display().pointerDragged(x, y);
    }

    void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    boolean ended() {
        // True as soon as the emulator's current MIDlet is no longer this instance.
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    int state() throws Exception {
        // state is a static field, so no owner object is needed.
        return (Integer) field(SmileysCanvas.class, null, "state");
    }

    void waitForState(int state) throws Exception {
        waitFor("state " + state, 5000, () -> state() == state);
    }

    SoundPlayer sound() throws Exception {
        return (SoundPlayer) field(SmileysCanvas.class, canvas, "soundManager");
    }

    static Object field(Class type, Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared in the class itself, not inherited ones.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    // the ad page's right soft key, once the ad is shown
    void toCarousel() throws Exception {
        waitFor("the ad", 5000, () -> canvas.adCompleted);
        // From the ad page, the right soft key leads to the carousel, state 1.
        press(300, 620);
        waitForState(1);
    }
}
