/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/**
 * The 3D graphics context. render(World) does not draw the scene: it only fills
 * the clip area of the bound Graphics with the world's background colour.
 */
public class Graphics3D {
    private static Graphics3D instance;

    private Object target;

    private Graphics3D() {
    }

    public static final Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        // Binds any non-null target here; M3G refuses a target other than Graphics or Image2D.
        if (target == null) {
            throw new NullPointerException("target is null");
        }
        if (this.target != null) {
            throw new IllegalStateException("a target is already bound");
        }
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
    }

    /** Fills the clip area with the background colour (black without a background). */
    public void render(World world) {
        if (world == null) {
            throw new NullPointerException("world is null");
        }
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
        if (world.getActiveCamera() == null) {
            throw new IllegalStateException("world has no active camera");
        }
        if (!(target instanceof Graphics)) {
            return;
        }
        Graphics g = (Graphics) target;
        Background background = world.getBackground();
        int color = background == null ? 0 : background.getColor();
        int previous = g.getColor();
        g.setColor(color & 0x00FFFFFF);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        g.setColor(previous);
    }
}
