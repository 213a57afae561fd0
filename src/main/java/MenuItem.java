/*
 * paint() records the point it drew at, and contains() uses that point as the image's top-left
 * corner. So a hit test matches the drawn image only when paint() got a TOP|LEFT anchor. Before
 * the first paint, the box sits at 0,0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * An image on the screen that knows where it was last painted.
 */

public class MenuItem {

    private Image image;
    private int x;
    private int y;

    public MenuItem(Image image) {
        this.image = image;
    }

    public void paint(Graphics g, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
        this.x = x;
        this.y = y;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public boolean contains(int px, int py) {
        return px >= x && px < x + getWidth() && py >= y && py < y + getHeight();
    }
}
