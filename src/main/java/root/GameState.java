/*
 * Runs the game on one full-screen canvas as a state machine: the menu picks level, plane and
 * detail, and FIRE moves to LOADING. The game thread's advance then loads the mission and steps it
 * each frame in PLAYING, until step clears the scene and shows RESULTS, and any key returns to the
 * menu. start does the one-time setup and launches a thread that calls advance under the canvas
 * monitor about every 50 ms and then repaints. keyPressed and the 3D part of paint take the same
 * monitor, so they never meet the planes or the scene halfway through a frame. Held keys reach the
 * player's plane only when step copies them in.
 */
package root;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.World;

/**
 * The canvas that runs the game: the menu, loading a mission, the frame, the HUD and the results.
 */
public final class GameState extends Canvas implements Runnable {
    /**
     * The value held in state picks what advance does each tick, what paint draws and how
     * keyPressed reads a key.
     */
    static final int MENU = 0, LOADING = 1, PLAYING = 2, RESULTS = 3;
    /**
     * Set by the constructor; pulse repaints through it and does nothing while it is still null.
     */
    public static GameState instance;
    /** object whose class loads the resources */
    public static Object host;
    public static int state = MENU;
    private static boolean running;
    private static long lastFrame;
    private static int menuItem;
    private static int planeKind;
    private static String tip = "";
    /**
     * Held flags for up, down, left, right and fire, in setKey's order; step copies them into the
     * player's inputs 0..4 every frame.
     */
    private static boolean[] keys = new boolean[5];
    /**
     * Per plane, the game time after which a downed plane may respawn, set 4000 ms after the frame
     * it died.
     */
    private static long[] respawnAt = new long[6];
    /**
     * Number of planes addPlane has placed, which is also the index in Creature.all that the next
     * one takes; reset sets it back to 0.
     */
    private static int planeCount;
    /**
     * Turret count taken when the mission loads, after the world and scenes are in, and handed to
     * BombPool.update each frame.
     */
    private static int turretCount;

    // the game clock, ms
    public static long gameTime;
    public static World sceneRoot;
    public static int gameMode;
    public static boolean aiEnabled;
    public static boolean alert;
    // graphics quality: 0 low, 1 high
    public static int detail;
    public static int level;
    public static int mission = 1;
    public static byte difficulty;
    public static String levelName = "";
    public static String[] names = {"Player"};
    public static int selectedSlot;
    public static int lastSlot = -1;
    public static boolean extendedSave;
    public static Vector activeCreatures = new Vector(6);
    public static Vector turrets = new Vector(2);
    public static int[] pickedBonuses = new int[6];
    public static int playerIndex;
    public static boolean ended;
    public static boolean won;
    public static long restartAt;
    public static boolean raceFinished;
    public static boolean showResults;
    public static long finishTime;

    public GameState() {
        instance = this;
        host = this;
        setFullScreenMode(true);
    }

    /**
     * does the one-time setup on the caller's thread, where the MIDlet's resources are found, and sets the game going on its own thread
     */
    public void start() {
        // Takes the canvas monitor that advance and the 3D paint also take; the world made here is
        // replaced by load, but the camera, random source and effect pools made here serve every
        // mission.
        synchronized (this) {
            ModelLoader.createBlankMesh();
            ModelLoader.world = new World();
            sceneRoot = ModelLoader.world;
            Creature.random = new Random(System.currentTimeMillis());
            Creature.camera = new Camera();
            // 60 degree field of view with the screen's aspect, near plane 0.05 and far plane 60;
            // a 240 by 320 screen gives an aspect of 0.75.
            Creature.camera.setPerspective(60.0F, (float) getWidth() / getHeight(), 0.05F, 60.0F);
            DebrisManager.init();
            DebrisSystem.init();
            EffectManager.createSprites();
            SparkEmitter.init();
            BombPool.init();
            CheckpointManager.init();
        }
        // Set before the thread starts so its first loop check passes; only the menu's Exit clears
        // it.
        running = true;
        new Thread(this).start();
    }

    public void run() {
        lastFrame = System.currentTimeMillis();
        while (running) {
            long start = System.currentTimeMillis();
            synchronized (this) {
                advance();
            }
            repaint();
            try {
                // Sleeps whatever is left of a 50 ms frame but never less than 5 ms: a 20 ms frame
                // sleeps 30 ms, a 60 ms frame sleeps 5 ms.
                Thread.sleep(Math.max(5L, 50L - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * loads the chosen mission, or runs one frame of it
     */
    void advance() {
        long now = System.currentTimeMillis();
        if (state == LOADING) {
            load();
            // Read again after loading so the time load took is not handed to the first step as
            // elapsed game time.
            now = System.currentTimeMillis();
        } else if (state == PLAYING) {
            // The elapsed time is capped at 100 ms, so after a stall the first step moves
            // everything at most twice as far as a normal 50 ms frame.
            step(Math.min(100L, now - lastFrame));
        }
        lastFrame = now;
    }

    /** keeps the loading screen alive */
    public static void pulse() {
        if (instance != null) instance.repaint();
    }

    public static int randomSlot() {
        return Creature.randomInt(6);
    }

    // side 1 spawns on lanes 0..5, side 2 on lanes 6..11
    public static int slotFor(int side) {
        return (side == 2 ? 6 : 0) + Creature.randomInt(6);
    }

    private void load() {
        levelName = GameData.missionNames[level];
        // Levels 0-2 are mission 1, 3-5 mission 2, and 6-11 mission 3 because of the cap (9 / 3 +
        // 1 = 4 becomes 3); the difficulty equals it.
        mission = Math.min(3, level / 3 + 1);
        difficulty = (byte) mission;
        tip = GameData.loadingTips[Creature.randomInt(GameData.loadingTips.length)];
        ModelLoader.world = new World();
        ModelLoader.loadWorld(GameData.modelPaths[level]);
        sceneRoot = ModelLoader.world;
        // The camera made in start is put into each new world and made active, and reset takes it
        // out again.
        sceneRoot.addChild(Creature.camera);
        sceneRoot.setActiveCamera(Creature.camera);
        for (int i = 0; i < GameData.texturePaths[level].length; i++) ModelLoader.loadScene(GameData.texturePaths[level][i]);
        NodePool.snapshot();
        SparkEmitter.attach();
        planeCount = 0;
        turretCount = turrets.size();
        // phaseEnd lies 2000 ms of game time after the load.
        Creature.phaseEnd = gameTime + 2000L;
        Creature.started = false;
        Creature.smoothing = 6;
        // The first plane added is always index 0 and the player, on side 1 and lane 0.
        addPlane(planeKind, 1, 0);
        // Level % 3 picks the mode: 0 adds no bots, 1 gives each of five bots its own side 2..6 on
        // lanes 1..5, and 2 splits bots between sides 1 and 2.
        if (level % 3 == 1) {
            for (int lane = 1; lane < 6; lane++) addPlane(Creature.randomInt(6), lane + 1, lane);
        } else if (level % 3 == 2) {
            // (3 vs 2), (2 vs 2), (2 vs 3)
            for (int i = 1; i < (mission == 1 ? 3 : 2); i++) addPlane(Creature.randomInt(6), 1, i * 2);
            for (int i = 0; i < (mission == 3 ? 3 : 2); i++) addPlane(Creature.randomInt(6), 2, 6 + i * 2);
        }
        // Cleared so the end flags of the last mission cannot end this one on its first frame.
        ended = won = raceFinished = showResults = false;
        state = PLAYING;
    }

    /**
     * Fills slot planeCount of Creature.all, records the side in MathUtil.playerKinds and seeds
     * the hit table from the health spawn gives; the model follows the detail setting, while the
     * high-detail path is passed to spawn at either detail.
     */
    private void addPlane(int kind, int side, int lane) {
        Creature plane = new Creature();
        plane.index = planeCount;
        plane.slot = (byte) planeCount;
        Creature.all[planeCount] = plane;
        MathUtil.playerKinds[planeCount] = side;
        boolean isPlayer = planeCount == 0;
        plane.spawn(ModelLoader.loadNode(detail != 0 ? GameData.highModelPaths[kind] : GameData.lowModelPaths[kind]), isPlayer, isPlayer, side, GameData.highModelPaths[kind], lane);
        MathUtil.hitPoints[planeCount] = plane.health;
        MathUtil.damage[planeCount] = 0;
        planeCount++;
    }

    /**
     * one frame of dt ms
     */
    void step(long dt) {
        gameTime += dt;
        // The step factor is 1 at a 50 ms frame, 2 at the 100 ms cap and 0.5 at 25 ms; each
        // subsystem below scales its motion by it.
        float factor = dt / 50.0F;
        Creature.timeScale = Turret.timeScale = EffectManager.speedScale = DebrisManager.speedScale = factor;
        DebrisSystem.deltaTime = SparkEmitter.speedMultiplier = BombPool.timeStep = factor;
        Creature player = Creature.all[playerIndex];
        // Input 5 is not copied: keyPressed sets it for KEY_NUM1, and it is cleared after the
        // planes update, so it lasts one frame.
        for (int i = 0; i < 5; i++) player.inputs[i] = keys[i];
        // Must come before the plane loop, whose updates read the tables it fills.
        MathUtil.updatePlanes();
        for (int i = 0; i < planeCount; i++) {
            Creature plane = Creature.all[i];
            if (MathUtil.needsReset[i]) {
                // shot down in Deathmatch, the enemies stay down
                if (gameTime > respawnAt[i] && (level % 3 != 1 || plane.isPlayer)) plane.respawn(true);
                continue;
            }
            // no health left: it dies on this update
            MathUtil.resetFlags[i] |= plane.health <= 0;
            plane.update(gameTime);
            if (plane.dead) {
                EffectManager.spawnSparks(1, plane.position);
                // At low detail, or when DebrisSystem.addGroup returns false, the plane is only
                // hidden; otherwise its group was handed to DebrisSystem.
                if (detail == 0 || !DebrisSystem.addGroup((Group) plane.node)) plane.node.setRenderingEnable(false);
                MathUtil.needsReset[i] = true;
                respawnAt[i] = gameTime + 4000L;
                if (plane.isPlayer) VibrationHelper.vibrate(250);
            }
        }
        // Clears the one-frame fire input that keyPressed set.
        player.inputs[5] = false;
        NodePool.update(planeCount);
        // Bonuses noted in pickedBonuses are applied and the entry cleared, so a pickup boosts a
        // plane on one frame only.
        for (int i = 0; i < planeCount; i++) {
            if (pickedBonuses[i] != 0) Creature.all[i].boost(pickedBonuses[i]);
            pickedBonuses[i] = 0;
        }
        // Must come before the turret loop, which reads the tables it fills; walking the list from
        // the end means a turret removed while it updates does not shift the ones still to visit.
        MathUtil.updateTurrets();
        for (int i = turrets.size() - 1; i >= 0; i--) {
            Turret turret = (Turret) turrets.elementAt(i);
            turret.findTarget();
            turret.update(gameTime);
        }
        SparkEmitter.updateEmitters(gameTime);
        SparkEmitter.moveNodes(gameTime);
        BombPool.update(turretCount);
        EffectManager.updateSparks(gameTime);
        EffectManager.updatePuffs(gameTime);
        EffectManager.updateFlashes(gameTime);
        DebrisManager.update(gameTime);
        DebrisSystem.update(gameTime);
        if (level % 3 == 0) {
            CheckpointManager.update();
            CheckpointManager.tick(player);
            // In Flycraft the checkpoint code decides: once showResults is set, the mission ends,
            // counts as won only if raceFinished, and waits until finishTime.
            if (showResults) {
                ended = won = raceFinished;
                restartAt = finishTime;
            }
        } else if (level % 3 == 1 && !ended) {
            ended = won = true;
            for (int i = 1; i < planeCount; i++) ended &= MathUtil.needsReset[i];
            restartAt = gameTime + 3000L;
        }
        // The scene is cleared before RESULTS is set, so the next LOADING starts from an empty
        // mission.
        if (ended && gameTime > restartAt) {
            reset();
            state = RESULTS;
        }
    }

    /**
     * clears the mission so that the next one loads cleanly
     */
    private void reset() {
        // expire every spark and flash now, so that they and the light leave this world
        EffectManager.updateSparks(Long.MAX_VALUE);
        EffectManager.updateFlashes(Long.MAX_VALUE);
        BombPool.clear();
        EffectManager.clearSprites();
        NodePool.clear();
        CheckpointManager.reset();
        SparkEmitter.detach();
        SparkEmitter.particles.removeAllElements();
        DebrisManager.reset();
        DebrisSystem.reset();
        // Turret bases come out of the world before the list is emptied, since the list is the
        // only way to reach them here.
        for (int i = 0; i < turrets.size(); i++) sceneRoot.removeChild(((Turret) turrets.elementAt(i)).baseNode);
        turrets.removeAllElements();
        Turret.primaryTargets.removeAllElements();
        Turret.secondaryTargets.removeAllElements();
        // Creature.all entries are set to null so that updatePlanes treats the slots as empty
        // until the next load.
        for (int i = 0; i < planeCount; i++) {
            sceneRoot.removeChild(Creature.all[i].node);
            Creature.all[i] = null;
            MathUtil.needsReset[i] = MathUtil.resetFlags[i] = false;
        }
        activeCreatures.removeAllElements();
        Creature.liveCount = 0;
        planeCount = 0;
        // The next load adds the camera back.
        sceneRoot.removeChild(Creature.camera);
        // Bomb damage still waiting for a turret is dropped, so it cannot carry into the next
        // mission.
        MathUtil.targetScores[0] = MathUtil.targetScores[1] = 0.0F;
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (state == PLAYING) {
            // a frame may end the mission meanwhile and take the planes away
            synchronized (this) {
                // KEY_NUM1 drives input 5 of the player, the one input setKey does not cover.
                if (keyCode == KEY_NUM1 && state == PLAYING) Creature.all[playerIndex].inputs[5] = true;
            }
            // Held actions are only noted here and reach the plane at the next step.
            setKey(action, true);
        } else if (state == RESULTS) {
            state = MENU;
        } else if (state == MENU) {
            // Adding 3 mod 4 steps back one with wrap-around, so item 0 goes to 3, Exit.
            if (action == UP) menuItem = (menuItem + 3) % 4;
            else if (action == DOWN) menuItem = (menuItem + 1) % 4;
            else if (action == LEFT || action == RIGHT) {
                int delta = action == LEFT ? -1 : 1;
                // Adding 12 before the delta keeps the sum positive, so LEFT on level 0 wraps to
                // 11; plane kinds wrap the same way over planeNames.
                if (menuItem == 0) level = (level + 12 + delta) % 12;
                else if (menuItem == 1) planeKind = (planeKind + GameData.planeNames.length + delta) % GameData.planeNames.length;
                else if (menuItem == 2) detail = 1 - detail;
            } else if (action == FIRE && menuItem == 3) {
                // Stops the game loop before the MIDlet exits.
                running = false;
                PlaneMidlet.instance.exitGame();
            } else if (action == FIRE) {
                // The game thread's next advance loads the level.
                state = LOADING;
            }
        }
        repaint();
    }

    protected void keyReleased(int keyCode) {
        // Released whatever the state, so a key let go outside PLAYING never stays held.
        setKey(getGameAction(keyCode), false);
    }

    // up pushes the nose down (0), down pulls it up (1), left (2) and right (3) bank, fire (4)
    private static void setKey(int action, boolean down) {
        // Actions outside these five are ignored.
        int[] actions = {UP, DOWN, LEFT, RIGHT, FIRE};
        for (int i = 0; i < 5; i++) if (actions[i] == action) keys[i] = down;
    }

    protected void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);
        g.setColor(0xFFFFFF);
        if (state == MENU) {
            String[] items = {"Mission: " + GameData.missionNames[level], "Plane: " + GameData.planeNames[planeKind], "Graphics: " + (detail == 0 ? "Low" : "High"), "Exit"};
            g.drawString("WWI BIPLANES", w / 2, 10, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < 4; i++) {
                g.setColor(i == menuItem ? 0xFFFF00 : 0xFFFFFF);
                g.drawString((i == menuItem ? "> " : "") + items[i], 5, 40 + i * 20, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(0xFFFFFF);
            // The briefing for the chosen level and plane is wrapped under the menu, from y 130.
            drawText(g, briefing(), 130, w);
        } else if (state == LOADING) {
            g.drawString("Loading " + levelName, w / 2, h / 2 - 20, Graphics.TOP | Graphics.HCENTER);
            drawText(g, tip, h / 2, w);
        } else if (state == RESULTS) {
            g.drawString(levelName, w / 2, h / 2 - 20, Graphics.TOP | Graphics.HCENTER);
            g.drawString(won ? "Mission complete" : "Mission failed", w / 2, h / 2, Graphics.TOP | Graphics.HCENTER);
        } else {
            // not while the game thread moves the scene in a frame
            synchronized (this) {
                Graphics3D g3d = Graphics3D.getInstance();
                g3d.bindTarget(g);
                g3d.render(sceneRoot);
                g3d.releaseTarget();
            }
            // The HUD is drawn outside the monitor from the Creature fields the last frame left
            // behind.
            paintHud(g, w, h);
        }
    }

    // Flycraft: "... by" the plane; Defensive: '~' the enemy turret's strength, then the sides
    private static String briefing() {
        // m repeats load's mission formula, 1..3, so the Defensive suffix comes from entries 6..8
        // and the '~' replacement from 9..11; level 5 gives m 2, suffix 7 and replacement 10.
        int m = Math.min(3, level / 3 + 1);
        String text = GameData.missionBriefings[level % 3] + (level % 3 == 0 ? GameData.planeNames[planeKind] : level % 3 == 2 ? GameData.missionBriefings[5 + m] : "");
        int i = text.indexOf('~');
        // Only the first '~' is replaced; text without one is returned as built.
        return i < 0 ? text : text.substring(0, i) + GameData.missionBriefings[8 + m] + text.substring(i + 1);
    }

    // draws text from y down, wrapped to the width; '&' starts a new line
    private static void drawText(Graphics g, String text, int y, int w) {
        // Words end at a space or '&'; a word that would push the line past w - 10 pixels flushes
        // the line first, and the '&' appended below ends the last line. "A B&C" draws "A B" then
        // "C"; a word wider than the screen still gets a line of its own.
        String line = "";
        text += "&";
        for (int i = 0, start = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ' || c == '&') {
                String word = text.substring(start, i);
                if (line.length() > 0 && g.getFont().stringWidth(line + " " + word) > w - 10) {
                    g.drawString(line, 5, y, Graphics.TOP | Graphics.LEFT);
                    y += g.getFont().getHeight();
                    line = word;
                } else line = line.length() > 0 ? line + " " + word : word;
                if (c == '&') {
                    g.drawString(line, 5, y, Graphics.TOP | Graphics.LEFT);
                    y += g.getFont().getHeight();
                    line = "";
                }
                start = i + 1;
            }
        }
    }

    private static void paintHud(Graphics g, int w, int h) {
        g.setColor(0xFF0000);
        // Bar widths are the last readings divided by their scales; fuel is floored at 0 and the
        // fuel and ammo divisors at 1, so a zero scale there does not throw.
        g.fillRect(5, h - 30, (int) (Creature.lastHealth / Creature.healthScale), 4);
        g.setColor(0x00FF00);
        g.fillRect(5, h - 22, Math.max(0, Creature.lastFuel) / Math.max(1, Creature.fuelScale), 4);
        g.setColor(0xFFFF00);
        g.fillRect(5, h - 14, Creature.lastAmmo / Math.max(1, Creature.ammoScale), 4);
        g.setColor(0xFFFFFF);
        // Speed is shown negated and times 1000, altitude times 100, both truncated to int.
        g.drawString("SPD " + (int) (-Creature.lastSpeed * 1000) + " ALT " + (int) (Creature.lastHeight * 100) + " BOMB " + Creature.lastBombs, w - 5, h - 5, Graphics.BOTTOM | Graphics.RIGHT);
        if (Creature.nearEdge) g.drawString("RETURN TO THE BATTLE AREA", w / 2, 20, Graphics.TOP | Graphics.HCENTER);
        if (Creature.lastSpinning) g.drawString("SPIN!", w / 2, 40, Graphics.TOP | Graphics.HCENTER);
    }
}
