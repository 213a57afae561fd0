/*
 * These tests walk the screens through taps at fixed points, soft keys and swipes: the ad page
 * (0), the carousel (1), the buy question (2), the exit question (3) and the info page (4). They
 * check which state each action leads to and how far the carousel or the info text moves.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ScreensTest extends MidletTest {

    @Test
    public void startOpensFullScreenOnTheAdPage() throws Exception {
        assertEquals(0, state());
        assertEquals(360, canvas.getWidth());
        assertEquals(640, canvas.getHeight());
    }

    // presses at x and drags 60 px to the left (forward) or right (back), then waits for the slide
    private void swipe(int x, boolean forward) throws Exception {
        press(x, 480);
        drag(forward ? x - 60 : x + 60, 480);
        // Waits for a slide to begin and then to end with no offset left, so pos is read only once
        // the carousel has settled.
        waitFor("the slide to start", 2000, () -> canvas.forward || canvas.back);
        waitFor("the slide to end", 3000, () -> !canvas.forward && !canvas.back && canvas.offX == 0);
    }

    @Test
    public void dragSlidesTheCarouselOnePlaceAndBouncesAtEitherEnd() throws Exception {
        toCarousel();
        // A back swipe at the first place bounces, and pos stays 0.
        swipe(200, false);
        assertEquals(0, canvas.pos);
        for (int i = 1; i <= 5; i++) {
            swipe(300, true);
            assertEquals(i, canvas.pos);
        }
        // Five forward swipes reach 5, the last place, and a sixth bounces.
        swipe(300, true);
        assertEquals(5, canvas.pos);
        swipe(100, false);
        assertEquals(4, canvas.pos);
    }

    @Test
    public void menuButtonOpensTheInfoPageWhoseDragScrollsAndTheRightButtonGoesBack() throws Exception {
        toCarousel();
        swipe(300, true);
        // The button near the top-right corner opens the info page.
        press(330, 20);
        waitForState(4);
        waitFor("the info text", 2000, () -> canvas.pageText.startsWith("~How to play"));
        // On the info page, pos starts at 0 and counts scroll steps.
        assertEquals(0, canvas.pos);
        press(180, 300);
        drag(180, 300);
        // Dragging up 30 px scrolls the text one step.
        drag(180, 270);
        waitFor("a scroll", 2000, () -> canvas.pos == 1);
        press(320, 600);
        waitForState(1);
        assertEquals(1, canvas.pos);
    }

    @Test
    public void buyQuestionYesRequestsTheFullGameAndNoAsksToExit() throws Exception {
        toCarousel();
        press(320, 600);
        waitForState(2);
        // Yes, at 35,600, goes back to the carousel and asks the device for FullGame_URL.
        press(35, 600);
        waitForState(1);
        waitFor("the full game's page", 2000, () -> requested(midlet.getAppProperty("FullGame_URL")));
        press(320, 600);
        waitForState(2);
        // No on the buy question leads to the exit question.
        press(320, 600);
        waitForState(3);
    }

    @Test
    public void exitQuestionNoGoesBackAndYesEnds() throws Exception {
        toCarousel();
        key(-7);
        waitForState(3);
        // No on the exit question goes back to the carousel, and yes, at 35,600, ends the MIDlet.
        press(320, 600);
        waitForState(1);
        key(-7);
        waitForState(3);
        assertFalse(ended());
        press(35, 600);
        waitFor("the MIDlet to end", 2000, () -> ended());
    }

    @Test
    public void rightSoftKeyAsksTheExitQuestionOnTheAdPage() throws Exception {
        key(-7);
        waitForState(3);
    }
}
