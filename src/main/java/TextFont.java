import javax.microedition.lcdui.Font;

/*
 * A MIDP system font and the colour it is drawn in. The font id picks the
 * size (id / 2: small, medium, large) and the style (odd ids are bold).
 */

public class TextFont {

    private static final int[] SIZES = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};

    final Font font;
    final int colour;

    private TextFont(Font font, int colour) {
        this.font = font;
        this.colour = colour;
    }

    public static TextFont create(int id, int colour) {
        int style = (id % 2 == 1) ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
        // Id 3 is medium bold and id 4 large plain; from 6 the sizes wrap round to small. Ids
        // below -1 give a negative index and throw.
        return new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, style, SIZES[(id / 2) % SIZES.length]), colour);
    }
}
