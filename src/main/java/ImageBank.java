/*
 * The images of the characters and the main screen: the same loading code
 * as ImageLoader.
 */

public class ImageBank extends ImageLoader {
}
