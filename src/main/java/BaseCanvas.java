/*
 * A thread started by start() runs changeState(0) and only then sets ready, so paint() draws
 * nothing until the state-0 load is done; after that it calls onTick() once a frame until stop()
 * clears running or the thread is interrupted. Key presses gather in keysPending on the UI thread,
 * and processInput() moves them into keysPressed under the same lock, so a subclass calls
 * processInput() once a tick and then asks isKeyPressed(). Pointer events go to the static
 * PointerInput queue, and the input flags decide which of the two kinds are recorded at all.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/*
 * Full-screen canvas with the loop that drives a screen: it enters state 0,
 * then calls onTick() about 25 times a second. Keys and pointer events are
 * recorded as the input flags ask.
 */

public abstract class BaseCanvas extends Canvas implements Runnable {

    // input flags: what is recorded
    private static final int INPUT_KEYS = 0x0400;
    private static final int INPUT_POINTER = 0x2000;
    // key 16: the right soft key
    protected static final byte KEY_RIGHT_SOFT = 16;
    /**
     * Each frame lasts 40 ms: onTick() plus the sleep below.
     */
    private static final int FRAME_TIME = 40;

    protected MIDlet midlet;
    private int inputFlags = 0;
    private int keysPending = 0;
    private int keysPressed = 0;
    /**
     * Both flags are volatile because other threads read or write them: stop() runs on the
     * MIDlet's thread and paint() on the UI thread, while this loop reads them.
     */
    private volatile boolean running = false;
    private volatile boolean ready = false;
    private Vector texts = null;

    public BaseCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public abstract void onTick();

    public abstract void render(Graphics g);

    public void start() {
        running = true;
        new Thread(this).start();
    }

    public void stop() {
        running = false;
    }

    public void run() {
        changeState(0);
        ready = true;
        while (running) {
            long frameStart = System.currentTimeMillis();
            onTick();
            // A tick of 30 ms leaves 10 ms to sleep. A tick of 50 ms gives -10, and the loop then
            // sleeps 1 ms instead, so it still yields.
            long rest = FRAME_TIME - (System.currentTimeMillis() - frameStart);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the loop just as stop() does.
                running = false;
            }
        }
    }

    public void setInputFlags(int flags) {
        inputFlags = flags;
    }

    public void changeState(int newStateId) {
        onStateChanged(newStateId);
    }

    // subclasses load what a state needs here
    public void onStateChanged(int newStateId) {
    }

    // the key presses since the last tick become what isKeyPressed reports
    public synchronized void processInput() {
        // Presses that arrive after this swap stay in keysPending and show up at the next tick, so
        // none are lost between ticks.
        keysPressed = keysPending;
        keysPending = 0;
    }

    public boolean isKeyPressed(byte key) {
        // The key is a bit number and must be 0 to 31. For KEY_RIGHT_SOFT the mask is 1 << 16 =
        // 65536.
        return (keysPressed & (1 << key)) != 0;
    }

    // repaints and waits for render
    public void updateFrame() {
        repaint();
        serviceRepaints();
    }

    public int canvasWidth() {
        return getWidth();
    }

    public int canvasHeight() {
        return getHeight();
    }

    // one text a line of the resource /texts.txt
    public String getText(int index) {
        // The texts are loaded once, on the first call. If reading fails, texts stays an empty
        // Vector and is not retried, so every index then gives "".
        if (texts == null) {
            texts = new Vector();
            try {
                String all = AssetLoader.readText("texts.txt");
                int start = 0;
                int end;
                // Lines are split only at '\n'. A text ending in a newline adds no empty last
                // entry, because start then equals the length.
                while ((end = all.indexOf('\n', start)) >= 0) {
                    texts.addElement(all.substring(start, end));
                    start = end + 1;
                }
                if (start < all.length()) {
                    texts.addElement(all.substring(start));
                }
            } catch (IOException e) {
                System.out.println("texts: " + e);
            }
        }
        return index < texts.size() ? (String) texts.elementAt(index) : "";
    }

    protected void paint(Graphics g) {
        if (ready) {
            render(g);
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        // Only key code -7 is recorded, and it sets the KEY_RIGHT_SOFT bit. Every other key is
        // ignored, even when INPUT_KEYS is set.
        if ((inputFlags & INPUT_KEYS) != 0 && keyCode == -7) {
            keysPending |= 1 << KEY_RIGHT_SOFT;
        }
    }

    protected void pointerPressed(int x, int y) {
        recordPointer(1, x, y);
    }

    protected void pointerDragged(int x, int y) {
        recordPointer(2, x, y);
    }

    protected void pointerReleased(int x, int y) {
        recordPointer(3, x, y);
    }

    /**
     * The types match the ones PointerInput names: 1 pressed, 2 dragged, 3 released.
     */
    private void recordPointer(int type, int x, int y) {
        if ((inputFlags & INPUT_POINTER) != 0) {
            PointerInput.add(type, x, y);
        }
    }
}
