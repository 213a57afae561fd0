import java.util.TimerTask;

/*
 * Ends the pause after every third tap: turns touch back on.
 */

public class AdHideTask extends TimerTask {

    private SmileysCanvas canvas;

    public AdHideTask(SmileysCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        canvas.touchEnabled = true;
    }
}
