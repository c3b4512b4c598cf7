/*
 * Checks bot and turret behaviour through MathUtil's per-creature arrays (damage, modes,
 * moveIndices, sampledDistance, healths). Each wait loop runs one frame and then polls for the
 * event. It gives up after 3000 frames, which is 150 s of game time at 50 ms a frame.
 */
package root;

import static org.junit.Assert.*;

import org.junit.Test;

public class MathUtilTest extends GameTestBase {
    @Test
    public void deathmatchBotsChaseShootAndHitOtherPlanes() throws Exception {
        synchronized (game()) {
            startMission(1, 0);
            int hits = 0;
            // The loop ends at the first frame in which any creature took damage.
            for (int frame = 0; frame < 3000 && hits == 0; frame++) {
                run(1);
                for (int i = 0; i < 6; i++) hits += MathUtil.damage[i];
            }
            assertTrue(hits > 0);
            // Once hits occur, each bot 1 to 5 must be in mode 1.
            for (int i = 1; i < 6; i++) assertEquals(1, MathUtil.modes[i]);
        }
    }

    @Test
    public void aBotLowOnHealthMakesForTheRepairBonus() throws Exception {
        synchronized (game()) {
            startMission(1, 0);
            // Only the player and bot 1 are left alive.
            for (int i = 2; i < 6; i++) Creature.all[i].health = 0;
            run(50);
            Creature bot = Creature.all[1];
            bot.health = 30;
            // At health 30, boost(1) must switch the bot to mode 3, with moveIndices holding a
            // NodePool entry of type 3.
            bot.boost(1);
            assertEquals(3, MathUtil.modes[1]);
            int bonus = MathUtil.moveIndices[1];
            assertEquals(3, NodePool.types[bonus]);
            // The loop waits until that node is hidden, then expects the bot's health above 30.
            for (int frame = 0; frame < 3000 && NodePool.visible[bonus]; frame++) run(1);
            assertFalse(NodePool.visible[bonus]);
            assertTrue(bot.health > 30);
        }
    }

    @Test
    public void aTurretTurnsToTheNearestEnemyFiresAndDamagesIt() throws Exception {
        synchronized (game()) {
            startMission(2, 0);
            Turret turret = turret(1);
            Creature enemy = (Creature) Turret.primaryTargets.elementAt(0);
            int health = enemy.health;
            // the player, first in the other list, is down meanwhile
            Creature.all[0].health = 0;
            for (int frame = 0; frame < 60; frame++) {
                // The enemy is put back each frame at offset (2, 1, 2) from the turret, so it
                // stays within reach.
                place(enemy, turret.position[0] + 2.0F, turret.position[1] + 1.0F, turret.position[2] + 2.0F);
                run(1);
            }
            assertEquals(enemy.index, turret.targetId);
            // toWorld leaves its answer in MathUtil.result, which the dot product reads.
            MathUtil.toWorld(enemy.position, turret.position);
            assertTrue(MathUtil.dot(turret.velocity, MathUtil.result) > 0.99F);
            assertTrue(enemy.health < health);
            assertTrue(MathUtil.damage[enemy.index] > 0);
        }
    }

    @Test
    public void aBotWithABombFliesAtTheEnemyTurretAndDropsIt() throws Exception {
        synchronized (game()) {
            startMission(2, 0);
            run(50);
            Creature bot = (Creature) Turret.secondaryTargets.elementAt(1);
            Turret target = turret(2);
            bot.boost(2);
            assertEquals(4, MathUtil.modes[bot.index]);
            // The bot's move index holds the turret's index minus 10.
            assertEquals(target.index - 10, MathUtil.moveIndices[bot.index]);
            // Puts the bot 3 units behind the turret along its own heading, 0.8 above it.
            place(bot, target.position[0] - bot.heading[0] * 3.0F, target.position[1] + 0.8F, target.position[2] - bot.heading[2] * 3.0F);
            // The bomb is found by its user ID, which equals this string's hash code, searched for
            // under sceneRoot.
            int bomb = "/mBm1".hashCode();
            boolean dropped = false;
            for (int frame = 0; frame < 3000 && !dropped; frame++) {
                run(1);
                dropped = GameState.sceneRoot.find(bomb) != null;
            }
            assertTrue(dropped);
            assertTrue(MathUtil.sampledDistance[bot.index] < 1.0F);
        }
    }
}
