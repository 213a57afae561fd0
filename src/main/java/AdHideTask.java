import java.util.Timer;
import java.util.TimerTask;

/*
 * Ends the pause after every third tap: turns touch back on, and ends the
 * timer that ran it.
 */

public class AdHideTask extends TimerTask {

    private SmileysCanvas canvas;
    private Timer timer;

    public AdHideTask(SmileysCanvas canvas, Timer timer) {
        this.canvas = canvas;
        this.timer = timer;
    }

    public void run() {
        canvas.touchEnabled = true;
        // Cancels the whole timer, so this task runs once and the Timer thread ends with it.
        timer.cancel();
    }
}
