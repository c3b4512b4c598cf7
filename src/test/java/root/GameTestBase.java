package root;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.microemu.app.Headless;

/**
 * Starts PlaneMidlet once in MicroEmulator's headless device and drives its GameState
 * with the keys, as a player does. The game loop is stopped: each test runs the frames itself and holds
 * the game's lock, as the loop does, but lets it go while it waits on the event thread, where a paint takes it.
 * What asks for a repaint (a key, the loader) runs on the emulator's event thread, where its keys arrive:
 * a repaint asked from another thread just as the event thread starts a paint throws a NullPointerException
 * in MicroEmulator's EventDispatcher.put.
 */
public abstract class GameTestBase {
    static GameState game;

    /**
     * Static and synchronized, so the emulator starts once per JVM and every test class shares one
     * game.
     */
    static synchronized GameState game() throws Exception {
        if (game == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--quiet", "root.PlaneMidlet"});
            // Waits up to 200 times 50 ms, 10 s, for the blank mesh and a current screen; a
            // timeout is not reported here.
            for (int i = 0; i < 200 && (ModelLoader.blankMesh == null || PlaneMidlet.instance.getDisplay().getCurrent() == null); i++) Thread.sleep(50);
            game = GameState.instance;
            // Clearing running ends the loop; each thread found in GameState.run is then joined,
            // so no loop frame overlaps the test's frames.
            Field running = GameState.class.getDeclaredField("running");
            running.setAccessible(true);
            running.setBoolean(null, false);
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) if (frame.getClassName().equals("root.GameState") && frame.getMethodName().equals("run")) thread.getKey().join();
            }
        }
        return game;
    }

    /** runs the call on the event thread and waits for it; what it throws is thrown here */
    static void serially(Runnable call) throws Exception {
        // The FutureTask keeps what the call throws, for get to rethrow.
        FutureTask<Object> task = new FutureTask<Object>(call, null);
        PlaneMidlet.instance.getDisplay().callSerially(task);
        synchronized (game) {
            while (!task.isDone()) game.wait(10);
        }
        try {
            task.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        }
    }

    static void press(int gameAction) throws Exception {
        serially(() -> {
            game.keyPressed(game.getKeyCode(gameAction));
            game.keyReleased(game.getKeyCode(gameAction));
        });
    }

    /** holds a key down, or lets it go */
    static void key(int gameAction, boolean down) throws Exception {
        serially(() -> {
            if (down) game.keyPressed(game.getKeyCode(gameAction));
            else game.keyReleased(game.getKeyCode(gameAction));
        });
    }

    /** chooses the mission and the quality in the menu, and loads the mission */
    static void startMission(int level, int detail) throws Exception {
        while (GameState.level != level) press(Canvas.RIGHT);
        // Two DOWN presses reach the quality row, one LEFT must reach the wanted detail, and two
        // UP presses return before FIRE.
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        if (GameState.detail != detail) press(Canvas.LEFT);
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.FIRE);
        // advance loads the mission and asks for repaints, so it runs on the event thread too.
        serially(game::advance);
    }

    static void run(int frames) {
        // Frames after the mission ends are not stepped; callers hold the lock.
        for (int i = 0; i < frames && GameState.state == GameState.PLAYING; i++) game.step(50);
    }

    static Turret turret(int kind) {
        for (int i = 0; i < GameState.turrets.size(); i++) {
            if (((Turret) GameState.turrets.elementAt(i)).kind == kind) return (Turret) GameState.turrets.elementAt(i);
        }
        return null;
    }

    /** puts a plane at x, y, z */
    static void place(Creature plane, float x, float y, float z) {
        plane.basePosition[0] = plane.position[0] = plane.position3[0] = x;
        plane.basePosition[1] = plane.position[1] = plane.position3[1] = y;
        plane.basePosition[2] = plane.position[2] = plane.position3[2] = z;
    }

    /** ends the mission through the results screen back to the menu */
    @After
    public void backToTheMenu() throws Exception {
        synchronized (game()) {
            while (GameState.state == GameState.PLAYING) {
                // Steps until the mission has left PLAYING.
                GameState.ended = true;
                GameState.restartAt = 0;
                game.step(50);
            }
            // A test already back in the menu gets no press.
            if (GameState.state == GameState.RESULTS) press(Canvas.FIRE);
        }
    }
}
