/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** A sprite node: an image, an appearance and a crop rectangle. */
public class Sprite3D extends Node {
    private boolean scaled;
    private Image2D image;
    private Appearance appearance;
    private int cropX, cropY, cropWidth, cropHeight;

    public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
        if (image == null) {
            throw new NullPointerException("image is null");
        }
        this.scaled = scaled;
        this.image = image;
        this.appearance = appearance;
        this.cropWidth = image.width;
        this.cropHeight = image.height;
    }

    public void setCrop(int cropX, int cropY, int width, int height) {
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }



    Object3D findInReferences(int userID) {
        Object3D found = findIn(image, userID);
        return found != null ? found : findIn(appearance, userID);
    }
}
