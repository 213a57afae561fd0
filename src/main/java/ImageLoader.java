import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/*
 * Loads images: each numeric id is the PNG resource /<id>.png.
 */

public class ImageLoader {

    public static Image getImage(int id) {
        try {
            // Ids map to root resources: id 5 loads /5.png.
            return Image.createImage("/" + id + ".png");
        } catch (IOException e) {
            // A missing image becomes an unchecked exception, so callers need no try.
            throw new RuntimeException("image " + id + ": " + e);
        }
    }

    public static Image createImage(InputStream in) throws IOException {
        return Image.createImage(in);
    }
}
