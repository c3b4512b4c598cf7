/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** Vertex positions, normals and texture coordinates, with their scales and biases. */
public class VertexBuffer extends Object3D {
    private static final int TEXTURE_UNITS = 2;

    private VertexArray positions;
    private float positionScale = 1.0f;
    private float[] positionBias = new float[3];
    private VertexArray normals;
    /**
     * The number of texture units is fixed at two here; in M3G it depends on the implementation.
     */
    private VertexArray[] texCoords = new VertexArray[TEXTURE_UNITS];
    private float[] texCoordScales = new float[TEXTURE_UNITS];
    private float[][] texCoordBiases = new float[TEXTURE_UNITS][];

    public VertexBuffer() {
    }

    /**
     * Unlike M3G, which throws IllegalArgumentException unless positions has three components,
     * this stub accepts any array.
     */
    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        this.positionScale = scale;
        this.positionBias = new float[3];
        if (bias != null) {
            System.arraycopy(bias, 0, positionBias, 0, 3);
        }
    }

    /**
     * M3G rejects normals without three components; this stub does not check.
     */
    public void setNormals(VertexArray normals) {
        this.normals = normals;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        if (index < 0 || index >= TEXTURE_UNITS) {
            throw new IndexOutOfBoundsException("no texture unit " + index);
        }
        this.texCoords[index] = texCoords;
        this.texCoordScales[index] = scale;
        this.texCoordBiases[index] = bias == null ? null : (float[]) bias.clone();
    }

    Object3D findInReferences(int userID) {
        Object3D found = findIn(positions, userID);
        if (found == null) {
            found = findIn(normals, userID);
        }
        for (int i = 0; found == null && i < TEXTURE_UNITS; i++) {
            found = findIn(texCoords[i], userID);
        }
        return found;
    }

    void makeOwnCopy() {
        super.makeOwnCopy();
        positionBias = (float[]) positionBias.clone();
        texCoords = (VertexArray[]) texCoords.clone();
        texCoordScales = (float[]) texCoordScales.clone();
        texCoordBiases = (float[][]) texCoordBiases.clone();
    }
}
