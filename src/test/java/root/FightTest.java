/*
 * JUnit scenarios, each inside synchronized (game()), for the fighting rules: shot-down planes
 * break up and respawn except Deathmatch bots, the debris slot limit, crashing into terrain, bomb
 * damage ending a Defensive mission, and a repair bonus that hides after pickup and returns 45 s
 * later.
 */
package root;

import static org.junit.Assert.*;

import org.junit.Test;

public class FightTest extends GameTestBase {
    @Test
    public void aPlaneShotDownBreaksUpAndComesBackButDeathmatchEnemiesStayDown() throws Exception {
        synchronized (game()) {
            // Level 1 is Deathmatch, and detail 1 lets the planes break into debris.
            startMission(1, 1);
            Creature player = Creature.all[0];
            Creature enemy = Creature.all[1];
            run(50);
            player.health = 0;
            enemy.health = 0;
            // One frame with no health marks both planes for reset.
            run(1);
            assertTrue(MathUtil.needsReset[0] && MathUtil.needsReset[1]);
            float[] part = new float[3];
            ((javax.microedition.m3g.Group) player.node).getChild(0).getTranslation(part);
            run(20);
            float[] moved = new float[3];
            ((javax.microedition.m3g.Group) player.node).getChild(0).getTranslation(moved);
            // A child of the broken plane must have moved in y during the 20 frames after.
            assertTrue(Math.abs(moved[1] - part[1]) > 0.01F);
            // read the player at the frame it comes back, before a bot can hit it again
            for (int frame = 0; frame < 100 && MathUtil.needsReset[0]; frame++) run(1);
            assertFalse(MathUtil.needsReset[0]);
            // The respawned player has its kind's full hit points and is drawn again, while the
            // Deathmatch bot stays down.
            assertEquals(GameData.hitPoints[player.kind], player.health);
            assertTrue(player.node.isRenderingEnabled());
            assertTrue(MathUtil.needsReset[1]);
        }
    }

    @Test
    public void debrisThatWrapsRoundTheEndOfItsSlotsExpiresOnceAndTheLimitOfTwoHolds() throws Exception {
        synchronized (game()) {
            startMission(1, 1);
            javax.microedition.m3g.Group[] planes = new javax.microedition.m3g.Group[5];
            for (int i = 0; i < 5; i++) planes[i] = (javax.microedition.m3g.Group) Creature.all[i].node;
            // planes of four meshes: five break up and fall in turn, then two at once take slots 20..23 and 24, 25, 0, 1
            for (int i = 0; i < 5; i++) {
                assertTrue(DebrisSystem.addGroup(planes[i]));
                DebrisSystem.update(GameState.gameTime + 3000L);
            }
            assertTrue(DebrisSystem.addGroup(planes[0]) && DebrisSystem.addGroup(planes[1]));
            DebrisSystem.update(GameState.gameTime + 3000L);
            assertTrue(DebrisSystem.addGroup(planes[2]) && DebrisSystem.addGroup(planes[3]));
            // A third plane while two are still falling is refused.
            assertFalse(DebrisSystem.addGroup(planes[4]));
        }
    }

    @Test
    public void aPlaneThatMeetsTheGroundCrashes() throws Exception {
        synchronized (game()) {
            // Level 0 at low detail, so a crash only hides the plane.
            startMission(0, 0);
            Creature player = Creature.all[0];
            run(50);
            place(player, player.position[0], HeightMap.heightAt(player.position[0], player.position[2]) + 0.01F, player.position[2]);
            // UP pushes the nose down from 0.01 above the ground.
            key(javax.microedition.lcdui.Canvas.UP, true);
            run(5);
            key(javax.microedition.lcdui.Canvas.UP, false);
            assertTrue(MathUtil.needsReset[0]);
            assertFalse(player.node.isRenderingEnabled());
        }
    }

    @Test
    public void aBombTakesHealthOffTheTurretItHitsAndAFallenTurretBreaksUp() throws Exception {
        synchronized (game()) {
            startMission(2, 0);
            Turret target = turret(2);
            Creature player = Creature.all[0];
            player.boost(2);
            int health = target.health;
            // Up to 10 bombs, each dropped from 1 above the turret by the stopped player, until it
            // falls or the mission ends.
            for (int bomb = 0; bomb < 10 && GameState.state == GameState.PLAYING && target.health > 0; bomb++) {
                place(player, target.position[0], target.position[1] + 1.0F, target.position[2]);
                player.speed = 0.0F;
                BombPool.launch(player);
                run(60);
                if (bomb == 0) assertTrue(target.health < health);
            }
            // A fallen turret leaves the turret list while its base stays in the world, and the
            // mission ends won.
            assertFalse(GameState.turrets.contains(target));
            assertSame(GameState.sceneRoot, ((javax.microedition.m3g.Group) target.baseNode).getParent());
            assertTrue(GameState.ended && GameState.won);
        }
    }

    @Test
    public void aBonusGivesItsTypeAndComesBack45sLater() throws Exception {
        synchronized (game()) {
            startMission(1, 0);
            // Bots 2..5 go down, leaving one live bot to shoot.
            for (int i = 2; i < 6; i++) Creature.all[i].health = 0;
            run(1);
            Creature player = Creature.all[0];
            player.health = 20;
            int repair = -1;
            for (int i = 0; i < NodePool.count; i++) if (NodePool.types[i] == 3) repair = i;
            // Puts the player over the repair bonus at height 2.5.
            place(player, NodePool.positions[repair * 3], 2.5F, NodePool.positions[repair * 3 + 2]);
            int hits = MathUtil.damage[0];
            run(1);
            // 50 repaired, less what the live bot's bullets took in that frame
            assertEquals(70 - (MathUtil.damage[0] - hits), player.health);
            assertFalse(NodePool.visible[repair]);
            // With 50 ms frames, 45 s is 900 frames: the bonus is still hidden 900 frames after
            // the pickup and visible two frames later.
            run(899);
            assertFalse(NodePool.visible[repair]);
            run(2);
            assertTrue(NodePool.visible[repair]);
        }
    }
}
