/*
 * Drives one of a pair of gun turrets. Each frame it picks the nearest living creature from its
 * kind's target list, turns a base node about y and a head about x toward it, and schedules a shot
 * once both are aligned. The constructor moves the nodes' starting orientations into two
 * Transforms, registers the turret in GameState.turrets, and mirrors its health, kind and position
 * into MathUtil arrays at slot index2, which wraps after two instances. findTarget sets the target
 * and distance that update reads, so it runs first. When health reaches zero, update shatters the
 * base through DebrisManager and ends the round.
 */
package root;

import java.util.Vector;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

public final class Turret extends GameObject{
	public static float timeScale=1f;
	private boolean yawPos;
	private boolean yawNeg;
	private boolean pitchPos;
	private boolean pitchNeg;
	public int health;
	/**
	 * Forward vectors are 4-vectors with w=1, so Transform.transform applies rotation to them.
	 */
	private float[] baseForward;
	private float[] headForward;
	private float[] aimDir;
	private float[] initialOrientation;
	private Transform headTransform;
	private Transform baseTransform;
	private static float baseSpeed;
	/**
	 * Shared target lists: kind 1 turrets scan primaryTargets and kind 2 scan secondaryTargets.
	 */
	public static Vector secondaryTargets=new Vector(3);
	public static Vector primaryTargets=new Vector(3);
	private Creature currentTarget;
	public Node yawNode;
	public int kind;
	public float[] position2;
	public float distance;
	private float candidateDist;
	private int targetIndex;
	private int targetSlot;
	private Creature target;
	public int targetId;
	private float[] aimVectorA;
	private float[] aimVectorB;
	private float[] targetPos;
	public float yawDot;
	public float pitchDot;
	public float sinAngle;
	public float yawAngle;
	public float pitchAngle;
	private static int targetCount;
	private static float turnRateScale;
	public Node baseNode;
	public Node pitchNode;
	private static int instanceCount;
	private int index2;
	public Turret(Node base,byte kind){
		this.baseForward=new float[4];
		this.headForward=new float[4];
		this.aimDir=new float[4];
		this.initialOrientation=new float[4];
		this.headTransform=new Transform();
		this.baseTransform=new Transform();
		this.position2=new float[3];
		this.targetIndex=-1;
		this.targetSlot=-1;
		this.aimVectorA=new float[3];
		this.aimVectorB=new float[3];
		this.targetPos=new float[3];
		// instanceCount wraps to 0 on the third construction, so MathUtil slots 0 and 1 are reused
		// when a new pair is built.
		if(Turret.instanceCount==2)Turret.instanceCount=0;
		this.ammo=10000;
		this.kind=kind;
		if(kind==1){this.health=GameData.turretHealths[1];}
		else{this.health=GameData.turretHealths[GameState.mission-1];}
		MathUtil.healths[Turret.instanceCount]=this.health;
		Turret.baseSpeed=2f;
		this.baseNode=base;
		// The base's orientation is moved into baseTransform and the node's own orientation reset,
		// so all later turning is done by replacing the transform.
		this.baseNode.getOrientation(this.initialOrientation);
		this.baseTransform.postRotate(this.initialOrientation[0],this.initialOrientation[1],this.initialOrientation[2],this.initialOrientation[3]);
		this.baseNode.setOrientation(0,0,1,0);
		this.baseNode.setTransform(this.baseTransform);
		this.yawNode=(Node) this.baseNode.find("/mTr1".hashCode());
		this.pitchNode=(Node) this.baseNode.find("/mTrf".hashCode());
		this.pitchNode.setRenderingEnable(false);
		this.yawNode.getOrientation(this.initialOrientation);
		this.headTransform.postRotate(this.initialOrientation[0],this.initialOrientation[1],this.initialOrientation[2],this.initialOrientation[3]);
		this.yawNode.setOrientation(0,0,1,0);
		this.yawNode.setTransform(this.headTransform);
		this.pitchNode.setTransform(this.headTransform);
		this.baseNode.getTranslation(this.position2);
		// The stored position is raised 0.1 above the base.
		this.position2[1]=this.position2[1]+0.1f;
		System.arraycopy(this.position2,0,this.position,0,3);
		GameState.turrets.addElement(this);
		// index is 10 or 11, while index2 is 0 or 1 and selects this turret's entries in the
		// MathUtil arrays.
		this.index=10+Turret.instanceCount;
		this.index2=Turret.instanceCount;
		Turret.instanceCount++;
		MathUtil.kinds[this.index2]=this.kind;
		System.arraycopy(this.position2,0,MathUtil.positions,this.index2*3,3);
	}
	public final void update(long gameTime){
		if(this.health<=0){
			// GameState.ended guards destruction so the debris, sparks and win check happen once.
			// Losing the turret whose kind is the player's own loses the round.
			if(!GameState.ended){
				DebrisManager.addShards((Group) this.baseNode);
				EffectManager.spawnSparks(2,this.position);
				GameState.turrets.removeElement(this);
				GameState.ended=true;
				if(this.kind==MathUtil.playerKinds[GameState.playerIndex]){GameState.won=false;}
				else{GameState.won=true;}
				GameState.restartAt=gameTime+3000;
			}
			return;
		}
		// Without a live target the pitch node is hidden and no turning happens.
		if((this.targetIndex!=-1)&&(!MathUtil.dead[this.targetSlot]))Turret.turnRateScale=Turret.baseSpeed/Turret.timeScale;
		else{
			pitchNode.setRenderingEnable(false);
			return;
		}
		// A target 6 or more away stops the aiming; the pitch node's visibility then follows hit
		// once.
		if(this.distance>=6.0f){if(this.alive){this.alive=false;pitchNode.setRenderingEnable(this.hit);}return;}
		computeBaseForwards();
		this.pitchPos=false;
		this.pitchNeg=false;
		this.yawPos=false;
		this.yawNeg=false;
		System.arraycopy(MathUtil.nodePositions,this.target.index*3,this.targetPos,0,3);
		System.arraycopy(targetPos,0,aimVectorA,0,3);
		System.arraycopy(position2,0,aimVectorB,0,3);
		// Zeroing y projects both points onto the ground plane before their cross product gives
		// the horizontal aim vector used for yaw.
		this.aimVectorA[1]=0;
		this.aimVectorB[1]=0;
		MathUtil.cross(aimVectorA,aimVectorB);
		System.arraycopy(MathUtil.normal,0,this.aimVectorA,0,3);
		this.yawDot=MathUtil.dot(baseForward,aimVectorA);
		// 0.9997 is the cosine of about 1.4 degrees, and within that the base does not turn.
		// Otherwise the angle comes from its sine via MathUtil.angleOf, and isRight picks the
		// direction.
		if(this.yawDot<0.9997f){
			this.sinAngle=(float)Math.sqrt(1.0f-(this.yawDot*this.yawDot));
			this.yawAngle=MathUtil.angleOf(sinAngle);
			if(MathUtil.isRight(aimVectorA,baseForward))this.yawNeg=true;
			else this.yawPos=true;
		}
		// the target's elevation in the head's own plane, against the head's forward
		MathUtil.cross(targetPos,position2);
		this.aimVectorA[0]=0;
		this.aimVectorA[1]=MathUtil.normal[1];
		// The head's aim vector is rebuilt in the y-z plane as (0, ny, -sqrt(1-ny*ny)), a unit
		// vector whose tilt follows the cross product's y part.
		this.aimVectorA[2]=-(float)Math.sqrt(1-MathUtil.normal[1]*MathUtil.normal[1]);
		this.pitchDot=MathUtil.dot(headForward, aimVectorA);
		if(this.pitchDot<0.9997f){
			this.sinAngle=(float)Math.sqrt(1-(this.pitchDot*this.pitchDot));
			this.pitchAngle=MathUtil.angleOf(sinAngle);
			if(this.aimVectorA[1]>headForward[1])this.pitchPos=true;
			else this.pitchNeg=true;
		}
		// small angles are applied at once, larger ones are scaled down by turnRateScale
		if(this.yawNeg)this.baseTransform.postRotate((this.yawAngle<3)?-this.yawAngle:-this.yawAngle/turnRateScale,0,1,0);
		else if(this.yawPos)this.baseTransform.postRotate(this.yawAngle<3?this.yawAngle:this.yawAngle/turnRateScale,0,1,0);
		// Example: a pitch of 10 degrees with turnRateScale 2 (baseSpeed 2, timeScale 1) turns 5
		// degrees this frame, while a pitch of 2 degrees is applied in full.
		if(this.pitchNeg)this.headTransform.postRotate((this.pitchAngle<3)?-this.pitchAngle:-this.pitchAngle/turnRateScale,1,0,0);
		else if(this.pitchPos)this.headTransform.postRotate(this.pitchAngle<3?this.pitchAngle:this.pitchAngle/turnRateScale,1,0,0);
		this.baseNode.setTransform(baseTransform);
		this.yawNode.setTransform(headTransform);
		this.pitchNode.setTransform(headTransform);
		// The combined base and head transform turns (0,0,-1) into the barrel direction, which is
		// stored as velocity.
		this.transform.set(baseTransform);
		this.transform.postMultiply(headTransform);
		this.aimDir[0]=0;
		this.aimDir[1]=0;
		this.aimDir[2]=-1;
		this.aimDir[3]=1;
		this.transform.transform(aimDir);
		System.arraycopy(this.aimDir,0,this.velocity,0,3);
		// Publishes aim state to MathUtil at this turret's slot: the two dots at index2*2 and
		// index2*2+1, the range, and the target id.
		MathUtil.dots[this.index2*2]=this.yawDot;
		MathUtil.dots[(this.index2*2)+1]=this.pitchDot;
		MathUtil.ranges[this.index2]=this.distance;
		MathUtil.targetIds[this.index2]=this.targetId;
		// Both dots above 0.9995, about 1.8 degrees off or less, count as aligned.
		if(this.yawDot>0.9995f & this.pitchDot>0.9995f){
			scheduleShot(gameTime);
		}
		if(this.alive){
			this.alive=false;
			pitchNode.setRenderingEnable(this.hit);
		}
	}
	public final void findTarget(){
		// A target that is still alive and nearer than 6 is kept without a rescan; distances come
		// from MathUtil.distances, six per turret slot.
		if ((this.target!=null)&& this.target.health>-1 ){this.distance=MathUtil.distances[this.index2*6+this.target.index];if (this.distance<6.0f)return;}
		this.targetIndex=-1;
		// 12.5 is the starting bound, so only creatures nearer than 12.5 can be chosen; if none
		// are, targetIndex stays -1.
		this.distance=12.5f;
		if(this.kind==1)Turret.targetCount=Turret.primaryTargets.size();
		else if (this.kind==2)Turret.targetCount=Turret.secondaryTargets.size();
		for(int i=0;i<Turret.targetCount;i++){
			this.currentTarget=null;
			if(this.kind==1)this.currentTarget=(Creature) Turret.primaryTargets.elementAt(i);
			else if(this.kind==2)this.currentTarget=(Creature) Turret.secondaryTargets.elementAt(i);
			if(!MathUtil.dead[this.currentTarget.index]){
				this.candidateDist=MathUtil.distances[this.index2*6+this.currentTarget.index];
				if(this.distance>this.candidateDist)
				{this.distance=this.candidateDist;this.targetIndex=i;this.target=this.currentTarget;this.targetSlot=this.currentTarget.index;this.targetId=this.currentTarget.index;}
			}
		}
	}
	private void computeBaseForwards(){
		this.baseForward[0]=0;
		this.baseForward[1]=0;
		this.baseForward[2]=-1;
		this.baseForward[3]=1;
		this.baseTransform.transform(baseForward);
		this.headForward[0]=0;
		this.headForward[1]=0;
		this.headForward[2]=-1;
		this.headForward[3]=1;
		this.headTransform.transform(headForward);
	}
	private void scheduleShot(long gameTime){
		// lifeTime is pushed 600 ms ahead. With the alert on, alertTime jumps to it when it lags
		// by more than 400.
		this.lifeTime=GameState.gameTime+600;
		if((GameState.alert) && (this.alertTime+400)<this.lifeTime)this.alertTime=this.lifeTime;
		// The turret joins SparkEmitter.particles once and first fires 100 ms later; while it is
		// listed, repeat calls only extend lifeTime.
		if(!SparkEmitter.particles.contains(this)){SparkEmitter.particles.addElement(this);this.spawnTime=gameTime+100;}
	}
}
