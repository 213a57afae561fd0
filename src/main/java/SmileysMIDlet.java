/*
 * startApp() can run again after a pause. The null check makes only the first call create the
 * canvas, show it and start its loop. destroyApp() stops that loop before ending.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/*
 * The MIDlet: shows the SmileysCanvas and sets its loop going.
 */

public class SmileysMIDlet extends MIDlet {

    private SmileysCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new SmileysCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            canvas.start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stop();
        }
        notifyDestroyed();
    }
}
