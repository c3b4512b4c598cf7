/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** Triangle strips, given by explicit indices or by a first index and consecutive indices. */
public class TriangleStripArray extends IndexBuffer {
    private int[] indices;
    private int[] stripLengths;

    public TriangleStripArray(int[] indices, int[] stripLengths) {
        int total = checkLengths(stripLengths);
        if (indices.length < total) {
            throw new IllegalArgumentException("indices.length < sum of strip lengths");
        }
        // Index values go unchecked here; JSR-184 rejects any below 0 or above 65535.
        this.indices = new int[total];
        System.arraycopy(indices, 0, this.indices, 0, total);
        this.stripLengths = (int[]) stripLengths.clone();
    }

    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        int total = checkLengths(stripLengths);
        if (firstIndex < 0 || firstIndex + total > 65536) {
            throw new IndexOutOfBoundsException("indices out of range");
        }
        this.indices = new int[total];
        for (int i = 0; i < total; i++) {
            this.indices[i] = firstIndex + i;
        }
        this.stripLengths = (int[]) stripLengths.clone();
    }

    private static int checkLengths(int[] stripLengths) {
        if (stripLengths.length == 0) {
            throw new IllegalArgumentException("no strips");
        }
        int total = 0;
        for (int i = 0; i < stripLengths.length; i++) {
            if (stripLengths[i] < 3) {
                throw new IllegalArgumentException("strip shorter than 3");
            }
            total += stripLengths[i];
        }
        return total;
    }
}
