package root;

import javax.microedition.lcdui.Display;

public final class VibrationHelper{
	public static Display display;
	static{
		int[] pulses={100,250};
	}
	public static void vibrate(int duration){
		try{
			if(duration!=0)display.vibrate(duration);
		}catch(Exception ex){}
	}
}
