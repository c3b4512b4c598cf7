/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** Per-pixel compositing attributes: only the blending mode. */
public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;
    public static final int REPLACE = 68;

    private int blending = REPLACE;

    public CompositingMode() {
    }

    public void setBlending(int mode) {
        // Kept unchecked; M3G refuses unknown modes.
        this.blending = mode;
    }

    public int getBlending() {
        return blending;
    }
}
