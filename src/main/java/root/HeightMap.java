/*
 * Holds a 26 by 26 grid of signed byte heights and samples it as a triangulated surface. load
 * zeroes the grid, then writes each (x, height, z) byte triple from data into the cell found by
 * dividing x and z by 1/scale. heightAt splits the cell along one diagonal, interpolates the three
 * corners of the triangle the point falls in, and multiplies the stored heights by scale. load
 * must run first, and both methods reuse the same static scratch fields, including colIndex.
 */
package root;

public final class HeightMap {
   private static byte[] heightGrid = new byte[676];
   private static byte sampleX;
   private static byte sampleY;
   private static float sampledValue;
   private static int rowIndex;
   private static int colIndex;
   private static byte[] blankRow;
   private static float gridScale;
   private static int cellRow;
   private static float cornerValue;
   private static float triangleValue;
   private static float cellBottom;
   private static float valueBelow;
   private static float cornerDeltaX;
   private static float cellLeft;
   private static float cornerDeltaA;
   private static float dxToCellLeft;
   private static float offsetX;
   private static float triangleDeltaX;
   private static float cellX0;
   private static float triangleDeltaA;
   private static float triangleX;
   private static float offsetY;
   private static float triangleY;
   private static float triangleDeltaY;
   private static float dyToCellBottom;
   private static float cornerDeltaY;
   private static float cellTop;
   private static float slope;

   public static void load(byte[] data, float scale) {
      blankRow = new byte[13];
      int row = 0;

      // 52 rows of 13 bytes cover all 676 cells.
      while (row < 52) {
         System.arraycopy(blankRow, 0, heightGrid, 13 * row++, 13);
      }

      gridScale = scale;
      int pointCount = data.length / 3;
      byte grid = (byte) (1.0F / scale);
      int i = 0;

      while (i < pointCount) {
         sampleX = data[i * 3];
         sampleY = data[i * 3 + 2];
         // Division truncates toward zero, so the offset depends on sign to keep negative and
         // positive samples apart. With scale 0.5 (grid 2), x = 5 gives column 15, x = -5 gives 10
         // and x = 0 gives 13.
         colIndex = sampleX / grid + (sampleX < 0 ? 12 : 13);
         rowIndex = sampleY / grid + (sampleY < 0 ? 12 : 13);
         heightGrid[rowIndex * 26 + colIndex] = data[i * 3 + 1];
         ++i;
      }
   }

   public static float heightAt(float x, float z){
      // This rounds to the nearest whole coordinate. x = 1.3 gives column 13, whose corners lie at
      // x = 0.5 and 1.5, and x = -0.2 gives column 12.
      float posX = x + (x < 0.0F ? -0.499F : 0.499F);
      colIndex = (int) posX + 12;
      float posZ = z + (z < 0.0F ? -0.499F : 0.499F);
      cellRow = (int) posZ + 12;
      // The upper bound 24 keeps the +1 corner reads inside the grid. Points outside read as
      // height 0.
      if (colIndex >= 0 && colIndex <= 24 && cellRow >= 0 && cellRow <= 24) {
         cellLeft = colIndex + 1 - 12.5F;
         cellBottom = cellRow - 12.5F;
         dxToCellLeft = cellLeft - x;
         dyToCellBottom = z - cellBottom;
         slope = dxToCellLeft / dyToCellBottom;
         // slope of 1 or more means the point is at least as far from the right edge as it is
         // above the bottom edge. That puts it in the triangle holding corner (cellX0,
         // cellBottom). When z equals cellBottom the division gives infinity or NaN, and both
         // choose that triangle.
         boolean flipNormal = !(slope < 1.0F);
         cornerValue = heightGrid[cellRow * 26 + (colIndex + 1)] * gridScale;
         cellX0 = colIndex - 12.5F;
         cellTop = cellRow + 1 - 12.5F;
         valueBelow = heightGrid[(cellRow + 1) * 26 + colIndex] * gridScale;
         if (flipNormal) {
            triangleX = cellX0;
            triangleY = cellBottom;
            triangleValue = heightGrid[cellRow * 26 + colIndex] * gridScale;
         } else {
            triangleX = cellLeft;
            triangleY = cellTop;
            triangleValue = heightGrid[(cellRow + 1) * 26 + colIndex + 1] * gridScale;
         }

         // The formula below solves the plane through the three corners relative to corner
         // (cellLeft, cellBottom). If all three corners hold the same height h, both height deltas
         // are 0 and the result is h.
         offsetX = x - cellLeft;
         offsetY = z - cellBottom;
         cornerDeltaX = cellX0 - cellLeft;
         cornerDeltaA = valueBelow - cornerValue;
         cornerDeltaY = cellTop - cellBottom;
         triangleDeltaX = triangleX - cellLeft;
         triangleDeltaA = triangleValue - cornerValue;
         triangleDeltaY = triangleY - cellBottom;
         // height on the plane through the three corners of the triangle containing the point
         sampledValue = (triangleDeltaX * cornerDeltaA * offsetY + triangleDeltaA * cornerDeltaY * offsetX - offsetX * cornerDeltaA * triangleDeltaY - offsetY * cornerDeltaX * triangleDeltaA) / (cornerDeltaY * triangleDeltaX - triangleDeltaY * cornerDeltaX) + cornerValue;
      } else {
         sampledValue = 0.0F;
      }

      return sampledValue;
   }
}
