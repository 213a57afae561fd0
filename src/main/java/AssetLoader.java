import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/*
 * Loads named resources: the banner image, and its link from the text
 * resource beside it (banner_1.png's link is in banner_1.txt).
 */

public class AssetLoader {

    private static final int MAX_TEXT = 16384;

    // reads at most maxBytes bytes of the image
    public static Image loadImage(String name, int maxBytes) throws IOException {
        byte[] data = read(name, maxBytes);
        return Image.createImage(data, 0, data.length);
    }

    public static String getLink(String name) throws IOException {
        // The name needs a dot: banner_1.png gives banner_1.txt, and with no dot lastIndexOf is -1
        // and substring throws. trim drops a trailing newline from the link.
        return readText(name.substring(0, name.lastIndexOf('.')) + ".txt").trim();
    }

    static String readText(String name) throws IOException {
        // At most MAX_TEXT bytes are read; anything past that is dropped.
        return new String(read(name, MAX_TEXT), "UTF-8");
    }

    private static byte[] read(String name, int maxBytes) throws IOException {
        InputStream in = AssetLoader.class.getResourceAsStream("/" + name);
        if (in == null) {
            throw new IOException("no resource " + name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        try {
            // Never asks for more than what is left of maxBytes, so a larger resource is cut at
            // maxBytes bytes; the loop also stops at end of stream (-1).
            while (out.size() < maxBytes && (n = in.read(buffer, 0, Math.min(buffer.length, maxBytes - out.size()))) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
