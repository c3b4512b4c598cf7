/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), written for this game from
 * its callers and the public API documentation. No real rendering is done.
 */
package javax.microedition.m3g;

/** A light node; its parameters are only kept. */
public class Light extends Node {
    public static final int OMNI = 130;

    private int mode = 129; // DIRECTIONAL, the default
    private float intensity = 1.0f;
    private int color = 0x00FFFFFF;
    private float constant = 1.0f, linear, quadratic;
    private float spotAngle = 45.0f;
    private float spotExponent;

    public Light() {
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setColor(int RGB) {
        this.color = RGB;
    }

    public void setAttenuation(float constant, float linear, float quadratic) {
        this.constant = constant;
        this.linear = linear;
        this.quadratic = quadratic;
    }

    public void setSpotAngle(float angle) {
        // No range check here; M3G refuses angles outside 0 to 90.
        this.spotAngle = angle;
    }

    public void setSpotExponent(float exponent) {
        this.spotExponent = exponent;
    }
}
