/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** Material colours and shininess; only kept. */
public class Material extends Object3D {
    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;
    public static final int EMISSIVE = 4096;
    public static final int SPECULAR = 8192;

    private int ambient = 0x00333333;
    private int diffuse = 0xFFCCCCCC;
    private int emissive;
    private int specular;
    private float shininess;

    public Material() {
    }

    /** Sets the colour of every target named in the bit mask. */
    public void setColor(int target, int ARGB) {
        if ((target & AMBIENT) != 0) {
            ambient = ARGB;
        }
        if ((target & DIFFUSE) != 0) {
            diffuse = ARGB;
        }
        if ((target & EMISSIVE) != 0) {
            emissive = ARGB;
        }
        if ((target & SPECULAR) != 0) {
            specular = ARGB;
        }
    }

    public void setShininess(float shininess) {
        // Kept unchecked; M3G refuses shininess outside 0 to 128.
        this.shininess = shininess;
    }
}
