/*
 * Runs a touch-driven MIDlet screen whose static state value picks one of five screens: 0 is a
 * downloaded game ad, 1 is a sliding carousel of characters that animate and play sounds, 2 asks
 * to buy, 3 confirms exit and 4 shows a scrolling text page. onStateChanged(0) loads images, fonts
 * and sounds and opens the ad connection, and onTick polls keys each frame. Each render call first
 * drains pointer events through handlePointer, which assigns state directly and sets flags such as
 * back, forward and showSelection. The drawing code then steps those flags one frame at a time.
 * The ad text and icon are fetched once on a background thread, and the id of the last ad shown is
 * kept in a record store between runs.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/*
 * Main Canvas that displays all the screens and control the workings of the application
 * and responds to the key
 */

public class SmileysCanvas extends BaseCanvas {

    // SoundPlayer object
    private MediaManager soundManager;
    /**
     * Sound icon chosen each frame in state 1 from audioButtons, then drawn at the bottom-left.
     */
    private Image currentImage;
    // parent midlet
    SmileysMIDlet midlet;
    // Fonts
    private TextFont fontLarge;     // cornsilk
    private TextFont fontHighlight; // gold
    private TextFont fontDim;       // grey
    private TextFont fontAccent;    // yellow
    private TextRenderer textRenderer;
    /**
     * Static, so every instance shares it. onStateChanged sets it, but handlePointer also assigns
     * it directly, and render switches on whichever value was set last.
     */
    private static int state = 0;
    // number of item taps since the last ad
    int tapCount = 0;
    /**
     * Nine carousel entries built in loadResources. pos indexes the leftmost of the MAX_BOXES
     * visible ones, so pos runs from 0 to items.length - MAX_BOXES, which is 5.
     */
    MenuItem[] items;
    MenuItem menuButton;
    /**
     * One row per visible slot holding {x, y, selection index}, rewritten by drawItems every frame
     * and read by handleTap. The fourth column is never written.
     */
    int[][] hitBoxes;
    int screenWidth;
    int screenHeight;
    /**
     * Item size is taken from the first two items, so every item image is assumed to share it.
     */
    int itemHeight;
    int itemWidth;
    /**
     * Number of carousel slots on screen, set to 4 in loadResources; it also sizes hitBoxes.
     */
    int MAX_BOXES;
    int offs = 0;
    int hgt;
    int waitH = 0;
    /**
     * Pixels between wrapped text rows; drawWrappedText resets it to 28 on every call.
     */
    int lineHeight = 28;
    int offY = 0;
    /**
     * Horizontal gap between carousel items, set to 12 in loadResources.
     */
    int itemOffs;
    /**
     * Shared scroll index. In state 1 it is the first visible carousel item, while in states 0 and
     * 4 it is the first visible text line. drawWrappedText clamps it to the line count.
     */
    int pos = 0;
    /**
     * Pixel shift applied to every carousel item during a slide or edge bounce; it returns to 0
     * when the motion ends.
     */
    int offX = 0;
    /**
     * Selection index read from hitBoxes; it indexes animFrames and is passed to selectItem. It
     * starts at 1.
     */
    int selectedItem;
    /**
     * Base x of the leftmost slot; with offX 0 and itemOffs 12, the first item is drawn at -105 +
     * 12 = -93.
     */
    int prev = -105;
    /**
     * Frame counter that flips showSwipe every 25 frames, so the "Swipe Across" hint blinks.
     */
    int blinkTime = 0;
    /**
     * back and forward are set by a horizontal drag and cleared by render once the slide or bounce
     * finishes.
     */
    boolean back = false;
    boolean forward = false;
    /**
     * Bounce phase flags for the two carousel ends: true while offX is pushed out to 10 px, false
     * while it settles back to 0.
     */
    boolean unlock = true;
    boolean lock = true;
    /**
     * forward sets moveSlider and back sets slide; only when both are set does an end bounce use
     * the sharper 10 px push.
     */
    boolean moveSlider = false;
    boolean slide = false;
    String pageText = "";
    /**
     * Item under the last tap release; drawItems blinks the selection mask behind it.
     */
    int touchedIndex = 0;
    /**
     * count and toggle drive the mask blink: count++ >= 8 is first true on the ninth frame, so
     * toggle flips every nine frames.
     */
    int count = 0;
    boolean toggle = true;
    /**
     * Banner loaded by loadBanner, drawn at (2, 4) in state 1; a tap on it opens adLink.
     */
    public Image image = null;
    String adLink = null;
    /**
     * Set on the third item tap; render then calls scheduleAdReset once no selection animation is
     * running.
     */
    boolean displayAd = false;
    boolean subAdDisplay = false;
    /**
     * Opened in onStateChanged(0) with the ad URL; the background thread in drawAdPage reads it
     * and then reuses it for the icon URL.
     */
    HttpConnection hc = null;
    Image backGroundImg = null;
    Image homeRefreshIcon = null;
    Image softKey = null;
    Image HomePageHeader = null;
    Image leftKeyLabel = null;
    Image rightKeyLabel = null;
    Image buyIcon = null;
    /**
     * Id of the last ad shown. It is read from the record store, sent as the lastad parameter,
     * replaced by the first field of the response, and saved after the icon has loaded.
     */
    String lastAd = "0";
    Image titleBackground;
    Image introBackground;
    Image softButton2;
    Image soundOnIcon;
    Image soundOffIcon;
    Image noIcon;
    Image arrowRight;
    Image arrowLeft;
    Image yesIcon;
    Image softButton1;
    Image selectMask;
    /**
     * Two frames per character, filled for rows 0 to 6 by loadResources.
     */
    Image[][] animFrames;
    /**
     * These layout values are computed by computeLayout from the sound icon's size.
     */
    int softButton1y = 0;
    int noClip = 0;
    int audioBottom = 0;
    int softButton2y = 0;
    int softButton2x = 0;
    int softButton2xWidth = 0;
    /**
     * Sound resource ids that playEffect and selectItem index.
     */
    private static int[] resId = new int[8];
    private static int currentChannel = 1;
    /**
     * frameTicks counts frames since the last frame switch in drawAnimFrame, and ani is the frame
     * index being shown.
     */
    int frameTicks = 0;
    int ani = 0;
    /**
     * Frame counter for the timed selection animation, which ends at 50 frames.
     */
    int startTransTmr = 0;
    boolean showSelection = false;
    /**
     * Set once a sound has been seen playing, so that the end of that sound ends the selection.
     */
    boolean playTransAnim = false;
    int slashOff = 0;
    /**
     * When true, the selection animation runs a fixed 50 frames instead of lasting as long as the
     * sound.
     */
    boolean waitTransTmrStopForAudio = false;
    /**
     * Counts frame switches for character 5; after four, drawAnimFrame holds that character on
     * frame 0.
     */
    int count2 = 0;
    /**
     * x at which the current swipe is measured; it moves to the pointer each time a 50 px swipe is
     * recognised.
     */
    int swipeX = 0;
    /**
     * startY and stopY track vertical drags that scroll text in states 0 and 4.
     */
    int startY = 0;
    int stopY = 0;
    boolean initrun = true;
    boolean showSwipe = false;
    boolean moveDrawing = false;
    /**
     * Cleared by scheduleAdReset; while false, releases in state 1 are not treated as item taps.
     */
    boolean touchEnabled = true;
    /**
     * Sound on/off switch toggled by tapping the sound icon; when off, render stops sound every
     * frame.
     */
    boolean audioButtons = true;
    int menuOff = 20;
    /**
     * Carousel position saved when the text page (state 4) takes over pos, and restored on return.
     */
    int initIdx = 0;
    int textX = 10;
    int newRow = 0;
    /**
     * Fixed per-character width estimate used by drawWrappedText; each visible character counts as
     * charWidth + 1 = 17 px.
     */
    private int charWidth = 16;
    private int charHt2 = 16;
    public static int xoff = 0;
    /**
     * Reference layout of 360x640; clip rectangles and scroll arrows use it rather than the real
     * screen size.
     */
    int layoutWidth = 360;
    int layoutHeight = 640;
    /**
     * Font chosen for each wrapped line by its leading marker; an empty line keeps the previous
     * one.
     */
    TextFont f = null;
    java.io.DataInputStream is = null;
    ByteArrayOutputStream os = null;
    /**
     * Raw ad response body. A single space means nothing was read, and parsing is then skipped.
     */
    String newLink = " ";
    /**
     * Moment the ad page first drew without an ad; after 10000 ms the demo ad replaces "Please
     * wait..".
     */
    long time = 0;
    /**
     * Set once gameIcon exists; from then on the full ad page is drawn and its buttons respond.
     */
    boolean adCompleted = false;
    boolean flagDemoAd = false;
    /**
     * Ensures the icon URL is opened only once, even if the icon fetch block runs again.
     */
    boolean makeRequest = false;
    /**
     * Ensures the background ad thread is started only once.
     */
    boolean adRequested = false;
    /**
     * Ad fields parsed from the '~'-separated response; gameUpdate "1" switches the right button
     * to exit.
     */
    String gameName = "";
    String iconURL = "";
    String gameDesc = "";
    String gameOVI = "";
    String gameUpdate = "";
    Image gameIcon = null;
    boolean ads = false;

    /**
     * Caches the screen size for layout, creates the text renderer and passes input flags to the
     * base canvas.
     */
    public SmileysCanvas(SmileysMIDlet midlet) {
        super(midlet);

        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        textRenderer = new TextRenderer(this);
        setInputFlags(0x2400);

    }

    public void onStateChanged(int newStateId) {
        switch (newStateId) {

            // Order matters here: lastAd must be loaded by persistData(0) before the URL is built,
            // since it goes into the query.
            case 0: {
                soundManager = new SoundPlayer(this, 10);
                loadResources();
                PointerInput.setEnabled(true);
                loadImages();
                try {
                    persistData(0);
                    // The GAME-NAME property is used as the URL prefix and must already carry a
                    // query string, because the parameters are appended with '&'.
                    String adUrl = super.midlet.getAppProperty("GAME-NAME") + "&appversion=" + super.midlet.getAppProperty("MIDlet-Version") + "&lastad=" + lastAd;
                    System.out.println("name  " + adUrl);
                    // Opening only prepares the request; the network exchange happens when the
                    // background thread asks for the response code.
                    hc = (HttpConnection) Connector.open(adUrl);
                    // Any exception above skips loadBanner and leaves hc null. drawAdPage then
                    // never starts the fetch thread, and the demo ad appears after 10 s.
                    loadBanner();
                } catch (Exception e) {
                    System.out.println("here we arrived  " + e);

                }
                // Fonts are created after the try block, so they exist even when ad setup fails.
                fontLarge = TextFont.create(5, 0xFFF8DC);
                fontHighlight = TextFont.create(5, 0xFFD700);
                fontAccent = TextFont.create(5, 0xFFFF00);
                fontDim = TextFont.create(5, 0xDCDCDC);

            }
            break;

            case 1: {
            }
            break;

            case 2: {
                // Entering the buy prompt restarts the tap count that triggers the ad reset.
                tapCount = 0;
            }
            break;
        }
        // The new id is recorded before the base class handles the change.
        state = newStateId;
        super.onStateChanged(newStateId);
    }

    /**
     * Input is polled before the frame update; the right soft key always opens the exit
     * confirmation (state 3).
     */
    public void onTick() {


        processInput();

        updateFrame();
        if (isKeyPressed(KEY_RIGHT_SOFT)) {
            changeState(3);
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    ///////////////// /////// MAIN RENDERING FUNCTION //////////// //////////////
    ///////////////////////////////////////////////////////////////////////////
    /**
     * This function is called by the game loop to render all game objects, this
     * function checks for the game state and redirects the processing to the
     * corresponding functions to draw different screens.
     */
    public void render(final Graphics g) {
        // handlePointer runs once per hit box (MAX_BOXES times) before drawing, so pointer-driven
        // state changes show in the same frame.
        int p;
        for (p = 0; p < hitBoxes.length; ++p) {
            handlePointer();
        }
        g.setColor(0xd3d3d3);
        g.fillRect(0, 0, canvasWidth(), canvasHeight());
        // erase the screen (clear with grey colour)
        g.setColor(0x000000);
        // Every screen except the carousel stops sound and cancels the selection animation on each
        // frame.
        if (state != 1) {
            stopSound();
            showSelection = false;
        }
        switch (state) {

            case 0:
                drawAdPage(g);
                break;

            case 1: {
                g.drawImage(titleBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

                if (image != null) {
                    g.drawImage(image, 2, 4, Graphics.TOP | Graphics.LEFT);
                }
                // Back slide: while items remain to the left, offX grows 10 px per frame until it
                // covers one step of itemOffs + itemWidth, then pos drops by one and offX resets.
                // With itemWidth 80 the step is 92, reached on the 10th frame.
                if (back) {

                    slide = true;

                    if (pos > 0) {
                        offX += 10;
                        if (offX >= itemOffs + itemWidth) {
                            pos--;
                            offX = 0;
                            back = false;
                        }

                    } else if (slide && moveSlider && pos == 0) {
                        if (unlock) {
                            if (offX < 10) {
                                offX += 10;
                            }
                            if (offX >= 10) {
                                unlock = false;
                            }
                        }

                        if (!unlock) {
                            if (offX > 0) {
                                offX -= 3;
                            }
                            if (offX <= 0) {
                                offX = 0;
                                back = false;
                                slide = false;
                                moveSlider = false;
                                unlock = true;
                            }
                        }
                    } else {
                        if (unlock) {
                            if (offX < 10) {
                                offX += 3;
                            }
                            if (offX >= 10) {
                                unlock = false;
                            }
                        }
                        if (!unlock) {
                            if (offX > 0) {
                                offX -= 3;
                            }
                            if (offX <= 0) {
                                offX = 0;
                                back = false;
                                unlock = true;
                            }
                        }

                    }
                }
                // Mirror of the back slide: offX falls 10 px per frame, and pos advances when it
                // reaches minus one step.
                if (forward) {
                    moveSlider = true;
                    if (pos < items.length - MAX_BOXES) {
                        offX -= 10;
                        if (offX <= -(itemOffs + itemWidth)) {
                            pos++;
                            offX = 0;
                            forward = false;
                        }

                    } else if (slide && moveSlider && pos == items.length - MAX_BOXES) {
                        if (lock) {
                            if (offX > -10) {
                                offX -= 10;
                            }
                            if (offX <= -10) {
                                lock = false;
                            }
                        }
                        if (!lock) {
                            if (offX < 0) {
                                offX += 3;
                            }

                            if (offX >= 0) {
                                offX = 0;
                                forward = false;
                                slide = false;
                               moveSlider = false;
                                lock = true;
                            }
                        }

                    } else {

                        if (lock) {
                            if (offX > -10) {
                                offX -= 3;
                            }
                            if (offX <= -10) {
                                lock = false;
                            }
                        }
                        if (!lock) {
                            if (offX < 0) {
                                offX += 3;
                            }
                            if (offX >= 0) {
                                forward = false;
                                lock = true;
                            }
                        }
                    }
                }

                //Draw all the items at their respective positions
                drawItems(g);
                // The character is drawn after the items so it stays on top; drawSelection chooses
                // between the idle frame and the animation.
                drawSelection(g, selectedItem);

                // Each arrow shows only while more items lie in its direction.
                if (pos != items.length - MAX_BOXES) {
                    g.drawImage(arrowRight, 312, 452, Graphics.TOP | Graphics.LEFT);
                }
                if (pos != 0) {
                    g.drawImage(arrowLeft, -6, 452, Graphics.TOP | Graphics.LEFT);
                }

                if (audioButtons) {
                    currentImage = soundOnIcon;
                } else {
                    stopSound();
                    currentImage = soundOffIcon;
                }
                g.drawImage(currentImage, 3, audioBottom, Graphics.TOP | Graphics.LEFT);
                g.drawImage(softButton1, softButton2x, audioBottom, Graphics.TOP | Graphics.LEFT);
                blinkTime++;
                if (blinkTime == 25) {
                    showSwipe = !showSwipe;
                    blinkTime = 0;
                }
                if (showSwipe) {
                    textRenderer.setText(fontLarge, "Swipe Across", canvasWidth() - 70);

                    textRenderer.draw(g, 36, 588, Graphics.TOP | Graphics.HCENTER);
                }
                // Waits until the selection animation has finished before scheduling the ad reset.
                if (displayAd && !showSelection) {
                    scheduleAdReset();
                }
                menuButton.paint(g, screenWidth - (menuButton.getWidth() - 10), -6, Graphics.TOP | Graphics.LEFT);
            }
            break;

            // Buy prompt: handlePointer maps the left icon to opening the full-game URL and the
            // right button to the exit prompt.
            case 2: {
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(yesIcon, 3, audioBottom, Graphics.TOP | Graphics.LEFT);
                g.drawImage(softButton1, softButton2x, audioBottom, Graphics.TOP | Graphics.LEFT);
                textRenderer.setText(fontLarge, "Would you like to buy the full version of this game ?", canvasWidth() - 70);
                textRenderer.draw(g, 36, (screenHeight - 80) / 2, Graphics.TOP | Graphics.HCENTER);
            }
            break;
            // Exit prompt: the left icon destroys the app and the right button returns to the
            // carousel.
            case 3: {
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(yesIcon, 3, audioBottom, Graphics.TOP | Graphics.LEFT);
                g.drawImage(softButton1, softButton2x, audioBottom, Graphics.TOP | Graphics.LEFT);
                textRenderer.setText(fontLarge, "Do you really want to exit?", canvasWidth() - 70);
                textRenderer.draw(g, 36, (screenHeight - 80) / 2, Graphics.TOP | Graphics.HCENTER);
            }
            break;
            // Text page: the clip keeps text in the band y 149..459. Ten rows are wrapped from y
            // 170, and the vertical drag changes pos to scroll them.
            case 4: {
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(softButton1, softButton2x, audioBottom, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 149, layoutWidth, 310);
                pageText = getText(0);
                drawWrappedText(g, pageText, screenWidth - 40, 10, 170, Graphics.TOP | Graphics.HCENTER);

            }
            break;

        }
    } //RENDER ENDS
    int prevIdx = 0;

    /**
     * Lays out MAX_BOXES items from index pos, starting at prev + itemOffs + offX and stepping
     * itemWidth + itemOffs. It records a hit box for each one that shows.
     */
    public void drawItems(Graphics g) {
        int k = 0;
        int x = prev + itemOffs + offX;
        int y = 442;
        int i;
        for (i = 0; i < MAX_BOXES; i++) {
            // Keeps items inside x 45..320 and y 422..662, so items sliding in or out are cut at
            // the band's edges.
            g.setClip(45, 422, 275, 240);

            // blink the selection mask behind the touched item
            if (showSelection && touchedIndex == i + pos) {

                if (count++ >= 8) {
                    count = 0;
                    toggle = !toggle;
                }
                if (toggle) {
                    g.drawImage(selectMask, x - 1, 416, Graphics.TOP | Graphics.LEFT);
                }

            }

            items[i + pos].paint(g, x, y, Graphics.TOP | Graphics.LEFT);
            // Row k is zeroed and then overwritten only when the item has an edge inside x
            // 49..302; k advances only then, so hidden items leave no box.
            hitBoxes[k][0] = 0;
            hitBoxes[k][1] = 0;
            hitBoxes[k][2] = 0;
            if ((x + itemWidth >= 49 && x + itemWidth <= 302) || (x >= 49 && x <= 302)) {
                hitBoxes[k][0] = x;
                hitBoxes[k][1] = y;
                // The stored index is one less than the item's array index; for example, with pos
                // 2 the first slot stores 1.
                hitBoxes[k][2] = i + pos - 1;
                k++;
            }
            x += itemWidth + itemOffs;
        }
        // The clip is restored to the full layout so later drawing is not cut.
        g.setClip(0, 0, layoutWidth, layoutHeight);
    }

    /**
     * Loads the banner image and its link. On failure image or adLink stays null, and render and
     * handlePointer check for that before use.
     */
    public void loadBanner() {

        try {
            image = AssetLoader.loadImage("banner_1.png", 10000);
            adLink = AssetLoader.getLink("banner_1.png");
        } catch (Exception e) {
            System.out.println("error creating image" + e);
        }

        System.out.println("Exiting");
        return;

    }

    /**
     * Only taps in x 49..302 below y 410 are checked. Box edges are excluded by the strict
     * comparisons, and the first matching box wins.
     */
    public void handleTap(int x, int y) {
        int i = 0;
        int x1, y1;
        if (x >= 49 && x <= 302) {
            if (y > 410) {
                for (; i < hitBoxes.length; ++i) {
                    x1 = hitBoxes[i][0];
                    y1 = hitBoxes[i][1];
                    if (x1 < x && x1 + itemWidth > x && y1 < y && y1 + itemHeight > y) {
                        // All animation counters reset so the new character starts from frame 0
                        // with a fresh blink.
                        selectedItem = hitBoxes[i][2];
                        showSelection = true;
                        playTransAnim = false;
                        frameTicks = 0;
                        toggle = true;
                        startTransTmr = 0;
                        ani = 0;
                        prevIdx = 0;
                        count2 = 0;

                        // With sound on, the selection animation is tied to sound playback rather
                        // than the 50-frame timer.
                        if (audioButtons) {
                            waitTransTmrStopForAudio = false;
                        }

                        selectItem(selectedItem);
                        tapCount++;
                        // Every third tap flags an ad reset; tapCount is cleared by
                        // scheduleAdReset or on entering state 2.
                        if (tapCount >= 3) {
                            displayAd = true;
                        }
                        break;
                    }
                } //END for
            }
        }
        // Cleared so a later release is not taken as a tap without a fresh press.
        moveDrawing = false;
    }

    /**
     * Each image loads only while its field is null, so repeated calls keep what is loaded. One
     * exception stops the remaining loads, since all share one try block.
     */
    private void loadImages() {
        try {
            if (backGroundImg == null) {
                backGroundImg = ImageLoader.getImage(3073);
            }
            if (homeRefreshIcon == null) {
                homeRefreshIcon = ImageLoader.getImage(3080);
            }
            if (softKey == null) {
                softKey = ImageLoader.getImage(3074);
            }
            if (HomePageHeader == null) {
                HomePageHeader = ImageLoader.getImage(3076);
            }
            if (leftKeyLabel == null) {
                leftKeyLabel = ImageLoader.getImage(3077);
            }
            if (rightKeyLabel == null) {
                rightKeyLabel = ImageLoader.getImage(3079);
            }
            if (buyIcon == null) {
                buyIcon = ImageLoader.getImage(3075);
            }
        } catch (Exception e) {
            System.out.println("Exception at Load Images" + e);
        }
    }

    // status 0 loads the last ad id, status 1 stores it
    void persistData(int status) {

        // The store is created if absent; record 1 holds lastAd as a UTF string.
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("0a1", true);
            byte b[];
            if (status == 0) {
                // With an empty store, lastAd keeps its initial value "0".
                if (rs.getNumRecords() > 0) {
                    b = rs.getRecord(1);
                    if (b != null) {
                        ByteArrayInputStream inByteArray = new ByteArrayInputStream(b);
                        DataInputStream inDataStream = new DataInputStream(inByteArray);
                        lastAd = inDataStream.readUTF();
                        inDataStream.close();
                        inByteArray.close();
                    }
                }
            } else if (status == 1) {
                ByteArrayOutputStream outByteArray = new ByteArrayOutputStream();
                DataOutputStream outDataStream = new DataOutputStream(outByteArray);
                outDataStream.writeUTF(lastAd);
                b = outByteArray.toByteArray();
                outDataStream.close();
                outByteArray.close();
                // The first save adds the record and later saves overwrite record 1.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(b, 0, b.length);
                } else {
                    rs.setRecord(1, b, 0, b.length);
                }
            }

            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("SAVEDATA ERR:  " + e);
            // On any error the store is still closed, and that close's own failure is ignored.
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception ee) {
                }
            }
        }

    }

    /**
     * Clears the counter and flag at once so render does not schedule twice, and blocks taps. A
     * one-shot Timer then runs AdHideTask after 500 ms, handing it this canvas and the timer.
     */
    public void scheduleAdReset() {
        tapCount = 0;
        displayAd = false;
        touchEnabled = false;
        try {
            Timer t = new Timer();
            AdHideTask adt = new AdHideTask(this, t);
            try {
                t.schedule(adt, 500);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Prepares the sound of the character with the given index.
     * @param index index of the character
     */
    public void playEffect(int index) {
        // Creates the player on demand, with 8 here against 10 in onStateChanged. Index to resId
        // slot is not one-to-one: 3 uses slot 5, 4 uses 6, 5 uses 3 and 6 uses 7. Indices outside
        // 0..6 prepare nothing.
        if (soundManager == null) {
            soundManager = new SoundPlayer(this, 8);
        }
        switch (index) {
            case 0:
                soundManager.prepare(resId[0], 8196, 1, 0);
                break;
            case 1:
                soundManager.prepare(resId[1], 8193, 1, 0);
                break;
            case 2:
                soundManager.prepare(resId[2], 8195, 1, 0);
                break;
            case 3:
                soundManager.prepare(resId[5], 8197, 1, 0);
                break;
            case 4:
                soundManager.prepare(resId[6], 8194, 1, 0);
                break;
            case 5:
                soundManager.prepare(resId[3], 8198, 1, 0);
                break;
            case 6:
                soundManager.prepare(resId[7], 8192, 1, 0);
                break;
        }
    }

    /**
     * Items 0 and 1 share an image. Animation rows 0 to 6 get two frames each, and row 7 stays
     * null.
     */
    public void loadResources() {

        //Menu Items
        selectedItem = 1;
        MAX_BOXES = 4;
        items = new MenuItem[9];
        items[0] = new MenuItem(ImageBank.getImage(6149));
        items[1] = new MenuItem(ImageBank.getImage(6149));
        items[2] = new MenuItem(ImageBank.getImage(6145));
        items[3] = new MenuItem(ImageBank.getImage(6147));
        items[4] = new MenuItem(ImageBank.getImage(6150));
        items[5] = new MenuItem(ImageBank.getImage(6146));
        items[6] = new MenuItem(ImageBank.getImage(6151));
        items[7] = new MenuItem(ImageBank.getImage(6144));
        items[8] = new MenuItem(ImageBank.getImage(1025));

        // two animation frames per character
        animFrames = new Image[8][2];
        animFrames[0][0] = ImageBank.getImage(7176);
        animFrames[0][1] = ImageBank.getImage(7177);
        animFrames[1][0] = ImageBank.getImage(7170);
        animFrames[1][1] = ImageBank.getImage(7171);
        animFrames[2][0] = ImageBank.getImage(7174);
        animFrames[2][1] = ImageBank.getImage(7175);
        animFrames[3][0] = ImageBank.getImage(7178);
        animFrames[3][1] = ImageBank.getImage(7179);
        animFrames[4][0] = ImageBank.getImage(7172);
        animFrames[4][1] = ImageBank.getImage(7173);
        animFrames[5][0] = ImageBank.getImage(7180);
        animFrames[5][1] = ImageBank.getImage(7181);
        animFrames[6][0] = ImageBank.getImage(7168);
        animFrames[6][1] = ImageBank.getImage(7169);

        titleBackground = ImageBank.getImage(2050);
        introBackground = ImageBank.getImage(5120);
        softButton2 = ImageBank.getImage(2051);
        soundOnIcon = ImageBank.getImage(2054);
        soundOffIcon = ImageBank.getImage(2055);
        noIcon = ImageBank.getImage(1024);
        arrowRight = ImageBank.getImage(2048);
        arrowLeft = ImageBank.getImage(2049);

        menuButton = new MenuItem(ImageBank.getImage(1026));

        yesIcon = ImageBank.getImage(1028);
        softButton1 = ImageBank.getImage(1027);
        selectMask = ImageBank.getImage(6148);

        // One hit box per visible slot.
        hitBoxes = new int[MAX_BOXES][4];

        itemHeight = items[0].getHeight();
        itemWidth = items[1].getWidth();
        // Screen height split into MAX_BOXES bands; at 640 px that is 160.
        hgt = screenHeight / MAX_BOXES;
        itemOffs = 12;
        // Must follow loading soundOnIcon, which computeLayout measures.
        computeLayout();
    }

    //this function plays the sound of the selected item
    public void selectItem(int option) {
        if (!audioButtons) {
            // do not play any sound
        } else {
            if (soundManager == null) {
                System.out.println(" Loading again");
            }
            // The channel and all streams are stopped before the new sound is prepared, so only
            // one sound plays at a time.
            soundManager.stopChannel(currentChannel);
            soundManager.stopStreams(-1); // Stop All Audio Streams

            playEffect(option);

            soundManager.play(currentChannel, resId[option]);
        }
    }

    public void stopSound() {
        if (soundManager == null) {
            System.out.println("Media Manager Missing");
            return;
        }
        // Stops only when something is playing, using the same isPlaying(-1) query as
        // drawSelection.
        if (soundManager.isPlaying(-1)) {
            soundManager.stopChannel(currentChannel);
            soundManager.stopStreams(-1);
        }
    }

    /**
     * While a selection runs, either a 50-frame timer (sound off) or the sound itself decides when
     * it ends. Otherwise the idle frame of character 0 is drawn.
     */
    public void drawSelection(Graphics g, int index) {

        if (showSelection) {
            startTransTmr++;
            if (waitTransTmrStopForAudio) {
                if (startTransTmr < 50) {
                    drawAnimFrame(g, index);
                } else {
                    startTransTmr = 0;
                    showSelection = false;
                }
            } else {
                // In sound mode the animation plays while audio is heard; once it has played and
                // stopped, the selection ends.
                if (soundManager.isPlaying(-1)) {
                    playTransAnim = true;
                    drawAnimFrame(g, index);
                } else if (playTransAnim) {
                    playTransAnim = false;
                    showSelection = false;
                }
            }
        } else {
            // Drawn centred at (screenWidth/2 - 13, screenHeight/2 - 64); on a 360x640 screen that
            // is (167, 256).
            g.drawImage(animFrames[0][0], (screenWidth / 2) - (26 / 2), screenHeight / 2 - 64, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    int frameDelay = 0;

    /**
     * Draws the current frame and advances ani after a per-character delay in frames: 3 for 0, 4
     * and 5, 6 for 1, and 15 for the rest.
     */
    public void drawAnimFrame(Graphics g, int index) {

        g.drawImage(animFrames[index][ani], (screenWidth / 2) - (26 / 2), screenHeight / 2 - 64, Graphics.HCENTER | Graphics.VCENTER);
        frameTicks++;
        // frames to wait before switching the animation frame
        switch (index) {
            case 0:
                frameDelay = 3;
                break;
            case 1:
                frameDelay = 6;
                break;
            case 4:
                frameDelay = 3;
                break;
            case 5:
                frameDelay = 3;
                break;
            default:
                frameDelay = 15;
                break;
        }
        // Character 5 holds frame 1 for twice as long, 6 ticks.
        if (index == 5 && ani == 1) {
            frameDelay *= 2;
        }

        if (frameTicks >= frameDelay) {
            // Character 4 goes from frame 0 to 1 once, then this reset plus the increment keeps it
            // on frame 1.
            if (index == 4 && ani == 1) {
                ani = 0;
            }
            // Character 5 alternates for its first four switches. From the fifth, count2 > 3 makes
            // ani -1 + 1 = 0, so it stays on frame 0.
            if (index == 5) {
                if (count2++ > 3) {
                    ani = -1;
                }
            }
            ani++;
            // Wraps at the frame count of the selected character's row, which is 2.
            if (ani >= animFrames[selectedItem].length) {
                ani = 0;
            }
            frameTicks = 0;

        }

    }

    /**
     * The sound toggle region runs from x 0 to the icon width, and the right button region is the
     * same width at the right edge. Both span y audioBottom to the screen bottom; with a 60 px
     * icon on a 640 px screen, that is y 580..640.
     */
    public void computeLayout() {
        noClip = soundOnIcon.getWidth();
        audioBottom = screenHeight - soundOnIcon.getHeight();
        softButton2y = audioBottom + soundOnIcon.getHeight();
        softButton2x = screenWidth - soundOnIcon.getWidth();
        softButton2xWidth = softButton2x + soundOnIcon.getWidth();
    }

    private void handlePointer() {
        if (PointerInput.hasEvent()) {

            // 1: pressed, 3: released, 2: dragged
            if (PointerInput.getEventType() == 1) {
                // Marks a press so the matching release can count as a tap.
                moveDrawing = true;
                x = PointerInput.getX();
                y = PointerInput.getY();

                // The ad page buttons respond only once an ad or the demo ad is showing. The left
                // button opens gameOVI, and the right button exits when gameUpdate is "1" and
                // otherwise enters the carousel.
                if (state == 0 && (adCompleted || flagDemoAd)) {
                    if (x < 100 && y > canvasHeight() - 60) {
                        //All Game
                        try {
                            super.midlet.platformRequest(gameOVI);
                        } catch (Exception e) {
                        }

                    } else if (x > 210 && y > canvasHeight() - 60 && gameUpdate.equals("1")) {
                        //Exit Game
                        midlet.destroyApp(true);
                    } else if (x > 210 && y > canvasHeight() - 60 && (gameUpdate.equals("1") == false || flagDemoAd)) {
                        //Download Game
                        state = 1;
                        pos = 0;

                    }
                } else if (state == 1) {
                    swipeX = x;
                    // A tap on the banner stops sound and opens adLink on the platform.
                    if (image != null && (x >= 2 && x <= 2 + image.getWidth() && y >= 4 && y <= 4 + image.getHeight() && adLink != null)) {
                        stopSound();
                        showSelection = false;
                        try {
                            super.midlet.platformRequest(adLink);
                        } catch (Exception e) {
                            System.out.println("Ad url exception " + e);
                        }
                    }
                    if (menuButton.contains(x, y)) {

                        stopSound();
                        showSelection = false;
                        state = 4;
                        initIdx = pos;
                        pos = 0;
                    } else {
                        // Toggles sound; turning it off switches any selection animation to the
                        // 50-frame timer.
                        if (x >= 0 && x <= noClip && y >= audioBottom && y <= softButton2y) {
                            audioButtons = !audioButtons;
                            if (!audioButtons) {
                                waitTransTmrStopForAudio = true;
                            }

                        } else if (x >= softButton2x && x <= softButton2xWidth && y >= 570 && y <= 636) {
                            stopSound();
                            state = 2;
                            showSelection = false;
                        }
                    }
                } else if (state == 4) {
                    // The right button on the text page returns to the carousel at the saved
                    // position.
                    if (x >= softButton2x && x <= softButton2xWidth && y >= audioBottom && y <= softButton2y) {
                        pos = initIdx;
                        state = 1;
                    }

                } else if (state == 2) {
                    stopSound();
                    showSelection = false;
                    if (x >= softButton2x && x <= softButton2xWidth && y >= audioBottom && y <= softButton2y) {
                        state = 3;
                    } else if (x >= 0 && x <= noClip && y >= audioBottom && y <= softButton2y) {
                        state = 1;
                        try {
                            super.midlet.platformRequest(super.midlet.getAppProperty("FullGame_URL"));
                        } catch (Exception e) {
                            System.out.println(" Exception " + e);
                        }
                    }

                } else if (state == 3) {
                    if (x >= 0 && x <= noClip && y >= audioBottom && y <= softButton2y) {
                        midlet.destroyApp(true);
                    } else if (x >= softButton2x && x <= softButton2xWidth && y >= audioBottom && y <= softButton2y) {
                        state = 1;
                    }
                }
            } else if (PointerInput.getEventType() == 3) {
                // *******  ENABLED FOR TOUCH-ENABLED DEVICES     ******** //

                x = PointerInput.getX();
                y = PointerInput.getY();
                // A tap happens only on release in the carousel, after a press, with touch enabled
                // and no animation running. touchedIndex then takes the first item whose contains
                // matches.
                if (state == 1 && moveDrawing && touchEnabled && !showSelection) {
                    handleTap(x, y);
                    int d;
                    for (d = 0; d < items.length; d++) {
                        if (items[d].contains(x, y)) {
                            touchedIndex = d;
                            break;
                        }
                    }
                }
            }
            // Drag is checked separately from the press/release chain, on the same event.
            if (PointerInput.getEventType() == 2) {

                int xf = PointerInput.getX();
                int yf = PointerInput.getY();
                if (state == 1 && yf >= 418 && yf <= 532) {

                    // Within y 418..532, each 50 px of horizontal travel starts one slide:
                    // leftwards goes forward, rightwards goes back. Clearing moveDrawing keeps the
                    // release from also counting as a tap.
                    if (swipeX - 50 > xf) {
                        forward = true;
                        back = false;
                        swipeX = xf;
                        moveDrawing = false;

                    } else if (swipeX + 50 < xf) {
                        back = true;
                        forward = false;
                        swipeX = xf;
                        moveDrawing = false;
                    }
                }

                // Each 20 px of vertical drag moves pos by one line; dragging up scrolls forward.
                // pos is clamped at 0 here and at the last full page in drawWrappedText.
                if (state == 0 || state == 4) {
                    stopY = yf;
                    if (stopY <= startY - 20) {
                        pos++;
                        startY = stopY;
                        initrun = false;
                    } else if (stopY >= startY + 20) {
                        pos--;
                        if (pos < 0) {
                            pos = 0;
                        }
                        startY = stopY;
                        initrun = false;
                    }
                }
            }
        }
    }

    /**
     * Greedy word wrap using fixed character widths; '^' ends a line after the current word.
     * lineOffsets[n] is the index of the separator before line n (-1 for the first), so line n is
     * text from lineOffsets[n] + 1 up to lineOffsets[n + 1].
     */
    private void drawWrappedText(Graphics g, String text, int width, int rows, int yOffset, int align) {

        lineHeight = 28; // line height in pixels
        newRow = 1;
        // The wrapping budget is 60 px wider than requested; a width of 320 becomes 380.
        width = width + 60;
        int start, len;
        int currentLine;
        int[] lineOffsets;
        char chars[] = text.toCharArray();

        len = text.length();
        // Sized for the estimated line count plus 50 spare entries.
        lineOffsets = new int[len * charWidth / width + 50];

        int[] lineWidths = new int[lineOffsets.length - 1];

        currentLine = -1;
        int wordWidth = 0;
        lineOffsets[0] = -1;
        for (int i = 0; i < len; i++) {
            if (chars[i] != ' ' && chars[i] != '^') {
                wordWidth += charWidth + 1;
            }
            if (i == len - 1 || chars[i] == ' ' || chars[i] == '^') {
                // handle milestone side + first word offset
                if (currentLine != -1 && lineWidths[currentLine] + wordWidth + 8 <= width) {
                    lineWidths[currentLine] += charWidth;
                } else {
                    currentLine++;
                }
                // append word to current line
                lineWidths[currentLine] += wordWidth;
                // For the last character the end is i + 1 so that character is included; otherwise
                // the end is the separator, which is left out.
                lineOffsets[currentLine + 1] = i == len - 1 ? i + 1 : i;
                wordWidth = 0;
                // handle manual newlines (append milestone)
                if (chars[i] == '^') {
                    chars[i] = ' ';
                    currentLine++;
                    newRow = 1; // (1) for the next text row
                }
            }
        }

        StringBuffer pbuff = new StringBuffer(0);
        // clipped scrolling
        if (this.pos < 0) {
            this.pos = 0;
        }
        if (currentLine >= rows - 1) {
            if (this.pos >= currentLine - (rows - 1)) {
                this.pos = currentLine - (rows - 1);
            }
        } else {
            this.pos = 0;
        }

        menuOff = 20;
        for (start = this.pos; start <= this.pos + (rows - 1); start++) {

            if (align == -1) {
                menuOff = 20;
                textX = 6;
            }
            // Centred text uses textX 35; the left and -1 alignments use 6.
            if (align == (Graphics.TOP | Graphics.HCENTER)) {
                menuOff = 17;
                textX = 35;
            }
            if (align == (Graphics.TOP | Graphics.LEFT)) {
                menuOff = 20;
                textX = 6;
            }

            // Rows past the last line are skipped, so short text leaves the rest of the band
            // empty.
            if (start < currentLine + 1 && start >= 0) {
                pbuff.setLength(0);
                pbuff.insert(0, text.substring(lineOffsets[start] + 1, lineOffsets[start + 1]));
                // a leading marker character selects the line's font
                if (pbuff.length() > 0) {
                    // The marker '~' picks the highlight font, '#' the accent and '*' the dim
                    // font, and the marker itself is removed; anything else uses the large font.
                    if (pbuff.charAt(0) == '~') {
                        f = fontHighlight;
                        pbuff = pbuff.deleteCharAt(0);
                    } else if (pbuff.charAt(0) == '#') {
                        f = fontAccent;
                        pbuff = pbuff.deleteCharAt(0);
                    } else if (pbuff.charAt(0) == '*') {
                        f = fontDim;
                        pbuff = pbuff.deleteCharAt(0);
                    } else {
                        f = fontLarge;
                    }
                }
                textRenderer.setText(f, pbuff.toString(), canvasWidth() - 70);
                // Row r is drawn at yOffset + r * 28 + 10; with yOffset 170, row 2 lands at 236.
                textRenderer.draw(g, textX, yOffset + (start - this.pos) * lineHeight + 10, Graphics.TOP | Graphics.HCENTER);
            }
        }
        g.setColor(0xffffff);
        // Arrows are centred at x 180, at y 590 on the ad page and 490 elsewhere. Up shows when
        // pos > 0, and down shows when lines remain below the last row.
        if (state == 0) {
            drawScrollArrows(g, this.layoutWidth >> 1, this.layoutHeight - 50, this.pos > 0, this.pos < (currentLine - (rows - 1)));
        } else {
            drawScrollArrows(g, this.layoutWidth >> 1, this.layoutHeight - 150, this.pos > 0, this.pos < (currentLine - (rows - 1)));
        }

    }

    /**
     * Draw scroll arrows, if any boolean parameter is true.
     *
     * @param g - graphics context
     * @param x - left x of arrows
     * @param y - base y
     * @param u - up
     * @param d - down
     */
    public void drawScrollArrows(Graphics g, int x, int y, boolean u, boolean d) {

        // The clip resets to the full layout, so arrows draw even after the text page's narrower
        // clip.
        g.setColor(0xffffff);
        g.setClip(0, 0, layoutWidth, layoutHeight);

        // Five lines narrowing from 10 to 2 px form a downward triangle starting at y; the up
        // triangle is drawn the same way 10 px above.
        if (d) {
            g.drawLine(x, y, x + 9, y);
            g.drawLine(x + 1, y + 1, x + 1 + 7, y + 1);
            g.drawLine(x + 2, y + 2, x + 2 + 5, y + 2);
            g.drawLine(x + 3, y + 3, x + 3 + 3, y + 3);
            g.drawLine(x + 4, y + 4, x + 4 + 1, y + 4);
        }
        y = y - 10;
        if (u) {
            g.drawLine(x, y + 4, x + 9, y + 4);
            g.drawLine(x + 1, y + 3, x + 1 + 7, y + 3);
            g.drawLine(x + 2, y + 2, x + 2 + 5, y + 2);
            g.drawLine(x + 3, y + 1, x + 3 + 3, y + 1);
            g.drawLine(x + 4, y, x + 4 + 1, y);
        }
    }
    /**
     * Last pointer coordinates, shared between press and release handling.
     */
    int x = 0;
    int y = 0;
    

    /**
     * Draws the ad page. On first use with a live connection it starts the fetch thread; it shows
     * the ad once the icon has arrived, or the demo ad after 10 s without one.
     */
    protected void drawAdPage(Graphics g) {
        try {
            g.setColor(0x000000);
            g.fillRect(0, 0, canvasWidth(), canvasHeight());
            g.drawImage(backGroundImg, 0, 0, Graphics.TOP | Graphics.LEFT);
            if (gameIcon == null && !flagDemoAd && hc!=null && !adRequested) {
                // the ad is asked for once, on its own thread, so that paint never waits for the network
                adRequested = true;
                new Thread() {
                    public void run() {

                // Code to get the link or image to display as Ad
                System.out.println("############# " + hc);
                try {
                    // The whole body is read one byte at a time and turned into a string with the
                    // default encoding.
                    if (hc.getResponseCode() == 200) {
                        is = hc.openDataInputStream();

                        os = new ByteArrayOutputStream();
                        int c = 0;
                        while ((c = is.read()) != -1) {
                            os.write(c);
                        }
                        newLink = os.toString();
                        System.out.println("here new link text " + newLink);
                        os.close();
                        hc.close();
                        is.close();
                    }
                } catch (Exception e) {
                    System.out.println("33333333333  " + e);
                }
                //Code to extract the data here
                try {
                    // The body is expected as six '~'-terminated fields,
                    // lastAd~name~iconURL~desc~link~update~, such as "7~Name~url~desc~link~0~". A
                    // missing '~' makes indexOf return -1, the substring call throws, and the
                    // later fields keep their old values.
                    if (!newLink.equals(" ")) {
                        int index = 0, nextIndex;
                        lastAd = newLink.substring(0, newLink.indexOf('~', 0));
                        System.out.println("lastAd  " + lastAd);
                        index = newLink.indexOf('~');
                        System.out.println("index  " + index);
                        gameName = newLink.substring(index + 1, newLink.indexOf('~', index + 1));
                        System.out.println("gameName  " + gameName);
                        nextIndex = newLink.indexOf('~', index + 1);
                        iconURL = newLink.substring(nextIndex + 1, newLink.indexOf('~', nextIndex + 1));
                        System.out.println("iconURL  " + iconURL);
                        nextIndex = newLink.indexOf('~', nextIndex + 1);
                        gameDesc = newLink.substring(nextIndex + 1, newLink.indexOf('~', nextIndex + 1));
                        System.out.println("gameDesc  " + gameDesc);
                        nextIndex = newLink.indexOf('~', nextIndex + 1);
                        gameOVI = newLink.substring(nextIndex + 1, newLink.indexOf('~', nextIndex + 1));
                        System.out.println("gameOVI  " + gameOVI);
                        nextIndex = newLink.indexOf('~', nextIndex + 1);
                        gameUpdate = newLink.substring(nextIndex + 1, newLink.indexOf('~', nextIndex + 1));
                        System.out.println("gameUpdate  " + gameUpdate);
                        // An update flag of "1" swaps in a different refresh icon.
                        if (gameUpdate.equals("1")) {
                            try {
                                homeRefreshIcon = ImageLoader.getImage(3082);
                            } catch (Exception e) {
                            }
                        }
                        System.out.println("data  " + gameName + "  " + iconURL + "  " + gameDesc + "  " + gameOVI + "  " + gameUpdate);
                    }
                } catch (Exception e) {
                    System.out.println("ZZZZZzzz  " + e);
                }
                try {
                    // hc is reassigned to the icon URL the first time; later reads use that
                    // connection.
                    if (!makeRequest) {
                        try {
                            hc = (HttpConnection) Connector.open(iconURL);
                            System.out.println("Response : " + hc.getResponseCode());
                        } catch (Exception ee) {
                            System.out.println("Connection : " + ee);
                        }
                        System.out.println("A3a3a3a3a3a3a3a3");
                        makeRequest = true;

                    }
                    // On status 200 the icon is decoded and only then is lastAd saved, so an ad
                    // whose icon fails is not recorded.
                    if (hc.getResponseCode() == 200) {

                        System.out.println("test");
                        is = hc.openDataInputStream();
                        if (is != null) {
                            gameIcon = ImageLoader.createImage(is);
                        }
                        hc.close();
                        is.close();
                        persistData(1);

                    }
                } catch (Exception e) {
                    System.out.println("XXXXXXxx " + e);
                }
                    }
                }.start();
            }


            // Latches once the icon exists, so the page switches to the full ad.
            if (gameIcon != null && !adCompleted) {
                adCompleted = true;
            }

            if (adCompleted) {
                // Code to display Images or Text game ad here
                if (HomePageHeader != null) {
                    g.drawImage(HomePageHeader, 0, 0, Graphics.TOP | Graphics.LEFT);

                }
                if (homeRefreshIcon != null) {
                    g.drawImage(homeRefreshIcon, 18, 20, Graphics.TOP | Graphics.LEFT);



                }

                //Game Name


                if (gameName != null) {

                    if ((gameName.length() *16) > canvasWidth() - 30 && gameName.indexOf(" ", 0) >= 0) {
                        System.out.println("name length");
                       textRenderer.setText(fontLarge, gameName.substring(0, gameName.indexOf(" ", 0)), canvasWidth() - 70);
                       
                       System.out.println("fontLarge"+fontLarge +"  "+gameName.substring(0, gameName.indexOf(" ", 0)));
                        textRenderer.draw(g, 35, (canvasHeight() >> 3) + 25 - 28, Graphics.TOP | Graphics.HCENTER);
                        
                        System.out.println(" Test ");
                        textRenderer.setText(fontLarge, gameName.substring(gameName.indexOf(" ", 0), gameName.length()), canvasWidth() - 70);
                        textRenderer.draw(g, 35, (canvasHeight() >> 3) + 25, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        textRenderer.setText(fontLarge, gameName, canvasWidth() - 70);
                        textRenderer.draw(g, 35, (canvasHeight() >> 3) + 25, Graphics.TOP | Graphics.HCENTER);
                    }

                }

                if (gameIcon != null) {
                    // The icon is centred 15 px left of the middle, near a quarter of the height.
                    g.drawImage(gameIcon, (canvasWidth() >> 1) - (gameIcon.getWidth() / 2) - 15, (canvasHeight() >> 2) - 10, Graphics.TOP | Graphics.LEFT);
                }



                ads = true;
                if (gameDesc != null) {
                    // The description is wrapped into 7 rows starting 35 px above mid-height.
                    drawWrappedText(g, gameDesc, canvasWidth() - 70, 7, (canvasHeight() >> 1) - 35, Graphics.TOP | Graphics.HCENTER);
                }
                ads = false;

                if (softKey != null) {
                    g.drawImage(softKey, 10, layoutHeight - softKey.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
                }
                if (leftKeyLabel != null) {
                    g.drawImage(leftKeyLabel, 20, layoutHeight - softKey.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                // When gameUpdate is "1" the right soft key shows the buy icon, which
                // handlePointer treats as exit; otherwise it shows the right label, which enters
                // the carousel.
                if (gameUpdate != null) {
                    if (gameUpdate.equals("1")) {

                        if (softKey != null) {
                            g.drawImage(softKey, canvasWidth() - softKey.getWidth() - 5, layoutHeight - softKey.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
                        }
                        if (buyIcon != null) {
                            g.drawImage(buyIcon, canvasWidth() - softKey.getWidth(), layoutHeight - softKey.getHeight(), Graphics.TOP | Graphics.LEFT);
                        }
                    } else {

                        if (softKey != null) {
                            g.drawImage(softKey, canvasWidth() - softKey.getWidth() - 5, layoutHeight - softKey.getHeight(), Graphics.TOP | Graphics.LEFT);
                        }
                        if (rightKeyLabel != null) {
                            g.drawImage(rightKeyLabel, canvasWidth() - softKey.getWidth(), layoutHeight - softKey.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }

            } else {
                // The first frame without an ad starts a 10 s wait; after that the demo ad from
                // the Demo-Ad property is shown with its link. flagDemoAd enables the buttons and
                // stops further fetch threads.
                if (time <= 0) {
                    time = System.currentTimeMillis();
                }
                if (time + 10000 > System.currentTimeMillis()) {
                    textRenderer.setText(fontLarge, "Please wait..", canvasWidth() - 70);
                    textRenderer.draw(g, 35, (canvasHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
                } else {
                    drawWrappedText(g, super.midlet.getAppProperty("Demo-Ad"), this.canvasWidth() - 70, 7, (canvasHeight() >> 1) - 35, Graphics.TOP | Graphics.HCENTER);
                    gameOVI = super.midlet.getAppProperty("Demo-Ad-Link");
                    flagDemoAd = true;
                    if (softKey != null) {
                        g.drawImage(softKey, 10, this.layoutHeight - softKey.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
                    }
                    if (leftKeyLabel != null) {
                        g.drawImage(leftKeyLabel, 20, this.layoutHeight - softKey.getHeight(), Graphics.TOP | Graphics.LEFT);
                    }
                    if (softKey != null) {
                        g.drawImage(softKey, this.canvasWidth() - softKey.getWidth() - 5, this.layoutHeight - softKey.getHeight(), Graphics.TOP | Graphics.LEFT);
                    }
                    if (rightKeyLabel != null) {
                        g.drawImage(rightKeyLabel, this.canvasWidth() - softKey.getWidth(), this.layoutHeight - softKey.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        } // TRY ends
        catch (Exception e) {
            System.out.println("Excep:  " + e);
        }
    }

}
