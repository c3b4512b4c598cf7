/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** A scene graph node: a parent link and a rendering enable flag. */
public abstract class Node extends Transformable {
    Node parent;
    private boolean renderingEnabled = true;

    Node() {
    }

    public Node getParent() {
        return parent;
    }

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    void makeOwnCopy() {
        super.makeOwnCopy();
        parent = null;
    }
}
