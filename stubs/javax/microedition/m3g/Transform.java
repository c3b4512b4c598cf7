/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** A 4x4 float matrix, stored row-major. */
public class Transform {
    private final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = (i % 5 == 0) ? 1.0f : 0.0f;
        }
    }

    public void set(Transform transform) {
        System.arraycopy(transform.m, 0, m, 0, 16);
    }

    public void set(float[] matrix) {
        if (matrix.length < 16) {
            throw new IllegalArgumentException("matrix.length < 16");
        }
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void get(float[] matrix) {
        if (matrix.length < 16) {
            throw new IllegalArgumentException("matrix.length < 16");
        }
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    /** M = M * T */
    public void postMultiply(Transform transform) {
        multiply(m, transform.m);
    }

    /** M = M * R, R a rotation of angle degrees about the axis (ax, ay, az). */
    public void postRotate(float angle, float ax, float ay, float az) {
        float[] r = new float[16];
        if (!rotation(angle, ax, ay, az, r)) {
            return;
        }
        multiply(m, r);
    }

    /** Inverts this matrix in place; ArithmeticException if it is singular. */
    public void invert() {
        double[][] a = new double[4][8];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                a[i][j] = m[i * 4 + j];
            }
            a[i][4 + i] = 1.0;
        }
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int row = col + 1; row < 4; row++) {
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) {
                    pivot = row;
                }
            }
            if (Math.abs(a[pivot][col]) < 1e-30) {
                throw new ArithmeticException("singular matrix");
            }
            double[] tmp = a[col];
            a[col] = a[pivot];
            a[pivot] = tmp;
            double p = a[col][col];
            for (int j = 0; j < 8; j++) {
                a[col][j] /= p;
            }
            for (int row = 0; row < 4; row++) {
                if (row != col && a[row][col] != 0.0) {
                    double f = a[row][col];
                    for (int j = 0; j < 8; j++) {
                        a[row][j] -= f * a[col][j];
                    }
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                m[i * 4 + j] = (float) a[i][4 + j];
            }
        }
    }

    /** Transforms each consecutive 4-component column vector of v in place: v' = M * v. */
    public void transform(float[] v) {
        if (v.length % 4 != 0) {
            throw new IllegalArgumentException("v.length is not a multiple of 4");
        }
        for (int k = 0; k < v.length; k += 4) {
            float x = v[k], y = v[k + 1], z = v[k + 2], w = v[k + 3];
            for (int i = 0; i < 4; i++) {
                v[k + i] = m[i * 4] * x + m[i * 4 + 1] * y + m[i * 4 + 2] * z + m[i * 4 + 3] * w;
            }
        }
    }

    /** a = a * b, both row-major 4x4. */
    static void multiply(float[] a, float[] b) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                double s = 0.0;
                for (int k = 0; k < 4; k++) {
                    s += (double) a[i * 4 + k] * b[k * 4 + j];
                }
                r[i * 4 + j] = (float) s;
            }
        }
        System.arraycopy(r, 0, a, 0, 16);
    }

    /**
     * Writes into r the right-handed rotation of angle degrees about the axis.
     * Returns false (r untouched) for a zero angle; a zero axis with a non-zero
     * angle is an IllegalArgumentException.
     */
    static boolean rotation(float angle, float ax, float ay, float az, float[] r) {
        if (angle == 0.0f) {
            return false;
        }
        double len = Math.sqrt((double) ax * ax + (double) ay * ay + (double) az * az);
        if (len == 0.0) {
            throw new IllegalArgumentException("zero rotation axis");
        }
        double x = ax / len, y = ay / len, z = az / len;
        double rad = Math.toRadians(angle);
        double c = Math.cos(rad), s = Math.sin(rad), t = 1.0 - c;
        r[0] = (float) (t * x * x + c);
        r[1] = (float) (t * x * y - s * z);
        r[2] = (float) (t * x * z + s * y);
        r[4] = (float) (t * x * y + s * z);
        r[5] = (float) (t * y * y + c);
        r[6] = (float) (t * y * z - s * x);
        r[8] = (float) (t * x * z - s * y);
        r[9] = (float) (t * y * z + s * x);
        r[10] = (float) (t * z * z + c);
        r[3] = r[7] = r[11] = r[12] = r[13] = r[14] = 0.0f;
        r[15] = 1.0f;
        return true;
    }

    float[] matrix() {
        return m;
    }
}
