/*
 * Shared state for scene objects: position, a velocity direction scaled by speed, timing, a
 * transform, status flags and ammo; index starts at -1.
 */
package root;

import javax.microedition.m3g.Transform;

public abstract class GameObject {

    public float[]        position    = new float[3];
    public int            index    = -1;

    public float[]        velocity  = new float[3];
    public float          speed;

    public long           spawnTime;

    public long           lifeTime;

    public Transform      transform      = new Transform();
    /**
     * parameter - alive
     */
    public boolean alive;
    public boolean hit;
    public int ammo;
    protected static long alertTime;

}
