/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** An array of per-vertex values; 8-bit values are stored. */
public class VertexArray extends Object3D {
    private int vertexCount;
    private int componentCount;
    private int componentSize;
    private byte[] values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        if (numVertices < 1 || numVertices > 65535 || numComponents < 2 || numComponents > 4
                || componentSize < 1 || componentSize > 2) {
            throw new IllegalArgumentException("bad vertex array size");
        }
        this.vertexCount = numVertices;
        this.componentCount = numComponents;
        this.componentSize = componentSize;
        // Only 8-bit arrays get storage here; JSR-184 also stores 16-bit values.
        if (componentSize == 1) {
            values = new byte[numVertices * numComponents];
        }
    }

    /** Copies numVertices vertices from values into this array, starting at firstVertex. */
    public void set(int firstVertex, int numVertices, byte[] values) {
        if (values == null) {
            throw new NullPointerException("values is null");
        }
        if (componentSize != 1) {
            throw new IllegalStateException("not an 8-bit vertex array");
        }
        if (numVertices < 0 || values.length < numVertices * componentCount) {
            throw new IllegalArgumentException("bad vertex count");
        }
        if (firstVertex < 0 || firstVertex + numVertices > vertexCount) {
            throw new IndexOutOfBoundsException("vertices out of range");
        }
        System.arraycopy(values, 0, this.values, firstVertex * componentCount, numVertices * componentCount);
    }

    void makeOwnCopy() {
        super.makeOwnCopy();
        if (values != null) {
            values = (byte[]) values.clone();
        }
    }
}
