package root;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

/**
 * Loads meshes, appearances, lights, worlds and scene objects
 * from the game's binary resources.
 */
public final class ModelLoader
{
    /**
     * Integer path hash codes kept from the last loadWorld. Their objects are looked up in
     * GameState.sceneRoot.
     */
    public static Vector previousIds = new Vector();
    /**
     * Ids loaded in the current load. Their objects are looked up in world or in the node being
     * built.
     */
    public static Vector loadedIds   = new Vector();

    public static World world;
    /**
     * A template with no vertices, copied to hold appearances.
     */
    public static Mesh  blankMesh;

    // Blending of the last appearance read; picks the texture image format
    private static byte blendMode;

    // Mesh data scratch buffers
    private static byte[]  smallScratch  = new byte[3100];
    /**
     * Holds one mapped attribute set of up to 255 vertices, which is 255 * 3 = 765 bytes.
     */
    private static byte[]  indexScratch  = new byte[771];
    private static int[]   stripLengths;
    private static int[]   stripIndices;
    private static byte[]  vertexData;
    private static int     vertexIndex;
    private static String  lastChunkName;

    /* ------------------------------------------------------------------ */
    /*  Mesh loading                                                       */
    /* ------------------------------------------------------------------ */

    /**
     * Loads a mesh resource. A mesh left from the previous world is moved over,
     * a mesh already loaded is duplicated, any other is read from the resource.
     */
    private static Mesh loadMesh(String path, Node node)
    {
        Mesh msh = null;
        // Resources are keyed by the hash code of their path, in one id space shared with
        // appearances and images. Two paths with the same hash count as the same resource.
        final int id = path.hashCode();
        final Integer meshId = new Integer(id);

        // A mesh from the previous world is detached from its parent and reused, since an M3G node
        // can have only one parent. Removing its id sends a second request in this load to the
        // duplicate branch.
        if (previousIds.contains(meshId))
        {
            previousIds.removeElement(meshId);
            msh = (Mesh)GameState.sceneRoot.find(id);
            ((Group)msh.getParent()).removeChild(msh);
        }
        else if (loadedIds.contains(meshId))
        {
            // A mesh already placed in this load is copied, because the same node cannot be added
            // twice. The world is searched first, then the given node.
            msh = (Mesh)world.find(id);
            if (msh == null) msh = (Mesh)node.find(id);
            msh = (Mesh)msh.duplicate();
        }
        else
        {
            final DataInputStream dis = new DataInputStream(GameState.host.getClass().getResourceAsStream(path));
            try
            {
                final int version = dis.readByte();
                int vertexCount = 0;
                int stripCount  = 0;
                int vertDataLen = 0;
                int normDataLen = 0;
                float texScale  = 0;
                float vertScale = 0;

                if (version == 1)
                {
                    // Format 1: counts and indices as shorts
                    vertexCount = dis.readShort();
                    vertDataLen = dis.readShort();
                    normDataLen = dis.readShort();
                    final int texDataLen = dis.readShort();

                    // Read as a signed byte, so the strip count is limited to 0..127.
                    stripCount = dis.readByte();
                    final short[] stripLens = new short[stripCount];
                    for (int s = 0; s < stripCount; s++)
                        stripLens[s] = dis.readShort();

                    vertScale = dis.readFloat();
                    texScale  = dis.readFloat();

                    final int vertexDataLength = vertexCount * 3;
                    final short[] face = new short[vertexDataLength];
                    int j;
                    for (j = 0; j < vertexDataLength; j++)
                        face[j] = dis.readShort();

                    final int vertexSetLength = vertDataLen * 3;
                    final int normalSetLength = normDataLen * 3;
                    // vertexData holds positions, then normals at 3 bytes each, then texture
                    // coordinates at 2 bytes each. With 10 positions, 8 normals and 12 coordinates
                    // that is 30 + 24 + 24 = 78 bytes.
                    j = vertexSetLength + normalSetLength + (texDataLen * 2);
                    vertexData = new byte[j];
                    dis.readFully(vertexData);

                    final TriangleStripArray[] strip = new TriangleStripArray[stripCount];
                    int k;
                    for (int n = 0; n < stripCount; n++)
                    {
                        // Each strip is stored as separate triangles, so a count of 5 means 15
                        // indices and five strip lengths of 3.
                        final int stripLen = stripLens[n] * 3;
                        stripIndices = new int[stripLen];
                        for (k = 0; k < stripLen; k++)
                            stripIndices[k] = dis.readShort();
                        stripLengths = new int[stripLens[n]];
                        for (k = 0; k < stripLens[n]; k++)
                            stripLengths[k] = 3;
                        strip[n] = new TriangleStripArray(stripIndices, stripLengths);
                    }
                    dis.close();

                    final VertexBuffer vb = new VertexBuffer();
                    VertexArray va = new VertexArray(vertexCount, 3, 1);
                    // One buffer serves all three attributes, and texture coordinates use only its
                    // first vertexCount * 2 bytes. VertexArray.set copies the values, so refilling
                    // the buffer leaves earlier arrays unchanged.
                    final byte[] mapped = new byte[vertexDataLength];
                    for (int n = 0; n < vertexCount; n++)
                    {
                        // Each face entry is a triple of position, normal and texture coordinate
                        // indices into vertexData. A position index of 4 reads bytes 12 to 14.
                        vertexIndex = face[n * 3];
                        System.arraycopy(vertexData, vertexIndex * 3, mapped, n * 3, 3);
                    }
                    va.set(0, vertexCount, mapped);
                    final byte[] v = new byte[vertexSetLength];
                    System.arraycopy(vertexData, 0, v, 0, vertexSetLength);
                    // For these six ids the position table, before face remapping, is also passed
                    // to HeightMap.
                    if (id == 46729046 || id == 46729047 || id == 46729048
                            || id == 46729049 || id == 46729050 || id == 46729051)
                        HeightMap.load(v, vertScale);
                    // vertScale applies to positions and texScale to texture coordinates. Both
                    // come from the file with no bias.
                    vb.setPositions(va, vertScale, null);

                    va = new VertexArray(vertexCount, 3, 1);
                    for (int n = 0; n < vertexCount; n++)
                    {
                        vertexIndex = face[(n * 3) + 1];
                        System.arraycopy(vertexData, vertexSetLength + (vertexIndex * 3), mapped, n * 3, 3);
                    }
                    va.set(0, vertexCount, mapped);
                    vb.setNormals(va);

                    va = new VertexArray(vertexCount, 2, 1);
                    k = vertexSetLength + normalSetLength;
                    for (int n = 0; n < vertexCount; n++)
                    {
                        vertexIndex = face[(n * 3) + 2];
                        System.arraycopy(vertexData, k + (vertexIndex * 2), mapped, n * 2, 2);
                    }
                    va.set(0, vertexCount, mapped);
                    vb.setTexCoords(0, va, texScale, null);

                    msh = new Mesh(vb, strip, null);
                }
                else
                {
                    // Other formats: counts and indices as unsigned bytes
                    vertexCount = dis.readUnsignedByte();
                    vertDataLen = dis.readUnsignedByte();
                    normDataLen = dis.readUnsignedByte();
                    final int texDataLen = dis.readUnsignedByte();

                    stripCount = dis.readByte();
                    final short[] stripLens = new short[stripCount];
                    for (int s = 0; s < stripCount; s++)
                        stripLens[s] = dis.readShort();

                    vertScale = dis.readFloat();
                    texScale  = dis.readFloat();

                    final int vertexDataLength = vertexCount * 3;
                    final int vertexSetLength  = vertDataLen * 3;
                    final int normalSetLength  = normDataLen * 3;
                    final int texSetLength     = texDataLen * 2;
                    final int l = vertexDataLength + vertexSetLength + normalSetLength + texSetLength;
                    // The whole block of index triples, positions, normals and texture coordinates
                    // must fit the 3100-byte scratch. With every count at its 255 maximum it needs
                    // 765 + 765 + 765 + 510 = 2805 bytes.
                    dis.readFully(smallScratch, 0, l);
                    int j;
                    final byte[] v = new byte[vertexSetLength];
                    System.arraycopy(smallScratch, vertexDataLength, v, 0, vertexSetLength);
                    if (id == 46729046 || id == 46729047 || id == 46729048
                            || id == 46729049 || id == 46729050 || id == 46729051)
                        HeightMap.load(v, vertScale);

                    final VertexBuffer vb = new VertexBuffer();
                    VertexArray va = new VertexArray(vertexCount, 3, 1);
                    for (int n = 0; n < vertexCount; n++)
                    {
                        // Indices are stored as signed bytes offset by 128, so -128 maps to entry
                        // 0 and 127 to entry 255.
                        vertexIndex = smallScratch[n * 3] + 128;
                        System.arraycopy(smallScratch, vertexDataLength + (vertexIndex * 3), indexScratch, n * 3, 3);
                    }
                    va.set(0, vertexCount, indexScratch);
                    vb.setPositions(va, vertScale, null);

                    va = new VertexArray(vertexCount, 3, 1);
                    j = vertexDataLength + vertexSetLength;
                    for (int n = 0; n < vertexCount; n++)
                    {
                        vertexIndex = smallScratch[(n * 3) + 1] + 128;
                        System.arraycopy(smallScratch, j + (vertexIndex * 3), indexScratch, n * 3, 3);
                    }
                    va.set(0, vertexCount, indexScratch);
                    vb.setNormals(va);

                    va = new VertexArray(vertexCount, 2, 1);
                    j = vertexDataLength + vertexSetLength + normalSetLength;
                    for (int n = 0; n < vertexCount; n++)
                    {
                        vertexIndex = smallScratch[(n * 3) + 2] + 128;
                        System.arraycopy(smallScratch, j + (vertexIndex * 2), indexScratch, n * 2, 2);
                    }
                    va.set(0, vertexCount, indexScratch);
                    vb.setTexCoords(0, va, texScale, null);

                    final TriangleStripArray[] strip = new TriangleStripArray[stripCount];
                    int k;
                    for (int n = 0; n < stripCount; n++)
                    {
                        final int stripLen = stripLens[n] * 3;
                        stripIndices = new int[stripLen];
                        // Strip indices reuse smallScratch and overwrite the vertex data, so the
                        // strips must be read only after all three vertex arrays are built.
                        dis.readFully(smallScratch, 0, stripLen);
                        for (k = 0; k < stripLen; k++)
                            stripIndices[k] = smallScratch[k] + 128;
                        stripLengths = new int[stripLens[n]];
                        for (k = 0; k < stripLens[n]; k++)
                            stripLengths[k] = 3;
                        strip[n] = new TriangleStripArray(stripIndices, stripLengths);
                    }
                    dis.close();

                    msh = new Mesh(vb, strip, null);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        msh.setUserID(id);
        // Every branch records the id, so loadedIds may hold the same id more than once.
        // contains() is unaffected.
        loadedIds.addElement(meshId);
        return msh;
    }

    /* ------------------------------------------------------------------ */
    /*  Appearance loading                                                 */
    /* ------------------------------------------------------------------ */

    /**
     * Loads an appearance resource, reusing one that is already loaded.
     */
    public static Appearance loadAppearance(String path, Node node)
    {
        Appearance appearance = null;
        final int id = path.hashCode();
        final Integer appId = new Integer(id);

        // Appearances are shared, not duplicated, because many meshes may reference one. Unlike
        // meshes, the loaded check comes before the previous-world check.
        if (loadedIds.contains(appId))
        {
            appearance = (Appearance)node.find(id);
            if (appearance == null) appearance = (Appearance)world.find(id);
        }
        else if (previousIds.contains(appId))
        {
            appearance = (Appearance)GameState.sceneRoot.find(id);
            // The id stays in previousIds. The new holder makes the appearance reachable from
            // world for later lookups in this load.
            loadedIds.addElement(appId);
            addAppearanceHolder(appearance, id);
        }
        else
        {
            appearance = new Appearance();
            final DataInputStream s = new DataInputStream(GameState.host.getClass().getResourceAsStream(path));
            try
            {
                // The fields that follow appear in flag order: 0x01 a boolean, 0x02 a blend byte,
                // 0x04 and 0x08 a texture each, then four colors and a shininess short.
                final byte propertyFlags = s.readByte();

                final PolygonMode pm = new PolygonMode();
                if ((propertyFlags & 0x01) != 0)
                {
                    final boolean val = s.readBoolean();
                    pm.setTwoSidedLightingEnable(val);
                    // Two-sided lighting also turns off back-face culling so both sides are drawn.
                    if (val) pm.setCulling(PolygonMode.CULL_NONE);
                }
                // Flag 0x04 both enables perspective correction and marks the first texture as
                // present.
                if ((propertyFlags & 0x04) != 0) pm.setPerspectiveCorrectionEnable(true);
                appearance.setPolygonMode(pm);

                // Reset on every fresh read, so an appearance without 0x02 gets RGB textures
                // rather than the format of the previous appearance.
                blendMode = CompositingMode.REPLACE;
                if ((propertyFlags & 0x02) != 0)
                {
                    final CompositingMode m = new CompositingMode();
                    blendMode = s.readByte();
                    m.setBlending(blendMode);
                    appearance.setCompositingMode(m);
                }

                if ((propertyFlags & 0x04) != 0)
                {
                    final StringBuffer name = new StringBuffer(4);
                    // readChar takes two bytes, so a four-character name uses 8 bytes of the
                    // stream.
                    for (int n = 0; n < 4; n++) name.append(s.readChar());
                    final Image img = Image.createImage(new StringBuffer().append("/").append(name.toString()).append(".png").toString());
                    final Image2D pngImg = new Image2D(blendMode == CompositingMode.ALPHA ? Image2D.RGBA : Image2D.RGB, img);
                    final Texture2D tex = new Texture2D(pngImg);
                    tex.setBlending(s.readShort());
                    // The texture scale comes as two signed bytes, for S and T.
                    tex.setScale(s.readByte(), s.readByte(), 1);
                    appearance.setTexture(0, tex);
                }
                if ((propertyFlags & 0x08) != 0)
                {
                    final StringBuffer name = new StringBuffer(4);
                    for (int n = 0; n < 4; n++) name.append(s.readChar());
                    final Image img = Image.createImage(new StringBuffer().append("/").append(name.toString()).append(".png").toString());
                    final Image2D pngImg = new Image2D(blendMode == CompositingMode.ALPHA ? Image2D.RGBA : Image2D.RGB, img);
                    final Texture2D tex = new Texture2D(pngImg);
                    tex.setBlending(s.readShort());
                    tex.setScale(s.readByte(), s.readByte(), 1);
                    appearance.setTexture(1, tex);
                }

                final Material mat = new Material();
                // The int sum wraps, so each stored color is shifted by 0x7FFFFFFF: a stored 1
                // gives 0x80000000 and a stored 0x80000001 gives 0.
                mat.setColor(Material.AMBIENT, s.readInt() + Integer.MAX_VALUE);
                mat.setColor(Material.DIFFUSE, s.readInt() + Integer.MAX_VALUE);
                mat.setColor(Material.EMISSIVE, s.readInt() + Integer.MAX_VALUE);
                mat.setColor(Material.SPECULAR, s.readInt() + Integer.MAX_VALUE);
                mat.setShininess(s.readShort());
                s.close();
                appearance.setMaterial(mat);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            appearance.setUserID(id);

            // Some appearances are drawn on fixed layers
            switch (id)
            {
                // Ids 46374252 and 46375740 also get fixed holder ids in addAppearanceHolder.
                case 46374252:
                case 46375740:
                    appearance.setLayer(2);
                break;
                case 46378084:
                case 46378092:
                case 46378467:
                case 46379078:
                    appearance.setLayer(3);
                break;
                case 46361913:
                case 46361914:
                case 46361915:
                case 46361916:
                case 46362874:
                    appearance.setLayer(1);
                break;
            }

            loadedIds.addElement(appId);
            addAppearanceHolder(appearance, id);
        }
        return appearance;
    }

    /* ------------------------------------------------------------------ */
    /*  Light loading                                                      */
    /* ------------------------------------------------------------------ */

    private static Light loadLight(String path)
    {
        final int id = path.hashCode();
        final Light light = new Light();
        final DataInputStream dis = new DataInputStream(GameState.host.getClass().getResourceAsStream(path));

        try
        {
            // The mode byte is always present. Each set flag adds one field, in this order.
            final int flags = dis.readByte();
            light.setMode(dis.readUnsignedByte());
            // The byte is in tenths, so a stored 15 gives intensity 1.5.
            if ((flags & 0x02) != 0) light.setIntensity(dis.readByte() / 10f);
            if ((flags & 0x04) != 0) light.setColor(dis.readInt());
            // Constant, linear and quadratic factors are in hundredths, so a stored 50 gives 0.5.
            if ((flags & 0x08) != 0) light.setAttenuation(dis.readByte() / 100f, dis.readByte() / 100f, dis.readByte() / 100f);
            if ((flags & 0x10) != 0) light.setSpotAngle(dis.readByte());
            if ((flags & 0x20) != 0) light.setSpotExponent(dis.readByte());
            dis.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        light.setUserID(id);
        return light;
    }

    /* ------------------------------------------------------------------ */
    /*  Node loading                                                       */
    /* ------------------------------------------------------------------ */

    /**
     * Loads a node resource: a group of meshes, sprites and lights, or a single mesh.
     */
    public static Node loadNode(String path)
    {
        Node node = null;
        GameState.pulse();
        final int id = path.hashCode();

        try
        {
            final DataInputStream dis = new DataInputStream(GameState.host.getClass().getResourceAsStream(path));
            final byte childcount = dis.readByte();
            final byte[] nodeTypes = new byte[childcount];
            dis.read(nodeTypes);

            final StringBuffer name = new StringBuffer(4);

            // A count of 0 or 1 is read as a single mesh, and the type bytes are then ignored.
            if (childcount > 1)
            {
                // Root with children comes here
                final Group group = new Group();
                for (int n = 0; n < childcount; n++)
                {
                    GameState.pulse();
                    // A type other than 0, 1 or 3 reads nothing more, so such entries must carry
                    // no payload.
                    switch (nodeTypes[n])
                    {
                        case 0:
                        {
                            name.delete(0, 4);
                            for (int k = 0; k < 4; k++) name.append(dis.readChar());
                            lastChunkName = name.toString();
                            // At detail 0 the "mBsp" child and at detail 1 the "mPlt" child are
                            // left out. Their data must still be consumed to keep the stream
                            // aligned.
                            if (((GameState.detail == 0) && lastChunkName.equals("mBsp"))
                                || ((GameState.detail == 1) && lastChunkName.equals("mPlt")))
                            {
                                // Skip scale and translation
                                dis.skipBytes(16);
                                // Skip appearance names
                                dis.skipBytes(dis.readByte() * 8);
                                break;
                            }
                            final Mesh mesh = loadMesh(new StringBuffer().append("/").append(lastChunkName).toString(), group);
                            float scale = dis.readFloat();
                            if (scale != 1) mesh.setScale(scale, scale, scale);
                            mesh.setTranslation(dis.readFloat(), dis.readFloat(), dis.readFloat());
                            // Mesh children in a group carry only scale and translation, no
                            // orientation.
                            final int appCount = dis.readByte();
                            for (int i = 0; i < appCount; i++)
                            {
                                name.delete(0, 4);
                                for (int j = 0; j < 4; j++) name.append(dis.readChar());
                                mesh.setAppearance(i, loadAppearance(new StringBuffer().append("/").append(name.toString()).toString(), group));
                            }
                            group.addChild(mesh);
                            break;
                        }
                        case 1:
                        {
                            name.delete(0, 4);
                            for (int j = 0; j < 4; j++) name.append(dis.readChar());
                            final String imagePath = new StringBuffer().append("/").append(name.toString()).append(".png").toString();
                            int imageId = imagePath.hashCode();
                            final Integer itid = new Integer(imageId);
                            final float scale = dis.readFloat();
                            final float[] trn = new float[3];
                            trn[0] = dis.readFloat();
                            trn[1] = dis.readFloat();
                            trn[2] = dis.readFloat();
                            name.delete(0, 4);
                            for (int j = 0; j < 4; j++) name.append(dis.readChar());
                            final Appearance app = loadAppearance(new StringBuffer().append("/").append(name.toString()).toString(), group);
                            Image2D sprImg;

                            // Images go through the same three-way lookup as meshes. Their id is
                            // the hash of "/name.png".
                            if (loadedIds.contains(itid))
                            {
                                sprImg = (Image2D)group.find(imageId);
                                if (sprImg == null) sprImg = (Image2D)world.find(imageId);
                            }
                            else if (previousIds.contains(itid))
                            {
                                sprImg = (Image2D)GameState.sceneRoot.find(imageId);
                                sprImg.setUserID(imageId);
                                loadedIds.addElement(itid);
                                // Removing the id sends a second use in this load through the
                                // loadedIds branch.
                                previousIds.removeElement(itid);
                            }
                            else
                            {
                                final Image img = Image.createImage(imagePath);
                                // The image format follows the blending of the sprite appearance:
                                // RGBA only for ALPHA.
                                sprImg = new Image2D(app.getCompositingMode().getBlending() == CompositingMode.ALPHA ? Image2D.RGBA : Image2D.RGB, img);
                                sprImg.setUserID(imageId);
                                loadedIds.addElement(itid);
                            }

                            final Sprite3D sprite = new Sprite3D(true, sprImg, app);
                            sprite.setScale(scale, scale, scale);
                            sprite.setTranslation(trn[0], trn[1], trn[2]);
                            group.addChild(sprite);
                        }
                        break;
                        case 3:
                            name.delete(0, 4);
                            for (int j = 0; j < 4; j++) name.append(dis.readChar());
                            final Light light = loadLight(new StringBuffer().append("/").append(name.toString()).toString());
                            group.addChild(light);
                            light.setTranslation(dis.readFloat(), dis.readFloat(), dis.readFloat());
                            light.setOrientation(dis.readFloat(), dis.readFloat(), dis.readFloat(), dis.readFloat());
                        break;
                    }
                }
                GameState.pulse();
                group.setUserID(id);
                node = group;
            }
            else
            {
                // A single mesh
                GameState.pulse();
                name.delete(0, 4);
                for (int j = 0; j < 4; j++) name.append(dis.readChar());
                lastChunkName = name.toString();
                // At detail 1 "mHg1" is replaced by "mHg2" before loading.
                if ((GameState.detail == 1) && lastChunkName.equals("mHg1")) lastChunkName = "mHg2";
                Mesh mesh = loadMesh(new StringBuffer().append("/").append(lastChunkName).toString(), null);
                final float scale = dis.readFloat();
                if (scale != 1) mesh.setScale(scale, scale, scale);
                // Skip the translation
                dis.skip(12);
                final int appCount = dis.readByte();
                for (int i = 0; i < appCount; i++)
                {
                    name.delete(0, 4);
                    for (int j = 0; j < 4; j++) name.append(dis.readChar());
                    mesh.setAppearance(i, loadAppearance(new StringBuffer().append("/").append(name.toString()).toString(), mesh));
                }
                node = mesh;
            }
            dis.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return node;
    }

    /* ------------------------------------------------------------------ */
    /*  Misc helpers                                                       */
    /* ------------------------------------------------------------------ */

    public static void createBlankMesh()
    {
        final VertexBuffer vtb = new VertexBuffer();
        final int[] stl = {3};
        // One triangle with implicit indices 0, 1, 2 and no vertex data. It serves only as the
        // template for appearance holders, which are never rendered.
        final TriangleStripArray psa = new TriangleStripArray(0, stl);
        blankMesh = new Mesh(vtb, psa, null);
    }

    /**
     * Adds a hidden copy of the blank mesh carrying the appearance to the world.
     * A few appearances give the holder a fixed user ID.
     */
    private static void addAppearanceHolder(Appearance atr, int appId)
    {
        // An Appearance is not a Node, so find() reaches it only through a node that references
        // it. The hidden holder keeps it reachable from world.
        Mesh mesh = (Mesh)blankMesh.duplicate();
        mesh.setAppearance(0, atr);
        mesh.setRenderingEnable(false);
        world.addChild(mesh);
        switch (appId)
        {
            // These three holders get fixed ids so they can be found without knowing the path hash
            // of the appearance.
            case 46374251:
                mesh.setUserID(1235);
                break;
            case 46374252:
                mesh.setUserID(1234);
                break;
            case 46375740:
                mesh.setUserID(1236);
                break;
        }
    }

    /**
     * Loads the level into the world. The ids loaded here become the
     * previous ids for the next load.
     */
    public static World loadWorld(String path)
    {
        // Ids loaded outside loadWorld, such as by loadScene, are dropped here and never carry
        // over to the next level.
        loadedIds.removeAllElements();
        final StringBuffer name = new StringBuffer(4);

        try
        {
            final DataInputStream dis = new DataInputStream(GameState.host.getClass().getResourceAsStream(path));
            // World files use a short child count, while node and scene files use a byte.
            final short childcount = dis.readShort();
            final byte[] nodeTypes = new byte[childcount];
            dis.read(nodeTypes);

            for (int n = 0; n < childcount; n++)
            {
                // World type codes differ from node files: 0 is a light, 1 a node, 2 a sprite and
                // 3 a background.
                switch (nodeTypes[n])
                {
                    case 3:
                        final Background bg = new Background();
                        bg.setColor(dis.readInt());
                        world.setBackground(bg);

                        if (GameState.detail == 0)
                        {
                            // Skip the node name
                            dis.skipBytes(8);
                        }
                        else
                        {
                            name.delete(0, 4);
                            for (int k = 0; k < 4; k++) name.append(dis.readChar());
                            Creature.backdrop = loadNode(new StringBuffer().append("/").append(name.toString()).toString());
                            world.addChild(Creature.backdrop);
                        }
                    break;
                    case 2:
                    {
                        name.delete(0, 4);
                        for (int j = 0; j < 4; j++) name.append(dis.readChar());
                        final String imagePath = new StringBuffer().append("/").append(name.toString()).append(".png").toString();
                        int imageId = imagePath.hashCode();
                        final Integer itid = new Integer(imageId);
                        final float scale = dis.readFloat();
                        final float[] trn = new float[3];
                        trn[0] = dis.readFloat();
                        trn[1] = dis.readFloat();
                        trn[2] = dis.readFloat();
                        name.delete(0, 4);
                        for (int j = 0; j < 4; j++) name.append(dis.readChar());
                        final Appearance app = loadAppearance(new StringBuffer().append("/").append(name.toString()).toString(), world);
                        Image2D sprImg;

                        if (loadedIds.contains(itid))
                        {
                            // Only the world is searched here.
                            sprImg = (Image2D)world.find(imageId);
                        }
                        else if (previousIds.contains(itid))
                        {
                            sprImg = (Image2D)GameState.sceneRoot.find(imageId);
                            sprImg.setUserID(imageId);
                            loadedIds.addElement(itid);
                            previousIds.removeElement(itid);
                        }
                        else
                        {
                            final Image img = Image.createImage(imagePath);
                            sprImg = new Image2D(app.getCompositingMode().getBlending() == CompositingMode.ALPHA ? Image2D.RGBA : Image2D.RGB, img);
                            sprImg.setUserID(imageId);
                            loadedIds.addElement(itid);
                        }

                        final Sprite3D sprite = new Sprite3D(true, sprImg, app);
                        // scale() multiplies the current scale, which is 1 on a new sprite, so the
                        // result matches setScale.
                        sprite.scale(scale, scale, scale);
                        sprite.setTranslation(trn[0], trn[1], trn[2]);
                        world.addChild(sprite);
                    }
                    break;
                    case 1:
                        name.delete(0, 4);
                        for (int j = 0; j < 4; j++) name.append(dis.readChar());
                        lastChunkName = name.toString();
                        // At detail 0 these six nodes are left out.
                        if ((GameState.detail == 0)
                                && ( lastChunkName.equals("oEc1")
                                  || lastChunkName.equals("oEc2")
                                  || lastChunkName.equals("oEc3")
                                  || lastChunkName.equals("oEc4")
                                  || lastChunkName.equals("oEc5")
                                  || lastChunkName.equals("oEc6")))
                        {
                            // Skip scale, translation and orientation
                            dis.skipBytes(32);
                            break;
                        }
                        final Node node = loadNode(new StringBuffer().append("/").append(lastChunkName).toString());
                        final float scale = dis.readFloat();
                        if (scale != 1) node.setScale(scale, scale, scale);
                        node.setTranslation(dis.readFloat(), dis.readFloat(), dis.readFloat());
                        node.setOrientation(dis.readFloat(), dis.readFloat(), dis.readFloat(), dis.readFloat());
                        world.addChild(node);
                    break;
                    case 0:
                        name.delete(0, 4);
                        for (int j = 0; j < 4; j++) name.append(dis.readChar());
                        final Light light = loadLight(new StringBuffer().append("/").append(name.toString()).toString());
                        world.addChild(light);
                        light.setTranslation(dis.readFloat(), dis.readFloat(), dis.readFloat());
                        light.setOrientation(dis.readFloat(), dis.readFloat(), dis.readFloat(), dis.readFloat());
                    break;
                }
            }

            dis.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Only ids loaded during this call become previousIds, and loadedIds is left empty for the
        // next caller.
        previousIds.removeAllElements();
        final int size = loadedIds.size();
        for (int i = 0; i < size; i++)
        {
            previousIds.addElement(loadedIds.elementAt(i));
        }
        loadedIds.removeAllElements();
        return world;
    }

    /**
     * Loads the scene objects into the scene root.
     */
    public static void loadScene(String path)
    {
        final StringBuffer name = new StringBuffer(4);

        try
        {
            final DataInputStream dis = new DataInputStream(GameState.host.getClass().getResourceAsStream(path));
            final byte childcount = dis.readByte();
            final byte[] nodeTypes = new byte[childcount];
            dis.read(nodeTypes);

            for (int n = 0; n < childcount; n++)
            {
                // Every record is an 8-byte name, eight floats and one trailing byte, 41 bytes in
                // all.
                switch (nodeTypes[n])
                {
                    case 1:
                        name.delete(0, 4);
                        for (int k = 0; k < 4; k++) name.append(dis.readChar());
                        final Node node = loadNode(new StringBuffer().append("/").append(name.toString()).toString());
                        final float scale = dis.readFloat();
                        if (scale != 1) node.setScale(scale, scale, scale);
                        node.setTranslation(dis.readFloat(), dis.readFloat(), dis.readFloat());
                        node.setOrientation(dis.readFloat(), dis.readFloat(), dis.readFloat(), dis.readFloat());
                        final byte turretKind = dis.readByte();
                        GameState.sceneRoot.addChild(node);
                        new Turret(node, turretKind);
                    break;
                    case 2:
                        name.delete(0, 4);
                        for (int k = 0; k < 4; k++) name.append(dis.readChar());
                        final Node node1 = loadNode(new StringBuffer().append("/").append(name.toString()).toString());
                        final float scale1 = dis.readFloat();
                        if (scale1 != 1) node1.setScale(scale1, scale1, scale1);
                        node1.setTranslation(dis.readFloat(), dis.readFloat(), dis.readFloat());
                        node1.setOrientation(dis.readFloat(), dis.readFloat(), dis.readFloat(), dis.readFloat());
                        final byte num = dis.readByte();
                        GameState.sceneRoot.addChild(node1);
                        CheckpointManager.addRing(node1);
                        // ringIds stays parallel to the order of the addRing calls.
                        CheckpointManager.ringIds.addElement(new Integer(num));
                    break;
                    case 3:
                        name.delete(0, 4);
                        for (int k = 0; k < 4; k++) name.append(dis.readChar());
                        final Node node2 = loadNode(new StringBuffer().append("/").append(name.toString()).toString());
                        final float scale2 = dis.readFloat();
                        if (scale2 != 1) node2.setScale(scale2, scale2, scale2);
                        node2.setTranslation(dis.readFloat(), dis.readFloat(), dis.readFloat());
                        node2.setOrientation(dis.readFloat(), dis.readFloat(), dis.readFloat(), dis.readFloat());
                        final byte type = dis.readByte();
                        GameState.sceneRoot.addChild(node2);
                        NodePool.add(node2);
                        // NodePool.nodeTypes stays parallel to the order of the NodePool.add
                        // calls.
                        NodePool.nodeTypes.addElement(new Integer(type));
                    break;
                }
            }

            dis.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
