/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** Base of all M3G objects: user ID, find and duplicate. */
public abstract class Object3D implements Cloneable {
    private int userID;

    Object3D() {
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }


    /** Returns this object if its user ID matches, else searches the objects it refers to. */
    public Object3D find(int userID) {
        if (this.userID == userID) {
            return this;
        }
        return findInReferences(userID);
    }

    /** Searches the objects this one refers to; overridden by classes that refer to others. */
    Object3D findInReferences(int userID) {
        return null;
    }

    static Object3D findIn(Object3D obj, int userID) {
        return obj == null ? null : obj.find(userID);
    }

    /** A copy of this object; referenced objects are shared, except a Group's children. */
    public final Object3D duplicate() {
        Object3D copy;
        try {
            copy = (Object3D) clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e.toString());
        }
        copy.makeOwnCopy();
        return copy;
    }

    /** Called on a fresh shallow copy: replaces the state the copy must not share. */
    void makeOwnCopy() {
    }
}
