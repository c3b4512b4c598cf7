/*
 * Scatters the child meshes of a group as flying shards, using a ring of 30 slots that each hold a
 * velocity, spin axis, spin speed and expiry time. init must run before addShards so the random
 * source, lifetime and gravity are set. addShards fills slots from nextSlot onward. update is
 * called with the game clock; it moves live shards and, once one expires, removes its whole parent
 * group from the scene root.
 */
package root;

import java.util.Random;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;

public final class DebrisManager{
	/**
	 * Per-step multiplier applied to gravity, velocity and spin in update; it is set from outside
	 * this class.
	 */
	public static float speedScale; 
	private static float gravity; 
	private static long lifetime; 
	

	private static int childCount; 
	private static int nextSlot; 
	/**
	 * Parallel arrays indexed by slot: velocities and spinAxes hold three floats per slot at
	 * slot*3..slot*3+2, and the rest hold one entry per slot.
	 */
	private static Mesh[] shards=new Mesh[30]; 
	private static float[] velocities=new float[90]; 
	private static float[] spinAxes=new float[90]; 
	private static float[] spinSpeeds=new float[30]; 
	private static boolean[] shardActive=new boolean[30]; 
	private static long[] shardExpiry=new long[30]; 
	public static Random random; 
	public static void init() {
		DebrisManager.random=new Random(System.currentTimeMillis());
		DebrisManager.lifetime=3000L;
		DebrisManager.gravity=-0.001f;
	}
	public static void reset(){		
		for(int i=0;i<30;i++){
			DebrisManager.shardActive[i]=false;
			DebrisManager.shards[i]=null;
		}
		DebrisManager.nextSlot=0;
	}
	public static void addShards(Group source) {
		DebrisManager.childCount=source.getChildCount();
		for(int i=0;i<DebrisManager.childCount;i++){
			Node child=source.getChild(i);
			// When the ring wraps onto a slot still in use, the old shard's parent group is taken
			// off the scene root before the slot is reused.
			if(DebrisManager.shardActive[DebrisManager.nextSlot]){GameState.sceneRoot.removeChild(DebrisManager.shards[DebrisManager.nextSlot].getParent());}
			DebrisManager.shards[DebrisManager.nextSlot]=(Mesh) child;
			randomizeShard();
			// Expiry is absolute game time. With lifetime 3000, a shard added at 10000 moves until
			// update sees gameTime reach 13000.
			DebrisManager.shardExpiry[DebrisManager.nextSlot]=GameState.gameTime+DebrisManager.lifetime;
			DebrisManager.shardActive[DebrisManager.nextSlot]=true;
			DebrisManager.nextSlot++;
			DebrisManager.nextSlot%=30;
		}
	}
	private static void randomizeShard(){
		// Each component is the difference of two values in 0..9, so -9..9, divided by 200, which
		// gives a velocity of -0.045..0.045 per step.
		DebrisManager.velocities[DebrisManager.nextSlot*3]=(DebrisManager.randomInt()-DebrisManager.randomInt())/200f;
		DebrisManager.velocities[DebrisManager.nextSlot*3+1]=(DebrisManager.randomInt()-DebrisManager.randomInt())/200f;
		DebrisManager.velocities[DebrisManager.nextSlot*3+2]=(DebrisManager.randomInt()-DebrisManager.randomInt())/200f;
		DebrisManager.spinAxes[DebrisManager.nextSlot*3]=DebrisManager.randomInt()-DebrisManager.randomInt();
		DebrisManager.spinAxes[DebrisManager.nextSlot*3+1]=DebrisManager.randomInt()-DebrisManager.randomInt();
		DebrisManager.spinAxes[DebrisManager.nextSlot*3+2]=DebrisManager.randomInt()-DebrisManager.randomInt();
		// The draws can cancel on all three axes, and postRotate needs a non-zero axis, so x is
		// forced to 1.
		if(DebrisManager.spinAxes[DebrisManager.nextSlot*3]==0 && DebrisManager.spinAxes[DebrisManager.nextSlot*3+1]==0 && DebrisManager.spinAxes[DebrisManager.nextSlot*3+2]==0)DebrisManager.spinAxes[DebrisManager.nextSlot*3]=1;
		// Spin is -27..27 degrees per step before speedScale is applied.
		DebrisManager.spinSpeeds[DebrisManager.nextSlot]=(DebrisManager.randomInt()-DebrisManager.randomInt())*3;
	}
	public static void update(long gameTime) {
		for(int i=0;i<30;i++){
			if(DebrisManager.shardActive[i]){
				if(gameTime<DebrisManager.shardExpiry[i]){
					// Gravity is negative, so vertical velocity drops by 0.001*speedScale on every
					// call before the shard moves.
					DebrisManager.velocities[i*3+1]+=(DebrisManager.gravity*DebrisManager.speedScale);
					DebrisManager.shards[i].translate(
							DebrisManager.velocities[i*3]*DebrisManager.speedScale,
							DebrisManager.velocities[i*3+1]*DebrisManager.speedScale,
							DebrisManager.velocities[i*3+2]*DebrisManager.speedScale);
					DebrisManager.shards[i].postRotate(DebrisManager.spinSpeeds[i]*DebrisManager.speedScale,
							DebrisManager.spinAxes[i*3],DebrisManager.spinAxes[i*3+1],DebrisManager.spinAxes[i*3+2]);
				}
				else{
					// The parent group is removed as a whole, and every other active slot with the
					// same parent is cleared, so shards from one group vanish together.
					Group parent=(Group) DebrisManager.shards[i].getParent();
					GameState.sceneRoot.removeChild(parent);
					for(int j=0;j<30;j++){
						if(DebrisManager.shardActive[j] && DebrisManager.shards[j].getParent()==parent)DebrisManager.shardActive[j]=false;
					}
				}
			}
		}
	}
	// random value in 0..9
	private static int randomInt(){
		return (DebrisManager.random.nextInt()&0x7fffffff)%10;
	}
}
