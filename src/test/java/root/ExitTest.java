/*
 * Checks that Exit ends the MIDlet: UP on the first menu item wraps to Exit, item 3, and FIRE
 * there stops the loop and calls exitGame.
 */
package root;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTestBase {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        synchronized (game()) {
            assertSame(PlaneMidlet.instance, MIDletBridge.getCurrentMIDlet());
            press(Canvas.UP);
            press(Canvas.FIRE);
            assertNotSame(PlaneMidlet.instance, MIDletBridge.getCurrentMIDlet());
        }
    }
}
