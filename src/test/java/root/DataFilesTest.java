/*
 * JUnit checks, each run inside synchronized (game()): every level loads at both detail levels
 * with the content its mode needs, every plane model loads with the nodes it is looked up by, a
 * group naming one mesh twice gets two distinct children, and HeightMap.heightAt stays in a
 * bounded range and interpolates.
 */
package root;

import static org.junit.Assert.*;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

import org.junit.Test;

public class DataFilesTest extends GameTestBase {
    @Test
    public void everyMissionLoadsInBothQualities() throws Exception {
        synchronized (game()) {
            for (int level = 0; level < 12; level++) {
                for (int detail = 0; detail < 2; detail++) {
                    startMission(level, detail);
                    assertEquals(GameState.PLAYING, GameState.state);
                    assertNotNull(GameState.sceneRoot.getBackground());
                    assertEquals(detail == 1, Creature.backdrop != null && Creature.backdrop.getParent() == GameState.sceneRoot);
                    if (level % 3 == 0) assertTrue(CheckpointManager.ringIds.size() >= 3);
                    else assertEquals(4, NodePool.count);
                    assertEquals(level % 3 == 2 ? 2 : 0, GameState.turrets.size());
                    run(50);
                    backToTheMenu();
                }
            }
        }
    }

    @Test
    public void everyPlaneLoadsInBothQualities() throws Exception {
        synchronized (game()) {
            // the loader keeps the loading screen alive (repaint)
            serially(() -> {
                for (int kind = 0; kind < GameData.planeNames.length; kind++) {
                    Group high = (Group) ModelLoader.loadNode(GameData.highModelPaths[kind]);
                    GameState.sceneRoot.addChild(high);
                    // Nodes are found by user ID, here the hashCode of a name string.
                    assertNotNull(high.find("/mPrp".hashCode()));
                    assertNotNull(high.find(GameData.elevatorIds[kind]));
                    assertNotNull(high.find(GameData.rudderIds[kind]));
                    Node low = ModelLoader.loadNode(GameData.lowModelPaths[kind]);
                    GameState.sceneRoot.addChild(low);
                    assertNotNull(low);
                }
            });
        }
    }

    @Test
    public void aGroupThatNamesAMeshTwiceHoldsItTwice() throws Exception {
        synchronized (game()) {
            serially(() -> {
                // The two children must be separate objects, not one node added twice.
                Group twin = (Group) ModelLoader.loadNode("/oTwn");
                assertEquals(2, twin.getChildCount());
                assertNotSame(twin.getChild(0), twin.getChild(1));
            });
        }
    }

    @Test
    public void heightAtFollowsTheTerrain() throws Exception {
        synchronized (game()) {
            startMission(1, 0);
            float min = 1.0F, max = 0.0F;
            for (float x = -12.0F; x <= 12.0F; x += 0.5F) {
                for (float z = -12.0F; z <= 12.0F; z += 0.5F) {
                    min = Math.min(min, HeightMap.heightAt(x, z));
                    max = Math.max(max, HeightMap.heightAt(x, z));
                }
            }
            // Sampled every 0.5 from -12 to 12 on both axes, the terrain stays between 0.09 and
            // 0.51 and varies by more than 0.2.
            assertTrue(min >= 0.09F && max <= 0.51F && max - min > 0.2F);
            // on the edge between two grid points the height is their mean
            float a = HeightMap.heightAt(0.5F, 0.5F), b = HeightMap.heightAt(1.5F, 0.5F);
            assertEquals((a + b) / 2.0F, HeightMap.heightAt(1.0F, 0.5F), 0.001F);
            // Off the map, at x = 20, the height is exactly 0.
            assertEquals(0.0F, HeightMap.heightAt(20.0F, 0.0F), 0.0F);
        }
    }
}
