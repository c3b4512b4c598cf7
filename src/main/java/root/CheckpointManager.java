/*
 * Runs a ring race. Ring nodes sit in a Vector, and their ids sit in the parallel public ringIds,
 * which callers fill; the two must stay index-aligned because advance removes the same index from
 * both. Rings are passed in order of id from 0: update highlights the ring whose id is currentRing
 * and the one after it, and moves a marker node onto the current ring. tick then checks whether
 * the player is close to that ring and heading through it, and if so advance drops it and moves
 * on. When no ring with the next id remains, the race is flagged finished.
 */
package root;

import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

public final class CheckpointManager  {
    /**
     * Element i pairs with ringIds element i, an Integer.
     */
    private static Vector rings = new Vector(20);

    public static Vector ringIds = new Vector(20);
    /**
     * get creature
     */
    public static Creature player;
    private static int count;
    private static int currentIndex;
    private static int currentRing;
    private static int nextIndex;
    private static Node markerNode;
    /**
     * After update or advance, ringPosition and tmpTransform hold the current ring's translation
     * and rotation, which isNearRing tests against.
     */
    private static float[] ringPosition = new float[3];
    private static float[] quaternion = new float[4];
    private static float[] direction = new float[3];
    private static Transform tmpTransform = new Transform();
    /**
     * Index 0 marks the current ring and index 1 the next one.
     */
    private static Appearance[] appearances = new Appearance[2];
    //inits vector CheckPoint
    public static void init(){
        markerNode = ModelLoader.loadNode("/oCh1");
//          set link to appearance
        appearances[0] = ModelLoader.loadAppearance("/aCp3", markerNode);
        appearances[1] = ModelLoader.loadAppearance("/aCp2", markerNode);
    }
    /**
     * add model to vector
     */
    public static void addRing(Node ringModel) {
        rings.addElement(ringModel);

        // fix orientation rotations
        ringModel.getOrientation(quaternion);

        tmpTransform.setIdentity();
        tmpTransform.postRotate(quaternion[0], quaternion[1], quaternion[2], quaternion[3]);

        ringModel.setOrientation(0.0f, 0.0f, 1.0f, 0.0f);
        ringModel.setTransform(tmpTransform);
    }
    /**
     * highlights the current and the next ring
     */
    public static void update() {
        if (0 == rings.size()) {
            return;
        }

        GameState.sceneRoot.addChild(markerNode);

        // update current ring
        currentIndex = findIndex(currentRing);

        if (-1 != currentIndex) {
            Mesh mesh = (Mesh)rings.elementAt(currentIndex);
            mesh.setAppearance(0, appearances[0]);

            mesh.getTranslation(ringPosition);
            mesh.getTransform(tmpTransform);

            markerNode.setTranslation(
                    ringPosition[0],
                    ringPosition[1],
                    ringPosition[2]);

            markerNode.setTransform(tmpTransform);
        }

        // update next ring
        nextIndex = findIndex(currentRing + 1);

        if (-1 != nextIndex) {
            Mesh mesh = (Mesh)rings.elementAt(nextIndex);
            mesh.setAppearance(0, appearances[1]);
        }
    }
    /**
     * reset GameState.sceneRoot
     */
    public static void reset() {
        count = rings.size();

        for (int i = 0; i < count; ++i) {
            GameState.sceneRoot.removeChild((Node)rings.elementAt(i));
        }

        GameState.sceneRoot.removeChild(markerNode);

        rings.removeAllElements();
        ringIds.removeAllElements();

        count = 0;
        // currentIndex becomes 0 rather than -1, so tick reports false until update or advance
        // searches again.
        currentIndex = 0;
        currentRing = 0;
    }
    /**
     * advances
     */
    private static void advance() {
        // Relies on currentIndex pointing at the ring just passed; removing the same index from
        // both vectors keeps them aligned.
        if (rings.size() > 0) {
            GameState.sceneRoot.removeChild((Node)rings.elementAt(currentIndex));
            rings.removeElementAt(currentIndex);
            ringIds.removeElementAt(currentIndex);
        }

        currentRing++;

        // update current ring
        currentIndex = findIndex(currentRing);

        if (-1 != currentIndex) {
            Mesh mesh = (Mesh)rings.elementAt(currentIndex);
            mesh.setAppearance(0, appearances[0]);

            mesh.getTranslation(ringPosition);
            mesh.getTransform(tmpTransform);

            markerNode.setTranslation(
                    ringPosition[0],
                    ringPosition[1],
                    ringPosition[2]);

            markerNode.setTransform(tmpTransform);
        }
        else if (!GameState.showResults) {
            GameState.raceFinished = true;
            GameState.showResults = true;
            GameState.finishTime = GameState.gameTime + 3000L;
        }

        // update next ring
        nextIndex = findIndex(currentRing + 1);

        if (-1 != nextIndex) {
            Mesh mesh = (Mesh)rings.elementAt(nextIndex);
            mesh.setAppearance(0, appearances[1]);
        }
    }
    /**
     * checks is player near the ring
     */
    private static boolean isNearRing() {
        // Passing needs two things: the player within 0.18 of the ring's centre, and the ring's
        // forward axis (0, 0, -1), rotated by its transform, having a dot product above 0.20 with
        // the player's heading. quaternion is reused here as a scratch vector.
        if (MathUtil.distance(player.position, ringPosition) < 0.18f) {
            quaternion[0] = 0.0f;
            quaternion[1] = 0.0f;
            quaternion[2] = -1.0f;
            quaternion[3] = 1.0f;

            tmpTransform.transform(quaternion);

            System.arraycopy(quaternion, 0, direction, 0, 3);

            if (MathUtil.dot(direction, player.heading) > 0.20) {
                return true;
            }
        }

        return false;
    }
    /**
     * checks ring passage; returns true when no current ring is left
     */
    public static boolean tick(Creature creature) {
        player = creature;

        if (isNearRing()) {
            advance();
        }

        // -1 means that no ring with id currentRing is left.
        if (-1 == currentIndex) {
            return true;
        }

        return false;
    }
    /**
     *index find
     */
    private static int findIndex(int id) {
        // Linear search that returns the first position whose id equals the argument, or -1.
        int size = ringIds.size();

        for (int i = 0; i < size; i ++) {
            Integer num = (Integer)ringIds.elementAt(i);

            if (num.intValue() == id) {
                return i;
            }
        }

        return -1;
    }

}
