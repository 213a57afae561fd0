import java.util.Vector;

/*
 * Queue of the pointer events the canvas records on the UI thread; the
 * render loop takes them one at a time.
 * Event types: 1 pressed, 2 dragged, 3 released.
 */

public class PointerInput {

    private static final Vector events = new Vector();
    private static boolean enabled = false;
    /**
     * Zeros, so the getters give type 0 at 0,0 before any hasEvent.
     */
    private static int[] current = new int[3];

    public static synchronized void setEnabled(boolean on) {
        enabled = on;
        if (!on) {
            // Turning it off drops queued events, so stale taps are not replayed once it is on
            // again.
            events.removeAllElements();
        }
    }

    static synchronized void add(int type, int x, int y) {
        if (enabled) {
            events.addElement(new int[] {type, x, y});
        }
    }

    // takes the next recorded event as the current one
    public static synchronized boolean hasEvent() {
        if (events.isEmpty()) {
            return false;
        }
        // Oldest first; the getters read this event until the next hasEvent returns true.
        current = (int[]) events.elementAt(0);
        events.removeElementAt(0);
        return true;
    }

    public static synchronized int getEventType() {
        return current[0];
    }

    public static synchronized int getX() {
        return current[1];
    }

    public static synchronized int getY() {
        return current[2];
    }
}
