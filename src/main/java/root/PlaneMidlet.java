package root;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class PlaneMidlet extends MIDlet implements CommandListener{
    private GameState gameCanvas;
    /**
     * var for accessing from another parts of program
     */
    public static PlaneMidlet instance;
    /**
     * All setup happens in the constructor, so resuming from a pause runs nothing here.
     */
    public void startApp() {
    }
    public void pauseApp() {
    }
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    private Command exitCommand;
    private Form mainForm;
    /**
     * The Display is obtained during field initialisation, so it is already available when the
     * constructor body runs.
     */
    private Display display = Display.getDisplay(this);
    /**
     * var - commands handler
     * after "EXIT" - commandAction close program
     */
    public void commandAction(Command c, Displayable s) {
        if (s==mainForm && c == exitCommand) {
            exitGame();
        }
    }
    //const getDisplay - return display
    public final Display getDisplay() {
        return Display.getDisplay(this);
    }
    /**
     * exit from game
     * set canvas to null
     * destroy app
     * notify Destroyed to application manager
     */
    public final void exitGame() {
        getDisplay().setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }
    /**
     * start
     * create the game canvas
     * show it on the display
     * run it
     */
    public PlaneMidlet() { //конструктор
        VibrationHelper.display = display;

        // canvas
        this.gameCanvas = new GameState();

        // GameState's constructor runs before this line, so it sees instance unset. The canvas
        // starts only after instance is assigned.
        instance = this;
        display.setCurrent(this.gameCanvas);

        // run canvas
        this.gameCanvas.start();
    }

}
