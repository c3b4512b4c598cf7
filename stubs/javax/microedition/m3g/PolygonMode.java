/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** Polygon attributes; only kept. */
public class PolygonMode extends Object3D {
    public static final int CULL_NONE = 162;

    private int culling = 160; // CULL_BACK, the default
    private boolean twoSidedLighting;
    private boolean perspectiveCorrection;

    public PolygonMode() {
    }

    public void setCulling(int mode) {
        // Kept unchecked; M3G refuses unknown modes.
        this.culling = mode;
    }

    public void setTwoSidedLightingEnable(boolean enable) {
        this.twoSidedLighting = enable;
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
        this.perspectiveCorrection = enable;
    }
}
