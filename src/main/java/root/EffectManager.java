/*
 * Pools billboard sprites for three short-lived effects: sparks that fly outward, puffs that grow,
 * and flashes that stay in place, plus one omni light that follows the latest spark burst.
 * createSprites must run first; it builds the light, the random source and each pool by
 * duplicating one template per kind. The spawn methods take the next slot in each ring (50 sparks,
 * 30 puffs, 10 flashes) and add it to the scene root only if it is not already live. The update
 * methods take the game clock, move or grow live sprites, and detach those whose expiry has
 * passed. Every frame is a 32x32 cell cropped from one shared sheet.
 */
package root;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;

public final class EffectManager{
	private static int frameIndex;
	private static boolean lightOn;
	private static Light light;

	/**
	 * Scratch vector reused for transformed directions and scale values. Its w stays 1 from
	 * createSprites, so Transform.transform treats it as a point.
	 */
	private static float[] tempVector=new float[4];
	private static float[] effectPos=new float[3];
	private static float jitter;
	private static Transform tempTransform=new Transform();
	/**
	 * Frames picked at random for sparks; frame % 4 times 32 gives the crop x, so frame 2 crops
	 * from x=64 in row 0.
	 */
	private static int[] sparkFrames={0,2,3};
	private static int sparkIndex;
	private static int sparkCount=4;
	public static float speedScale;
	public static Appearance[] appearances=new Appearance[3];
	private static Sprite3D[] sparks=new Sprite3D[50];
	private static float[] sparkDirections=new float[150];
	private static float[] sparkSpeeds=new float[50];
	private static boolean[] sparkActive=new boolean[50];
	private static long[] sparkExpiry=new long[50];
	private static Sprite3D[] puffs=new Sprite3D[30];
	/**
	 * Puff frames crop from row y=32; frame 6 gives x=(6%4)*32=64.
	 */
	private static int[] puffFrames={4,5,6,7};
	private static boolean[] puffActive=new boolean[30];
	private static int puffIndex;
	private static long[] puffExpiry=new long[30];
	/**
	 * Game time at which each live puff next scales up.
	 */
	private static long[] puffGrow=new long[30];
	private static Sprite3D[] flashes=new Sprite3D[10];
	private static boolean[] flashActive=new boolean[10];
	private static int flashIndex;
	private static long[] flashExpiry=new long[10];
	public static Random random;

	public static void createSprites(){
		EffectManager.light=new Light();
		EffectManager.light.setMode(Light.OMNI);
		EffectManager.light.setColor(0xF0D080);
		EffectManager.light.setAttenuation(0f,0.5f,0f);
		EffectManager.tempVector[3]=1f;
		Image2D sheet=null;
		EffectManager.random=new Random(System.currentTimeMillis());
		try{
			sheet=new Image2D(Image2D.RGBA,Image.createImage("/tsef.png"));
		}
		catch(IOException e){
			// If the image cannot be read, the error is only printed and the sprites are built
			// with a null sheet.
			e.printStackTrace();
		}
		sparks[0]=new Sprite3D(true,sheet,null);
		// Both appearances are loaded before any spark is duplicated, and appearances[0] is set on
		// the template, so each copy starts with it.
		appearances[0]=ModelLoader.loadAppearance("/aSad",EffectManager.sparks[0]);
		appearances[1]=ModelLoader.loadAppearance("/aSmo",EffectManager.sparks[0]);
		sparks[0].setAppearance(EffectManager.appearances[0]);
		for(int i=1;i<50;i++){EffectManager.sparks[i]=(Sprite3D) EffectManager.sparks[0].duplicate();}
		puffs[0]=new Sprite3D(true,sheet,appearances[1]);
		for(int i=1;i<30;i++){EffectManager.puffs[i]=(Sprite3D) EffectManager.puffs[0].duplicate();}
		flashes[0]=new Sprite3D(true,sheet,appearances[0]);
		// Flashes use the 32x32 cell at x=32 in row 0 at a tenth of full scale; the copies take
		// both settings from this template.
		EffectManager.flashes[0].setCrop(32,0,32,32);
		EffectManager.flashes[0].setScale(0.1f,0.1f,0.1f);
		for(int i=1;i<10;i++){EffectManager.flashes[i]=(Sprite3D) EffectManager.flashes[0].duplicate();}
	}
	public static void clearSprites(){
		for(int i=0;i<50;i++){
			if(EffectManager.sparkActive[i]){
				GameState.sceneRoot.removeChild(EffectManager.sparks[i]);
				EffectManager.sparkActive[i]=false;
			}
		}
		for(int i=0;i<30;i++){
			if(EffectManager.puffActive[i]){
				GameState.sceneRoot.removeChild(EffectManager.puffs[i]);
				EffectManager.puffActive[i]=false;
			}
		}
	}
	public static void spawnSparks(int kind,float[] position){
		// The single light is added to the scene the first time and is only moved after that, half
		// a unit above the burst.
		if (lightOn){EffectManager.light.setTranslation(position[0],position[1]+0.5f,position[2]);}
		else{
			GameState.sceneRoot.addChild(EffectManager.light);
			EffectManager.light.setTranslation(position[0],position[1]+0.5f,position[2]);
			lightOn=true;
		}
		// Spark count comes from the level. Other levels keep the last value set, which starts at
		// 4.
		switch (GameState.level) {
			case 0:{sparkCount=3;break;}
			case 1:{sparkCount=3;break;}
			case 2:{sparkCount=5;break;}
		}
		for(int i=0;i<EffectManager.sparkCount;i++){
			frameIndex=EffectManager.sparkFrames[EffectManager.randomInt(EffectManager.sparkFrames.length)];
			EffectManager.sparks[EffectManager.sparkIndex].setCrop((frameIndex % 4)*32,0,32,32);
			EffectManager.tempTransform.setIdentity();
			// A random yaw of 0..359 degrees and a tilt of 30..89 degrees about x turn the forward
			// vector (0,0,-1) into this spark's flight direction.
			EffectManager.tempTransform.postRotate(EffectManager.randomInt(360),0,1,0);
			EffectManager.tempTransform.postRotate(30+EffectManager.randomInt(60),1,0,0);
			EffectManager.tempVector[0]=0;
			EffectManager.tempVector[1]=0;
			EffectManager.tempVector[2]=-1;
			EffectManager.tempTransform.transform(tempVector);
			System.arraycopy(EffectManager.tempVector,0,EffectManager.sparkDirections,sparkIndex*3,3);
			// Each spark lives 300 to 899 ms of game time.
			EffectManager.sparkExpiry[EffectManager.sparkIndex]=GameState.gameTime+300+EffectManager.randomInt(600);
			if(!EffectManager.sparkActive[EffectManager.sparkIndex]){
				GameState.sceneRoot.addChild(EffectManager.sparks[EffectManager.sparkIndex]);
				EffectManager.sparkActive[EffectManager.sparkIndex]=true;
			}
			// Kind 1 gives bigger, faster sparks (scale 0.4..0.59, speed 0.015..0.024 per step).
			// Other kinds give scale 0.2..0.39 and speed 0.01..0.019.
			switch(kind){
				case(1):{
					EffectManager.tempVector[0]=0.4f+(EffectManager.randomInt(20)/100f);
					EffectManager.sparkSpeeds[EffectManager.sparkIndex]=0.015f+(EffectManager.randomInt(10)/1000f);
					break;
				}
				default:{
					EffectManager.tempVector[0]=0.2f+(EffectManager.randomInt(20)/100f);
					EffectManager.sparkSpeeds[EffectManager.sparkIndex]=0.01f+(EffectManager.randomInt(10)/1000f);
					break;
				}
			}
			EffectManager.sparks[EffectManager.sparkIndex].setScale(EffectManager.tempVector[0],EffectManager.tempVector[0],EffectManager.tempVector[0]);
			EffectManager.sparks[EffectManager.sparkIndex].setTranslation(position[0],position[1],position[2]);
			// The index wraps at 50, so a burst can land on sparks still flying; those stay
			// attached and are just re-aimed and moved.
			EffectManager.sparkIndex++;
			EffectManager.sparkIndex%=50;
		}
	}
	public static void spawnPuff(int nodeIndex){
		// Positions come from MathUtil.nodePositions, three floats per node.
		System.arraycopy(MathUtil.nodePositions,nodeIndex*3,EffectManager.effectPos,0,3);
		frameIndex=EffectManager.puffFrames[EffectManager.randomInt(EffectManager.puffFrames.length)];
		// Puffs live 600..1399 ms and first grow 200 ms after spawning.
		EffectManager.puffExpiry[EffectManager.puffIndex]=GameState.gameTime+600+EffectManager.randomInt(800);
		EffectManager.puffGrow[EffectManager.puffIndex]=GameState.gameTime+200;
		if(!EffectManager.puffActive[EffectManager.puffIndex]){
			GameState.sceneRoot.addChild(EffectManager.puffs[EffectManager.puffIndex]);
			EffectManager.puffActive[EffectManager.puffIndex]=true;
		}
		EffectManager.puffs[EffectManager.puffIndex].setCrop((frameIndex % 4)*32,32,32,32);
		// Starting scale is 0.05 to 0.095.
		EffectManager.tempVector[0]=0.05f+(EffectManager.randomInt(10)/200f);
		EffectManager.puffs[EffectManager.puffIndex].setScale(EffectManager.tempVector[0],EffectManager.tempVector[0],EffectManager.tempVector[0]);
		EffectManager.puffs[EffectManager.puffIndex].setTranslation(EffectManager.effectPos[0],EffectManager.effectPos[1],EffectManager.effectPos[2]);
		EffectManager.puffIndex++;
		EffectManager.puffIndex%=30;
	}
	public static void spawnFlash(int nodeIndex){
		System.arraycopy(MathUtil.nodePositions,nodeIndex*3,EffectManager.effectPos,0,3);
		EffectManager.flashExpiry[EffectManager.flashIndex]=GameState.gameTime+300;
		if(!EffectManager.flashActive[EffectManager.flashIndex]){
			GameState.sceneRoot.addChild(EffectManager.flashes[EffectManager.flashIndex]);
			EffectManager.flashActive[EffectManager.flashIndex]=true;
		}
		// The same offset of -0.10..0.09 is added on all three axes, which shifts the flash along
		// the diagonal.
		jitter=(EffectManager.randomInt(20)-10)/100f;
		EffectManager.flashes[EffectManager.flashIndex].setTranslation(EffectManager.effectPos[0]+jitter,EffectManager.effectPos[1]+jitter,EffectManager.effectPos[2]+jitter);
		EffectManager.flashIndex++;
		EffectManager.flashIndex%=10;
	}
	public static void updateSparks(long gameTime){
		for(int i=0;i<50;i++){
			if(EffectManager.sparkActive[i]){
				// Any one expiring spark also removes the shared light, even while other sparks
				// are still live.
				if(EffectManager.sparkExpiry[i]<gameTime){
					if(lightOn){
						GameState.sceneRoot.removeChild(EffectManager.light);
						lightOn=false;
					}
					GameState.sceneRoot.removeChild(EffectManager.sparks[i]);
					EffectManager.sparkActive[i]=false;
				}
				else{
					for(int j=0;j<3;j++){
						// Each step moves the spark by its direction times its speed times
						// speedScale.
						tempVector[j]=(EffectManager.sparkDirections[i*3+j]*EffectManager.sparkSpeeds[i])*EffectManager.speedScale;
					}
					EffectManager.sparks[i].translate(EffectManager.tempVector[0],EffectManager.tempVector[1],EffectManager.tempVector[2]);
				}
			}
		}
	}
	public static void updatePuffs(long gameTime){
		for(int i=0;i<30;i++){
			if(EffectManager.puffActive[i]){
				if(EffectManager.puffExpiry[i]<gameTime){
					GameState.sceneRoot.removeChild(EffectManager.puffs[i]);
					EffectManager.puffActive[i]=false;
				}
				else if(EffectManager.puffGrow[i]<gameTime){
					EffectManager.puffGrow[i]=gameTime+200;
					EffectManager.puffs[i].scale(1.1f,1.1f,1.1f);
				}
			}
		}
	}
	public static void updateFlashes(long gameTime){
		for(int i=0;i<10;i++){
			if(EffectManager.flashActive[i]){
				// Flashes never move; they are only detached once their expiry passes.
				if(EffectManager.flashExpiry[i]<gameTime){
					GameState.sceneRoot.removeChild(EffectManager.flashes[i]);
					EffectManager.flashActive[i]=false;
				}
			}
		}
	}
	// non-negative random value below n
	private static int randomInt(int n){
		// Masking the sign bit keeps the remainder non-negative; n must be positive.
		return (EffectManager.random.nextInt() & 0x7fffffff)%n;
	}
}
