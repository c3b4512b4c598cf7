/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

/** An image made from a MIDP Image; only its format and size are kept. */
public class Image2D extends Object3D {
    public static final int RGB = 99;
    public static final int RGBA = 100;

    private int format;
    private Image image;
    int width, height;

    public Image2D(int format, Object image) {
        if (image == null) {
            throw new NullPointerException("image is null");
        }
        if (!(image instanceof Image)) {
            throw new IllegalArgumentException("image is not a javax.microedition.lcdui.Image");
        }
        // An unknown format is kept here; M3G refuses it.
        this.format = format;
        this.image = (Image) image;
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
    }
}
