/*
 * Vibrates the shared display for a duration, skipping zero and ignoring errors.
 */
package root;

import javax.microedition.lcdui.Display;

public final class VibrationHelper{
	public static Display display;
	public static void vibrate(int duration){
		try{
			if(duration!=0)display.vibrate(duration);
		}catch(Exception ex){}
	}
}
