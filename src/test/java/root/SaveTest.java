/*
 * Checks that Creature.save and load restore a plane's state. This covers its pose, position,
 * health and ammo, plus the private fuel, moveMode and moveIndex fields read by reflection. It
 * also checks that saving and loading the player leaves MathUtil.healths unchanged.
 */
package root;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class SaveTest extends GameTestBase {
    /**
     * Reads a non-public numeric field of any number type as an int.
     */
    static int field(Creature plane, String name) throws Exception {
        Field f = Creature.class.getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(plane)).intValue();
    }

    @Test
    public void aPlaneSavedFlownOnAndLoadedIsBackWhereItWas() throws Exception {
        synchronized (game()) {
            startMission(1, 0);
            run(100);
            Creature bot = Creature.all[1];
            assertEquals(1, bot.slot);
            float[] pose = new float[16], loaded = new float[16];
            bot.pose.get(pose);
            float[] position = bot.position3.clone();
            int[] state = {bot.health, bot.ammo, field(bot, "fuel"), field(bot, "moveMode"), field(bot, "moveIndex")};
            // A fuel value above 255 could not come back intact through a single byte.
            assertTrue(state[2] > 255);
            bot.save();
            // Flying 40 frames changes the state before load restores it.
            run(40);
            bot.load();
            bot.pose.get(loaded);
            assertArrayEquals(pose, loaded, 0.001F);
            // The saved position is expected back in basePosition.
            assertArrayEquals(position, bot.basePosition, 0.001F);
            assertArrayEquals(state, new int[] {bot.health, bot.ammo, field(bot, "fuel"), field(bot, "moveMode"), field(bot, "moveIndex")});
        }
    }

    @Test
    public void thePlayerSavedAndLoadedLeavesTheTurretsHealthAsItWas() throws Exception {
        synchronized (game()) {
            startMission(2, 0);
            run(10);
            int[] healths = MathUtil.healths.clone();
            assertTrue(healths[0] > 0 && healths[1] > 0);
            Creature.all[0].save();
            Creature.all[0].load();
            assertArrayEquals(healths, MathUtil.healths);
        }
    }
}
