import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
 * Draws a text in a box of a given width: a line wider than the box wraps at
 * spaces, and HCENTER centres each line in the box.
 */

public class TextRenderer {

    private TextFont textFont;
    private Vector lines = new Vector();
    private int width;

    public TextRenderer(Canvas canvas) {
    }

    public void setText(TextFont textFont, String text, int width) {
        this.textFont = textFont;
        this.width = width;
        lines.removeAllElements();
        String line = "";
        int start = 0;
        // <= takes the text after the last space as a word too; end + 1 past the length ends the
        // loop.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            // Two spaces in a row give an empty word, which adds an extra space to the line.
            String joined = line.length() == 0 ? word : line + " " + word;
            // The first word of a line never moves, so a word wider than the box stays on a line
            // of its own and overflows it.
            if (line.length() > 0 && textFont.font.stringWidth(joined) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        // The last line is always added, so an empty text gives one empty line.
        lines.addElement(line);
    }

    // x is the left edge of the box
    public void draw(Graphics g, int x, int y, int anchor) {
        g.setFont(textFont.font);
        g.setColor(textFont.colour);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int lineX = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                // A line wider than the box gets a negative offset and starts left of x.
                lineX += (width - textFont.font.stringWidth(line)) / 2;
            }
            // Each line is drawn TOP|LEFT, so the anchor only decides centring; y is the top of
            // the first line.
            g.drawString(line, lineX, y + i * textFont.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
