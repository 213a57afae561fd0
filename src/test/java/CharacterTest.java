/*
 * These tests tap a character on the carousel. The tap should play its sound in slot 0 while the
 * selection animation runs, and the button at 35,600 turns the sound off and back on. After every
 * third tap, touch is off for about half a second and taps are ignored.
 */
import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CharacterTest extends MidletTest {

    // the second character between the arrows, at the carousel's start
    private void tapCharacter() {
        // Press and release at the same point.
        tap(250, 480);
    }

    private void waitForIdle() throws Exception {
        // showSelection goes false when the animation is over.
        waitFor("the idle figure", 5000, () -> !canvas.showSelection);
    }

    // frames in the sound resource that the player in slot 0 plays
    private long playedFrames() throws Exception {
        Player player = sound().players[0];
        // Reads the emulator player's private audioInputStream by reflection. Its frame length
        // tells which WAV resource was loaded.
        Field stream = player.getClass().getDeclaredField("audioInputStream");
        stream.setAccessible(true);
        return ((AudioInputStream) stream.get(player)).getFrameLength();
    }

    @Test
    public void tapPlaysTheCharactersSoundWhileItsAnimationRuns() throws Exception {
        toCarousel();
        tapCharacter();
        waitFor("the sound", 2000, () -> canvas.showSelection && sound().isPlaying(-1));
        assertEquals(1, canvas.selectedItem);
        long frames = AudioSystem.getAudioInputStream(new java.io.BufferedInputStream(
            getClass().getResourceAsStream("/8193.wav"))).getFrameLength();
        assertEquals(frames, playedFrames());
        // The sound must still be playing when the animation reaches its second frame.
        waitFor("the second animation frame", 2000, () -> canvas.ani == 1 && sound().isPlaying(-1));
        assertTrue(canvas.playTransAnim);
        waitForIdle();
        assertFalse(sound().isPlaying(-1));
    }

    @Test
    public void withTheSoundOffATapAnimatesSilently() throws Exception {
        toCarousel();
        press(35, 600);
        waitFor("the sound off", 2000, () -> !canvas.audioButtons);
        long tapped = System.currentTimeMillis();
        tapCharacter();
        waitFor("the animation", 2000, () -> canvas.showSelection);
        waitForIdle();
        // Even without sound, the animation lasts at least 1500 ms.
        assertTrue(System.currentTimeMillis() - tapped >= 1500);
        // With the sound off, nothing is prepared in slot 0.
        assertNull(sound().players[0]);
        press(35, 600);
        waitFor("the sound on", 2000, () -> canvas.audioButtons);
        tapCharacter();
        waitFor("the sound", 2000, () -> sound().isPlaying(-1));
    }

    @Test
    public void everyThirdTapTurnsTouchOffFor500ms() throws Exception {
        toCarousel();
        for (int i = 0; i < 2; i++) {
            tapCharacter();
            waitFor("the animation", 2000, () -> canvas.showSelection);
            waitForIdle();
            // The 100 ms gives a pause time to start, so the assertion below would catch one after
            // the first or second tap.
            Thread.sleep(100);
            assertTrue(canvas.touchEnabled);
        }
        tapCharacter();
        waitFor("the animation", 2000, () -> canvas.showSelection);
        waitFor("touch off", 5000, () -> !canvas.touchEnabled);
        long off = System.currentTimeMillis();
        tapCharacter();
        Thread.sleep(200);
        // The tap during the pause starts no animation.
        assertFalse(canvas.showSelection);
        waitFor("touch on", 2000, () -> canvas.touchEnabled);
        // 400 ms is the lower bound for the 500 ms pause, leaving slack for polling.
        assertTrue(System.currentTimeMillis() - off >= 400);
        tapCharacter();
        waitFor("the animation", 2000, () -> canvas.showSelection);
    }
}
