/*
 * These tests drive the ad page, state 0, against the local ad server process. They check that a
 * fetched ad fills the canvas fields and its id is stored in record store "0a1", and that each
 * start shows the next ad. They also check that the soft keys near the bottom of the screen act as
 * expected, and that with a silent or missing server the screen still moves on.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AdPageTest extends MidletTest {

    private void waitForAd() throws Exception {
        // Allows the ad up to 5 seconds to finish loading.
        waitFor("the ad", 5000, () -> canvas.adCompleted);
    }

    @Test
    public void showsTheServersAdAndStoresItsId() throws Exception {
        waitForAd();
        assertTrue(Arrays.asList(AD_IDS).contains(canvas.lastAd));
        assertTrue(canvas.gameName.length() > 0);
        assertTrue(canvas.gameDesc.length() > 0);
        assertNotNull(canvas.gameIcon);
        // false: the store must already exist. Its record 1 must start with the ad id written as
        // modified UTF-8, which readUTF() expects.
        RecordStore rs = RecordStore.openRecordStore("0a1", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        assertEquals(canvas.lastAd, in.readUTF());
        rs.closeRecordStore();
    }

    @Test
    public void theNextStartShowsTheNextAd() throws Exception {
        waitForAd();
        int shown = Arrays.asList(AD_IDS).indexOf(canvas.lastAd);
        String name = canvas.gameName;
        stop();
        start();
        waitForAd();
        // If ad "14", at index 3, was shown, the next start must show index (3 + 1) % 4 = 0, which
        // is "11".
        assertEquals(AD_IDS[(shown + 1) % AD_IDS.length], canvas.lastAd);
        assertFalse(name.equals(canvas.gameName));
    }

    @Test
    public void aLongNameWithNoSpaceIsDrawnWithTheRestOfTheAd() throws Exception {
        waitForAd();
        // the stand-in's ad after 13 has a one-word name of 24 characters
        canvas.lastAd = "13";
        // Once lastAd is stored, the restarted MIDlet asks for the ad after 13.
        canvas.persistData(1);
        stop();
        start();
        waitForAd();
        assertEquals("BrickBreakerChampionship", canvas.gameName);
        // The loop is stopped and given time to finish, so drawAdPage below draws into the image
        // with no render pass running at the same time.
        canvas.stop();
        Thread.sleep(100);
        Image page = Image.createImage(360, 640);
        canvas.drawAdPage(page.getGraphics());
        int[] drawn = new int[1];
        int[] softKey = new int[1];
        // the left soft key, drawn after the name
        page.getRGB(drawn, 0, 1, 12, 600, 1, 1);
        canvas.softKey.getRGB(softKey, 0, 1, 2, 15, 1, 1);
        assertEquals(softKey[0], drawn[0]);
    }

    @Test
    public void aSilentAdServerDoesNotHoldUpTheScreen() throws Exception {
        stop();
        stopAdServer();
        // takes the connection and never answers
        ServerSocket silent = new ServerSocket(AD_PORT, 50, InetAddress.getLoopbackAddress());
        try {
            start();
            Thread.sleep(500);
            // Neither the ad nor the demo ad may appear while the request hangs, yet the right
            // soft key must still reach the exit question.
            assertFalse(canvas.adCompleted || canvas.flagDemoAd);
            key(-7);
            waitForState(3);
        } finally {
            silent.close();
            // Restarts the server with version 1.0.0, whatever the test did, so the tests after it
            // find the usual server.
            startAdServer("1.0.0");
        }
    }

    @Test
    public void leftSoftKeyRequestsTheAdsLinkAndRightGoesOn() throws Exception {
        waitForAd();
        // Against server version 1.0.0 the update flag is "0". The test with 1.0.1 below expects
        // "1".
        assertEquals("0", canvas.gameUpdate);
        // x 50 presses the left soft key and x 300 the right one. requested() looks for the URL
        // among the platform requests the emulator logged.
        press(50, 620);
        waitFor("the ad's link", 2000, () -> requested(canvas.gameOVI));
        press(300, 620);
        waitForState(1);
    }

    @Test
    public void rightSoftKeyEndsTheMidletWhenAnUpdateIsOut() throws Exception {
        stop();
        startAdServer("1.0.1");
        try {
            start();
            waitForAd();
            assertEquals("1", canvas.gameUpdate);
            press(300, 620);
            waitFor("the MIDlet to end", 2000, () -> ended());
        } finally {
            startAdServer("1.0.0");
        }
    }

    @Test
    public void withoutTheAdServerTheDemoAdFollowsTenSecondsOfWaiting() throws Exception {
        stop();
        stopAdServer();
        try {
            start();
            long started = System.currentTimeMillis();
            Thread.sleep(500);
            assertEquals(0, state());
            assertFalse(canvas.adCompleted || canvas.flagDemoAd);
            waitFor("the demo ad", 12000, () -> canvas.flagDemoAd);
            // The 9500 ms lower bound leaves some slack below the ten seconds of waiting.
            assertTrue(System.currentTimeMillis() - started >= 9500);
            press(50, 620);
            waitFor("the demo ad's link", 2000, () -> requested(midlet.getAppProperty("Demo-Ad-Link")));
            press(300, 620);
            waitForState(1);
        } finally {
            startAdServer("1.0.0");
        }
    }

    @Test
    public void bannerTapRequestsItsLink() throws Exception {
        toCarousel();
        press(100, 30);
        // The banner's link comes from the text resource beside banner_1.png.
        waitFor("the banner's link", 2000, () -> requested("http://localhost/banner_1"));
    }
}
