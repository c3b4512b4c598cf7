/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** How vertices are connected into primitives. */
public abstract class IndexBuffer extends Object3D {
    IndexBuffer() {
    }
}
