/*
 * Animates the pieces of a broken object. addGroup puts each child mesh of a Group into a 26-slot
 * ring with a random drift velocity, spin axis and spin speed. update then pulls each active piece
 * down, moves it and spins it until its group expires. When that happens the group is parked at y
 * = -5 and hidden, and all its slots are freed. init must run before addGroup because addGroup
 * draws from random, and at most two groups fly at once.
 */
package root;

import java.util.Random;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;

public final class DebrisSystem {
   private static Mesh[] meshes;
   private static float gravity;
   public static Random random;
   private static long lifetime;
   private static float[] velocities;
   private static float[] axes;
   private static float[] spinSpeeds;
   public static float deltaTime;
   private static boolean[] active;
   private static long[] expireTimes;
   private static int activeGroups;
   private static int childCount;
   /**
    * This is the ring cursor, the slot the next piece takes. It wraps from 25 to 0 and overwrites
    * whatever that slot held.
    */
   private static int nextSlot;

   static {
      meshes = new Mesh[26];
      velocities = new float[78];
      axes = new float[78];
      spinSpeeds = new float[26];
      active = new boolean[26];
      expireTimes = new long[26];
   }


   public static void init(){
      random = new Random(System.currentTimeMillis());
      lifetime = 3000L;
      gravity = -0.001F;
   }

   public static void reset() {
      for (int slot = 0; slot < 26; ++slot) {
         active[slot] = false;
         meshes[slot] = null;
      }

      activeGroups = 0;
      nextSlot = 0;
   }

   public static boolean addGroup(Group group){
      if (activeGroups == 2) return false;
      childCount = group.getChildCount();

      for (int i = 0; i < childCount; ++i) {
         Node child = group.getChild(i);
         // Every child must be a Mesh or the cast throws. A group with 4 children added at
         // nextSlot 24 fills slots 24, 25, 0 and 1, and leaves nextSlot at 2.
         meshes[nextSlot] = (Mesh) child;
         randomizeDebris();
         expireTimes[nextSlot] = GameState.gameTime + lifetime;
         active[nextSlot] = true;
         ++nextSlot;
         nextSlot %= 26;
      }

      ++activeGroups;
      return true;
   }

   //random velocity, spin axis and spin speed for this piece
   private static void randomizeDebris() {
      // Each difference of two digits lies in -9..9, so each velocity part is in -0.045..0.045 per
      // unit of deltaTime. The axis parts stay whole numbers in -9..9.
      velocities[nextSlot * 3] = (nextRandomDigit() - nextRandomDigit()) / 200.0F;
      velocities[nextSlot * 3 + 1] = (nextRandomDigit() - nextRandomDigit()) / 200.0F;
      velocities[nextSlot * 3 + 2] = (nextRandomDigit() - nextRandomDigit()) / 200.0F;
      axes[nextSlot * 3] = nextRandomDigit() - nextRandomDigit();
      axes[nextSlot * 3 + 1] = nextRandomDigit() - nextRandomDigit();
      axes[nextSlot * 3 + 2] = nextRandomDigit() - nextRandomDigit();
      //can't have a zero-length axis
      if (axes[nextSlot * 3] == 0.0F && axes[nextSlot * 3 + 1] == 0.0F && axes[nextSlot * 3 + 2] == 0.0F) {
         axes[nextSlot * 3] = 1.0F;
      }

      // Spin is -27..27 degrees per unit of deltaTime, since M3G postRotate takes its angle in
      // degrees.
      spinSpeeds[nextSlot] = (nextRandomDigit() - nextRandomDigit()) * 3;
   }

   public static void update(long currentTime) {
      for (int pieceIdx = 0; pieceIdx < 26; ++pieceIdx) {
         if (active[pieceIdx]) {
            //check expiration
            if (currentTime < expireTimes[pieceIdx]) {
               //add gravity
               velocities[pieceIdx * 3 + 1] += gravity * deltaTime;
               //move the piece according to the velocity
               meshes[pieceIdx].translate(velocities[pieceIdx * 3] * deltaTime, velocities[pieceIdx * 3 + 1] * deltaTime, velocities[pieceIdx * 3 + 2] * deltaTime);
               //spin it about its random axis
               meshes[pieceIdx].postRotate(spinSpeeds[pieceIdx] * deltaTime, axes[pieceIdx * 3], axes[pieceIdx * 3 + 1], axes[pieceIdx * 3 + 2]);
            } else {
               // Each piece's parent must be a Group. All pieces of a group share one expiry time,
               // so this branch runs once per group. The loop below clears the group's other slots
               // so they are not expired again.
               Group meshGroup = (Group) meshes[pieceIdx].getParent();
               meshGroup.setTranslation(0.0F, -5.0F, 0.0F);
               meshGroup.setRenderingEnable(false);
               //the group's pieces may wrap round to the first slots: stop each that is its own
               for (int idx = 0; idx < 26; ++idx) {
                  if (active[idx] && meshes[idx].getParent() == meshGroup) active[idx] = false;
               }

               --activeGroups;
            }
         }

      }

   }

   private static int nextRandomDigit() {
      // Clearing the sign bit keeps the remainder non-negative, so the result is a digit 0..9.
      return (random.nextInt() & Integer.MAX_VALUE) % 10;
   }
}
