/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** The rendering attributes of a mesh or sprite. */
public class Appearance extends Object3D {
    /**
     * The stub fixes two texture units, whereas in M3G the count depends on the implementation.
     */
    private static final int TEXTURE_UNITS = 2;

    private int layer;
    private PolygonMode polygonMode;
    private CompositingMode compositingMode;
    private Material material;
    private Texture2D[] textures = new Texture2D[TEXTURE_UNITS];

    public Appearance() {
    }

    /**
     * M3G throws IllegalArgumentException for a layer outside -63 to 63, but this stub keeps any
     * value.
     */
    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }

    public CompositingMode getCompositingMode() {
        return compositingMode;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setTexture(int index, Texture2D texture) {
        if (index < 0 || index >= TEXTURE_UNITS) {
            throw new IndexOutOfBoundsException("no texture unit " + index);
        }
        textures[index] = texture;
    }

    Object3D findInReferences(int userID) {
        Object3D found = findIn(polygonMode, userID);
        if (found == null) {
            found = findIn(compositingMode, userID);
        }
        if (found == null) {
            found = findIn(material, userID);
        }
        for (int i = 0; found == null && i < TEXTURE_UNITS; i++) {
            found = findIn(textures[i], userID);
        }
        return found;
    }

    void makeOwnCopy() {
        super.makeOwnCopy();
        textures = (Texture2D[]) textures.clone();
    }
}
