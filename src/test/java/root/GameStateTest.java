/*
 * Tests the game's mission flow through GameTestBase. Each test holds the game's lock, picks a
 * mission and a quality in the menu by key presses, and steps frames with run. It then checks
 * GameState's static fields. The state goes from MENU to PLAYING after startMission, and to
 * RESULTS when run stops early. FIRE on the results screen returns to MENU, and the base class's
 * @After hook does the same, so each test starts at the menu.
 */
package root;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.m3g.Transform;

import org.junit.Test;

public class GameStateTest extends GameTestBase {
    @Test
    public void startShowsTheMenu() throws Exception {
        // game() starts the emulator only once and stops the game loop, so the frames below run
        // only when the test calls run.
        synchronized (game()) {
            assertSame(game, PlaneMidlet.instance.getDisplay().getCurrent());
            assertEquals(GameState.MENU, GameState.state);
        }
    }

    @Test
    public void flycraftEndsWhenTheLastRingIsPassed() throws Exception {
        synchronized (game()) {
            startMission(0, 0);
            assertEquals(GameState.PLAYING, GameState.state);
            assertTrue(CheckpointManager.ringIds.size() >= 3);
            // run stops as soon as the state leaves PLAYING, so 2000 frames (100 s of game time at
            // 50 ms each) is only an upper bound for reaching the results.
            run(2000);
            assertEquals(GameState.RESULTS, GameState.state);
            assertTrue(GameState.won);
            press(Canvas.FIRE);
            assertEquals(GameState.MENU, GameState.state);
        }
    }

    @Test
    public void theKeysSteerThePlayerAndTheHudFollows() throws Exception {
        synchronized (game()) {
            startMission(0, 1);
            Creature player = Creature.all[0];
            // The heading is sampled after 60 frames, so the change measured below comes from the
            // held key.
            run(60);
            float[] before = player.heading.clone();
            // Held for 20 frames, that is 1 s of game time.
            key(Canvas.LEFT, true);
            run(20);
            key(Canvas.LEFT, false);
            // heading +x at the start: a left turn swings it toward -z
            assertTrue(player.heading[2] < before[2] - 0.05F);
            key(Canvas.DOWN, true);
            run(10);
            key(Canvas.DOWN, false);
            // Holding DOWN must raise the heading's y part.
            assertTrue(player.heading[1] > before[1] + 0.05F);
            // The HUD values must equal the player's exactly, hence the zero tolerance.
            assertEquals(player.position3[1], Creature.lastHeight, 0.0F);
            assertEquals(player.health, Creature.lastHealth);
            assertTrue(Creature.lastSpeed < 0.0F);
            Transform camera = new Transform();
            Creature.camera.getCompositeTransform(camera);
            float[] m = new float[16];
            camera.get(m);
            // Transform.get fills the matrix row by row, so m[3] is the camera's x translation,
            // which must be within 1 unit of the player's x.
            assertEquals(player.position3[0], m[3], 1.0F);
        }
    }

    @Test
    public void deathmatchIsWonWhenEveryEnemyIsDown() throws Exception {
        synchronized (game()) {
            startMission(1, 0);
            assertEquals(6, GameState.activeCreatures.size());
            // Index 0 is the player and stays alive; the other five of the six are downed.
            for (int i = 1; i < 6; i++) Creature.all[i].health = 0;
            run(200);
            assertEquals(GameState.RESULTS, GameState.state);
            assertTrue(GameState.won);
        }
    }

    @Test
    public void defensiveIsLostWhenTheOwnTurretFalls() throws Exception {
        synchronized (game()) {
            startMission(2, 0);
            assertEquals(2, GameState.turrets.size());
            assertEquals(5, GameState.activeCreatures.size());
            // turret(1) returns the turret whose kind is 1.
            turret(1).health = 0;
            run(200);
            assertEquals(GameState.RESULTS, GameState.state);
            assertFalse(GameState.won);
        }
    }

    @Test
    public void aSecondMissionLoadsCleanlyAfterTheFirst() throws Exception {
        synchronized (game()) {
            startMission(2, 1);
            run(100);
            backToTheMenu();
            // Mission 2 leaves turrets and target lists behind, so this checks the next mission
            // starts with none, with all six planes hung under the new scene root.
            startMission(1, 1);
            assertEquals(6, GameState.activeCreatures.size());
            assertEquals(0, GameState.turrets.size());
            assertEquals(0, Turret.primaryTargets.size() + Turret.secondaryTargets.size());
            for (int i = 0; i < 6; i++) assertSame(GameState.sceneRoot, Creature.all[i].node.getParent());
            assertEquals(4, NodePool.count);
            // The reloaded mission must also keep playing for 100 frames.
            run(100);
            assertEquals(GameState.PLAYING, GameState.state);
        }
    }
}
