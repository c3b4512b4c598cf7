/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** A polygon mesh node: a vertex buffer and one index buffer and appearance slot per submesh. */
public class Mesh extends Node {
    private VertexBuffer vertices;
    private IndexBuffer[] submeshes;
    private Appearance[] appearances;

    public Mesh(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances) {
        if (vertices == null || submeshes == null) {
            throw new NullPointerException("vertices or submeshes is null");
        }
        if (submeshes.length == 0) {
            throw new IllegalArgumentException("no submeshes");
        }
        for (int i = 0; i < submeshes.length; i++) {
            if (submeshes[i] == null) {
                throw new NullPointerException("submesh " + i + " is null");
            }
        }
        if (appearances != null && appearances.length < submeshes.length) {
            throw new IllegalArgumentException("fewer appearances than submeshes");
        }
        this.vertices = vertices;
        this.submeshes = (IndexBuffer[]) submeshes.clone();
        this.appearances = new Appearance[submeshes.length];
        if (appearances != null) {
            System.arraycopy(appearances, 0, this.appearances, 0, submeshes.length);
        }
    }

    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        this(vertices, new IndexBuffer[] {submesh}, new Appearance[] {appearance});
    }

    public void setAppearance(int index, Appearance appearance) {
        if (index < 0 || index >= appearances.length) {
            throw new IndexOutOfBoundsException("no submesh " + index);
        }
        appearances[index] = appearance;
    }


    Object3D findInReferences(int userID) {
        Object3D found = findIn(vertices, userID);
        for (int i = 0; found == null && i < submeshes.length; i++) {
            found = findIn(submeshes[i], userID);
        }
        for (int i = 0; found == null && i < appearances.length; i++) {
            found = findIn(appearances[i], userID);
        }
        return found;
    }

    void makeOwnCopy() {
        super.makeOwnCopy();
        submeshes = (IndexBuffer[]) submeshes.clone();
        appearances = (Appearance[]) appearances.clone();
    }
}
