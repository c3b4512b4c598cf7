/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** The background of a World: only its clear colour. */
public class Background extends Object3D {
    private int color;

    public Background() {
    }

    public void setColor(int ARGB) {
        this.color = ARGB;
    }

    public int getColor() {
        return color;
    }
}
