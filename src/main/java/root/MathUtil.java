/*
 * Vector helpers and the per-frame tables that planes, turrets and bots read. The helpers return
 * nothing and write into the shared result, normal and lastDistance, so a caller copies what it
 * needs before the next call. Each frame updatePlanes fills plane positions, headings and pairwise
 * distances, dots and gripped flags, and updateTurrets fills the turret rows and applies pending
 * bomb damage; step calls them before the planes and the turrets update. plan picks a bot's goal
 * from those tables, and releaseIndex resolves one bullet.
 */
package root;

/**
 * Vector helpers, the per-frame tables of the planes and turrets,
 * the bots' brain and where shots hit.
 * Planes have indices 0..5, turrets 10 and 11.
 */
public final class MathUtil {
   /**
    * Output of scale, toLocal, toWorld and relativeTo; each call overwrites it.
    */
   public static float[] result = new float[3];
   public static float[] normal = new float[3];
   /**
    * Length found by the last normalize, so also by toWorld and cross.
    */
   public static float lastDistance;

   // planes: rows index*6 + other
   public static float[] nodePositions = new float[36];
   public static float[] directions = new float[18];
   /**
    * Plane pairs use i * 6 + j; updateTurrets writes turret k's distances to the planes at k * 6 +
    * j.
    */
   public static float[] distances = new float[36];
   public static float[] dots = new float[36];
   public static boolean[] gripped = new boolean[36];
   public static boolean[] dead = new boolean[6];
   public static int[] hitPoints = new int[6];
   public static int[] damage = new int[6];
   public static boolean[] resetFlags = new boolean[6];
   /**
    * Set by step when a plane goes down and cleared by reset; while set, the plane counts as dead.
    */
   public static boolean[] needsReset = new boolean[6];
   public static float[] sampledDistance = new float[6];
   public static float[] sampledDot = new float[6];
   public static int[] modes = new int[6];
   public static int[] moveIndices = new int[6];
   public static int[] playerKinds = new int[6];
   public static byte[] flags = new byte[2];
   public static byte[] slots = new byte[36];

   // turrets
   public static float[] positions = new float[6];
   public static int[] kinds = new int[2];
   public static int[] healths = new int[2];
   public static float[] waypoints = new float[6];
   public static float[] targetPositions = new float[6];
   /**
    * Bomb damage waiting per turret; updateTurrets takes it off and zeroes it.
    */
   public static float[] targetScores = new float[2];
   public static float[] ranges = new float[2];
   public static int[] targetIds = new int[2];

   private static float[] tmpA = new float[3];
   private static float[] tmpB = new float[3];
   /**
    * Health that one bullet takes off a plane or turret.
    */
   private static int bulletDamage = 2;

   public static float dot(float[] a, float[] b) {
      return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
   }

   public static float distance(float[] a, float[] b) {
      return (float) Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]));
   }

   public static float planarDistance(float[] a, float[] b) {
      return (float) Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[2] - b[2]) * (a[2] - b[2]));
   }

   public static void normalize(float[] v) {
      lastDistance = (float) Math.sqrt(dot(v, v));
      // A zero vector gives a zero result instead of NaN.
      scale(lastDistance == 0.0F ? 0.0F : 1.0F / lastDistance, v);
   }

   public static void scale(float s, float[] v) {
      result[0] = v[0] * s;
      result[1] = v[1] * s;
      result[2] = v[2] * s;
   }

   // v divided by d
   public static void scaleBy(float[] v, float d) {
      // A d of zero makes 1 / d infinite, so the result holds infinities or NaN.
      scale(1.0F / d, v);
   }

   // unit vector from "from" to "target", its length in lastDistance
   public static void toWorld(float[] target, float[] from) {
      // normalize reads result and writes it back in place; each component is read before it is
      // overwritten.
      toLocal(target, from);
      normalize(result);
   }

   // target relative to from
   public static void toLocal(float[] target, float[] from) {
      result[0] = target[0] - from[0];
      result[1] = target[1] - from[1];
      result[2] = target[2] - from[2];
   }

   // the point v ahead of position
   public static void relativeTo(float[] v, float[] position) {
      result[0] = v[0] + position[0];
      result[1] = v[1] + position[1];
      result[2] = v[2] + position[2];
   }

   // unit direction from b to a into normal
   public static void cross(float[] a, float[] b) {
      toWorld(a, b);
      System.arraycopy(result, 0, normal, 0, 3);
   }

   public static float angleOf(float sin) {
      // Clamped only above: a sine past 1 from rounding gives 90, but below -1 Math.asin returns
      // NaN.
      return (float) Math.toDegrees(Math.asin(Math.min(1.0F, sin)));
   }

   // true when direction lies to the right of forward: turn right
   public static boolean isRight(float[] direction, float[] forward) {
      // Sign of the x-z cross product: with forward (0, 0, 1), direction (-1, 0, 0) gives -1, so
      // true, and (1, 0, 0) gives false.
      return direction[0] * forward[2] - direction[2] * forward[0] < 0.0F;
   }

   /**
    * fills the planes' tables; runs before the planes update
    */
   public static void updatePlanes() {
      for (int i = 0; i < 6; i++) {
         Creature c = Creature.all[i];
         // A slot counts as dead when empty, when its plane is dead or out of health, or while it
         // waits to reset.
         dead[i] = c == null || c.dead || c.health <= 0 || needsReset[i];
         if (c != null) {
            // An empty slot keeps the position and heading it last held.
            System.arraycopy(c.position, 0, nodePositions, i * 3, 3);
            System.arraycopy(c.heading, 0, directions, i * 3, 3);
         }
         // where each plane stands for the bonuses; a plane that is down takes none
         if (dead[i]) NodePool.planePositions[i * 3] = 1000.0F;
         else System.arraycopy(c.position, 0, NodePool.planePositions, i * 3, 3);
      }
      for (int i = 0; i < 6; i++) {
         for (int j = 0; j < 6; j++) {
            if (Creature.all[i] == null || Creature.all[j] == null || i == j) continue;
            System.arraycopy(nodePositions, i * 3, tmpA, 0, 3);
            System.arraycopy(nodePositions, j * 3, tmpB, 0, 3);
            // Leaves the unit vector from i to j in result and their distance in lastDistance.
            toWorld(tmpB, tmpA);
            distances[i * 6 + j] = lastDistance;
            // Positive when j lies ahead of i's heading.
            dots[i * 6 + j] = dot(Creature.all[i].heading, result);
            // on the other's tail but not yet aimed: follow its heading
            System.arraycopy(directions, j * 3, tmpB, 0, 3);
            // For unit headings: j is alive, closer than 1.5, ahead but more than about 11.5
            // degrees off i's nose (dot under 0.98), and flying within about 45 degrees of i's
            // heading (dot over 0.7).
            gripped[i * 6 + j] = !dead[j] && lastDistance < 1.5F && dots[i * 6 + j] > 0.0F && dots[i * 6 + j] < 0.98F && dot(Creature.all[i].heading, tmpB) > 0.7F;
         }
      }
   }

   /**
    * fills the turrets' tables and takes the bomb damage off the turrets; runs before the turrets update
    */
   public static void updateTurrets() {
      // Waypoints and target positions start every frame at the turrets' own positions.
      System.arraycopy(positions, 0, waypoints, 0, 6);
      System.arraycopy(positions, 0, targetPositions, 0, 6);
      for (int t = 0; t < GameState.turrets.size(); t++) {
         Turret turret = (Turret) GameState.turrets.elementAt(t);
         // Turrets 10 and 11 map to slots 0 and 1 of the turret tables.
         int k = turret.index - 10;
         System.arraycopy(turret.position, 0, nodePositions, turret.index * 3, 3);
         // The pending damage is cut to int before it is zeroed, so 3.7 takes off 3 and the 0.7 is
         // lost.
         turret.health -= (int) targetScores[k];
         targetScores[k] = 0.0F;
         healths[k] = turret.health;
         for (int j = 0; j < 6; j++) {
            System.arraycopy(nodePositions, j * 3, tmpB, 0, 3);
            // Plane positions come from this frame's updatePlanes; an empty slot keeps whatever
            // coordinates it last held.
            distances[k * 6 + j] = distance(turret.position, tmpB);
         }
      }
   }

   /**
    * the brain: attack (1), fly back (2), fetch a bonus (3), bomb the enemy turret (4)
    */
   public static void plan(int index, int healthRatio, int fuelRatio, int ammoRatio, boolean noBombs) {
      int side = Creature.all[index].side;
      moveIndices[index] = -1;
      // Ratios of 2 or more send the bot to the nearest bonus of that kind, repair first, then
      // fuel, then ammo; mode 3 keeps the bonus index in moveIndices.
      if (healthRatio >= 2 && NodePool.hasRepairBonus()) nearestBonus(index, 3);
      else if (fuelRatio >= 2 && NodePool.hasFuelBonus()) nearestBonus(index, 4);
      else if (ammoRatio >= 2 && NodePool.hasAmmoBonus()) nearestBonus(index, 1);
      if (moveIndices[index] != -1) {
         modes[index] = 3;
         return;
      }
      // In Defensive with bombs the search starts at 0, so no plane qualifies and the bot goes for
      // the turret; elsewhere the nearest live enemy within 1000 wins.
      float best = GameState.level % 3 == 2 && !noBombs ? 0.0F : 1000.0F;
      for (int j = 0; j < 6; j++) {
         if (j != index && !dead[j] && Creature.all[j] != null && Creature.all[j].side != side && distances[index * 6 + j] < best) {
            best = distances[index * 6 + j];
            moveIndices[index] = j;
            modes[index] = 1;
         }
      }
      for (int t = 0; t < GameState.turrets.size(); t++) {
         Turret turret = (Turret) GameState.turrets.elementAt(t);
         // Without bombs an enemy turret is picked only when no enemy plane is within 6: a plane
         // at 4 keeps mode 1, one at 8 gives way to the turret. With several enemy turrets the
         // last in the list wins.
         if (turret.kind != side && (!noBombs || best > 6.0F)) {
            moveIndices[index] = turret.index - 10;
            modes[index] = 4;
         }
      }
      // With no goal the bot flies back, mode 2, with index 0.
      if (moveIndices[index] == -1) {
         modes[index] = 2;
         moveIndices[index] = 0;
      }
   }

   private static void nearestBonus(int index, int type) {
      // Leaves moveIndices at -1 when no visible bonus of that type is closer than 1000.
      float best = 1000.0F;
      for (int i = 0; i < NodePool.count; i++) {
         if (NodePool.visible[i] && NodePool.types[i] == type && NodePool.distances[i * 6 + index] < best) {
            best = NodePool.distances[i * 6 + index];
            moveIndices[index] = i;
         }
      }
   }

   /**
    * one bullet fired by object index (planes 0..5, turrets 10 and 11):
    * it hits the nearest plane or turret along the shooter's aim within range
    */
   public static void releaseIndex(int index) {
      // A turret whose index matches replaces the plane; an index that finds neither returns at
      // once.
      GameObject shooter = index < 10 ? (GameObject) Creature.all[index] : null;
      for (int t = 0; t < GameState.turrets.size(); t++) {
         if (((Turret) GameState.turrets.elementAt(t)).index == index) shooter = (Turret) GameState.turrets.elementAt(t);
      }
      if (shooter == null) return;
      GameObject target = null;
      float best = 6.0F;
      // Candidates are planes 0..5, then the turrets as j - 6; only hits within 6 count, nearest
      // first.
      for (int j = 0; j < 6 + GameState.turrets.size(); j++) {
         GameObject other = j < 6 ? (GameObject) Creature.all[j] : (GameObject) GameState.turrets.elementAt(j - 6);
         if (other == null || other == shooter || j < 6 && dead[j]) continue;
         toWorld(other.position, shooter.position);
         // For a unit velocity, along is the cosine to the target and the test below is the
         // squared miss distance: at range 2, along must exceed about 0.995.
         float along = dot(shooter.velocity, result);
         // the line of fire passes within 0.2 of the target
         if (lastDistance < best && along > 0.0F && lastDistance * lastDistance * (1.0F - along * along) < 0.04F) {
            best = lastDistance;
            target = other;
         }
      }
      // Turrets lose health directly; a plane also updates the hit tables and calls
      // VibrationHelper.vibrate when it is the player.
      if (target instanceof Turret) {
         ((Turret) target).health -= bulletDamage;
      } else if (target != null) {
         Creature c = (Creature) target;
         c.health -= bulletDamage;
         hitPoints[c.index] = c.health;
         damage[c.index] += bulletDamage;
         if (c.isPlayer) VibrationHelper.vibrate(100);
      }
      if (target != null) EffectManager.spawnFlash(target.index);
   }
}
