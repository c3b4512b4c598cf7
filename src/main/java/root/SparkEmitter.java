/*
 * Fires short-lived spark nodes from moving emitters. init loads one model and clones it into 50
 * nodes, attach adds them hidden to the scene root, and detach removes them. Each GameObject in
 * particles acts as an emitter. updateEmitters fires one spark from it every 100 ms while its
 * lifeTime lasts and its ammo stays above 1, then drops it. moveNodes drifts each live spark for
 * 1000 ms before hiding it, and all emitters share one 50-slot ring.
 */
package root;

import java.util.Random;
import java.util.Vector;

import javax.microedition.m3g.Node;

public final class SparkEmitter {

   private static final float SCALE_FACTOR = 0.001F;
   private static final float VELOCITY_FACTOR = 0.006F;
   /**
    * This is only the initial capacity of particles; the Vector grows beyond it.
    */
   private static final int MAX_LIVING_PARTICLES = 6;
   public static Random random;
   private static final int MAX_NODES = 50;
   private static Node[] nodes;
   /**
    * Set from outside. moveNodes scales each step by baseSpeed times this value.
    */
   public static float speedMultiplier;
   private static float baseSpeed;
   private static float[] velocities;
   private static boolean[] active;
   private static long[] expireTimes;
   public static Vector particles;
   private static int particleCount;
   private static int nextSlot;
   private static float frameSpeed;

   static {
      nodes = new Node[MAX_NODES];
      velocities = new float[MAX_NODES * 3];
      active = new boolean[MAX_NODES];
      expireTimes = new long[MAX_NODES];
      particles = new Vector(MAX_LIVING_PARTICLES);

   }

   public static void init(){
      baseSpeed = 0.6F;
      nodes[0] = ModelLoader.loadNode("/oBl1");

      for (int idx = 1; idx < MAX_NODES; ++idx) {
         nodes[idx] = (Node) nodes[0].duplicate();
      }

      random = new Random(System.currentTimeMillis());

   }

   public static void attach(){
      for (int i = 0; i < MAX_NODES; ++i) {
         GameState.sceneRoot.addChild(nodes[i]);
         nodes[i].setRenderingEnable(false);
      }

   }

   public static void updateEmitters(long currentTime) {
      particleCount = particles.size();

      for (int i = 0; i < particleCount; ++i) {
         GameObject particle = (GameObject) particles.elementAt(i);
         // An emitter with ammo 5 fires at ammo 5, 4, 3 and 2, four sparks in all, and is removed
         // once ammo reaches 1.
         if (particle.lifeTime > currentTime && particle.ammo > 1) {
            if (particle.spawnTime < currentTime) {
               // The next shot is due 100 ms later. hit is true only on a call that fired.
               particle.spawnTime = currentTime + 100L;
               spawn(particle, currentTime);
               particle.alive = true;
               particle.hit = true;
            } else {
               particle.alive = true;
               particle.hit = false;
            }
         } else {
            particle.alive = true;
            particle.hit = false;
            // Stepping i and particleCount back keeps the next emitter, which shifts into this
            // index, from being skipped.
            particles.removeElement(particle);
            --particleCount;
            --i;
         }
      }
   }

   public static void moveNodes(long currentTime) {
      frameSpeed = baseSpeed * speedMultiplier;

      for (int i = 0; i < MAX_NODES; ++i) {
         if (active[i]) {
            if (currentTime > expireTimes[i]) {
               nodes[i].setRenderingEnable(false);
               active[i] = false;
            } else {
               nodes[i].translate(velocities[i * 3] * frameSpeed, velocities[i * 3 + 1] * frameSpeed, velocities[i * 3 + 2] * frameSpeed);
            }
         }
      }
   }

   public static void detach(){
      for (int i = 0; i < MAX_NODES; ++i) {
         GameState.sceneRoot.removeChild(nodes[i]);
         active[i] = false;
      }

   }

   private static void spawn(GameObject particle, long currentTime) {
      // A slot still in flight is reused as it is, so its spark restarts from the new emitter.
      if (!active[nextSlot]) {
         nodes[nextSlot].setRenderingEnable(true);
         active[nextSlot] = true;
      }

      // Each offset difference lies in -4..4, so the spread adds -0.024..0.024 to each part of the
      // emitter's velocity.
      velocities[nextSlot * 3] = particle.velocity[0] + (nextRandomOffset() - nextRandomOffset()) * VELOCITY_FACTOR;
      velocities[nextSlot * 3 + 1] = particle.velocity[1] + (nextRandomOffset() - nextRandomOffset()) * VELOCITY_FACTOR;
      velocities[nextSlot * 3 + 2] = particle.velocity[2] + (nextRandomOffset() - nextRandomOffset()) * VELOCITY_FACTOR;
      // The spark takes its orientation from the emitter's general transform. The translation then
      // puts it just ahead of the emitter, at velocity times 0.001.
      nodes[nextSlot].setTransform(particle.transform);
      nodes[nextSlot].setTranslation(particle.position[0] + particle.velocity[0] * SCALE_FACTOR, particle.position[1] + particle.velocity[1] * SCALE_FACTOR, particle.position[2] + particle.velocity[2] * SCALE_FACTOR);
      --particle.ammo;
      expireTimes[nextSlot] = currentTime + 1000L;
      ++nextSlot;
      nextSlot %= MAX_NODES;
      MathUtil.releaseIndex(particle.index);
   }

   private static int nextRandomOffset() {
      // Clearing the sign bit keeps the remainder in 0..4.
      return (random.nextInt() & Integer.MAX_VALUE) % 5;
   }
}
