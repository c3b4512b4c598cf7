package root;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.microemu.app.Headless;

/**
 * Starts PlaneMidlet once in MicroEmulator's headless device and drives its GameState
 * with the keys, as a player does. Each test holds the game's lock, so the game loop waits meanwhile.
 */
public abstract class GameTestBase {
    static GameState game;

    static synchronized GameState game() throws InterruptedException {
        if (game == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--quiet", "root.PlaneMidlet"});
            for (int i = 0; i < 200 && (ModelLoader.blankMesh == null || PlaneMidlet.instance.getDisplay().getCurrent() == null); i++) Thread.sleep(50);
            game = GameState.instance;
        }
        return game;
    }

    static void press(int gameAction) {
        game.keyPressed(game.getKeyCode(gameAction));
        game.keyReleased(game.getKeyCode(gameAction));
    }

    /** chooses the mission and the quality in the menu, and loads the mission */
    static void startMission(int level, int detail) {
        while (GameState.level != level) press(Canvas.RIGHT);
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        if (GameState.detail != detail) press(Canvas.LEFT);
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.FIRE);
        game.advance();
    }

    static void run(int frames) {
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
    public void backToTheMenu() throws InterruptedException {
        synchronized (game()) {
            while (GameState.state == GameState.PLAYING) {
                GameState.ended = true;
                GameState.restartAt = 0;
                game.step(50);
            }
            if (GameState.state == GameState.RESULTS) press(Canvas.FIRE);
        }
    }
}
