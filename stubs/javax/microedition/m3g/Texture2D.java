/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** A texture: an image, a blending function and (inherited) a texture transformation. */
public class Texture2D extends Transformable {
    private Image2D image;
    private int blending = 227; // FUNC_MODULATE, the default

    public Texture2D(Image2D image) {
        if (image == null) {
            throw new NullPointerException("image is null");
        }
        this.image = image;
    }

    public void setBlending(int func) {
        // Stores any func; JSR-184 rejects unknown ones.
        this.blending = func;
    }

    Object3D findInReferences(int userID) {
        return findIn(image, userID);
    }
}
