/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/**
 * Translation T, orientation R, scale S and a general matrix M;
 * the composite transformation is T * R * S * M.
 */
public abstract class Transformable extends Object3D {
    private float tx, ty, tz;
    // orientation as a unit quaternion (qx, qy, qz, qw)
    private double qx, qy, qz, qw = 1.0;
    private float sx = 1.0f, sy = 1.0f, sz = 1.0f;
    private Transform matrix = new Transform();

    Transformable() {
    }

    public void setTranslation(float tx, float ty, float tz) {
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
    }

    public void translate(float dx, float dy, float dz) {
        tx += dx;
        ty += dy;
        tz += dz;
    }

    public void getTranslation(float[] xyz) {
        if (xyz.length < 3) {
            throw new IllegalArgumentException("xyz.length < 3");
        }
        xyz[0] = tx;
        xyz[1] = ty;
        xyz[2] = tz;
    }

    /** Sets R to angle degrees about the axis; a zero angle means identity whatever the axis. */
    public void setOrientation(float angle, float ax, float ay, float az) {
        if (angle != 0.0f && ax == 0.0f && ay == 0.0f && az == 0.0f) {
            throw new IllegalArgumentException("zero rotation axis");
        }
        qx = 0.0;
        qy = 0.0;
        qz = 0.0;
        qw = 1.0;
        postRotate(angle, ax, ay, az);
    }

    /** R = R * rotation(angle, axis) */
    public void postRotate(float angle, float ax, float ay, float az) {
        if (angle == 0.0f) {
            return;
        }
        double len = Math.sqrt((double) ax * ax + (double) ay * ay + (double) az * az);
        if (len == 0.0) {
            throw new IllegalArgumentException("zero rotation axis");
        }
        double half = Math.toRadians(angle) / 2.0;
        double s = Math.sin(half) / len;
        double rx = ax * s, ry = ay * s, rz = az * s, rw = Math.cos(half);
        double nx = qw * rx + qx * rw + qy * rz - qz * ry;
        double ny = qw * ry - qx * rz + qy * rw + qz * rx;
        double nz = qw * rz + qx * ry - qy * rx + qz * rw;
        double nw = qw * rw - qx * rx - qy * ry - qz * rz;
        double n = Math.sqrt(nx * nx + ny * ny + nz * nz + nw * nw);
        qx = nx / n;
        qy = ny / n;
        qz = nz / n;
        qw = nw / n;
    }

    /** Writes angle (degrees), ax, ay, az; the axis is a unit vector, (0, 0, 1) for no rotation. */
    public void getOrientation(float[] angleAxis) {
        if (angleAxis.length < 4) {
            throw new IllegalArgumentException("angleAxis.length < 4");
        }
        double len = Math.sqrt(qx * qx + qy * qy + qz * qz);
        if (len < 1e-12) {
            angleAxis[0] = 0.0f;
            angleAxis[1] = 0.0f;
            angleAxis[2] = 0.0f;
            angleAxis[3] = 1.0f;
            return;
        }
        angleAxis[0] = (float) Math.toDegrees(2.0 * Math.atan2(len, qw));
        angleAxis[1] = (float) (qx / len);
        angleAxis[2] = (float) (qy / len);
        angleAxis[3] = (float) (qz / len);
    }

    public void setScale(float sx, float sy, float sz) {
        this.sx = sx;
        this.sy = sy;
        this.sz = sz;
    }

    public void scale(float sx, float sy, float sz) {
        this.sx *= sx;
        this.sy *= sy;
        this.sz *= sz;
    }

    /** Copies transform into M; null sets M to identity. */
    public void setTransform(Transform transform) {
        if (transform == null) {
            matrix.setIdentity();
            return;
        }
        float[] t = transform.matrix();
        if (this instanceof Node && (t[12] != 0.0f || t[13] != 0.0f || t[14] != 0.0f || t[15] != 1.0f)) {
            throw new IllegalArgumentException("bottom row of a Node transform must be (0 0 0 1)");
        }
        matrix.set(transform);
    }

    /** Copies M into transform. */
    public void getTransform(Transform transform) {
        transform.set(matrix);
    }

    /** Writes T * R * S * M into transform. */
    public void getCompositeTransform(Transform transform) {
        double xx = qx * qx, yy = qy * qy, zz = qz * qz;
        double xy = qx * qy, xz = qx * qz, yz = qy * qz;
        double wx = qw * qx, wy = qw * qy, wz = qw * qz;
        float[] c = new float[16];
        c[0] = (float) (1.0 - 2.0 * (yy + zz)) * sx;
        c[1] = (float) (2.0 * (xy - wz)) * sy;
        c[2] = (float) (2.0 * (xz + wy)) * sz;
        c[3] = tx;
        c[4] = (float) (2.0 * (xy + wz)) * sx;
        c[5] = (float) (1.0 - 2.0 * (xx + zz)) * sy;
        c[6] = (float) (2.0 * (yz - wx)) * sz;
        c[7] = ty;
        c[8] = (float) (2.0 * (xz - wy)) * sx;
        c[9] = (float) (2.0 * (yz + wx)) * sy;
        c[10] = (float) (1.0 - 2.0 * (xx + yy)) * sz;
        c[11] = tz;
        c[15] = 1.0f;
        Transform.multiply(c, matrix.matrix());
        transform.set(c);
    }

    void makeOwnCopy() {
        super.makeOwnCopy();
        Transform own = new Transform();
        own.set(matrix);
        matrix = own;
    }
}
