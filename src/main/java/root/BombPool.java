/*
 * Keeps a fixed pool of seven bomb nodes whose positions and velocities live in flat arrays, three
 * floats per slot starting at slot*3. init loads and clones the model and must run before anything
 * else; launch drops a bomb from a GameObject into the next slot in turn. update, called once per
 * step, moves every active bomb, tilts it nose-down, and removes it with sparks once it reaches
 * the ground or a target. Scratch arrays and groundY are shared static state, so calls must not
 * overlap.
 */
package root;

import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

/**
 * BombPool class
 */
public final class BombPool {
    /**
     * Slot 0 holds the loaded model; slots 1 to 6 hold duplicates of it.
     */
    private static Node[] bombNodes = new Node[7];
    /**
     * Slot i uses indices i*3 to i*3+2 for x, y and z, so slot 6 ends at index 20.
     */
    private static float[] bombPositions = new float[24];
    private static float[] bombVelocities = new float[24];

    private static boolean[] bombActive = new boolean[7];
    /**
     * Scales the per-step gravity and tilt in update; it is public and set from outside this
     * class.
     */
    public static float timeStep;
    private static float[] tmpPosition = new float[3];
    private static float[] tmpDirection = new float[3];
    private static float distance;
    /**
     * Terrain height under the bomb last checked by hitGround; update reads it for the spark
     * position right after isHit, so it belongs to the same bomb.
     */
    private static float groundY;
    /**
     * Round-robin slot index, always 0 to 6.
     */
    private static int nextSlot;
    private static Transform tmpTransform = new Transform();
    private static float[] tmpForward = new float[4];
    private static float tiltSpeed;
    private static float gravity;
    private static int explosionType = 1;

    /**
     * loads bombs
     */
    public static void init() {
        tiltSpeed = 8.0f;
        gravity = -0.001f;
        bombNodes[0] = ModelLoader.loadNode("/oBm1");
        for (int i = 1; i < 7; ++i)
            bombNodes[i] = (Node) bombNodes[0].duplicate();
    }
    /**
     * clears bombs
     */
    public static void clear() {
        for (int i = 0; i < 7; i++) {
            if (bombActive[i]) {
                GameState.sceneRoot.removeChild(bombNodes[i]);
                bombActive[i] = false;
            }
        }
    }
    /**
     * launches bombs
     */
    public static void launch(GameObject go) {
        // An already active slot is reused in place: its node stays in the scene and the older
        // bomb is overwritten.
        if (!bombActive[nextSlot]) {
            GameState.sceneRoot.addChild(bombNodes[nextSlot]);
            bombActive[nextSlot] = true;
        }

        // The launcher's velocity vector is scaled by its negated speed, e.g. velocity (0, 0, 1)
        // with speed 0.05 gives (0, 0, -0.05) per update.
        bombVelocities[(nextSlot * 3 + 0)] = (go.velocity[0] * -go.speed);
        bombVelocities[(nextSlot * 3 + 1)] = (go.velocity[1] * -go.speed);
        bombVelocities[(nextSlot * 3 + 2)] = (go.velocity[2] * -go.speed);

        // The launcher's transform gives the bomb its starting rotation; the translation then
        // places it at the launcher's position.
        bombNodes[nextSlot].setTransform(go.transform);
        System.arraycopy(go.position, 0, bombPositions, (nextSlot * 3), 3);

        bombNodes[nextSlot].setTranslation(
                bombPositions[(nextSlot * 3)],
                bombPositions[((nextSlot * 3) + 1)],
                bombPositions[((nextSlot * 3) + 2)]);

        // Wraps after the seventh bomb, e.g. 6 + 1 = 7 and 7 % 7 = 0, so the eighth launch
        // replaces the first.
        nextSlot++;
        nextSlot %= 7;
    }
    /**
     * updates bombs
     */
    public static void update(int targetCount) {
        for (int i = 0; i < 7; i++) {
            if (bombActive[i]) {
                // isHit runs hitGround first, which refreshes groundY for this bomb even when the
                // hit is on a target.
                if (isHit(targetCount,i)) {
                    tmpPosition[0] = bombPositions[(i * 3 + 0)];
                    tmpPosition[1] = groundY;
                    tmpPosition[2] = bombPositions[(i * 3 + 2)];
                    EffectManager.spawnSparks(explosionType, tmpPosition);

                    GameState.sceneRoot.removeChild(bombNodes[i]);
                    bombActive[i] = false;
                }
                else {
                    // Local forward axis (0, 0, -1) with w = 1, pushed through the bomb's current
                    // transform to find where its nose points.
                    tmpForward[0] = 0.0f;
                    tmpForward[1] = 0.0f;
                    tmpForward[2] = -1.0f;
                    tmpForward[3] = 1.0f;

                    bombNodes[i].getTransform(tmpTransform);
                    tmpTransform.transform(tmpForward);

                    // Pitches the nose down about local x by tiltSpeed*timeStep degrees per
                    // update, 8 degrees at timeStep 1, until forward y falls to -0.9 or lower,
                    // nearly straight down.
                    if (tmpForward[1] > -0.9f) {
                        tmpTransform.postRotate(
                                -tiltSpeed * timeStep,
                                1.0f, 0.0f, 0.0f);
                    }

                    bombNodes[i].setTransform(tmpTransform);

                    // Only vertical velocity changes; gravity is scaled by timeStep, while the
                    // position below adds the whole velocity each call.
                    bombVelocities[(i * 3 + 1)] += gravity * timeStep;

                    bombPositions[(i * 3 + 0)] +=
                            bombVelocities[(i * 3 + 0)];
                    bombPositions[(i * 3 + 1)] +=
                            bombVelocities[(i * 3 + 1)];
                    bombPositions[(i * 3 + 2)] +=
                            bombVelocities[(i * 3 + 2)];

                    bombNodes[i].setTranslation(
                            bombPositions[(i * 3)],
                            bombPositions[((i * 3) + 1)],
                            bombPositions[((i * 3) + 2)]);
                }
            }
        }
    }
    /**
     * is any hit
     */
    private static boolean isHit(int targetCount,int bombInd) {
        if (hitGround(targetCount,bombInd)) {
            return true;
        }

        return hitTarget(targetCount,bombInd);
    }
    /**
     * is hit the ground
     */
    private static boolean hitGround(int targetCount,int bombInd) {
        groundY = HeightMap.heightAt(
                bombPositions[(bombInd * 3 + 0)],
                bombPositions[(bombInd * 3 + 2)]);

        // A ground hit means the bomb's y is below the terrain height at its x, z.
        if (groundY > bombPositions[(bombInd * 3 + 1)]) {
            // Scores are only awarded in game mode 0 or with AI enabled; the ground hit counts
            // either way.
            if ((0 == GameState.gameMode) || GameState.aiEnabled) {
                for (int i = 0; i < targetCount; ++i) {
                    System.arraycopy(MathUtil.targetPositions, (i * 3), tmpPosition, 0, 3);
                    System.arraycopy(bombPositions, (bombInd * 3), tmpDirection, 0, 3);
                    distance = MathUtil.distance(tmpPosition, tmpDirection);

                    // Splash bonus for each target closer than 0.5: 250 / (distance * 4), e.g.
                    // 0.25 gives 250 and 0.4 gives 156.25. One bomb can score on several targets.
                    if (distance < 0.5f) {
                        MathUtil.targetScores[i] += 250.0f / (distance * 4.0f);
                    }
                }
            }

            return true;
        }

        return false;
    }
    /**
     * does the bomb reach a target
     */
    private static boolean hitTarget(int targetCount,int bombInd) {
        // Direct hit within 0.1; only the first target found in the loop gets 250, and the bomb
        // stops there.
        for (int i = 0; i < targetCount; ++i) {
            System.arraycopy(MathUtil.targetPositions, (i * 3), tmpPosition, 0, 3);
            System.arraycopy(bombPositions, (bombInd * 3), tmpDirection, 0, 3);

            if (MathUtil.distance(tmpPosition, tmpDirection) < 0.1f) {
                if ((0 == GameState.gameMode) || GameState.aiEnabled) {
                    MathUtil.targetScores[i] += 250;
                }

                return true;
            }
        }

        return false;
    }
}
