/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** The root of a scene: a Group with a background and an active camera. */
public class World extends Group {
    private Background background;
    private Camera activeCamera;

    public World() {
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }

    public void setActiveCamera(Camera camera) {
        if (camera == null) {
            throw new NullPointerException("camera is null");
        }
        activeCamera = camera;
    }

    public Camera getActiveCamera() {
        return activeCamera;
    }

    Object3D findInReferences(int userID) {
        Object3D found = super.findInReferences(userID);
        if (found == null) {
            found = findIn(background, userID);
        }
        if (found == null) {
            found = findIn(activeCamera, userID);
        }
        return found;
    }
}
