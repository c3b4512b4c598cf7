/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

import java.util.Vector;

/** A node holding child nodes, kept in the order they were added. */
public class Group extends Node {
    private Vector children = new Vector();

    public Group() {
    }

    /** Adds child; a child of another parent, a World, this group or an ancestor is refused; a child of this group stays as it is. */
    public void addChild(Node child) {
        if (child == null) {
            throw new NullPointerException("child is null");
        }
        if (child instanceof World) {
            throw new IllegalArgumentException("child is a World");
        }
        if (child.parent == this) {
            return;
        }
        if (child.parent != null) {
            throw new IllegalArgumentException("child already has a parent other than this Group");
        }
        for (Node n = this; n != null; n = n.parent) {
            if (n == child) {
                throw new IllegalArgumentException("child is this Group or one of its ancestors");
            }
        }
        children.addElement(child);
        child.parent = this;
    }

    /** Removes child; null or a node that is not a child of this group is ignored. */
    public void removeChild(Node child) {
        if (child != null && child.parent == this && children.removeElement(child)) {
            child.parent = null;
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    Object3D findInReferences(int userID) {
        for (int i = 0; i < children.size(); i++) {
            Object3D found = ((Node) children.elementAt(i)).find(userID);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void makeOwnCopy() {
        super.makeOwnCopy();
        Vector originals = children;
        children = new Vector(originals.size());
        for (int i = 0; i < originals.size(); i++) {
            Node copy = (Node) ((Node) originals.elementAt(i)).duplicate();
            copy.parent = this;
            children.addElement(copy);
        }
    }
}
