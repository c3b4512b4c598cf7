/*
 * MakeData: the generator of the game's placeholder art and plain levels.
 * It is a build-time tool, NOT part of the game's jar. It writes every resource that
 * root.ModelLoader, EffectManager etc. open (meshes m???, appearances a???, the light lSun,
 * nodes o???, worlds z???, scenes x??? and tsef.png) into the directory given as argument,
 * in exactly the binary layout ModelLoader reads (big-endian DataOutputStream).
 *
 * It reads the level tables from the game's compiled interface root.GameData. From the project folder:
 *   mvn -q compile && java -cp target/classes tools/MakeData.java src/main/resources
 * or, without building the rest of the game:
 *   javac -d /tmp/gd src/main/java/root/GameData.java && java -cp /tmp/gd tools/MakeData.java src/main/resources
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import root.GameData;

public class MakeData {
    /**
     * Same values as the M3G constants CompositingMode.ALPHA, CompositingMode.REPLACE and
     * Light.DIRECTIONAL; they are written as raw bytes.
     */
    static final int ALPHA = 64, REPLACE = 68;          // CompositingMode blending
    static final int DIRECTIONAL = 129;                 // Light mode
    /**
     * Output directory; main sets it before anything calls open().
     */
    static File dir;

    /* ---------------- file helpers ---------------- */

    static DataOutputStream open(String name) throws IOException {
        // Replaces any existing file. The stream is buffered, so the file is complete on disk only
        // once the caller closes it.
        return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir, name))));
    }

    /** A resource name: exactly 4 chars, 2 bytes each (writeChar), the loader adds the "/". */
    static void name(DataOutputStream o, String n) throws IOException {
        if (n.length() != 4) throw new IllegalArgumentException(n);
        // writeChars gives 2 big-endian bytes per char, so every name takes exactly 8 bytes; a
        // name of another length would shift every field after it.
        o.writeChars(n);
    }

    static void floats(DataOutputStream o, double... f) throws IOException {
        for (double v : f) o.writeFloat((float) v);
    }

    /* ---------------- mesh ---------------- */

    /**
     * A mesh with one submesh of triangles t (vertex indices), vertex positions p (x,y,z byte triples,
     * world size = byte * scale), one normal n and one texcoord shared by all vertices.
     * Format 2 (byte counts, indices stored as index-128) unless it has more than 255 vertices.
     */
    static void mesh(String name, double scale, int[] p, int[] t, int... n) throws IOException {
        int count = p.length / 3;
        // A byte count holds at most 255; the 26 x 26 terrain (676 vertices) takes format 1, with
        // short counts and indices.
        boolean big = count > 255;
        DataOutputStream o = open(name);
        o.writeByte(big ? 1 : 2);
        // The vertex count twice, then 1 and 1 for the single shared normal and texcoord.
        for (int c : new int[] {count, count, 1, 1}) { if (big) o.writeShort(c); else o.writeByte(c); }
        o.writeByte(1);                    // strip (submesh) count
        // A length of t that is not a multiple of 3 drops the remainder from this count, but every
        // index is still written below.
        o.writeShort(t.length / 3);        // its triangles
        floats(o, scale, 1);               // vertScale, texScale
        for (int i = 0; i < count; i++) { index(o, big, i); index(o, big, 0); index(o, big, 0); }
        for (int v : p) {
            // World size is byte * scale, e.g. terrain byte 125 * 0.1 = 12.5 units.
            if (v < -128 || v > 127) throw new IllegalArgumentException(name + ": " + v);
            o.writeByte(v);
        }
        // Not range-checked; writeByte keeps only the low 8 bits, so -127 (used by mRng) is stored
        // as 0x81.
        o.writeByte(n[0]); o.writeByte(n[1]); o.writeByte(n[2]);   // the normal
        o.writeByte(0); o.writeByte(0);                            // the texcoord
        for (int v : t) index(o, big, v);
        o.close();
    }

    static void index(DataOutputStream o, boolean big, int i) throws IOException {
        // Shifting by 128 fits indices 0..255 into a signed byte: 0 becomes -128, 255 becomes 127.
        if (big) o.writeShort(i); else o.writeByte(i - 128);
    }

    /* ---------------- appearance, light ---------------- */

    /** Plain one-colour appearance: no texture; ambient = diffuse = rgb, emissive = rgb * glow. */
    static void appearance(String name, int blend, boolean twoSided, int rgb, double glow) throws IOException {
        DataOutputStream o = open(name);
        // Bit 0x01 is set exactly when the extra boolean below is written.
        o.writeByte(0x02 | (twoSided ? 0x01 : 0));
        if (twoSided) o.writeBoolean(true);
        o.writeByte(blend);
        int emissive = 0;
        // Each channel is scaled on its own, e.g. aRng 0xC03030 at 0.5 gives 0x601818; a glow
        // above 1 could push a channel past 255 into the next one.
        for (int s = 0; s <= 16; s += 8) emissive |= (int) (((rgb >> s) & 255) * glow) << s;
        // Order: ambient without alpha, diffuse with alpha 0xFF, emissive, and 0 last.
        for (int c : new int[] {rgb, 0xFF000000 | rgb, emissive, 0})
            o.writeInt(c - Integer.MAX_VALUE);     // the reader adds Integer.MAX_VALUE back
        o.writeShort(0);                           // shininess
        o.close();
    }

    static void light(String name, int mode, int intensityTenths, int rgb) throws IOException {
        DataOutputStream o = open(name);
        o.writeByte(0x02 | 0x04);
        o.writeByte(mode);
        o.writeByte(intensityTenths);
        // Written as is, unlike the offset colours of appearance().
        o.writeInt(rgb);
        o.close();
    }

    /* ---------------- nodes ---------------- */

    /** A node holding a single mesh with one appearance. */
    static void single(String name, String mesh, String app) throws IOException {
        DataOutputStream o = open(name);
        // Child count 1 and one 0 kind byte: the same layout group() writes for a single child.
        o.writeByte(1); o.writeByte(0);
        name(o, mesh);
        floats(o, 1, 0, 0, 0);             // scale, translation (skipped by the loader)
        o.writeByte(1); name(o, app);
        o.close();
    }

    /** A Group of meshes: mesh i at translation at[i] with appearance apps[i]. */
    static void group(String name, String[] meshes, double[][] at, String[] apps) throws IOException {
        DataOutputStream o = open(name);
        // A byte count, so at most 255 children; all kind bytes come before the child records.
        o.writeByte(meshes.length);
        for (int i = 0; i < meshes.length; i++) o.writeByte(0);
        for (int i = 0; i < meshes.length; i++) {
            name(o, meshes[i]);
            floats(o, 1, at[i][0], at[i][1], at[i][2]);
            o.writeByte(1); name(o, apps[i]);
        }
        o.close();
    }

    /* ---------------- world, scene ---------------- */

    /** A world: sky colour with the backdrop node, the sun, the terrain. */
    static void world(String name, int sky) throws IOException {
        DataOutputStream o = open(name);
        o.writeShort(3);
        o.writeByte(3); o.writeByte(0); o.writeByte(1);
        o.writeInt(sky); name(o, "oMnt");
        // Read as position (0, 10, 0), then -60 degrees about x, which turns local -z into (0,
        // -0.87, -0.5): down and along -z.
        name(o, "lSun"); floats(o, 0, 10, 0, -60, 1, 0, 0);     // shines down and along -z
        name(o, "oLnd"); floats(o, 1, 0, 0, 0, 0, 0, 1, 0);
        o.close();
    }

    /** One scene entry: type 1 turret, 2 ring, 3 bonus; arg = turret kind, ring number, bonus type. */
    static class Put {
        int type, arg; String node; double x, y, z, angle;
        Put(int type, String node, double x, double y, double z, double angle, int arg) {
            this.type = type; this.node = node; this.x = x; this.y = y; this.z = z; this.angle = angle; this.arg = arg;
        }
    }

    static void scene(String name, List<Put> puts) throws IOException {
        DataOutputStream o = open(name);
        // A byte count, so at most 255 entries; all type bytes precede the records, as in group().
        o.writeByte(puts.size());
        for (Put p : puts) o.writeByte(p.type);
        for (Put p : puts) {
            name(o, p.node);
            // Scale 1, the position, then the heading as an angle about the y axis.
            floats(o, 1, p.x, p.y, p.z, p.angle, 0, 1, 0);
            o.writeByte(p.arg);
        }
        o.close();
        StringBuilder s = new StringBuilder(name + ":");
        for (Put p : puts) s.append(String.format(" %s#%d(%.2f,%.2f,%.2f @%.0f)", p.node, p.arg, p.x, p.y, p.z, p.angle));
        System.out.println(s);
    }

    /* ---------------- the terrain ---------------- */

    /** Terrain height byte (world height = byte * 0.1) at grid position bytes x, z (-125..125). */
    static int height(int x, int z) {
        // Ranges over 1..5 bytes (0.1..0.5 units); height(0, 0) = 3. turret() uses the same
        // function, so turrets sit on the mesh.
        return (int) Math.round(3 + 2 * Math.sin(x / 40.0) * Math.cos(z / 40.0));
    }

    static void terrain() throws IOException {
        // 26 x 26 vertices and 25 x 25 cells of two triangles each: 3750 indices.
        int[] p = new int[26 * 26 * 3], t = new int[25 * 25 * 6];
        for (int r = 0, i = 0; r < 26; r++)           // row r: z, column c: x; vertex r*26+c
            for (int c = 0; c < 26; c++, i += 3) {
                // Bytes -125..125 in steps of 10, i.e. world -12.5..12.5, with vertices at n +
                // 0.5.
                p[i] = -125 + 10 * c; p[i + 2] = -125 + 10 * r; p[i + 1] = height(p[i], p[i + 2]);
            }
        for (int r = 0, i = 0; r < 25; r++)           // split along (c+1,r)-(c,r+1) as HeightMap does
            for (int c = 0; c < 25; c++, i += 6) {
                int v = r * 26 + c;
                // Cell r = 0, c = 0 gives the triangles (0, 26, 1) and (1, 26, 27), which share
                // the diagonal 1-26.
                int[] two = {v, v + 26, v + 1, v + 1, v + 26, v + 27};
                System.arraycopy(two, 0, t, i, 6);
            }
        // One upward normal for all vertices, so the terrain is lit flat.
        mesh("mLi1", 0.1, p, t, 0, 127, 0);
        appearance("aLnd", REPLACE, false, 0x4F8A3C, 0.3);
        single("oLnd", "mLi1", "aLnd");
    }

    /* ---------------- the levels ---------------- */

    static double[] lane(int level, int k) {
        // Six lane points per level with three values each, so 18 values per level. Positions are
        // in tenths and headings in steps of 5 degrees (heading 18 is 90).
        int i = level * 18 + k * 3;
        return new double[] {GameData.spawnPoints[i] * 0.1, GameData.spawnPoints[i + 1] * 0.1,
                             GameData.spawnPoints[i + 2] * 0.1, GameData.spawnHeadings[level * 6 + k] * 5};
    }

    static List<Put> bonuses() {
        List<Put> l = new ArrayList<Put>();
        double[][] at = {{4, 4}, {-4, 4}, {4, -4}, {-4, -4}};
        for (int b = 0; b < 4; b++) l.add(new Put(3, "oBon", at[b][0], 2.5, at[b][1], 0, b + 1));
        return l;
    }

    /**
     * Rings 2, 5, 8, ... units ahead of lane 0 along its heading, while inside |x|,|z| <= 11
     * (a coordinate that starts outside, like x = -12 in level 9 flying along +z, may stay there).
     */
    static List<Put> rings(int level) {
        double[] s = lane(level, 0);
        // Heading 0 flies along -z and heading 90 along -x.
        double a = Math.toRadians(s[3]), dx = -Math.sin(a), dz = -Math.cos(a);
        // The limit widens to the start's own coordinate when that lies beyond 11; the 1e-6 keeps
        // a point lying exactly on the limit.
        double mx = Math.max(11, Math.abs(s[0])) + 1e-6, mz = Math.max(11, Math.abs(s[2])) + 1e-6;
        List<Put> l = new ArrayList<Put>();
        for (int k = 0; ; k++) {
            // The distances from the lane point are 2, 5, 8, ... units; k doubles as the ring
            // number, starting at 0.
            double x = s[0] + dx * (2 + 3 * k), z = s[2] + dz * (2 + 3 * k);
            if (Math.abs(x) > mx || Math.abs(z) > mz) break;
            l.add(new Put(2, "oRng", x, s[1], z, s[3], k));
        }
        // Stops the build rather than write a level with fewer than 3 rings.
        if (l.size() < 3) throw new IllegalStateException("too few rings in level " + level);
        return l;
    }

    /** Turret on the grid vertex nearest to lane point k moved 1.5 units toward the centre. */
    static Put turret(int level, int k, int kind) {
        double[] s = lane(level, k);
        double d = Math.hypot(s[0], s[2]);
        // Grid vertices lie at n + 0.5, so floor + 0.5 picks the nearest one. E.g. lane point (10,
        // 0): 10 - 1.5 = 8.5, byte 85, grid column 21.
        double x = Math.floor(s[0] - 1.5 * s[0] / d) + 0.5, z = Math.floor(s[2] - 1.5 * s[2] / d) + 0.5;
        // These are whole bytes of a grid vertex, so height() gives exactly that vertex's mesh
        // height.
        int xb = (int) Math.round(x * 10), zb = (int) Math.round(z * 10);
        return new Put(1, "oTur", x, height(xb, zb) * 0.1, z, 0, kind);
    }

    /* ---------------- the effect sheet ---------------- */

    static void effectSheet() throws IOException {
        BufferedImage img = new BufferedImage(128, 64, BufferedImage.TYPE_INT_ARGB);   // transparent
        Graphics2D g = img.createGraphics();
        int[] colours = {0xFFB020, 0xFFF080, 0xFF6010, 0xFFC040,     // row 0: sparks, frame 1 the muzzle flash
                         0x606060, 0x808080, 0x505050, 0x909090};    // row 1: smoke puffs
        for (int f = 0; f < 8; f++) {
            // Radii are 8, 10, 12, 14 in row 0 and 10..16 in row 1; a radius of 16 just fills a
            // 32-pixel cell.
            int r = f < 4 ? 8 + 2 * f : 10 + 2 * (f - 4);
            g.setColor(new Color(colours[f]));
            g.fillOval((f % 4) * 32 + 16 - r, (f / 4) * 32 + 16 - r, 2 * r, 2 * r);
        }
        g.dispose();
        ImageIO.write(img, "png", new File(dir, "tsef.png"));
    }

    /* ---------------- main ---------------- */

    public static void main(String[] args) throws IOException {
        dir = new File(args.length > 0 ? args[0] : "src/main/resources");
        dir.mkdirs();

        // world pieces
        terrain();
        light("lSun", DIRECTIONAL, 10, 0xFFFFFF);
        mesh("mMnt", 0.1, new int[] {-120, 0, 0, -60, 30, 0, -10, 0, 0, -40, 0, 0, 20, 38, 0, 80, 0, 0,
                                     50, 0, 0, 95, 25, 0, 127, 0, 0}, new int[] {0, 2, 1, 3, 5, 4, 6, 8, 7}, 0, 0, 127);
        appearance("aMnt", REPLACE, true, 0x7A8AA0, 0.6);
        single("oMnt", "mMnt", "aMnt");
        int[] sky = {0xFF87CEEB, 0xFFA8B8C8, 0xFFC8B898};           // Flycraft, Deathmatch, Defensive
        // substring(1) drops the leading "/" to leave the 4-char name that name() requires. Levels
        // cycle Flycraft, Deathmatch, Defensive by l % 3, and so do the sky colours.
        for (int l = 0; l < 12; l++) world(GameData.modelPaths[l].substring(1), sky[l % 3]);

        // planes: body (with wings), propeller (shared), elevator, rudder; the low model
        mesh("mPrp", 0.001, new int[] {-22, -3, 0, 22, -3, 0, 22, 3, 0, -22, 3, 0, -3, -22, 0, 3, -22, 0, 3, 22, 0, -3, 22, 0},
             new int[] {0, 1, 2, 0, 2, 3, 4, 5, 6, 4, 6, 7}, 0, 0, 127);
        appearance("aPrp", REPLACE, true, 0x5A3A20, 0.3);
        int[] colours = {0x2E6B30, 0x8A8A70, 0x6A4A2A, 0x40608A, 0xC02020, 0x807040, 0x303030};
        for (int kind = 0; kind < 7; kind++) {
            // The fourth char of the high model path names this plane's files.
            String d = GameData.highModelPaths[kind].substring(3, 4);
            // GameData holds these parts as String.hashCode of their paths; the build stops here
            // if the names written below would not match.
            if (("/mP" + d + "e").hashCode() != GameData.elevatorIds[kind] || ("/mP" + d + "r").hashCode() != GameData.rudderIds[kind])
                throw new IllegalStateException("plane " + d + " hashes");
            mesh("mP" + d + "b", 0.001, new int[] {0, 0, -50, 0, 12, -5, 0, 0, 45, 0, -10, -5, -8, 0, -5, 8, 0, -5,  // fuselage
                    -60, 16, -22, 60, 16, -22, 60, 16, -6, -60, 16, -6,           // upper wing
                    -55, -6, -20, 55, -6, -20, 55, -6, -6, -55, -6, -6},          // lower wing
                 new int[] {0, 1, 2, 0, 2, 3, 0, 4, 2, 0, 2, 5, 6, 9, 7, 7, 9, 8, 10, 13, 11, 11, 13, 12}, 0, 127, 0);
            mesh("mP" + d + "e", 0.001, new int[] {-25, 0, 0, 25, 0, 0, 25, 0, 12, -25, 0, 12}, new int[] {0, 3, 1, 1, 3, 2}, 0, 127, 0);
            mesh("mP" + d + "r", 0.001, new int[] {0, 0, 0, 0, 22, 4, 0, 18, 14, 0, 0, 12}, new int[] {0, 1, 2, 0, 2, 3}, 127, 0, 0);
            mesh("mP" + d + "m", 0.001, new int[] {0, 0, -50, 0, 14, 45, 0, -4, 45, -60, 8, -20, 60, 8, -20, 60, 8, -5, -60, 8, -5,
                    -22, 0, 38, 22, 0, 38, 0, 0, 48}, new int[] {0, 1, 2, 3, 6, 4, 4, 6, 5, 7, 9, 8}, 0, 127, 0);
            appearance("aP" + d + "b", REPLACE, true, colours[kind], 0.35);
            // Halves each channel for the trim. The mask drops the bits shifted across channels,
            // e.g. 0x2E6B30 gives 0x173518.
            appearance("aP" + d + "t", REPLACE, true, (colours[kind] >> 1) & 0x7F7F7F, 0.35);
            // The offsets fit the body: the nose is at -50 * 0.001 = -0.05, so the propeller sits
            // just ahead of it, and the elevator and rudder sit near the tail at 0.045.
            group("oP" + d + "h", new String[] {"mP" + d + "b", "mPrp", "mP" + d + "e", "mP" + d + "r"},
                  new double[][] {{0, 0, 0}, {0, 0, -0.052}, {0, 0, 0.042}, {0, 0.004, 0.040}},
                  new String[] {"aP" + d + "b", "aPrp", "aP" + d + "t", "aP" + d + "t"});
            single("oP" + d + "m", "mP" + d + "m", "aP" + d + "b");
        }

        // rings (a square frame in local XY, facing local -z), the current-ring marker, bonuses
        mesh("mRng", 0.002, new int[] {-80, -80, 0, 80, -80, 0, 80, 80, 0, -80, 80, 0, -60, -60, 0, 60, -60, 0, 60, 60, 0, -60, 60, 0},
             new int[] {0, 5, 1, 0, 4, 5, 1, 6, 2, 1, 5, 6, 2, 7, 3, 2, 6, 7, 3, 4, 0, 3, 7, 4}, 0, 0, -127);
        appearance("aRng", REPLACE, true, 0xC03030, 0.5);
        // The frame spans +-0.16 outside and +-0.12 inside at scale 0.002; its normal (0, 0, -127)
        // faces local -z.
        single("oRng", "mRng", "aRng");
        appearance("aCp3", REPLACE, true, 0xFFD020, 0.8);           // the current ring
        appearance("aCp2", REPLACE, true, 0x30C040, 0.6);           // the next ring
        mesh("mCh1", 0.002, new int[] {-20, 125, 0, 20, 125, 0, 0, 95, 0, -20, -125, 0, 0, -95, 0, 20, -125, 0},
             new int[] {0, 1, 2, 3, 4, 5}, 0, 0, -127);
        appearance("aCh1", REPLACE, true, 0xFFE040, 0.8);
        single("oCh1", "mCh1", "aCh1");
        mesh("mBon", 0.001, new int[] {50, 0, 0, -50, 0, 0, 0, 50, 0, 0, -50, 0, 0, 0, 50, 0, 0, -50},
             new int[] {0, 2, 4, 4, 2, 1, 1, 2, 5, 5, 2, 0, 4, 3, 0, 1, 3, 4, 5, 3, 1, 0, 3, 5}, 0, 127, 0);
        appearance("aBon", REPLACE, true, 0xF0C030, 0.6);
        single("oBon", "mBon", "aBon");

        // turret: base, head with barrel along -z, muzzle flash at the barrel's end (same pivot)
        mesh("mTrb", 0.001, new int[] {-40, 0, -40, 40, 0, -40, 40, 0, 40, -40, 0, 40, 0, 55, 0},
             new int[] {0, 4, 1, 1, 4, 2, 2, 4, 3, 3, 4, 0}, 0, 127, 0);
        mesh("mTr1", 0.001, new int[] {-10, 0, 10, 10, 0, 10, 0, 12, 10, -4, 0, -60, 4, 0, -60, 0, 5, -60},
             new int[] {0, 1, 4, 0, 4, 3, 1, 2, 5, 1, 5, 4, 2, 0, 3, 2, 3, 5, 0, 2, 1, 3, 4, 5}, 0, 127, 0);
        // Starts at z -65, just beyond the barrel tip at -60 (-0.06 units).
        mesh("mTrf", 0.001, new int[] {-15, 2, -65, 15, 2, -65, 0, 2, -90, 0, -13, -65, 0, 17, -65, 0, 2, -90},
             new int[] {0, 1, 2, 3, 4, 5}, 0, 127, 0);
        appearance("aTrb", REPLACE, true, 0x505848, 0.3);
        appearance("aTr1", REPLACE, true, 0x303030, 0.3);
        appearance("aTrf", REPLACE, true, 0xFFE060, 1.0);
        // Head and flash share the offset (0, 0.05, 0), so they turn about one pivot; the base
        // peaks at 55 * 0.001 = 0.055.
        group("oTur", new String[] {"mTrb", "mTr1", "mTrf"}, new double[][] {{0, 0, 0}, {0, 0.05, 0}, {0, 0.05, 0}},
              new String[] {"aTrb", "aTr1", "aTrf"});

        // bomb, bullet tracer, effects
        mesh("mBm1", 0.001, new int[] {0, 0, -25, -6, 0, 0, 0, 0, 20, 6, 0, 0, 0, -6, 0, 0, 6, 0},
             new int[] {0, 1, 2, 0, 2, 3, 0, 4, 2, 0, 2, 5}, 0, 127, 0);
        appearance("aBm1", REPLACE, true, 0x404040, 0.3);
        single("oBm1", "mBm1", "aBm1");
        mesh("mBl1", 0.001, new int[] {-2, 0, -30, 2, 0, -30, 2, 0, 30, -2, 0, 30, 0, -2, -30, 0, 2, -30, 0, 2, 30, 0, -2, 30},
             new int[] {0, 3, 1, 1, 3, 2, 4, 5, 6, 4, 6, 7}, 0, 127, 0);
        appearance("aBl1", REPLACE, true, 0xFFF060, 1.0);
        single("oBl1", "mBl1", "aBl1");
        appearance("aSad", ALPHA, false, 0xFFFFFF, 1.0);           // sparks and flashes (sprites)
        appearance("aSmo", ALPHA, false, 0xFFFFFF, 1.0);           // smoke puffs (sprites)
        effectSheet();

        // scenes: Flycraft rings, Deathmatch bonuses, Defensive turrets + bonuses
        for (int l = 0; l < 12; l++) {
            String[] files = GameData.texturePaths[l];
            if (l % 3 == 0) scene(files[0].substring(1), rings(l));
            if (l % 3 == 1) scene(files[0].substring(1), bonuses());
            // Defensive levels have two scene files: turrets at lane points 2 and 5 (kinds 1 and
            // 2), then the bonuses.
            if (l % 3 == 2) {
                List<Put> t = new ArrayList<Put>();
                t.add(turret(l, 2, 1));
                t.add(turret(l, 5, 2));
                scene(files[0].substring(1), t);
                scene(files[1].substring(1), bonuses());
            }
        }
        // Counts every file in the directory, including any left from earlier runs.
        System.out.println("wrote " + dir.list().length + " files to " + dir);
    }
}
