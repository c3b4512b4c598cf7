/*
 * Tracks up to 8 pickup nodes and hides any that comes within 0.5 planar distance of one of the
 * positions in planePositions. Nodes come in through add and their Integer types through
 * nodeTypes. snapshot then copies their translations and types into arrays and marks all of them
 * visible. A node hidden by update returns 45 seconds of game time later. The has methods report
 * whether a visible node of type 3, 1 or 4 exists, and clear removes the nodes from the scene root
 * and empties both lists.
 */
package root;

import java.util.Vector;

import javax.microedition.m3g.Node;

public final class NodePool {
   private static float[] planePosition = new float[3];
   private static float[] tempPos = new float[3];
   public static Vector nodes = new Vector(8);
   /**
    * Holds three floats per plane, with room for 6 planes.
    */
   public static float[] planePositions;
   public static Vector nodeTypes;
   public static int count;
   public static int[] types;
   public static float[] positions;
   public static boolean[] visible;
   private static long[] reenableTimes;
   /**
    * Indexed as planeIndex + node * 6, for 8 nodes times 6 planes.
    */
   public static float[] distances;
   private static long respawnDelay;
   private static float distance;

   static {
      nodeTypes = new Vector(8);
      types = new int[8];
      planePositions = new float[18];
      positions = new float[24];
      visible = new boolean[8];
      reenableTimes = new long[8];
      distances = new float[48];
   }

   public static void add(Node node){
      nodes.addElement(node);
   }

   public static void snapshot() {
      respawnDelay = 45000L;
      // At most 8 nodes fit the fixed-size arrays.
      count = nodes.size();

      for (int i = 0; i < count; i++) {
         ((Node) nodes.elementAt(i)).getTranslation(tempPos);
         System.arraycopy(tempPos, 0, positions, i * 3, 3);
         types[i] = (Integer) nodeTypes.elementAt(i);
         visible[i] = true;
      }
   }

   public static void clear(){
      for (int i = 0; i < count; ++i) {
         GameState.sceneRoot.removeChild((Node) nodes.elementAt(i));
      }

      nodes.removeAllElements();
      nodeTypes.removeAllElements();
      count = 0;
   }

   private static void hide(int nodeIndex, int planeIndex){
      visible[nodeIndex] = false;
      ((Node) nodes.elementAt(nodeIndex)).setRenderingEnable(false);
      // The node stays hidden until gameTime passes this time.
      reenableTimes[nodeIndex] = GameState.gameTime + respawnDelay;
      GameState.pickedBonuses[planeIndex] = types[nodeIndex];
   }

   public static void update(int planeCount){
      for(int i = 0; i< NodePool.count; i++){
         if (visible[i]) {
            System.arraycopy(positions, i * 3, tempPos, 0, 3);

            for(int planeIndex = 0; planeIndex < planeCount; planeIndex++){

               System.arraycopy(planePositions, planeIndex*3, planePosition, 0, 3);
               distance = MathUtil.planarDistance(tempPos, planePosition);
               // A distance is recorded for every plane, even those beyond pickup range.
               distances[planeIndex + i * 6] = distance;
               // The plane loop keeps going after a hide. Every plane within 0.5 in this call
               // records the type and restarts the delay.
               if (distance < 0.5F) {
                  hide(i, planeIndex);
               }
            }
         } else if (GameState.gameTime > reenableTimes[i]) {
            ((Node) nodes.elementAt(i)).setRenderingEnable(true);
            visible[i] = true;
         }
      }
   }

   public static boolean hasRepairBonus() {
      for (int i = 0; i < count; ++i) {
         if (visible[i] && types[i] == 3) {
            return true;
         }
      }

      return false;
   }

   public static boolean hasAmmoBonus() {
      for (int i = 0; i < count; ++i) {
         if (visible[i] && types[i] == 1) {
            return true;
         }
      }

      return false;
   }

   public static boolean hasFuelBonus() {
      for (int i = 0; i < count; ++i) {
         if (visible[i] && types[i] == 4) {
            return true;
         }
      }

      return false;
   }

}
