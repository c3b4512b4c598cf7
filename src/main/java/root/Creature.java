/*
 * Flies one aircraft-like creature through an M3G scene, for both human-controlled and
 * computer-controlled creatures, and drives the player's chase camera and backdrop. spawn places
 * the node from per-level tables and registers it, respawn resets it after death, and update runs
 * once per frame: it turns input flags (or an AI decision made every fifth frame) into rotations
 * of pose, then moves the node along its heading. Many static fields are shared by all instances:
 * the player's last-known readings, the camera pose, the start gate and the last spawn point. save
 * and load write and read the same record layout through SaveStore.
 */
package root;

import java.util.Random;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

public final class Creature extends GameObject {
  /**
   * Holds up to 13 child meshes of the node, and limbOffsets keeps their rest translations as
   * x,y,z triples (13 * 3 = 39 floats). Both are filled only when GameState.detail is nonzero.
   */
  private Mesh[] limbMeshes = new Mesh[13];
  private int limbCount;
  private float[] limbOffsets = new float[39];
  /**
   * Scratch values shared by every instance. They are only meaningful while spawn or respawn is
   * running.
   */
  private static int spawnIndex;
  private static int tableOffset;
  public static Transform cameraInverse = new Transform();
  /**
   * Base position of the latest spawn or relocating respawn of any creature. Mode 2 of the AI
   * steers toward it.
   */
  private static float[] spawnPosition = new float[3];
  /**
   * Until `now` passes phaseEnd, update does nothing except move the player's camera. The first
   * call after that sets `started` for all creatures.
   */
  public static long phaseEnd;
  public long nextCheck;
  public static boolean started;
  /**
   * Divisor in smoothPose. It is 6 before the start and 3 after, so the camera closes 1/6 and then
   * 1/3 of the gap each frame at timeScale 1.
   */
  public static int smoothing = 6;
  /**
   * The last* fields mirror the player's readings each frame. The *Scale fields are set once at
   * player spawn from the starting values.
   */
  public static boolean lastSpinning;
  public static float lastSpeed;
  public static int lastFuel;
  public static int lastHealth;
  public static float lastHeight;
  public static int lastAmmo;
  public static int lastBombs;
  public static int lastKind;
  public static int lastSide;
  public static boolean nearEdge;
  public static float lastCeiling;
  public static int fuelScale;
  public static float healthScale;
  public static int ammoScale;
  /**
   * AI plan chosen by MathUtil.plan in refreshBrain. moveIndex picks the target entry for that
   * mode.
   */
  private int moveMode = 1;
  private int moveIndex = 0;
  public static int liveCount;
  public static Creature[] all = new Creature[6];
  private Node propeller;
  private Node elevator;
  private Node rudder;
  private int bombs;
  public static Node backdrop;
  public static float timeScale = 1.0F;
  /**
   * Control flags. 0 and 1 pitch by -pitchStep and +pitchStep, 2 and 3 bank by +bankStep and
   * -bankStep, 4 fires and 5 drops a bomb.
   */
  public boolean[] inputs = new boolean[6];
  private boolean turning;
  private boolean onGround;
  private int thinkTick = 0;
  private int frameCounter = 0;
  private float alignment;
  private float distance;
  boolean dead;
  private float[] tmpVecA = new float[3];
  private float[] tmpVecB = new float[3];
  private float[] forwardCopy = new float[3];
  private float[] targetDir = new float[3];
  private float upDot;
  private float threshold;
  private float maxAngle;
  private float angleLimit;
  private float absYaw;
  private float[] currentMatrix = new float[16];
  private float[] targetMatrix = new float[16];
  private float[] yawMatrix = new float[16];
  private float[] deltaMatrix = new float[16];
  private int steps;
  /**
   * Forward direction: pose applied to (0,0,-1,1), recomputed every update.
   */
  public float[] heading = new float[4];
  /**
   * Rotation only. Translation is kept in basePosition and set on the node separately, and load
   * zeroes the translation entries before setting it.
   */
  public Transform pose = new Transform();
  public static Transform cameraPose = new Transform();
  /**
   * Vertical component of the pose's local x axis, so it is nonzero while banked. update turns
   * about world Y by yaw * turnStep.
   */
  private float yaw;
  public float[] position3 = new float[3];
  public float[] basePosition = new float[3];
  private Transform tmpTransform = new Transform();
  private float[] tmpPoint = new float[4];
  private float[] cameraTarget = new float[4];
  public static Camera camera;
  public Node node;
  private float speed2;
  public boolean isPlayer;
  public boolean isHuman;
  public int health;
  private int fuel;
  private float baseSpeed;
  private float bankRate;
  private float pitchRate;
  private float levelRate;
  private float acceleration;
  private float turnRate;
  private byte fuelBurn;
  private float ceiling;
  private float targetSpeed;
  private float bankStep;
  private float pitchStep;
  private float turnStep;
  private float levelStep;
  private float accelerationStep;
  public int side;
  public int kindHash;
  public int kind;
  private byte elevatorState;
  private byte rudderState;
  public boolean spinning;
  public long spinEnd;
  private long decayTime;
  public static Random random;

  private float[] matrixBuffer = new float[16];
  public byte slot = -1;

  /**
   * The lane selects one of 6 spawn entries per level. Must be called before update, since it
   * fills the rate fields, node, basePosition and, for the player, the camera and backdrop state.
   */
  public final void spawn(Node node, boolean isPlayer, boolean isHuman, int side, String kindName, int lane) {
    this.pose.setIdentity();
    this.spinning = false;
    this.turning = false;

    int i;
    for(i = 0; i < this.inputs.length; ++i) {
      this.inputs[i] = false;
    }

    this.onGround = false;
    this.elevatorState = 1;
    this.rudderState = 1;
    // Maps the name's hash to a kind index used for every GameData lookup. A hash that is not
    // listed leaves kind unchanged from its previous value.
    this.kindHash = kindName.hashCode();
    switch(this.kindHash) {
      case 46790791:
        this.kind = 4;
        break;
      case 46790822:
        this.kind = 0;
        break;
      case 46790853:
        this.kind = 2;
        break;
      case 46790884:
        this.kind = 1;
        break;
      case 46790915:
        this.kind = 3;
        break;
      case 46790946:
        this.kind = 5;
        break;
      case 46790977:
        this.kind = 6;
    }

    this.nextCheck = 0L;
    this.bombs = 0;
    this.dead = false;
    this.fuel = 500;
    // Absolute time. The first fuel burn happens once the clock passes 10000, whereas respawn
    // makes it relative to gameTime.
    this.decayTime = 10000L;
    this.health = GameData.hitPoints[this.kind];
    // Negated so that speeds are negative throughout update. The motion step later multiplies by
    // -speed.
    this.baseSpeed = -GameData.cruiseSpeeds[this.kind];
    this.speed2 = 0.0F;
    this.bankRate = GameData.bankRates[this.kind];
    this.pitchRate = GameData.pitchRates[this.kind];
    this.levelRate = GameData.levelRates[this.kind];
    this.turnRate = GameData.turnRates[this.kind];
    this.acceleration = GameData.accelerations[this.kind];
    this.fuelBurn = GameData.fuelBurns[this.kind];
    this.ammo = GameData.maxAmmo[this.kind];
    this.ceiling = GameData.ceilings[this.kind];
    this.side = side;
    this.node = node;
    if (GameState.detail != 0) {
      // Stores each child's rest translation so respawn can put the limbs back.
      this.limbCount = ((Group)this.node).getChildCount();

      for(i = 0; i < this.limbCount; ++i) {
        this.limbMeshes[i] = (Mesh)((Group)this.node).getChild(i);
        this.limbMeshes[i].getTranslation(tmpVecA);
        System.arraycopy(tmpVecA, 0, this.limbOffsets, i * 3, 3);
      }
    }

    if (GameState.level % 3 != 2) {
      // Each level has 6 spawn triples of 3 table values, stored in tenths. For example, level 1
      // lane 2 reads offset 18 + 6 = 24.
      tableOffset = GameState.level * 18 + lane * 3;
      this.basePosition[0] = GameData.spawnPoints[tableOffset] * 0.1F;
      this.basePosition[1] = GameData.spawnPoints[tableOffset + 1] * 0.1F;
      this.basePosition[2] = GameData.spawnPoints[tableOffset + 2] * 0.1F;
    } else {
      // two lanes share a spawn point, offset sideways from each other
      tableOffset = GameState.level * 18 + lane / 2 * 3;
      this.basePosition[0] = GameData.spawnPoints[tableOffset] * 0.1F;
      // Even lanes get +0.4 and odd lanes -0.4 on the second coordinate. For example, lane 3 uses
      // point 1 with -0.4.
      this.basePosition[1] = GameData.spawnPoints[tableOffset + 1] * 0.1F + (lane % 2 == 0 ? 0.4F : -0.4F);
      this.basePosition[2] = GameData.spawnPoints[tableOffset + 2] * 0.1F;
    }

    System.arraycopy(this.basePosition, 0, this.position, 0, 3);
    this.node.setTranslation(this.basePosition[0], this.basePosition[1], this.basePosition[2]);
    System.arraycopy(this.basePosition, 0, spawnPosition, 0, 3);
    // The heading table is indexed like the spawn points, and each entry is multiplied by 5 to
    // give degrees about the Y axis.
    this.pose.postRotate(GameData.spawnHeadings[GameState.level * 6 + (GameState.level % 3 == 2 ? lane / 2 : lane)] * 5, 0.0F, 1.0F, 0.0F);
    this.node.setTransform(this.pose);
    if (GameState.detail != 0) {
      this.propeller = (Node)this.node.find(46733232);
    }

    GameState.sceneRoot.addChild(node);
    this.isPlayer = isPlayer;
    this.isHuman = isHuman;
    // liveCount and activeCreatures grow on each spawn call, so spawning the same creature twice
    // registers it twice.
    GameState.activeCreatures.addElement(this);
    ++liveCount;
    if (this.isPlayer) {
      nearEdge = false;
      cameraPose.setIdentity();
      lastSpinning = this.spinning;
      lastHeight = this.position3[1];
      lastHealth = this.health;
      lastFuel = this.fuel;
      lastSpeed = this.speed2;
      lastAmmo = this.ammo;
      lastBombs = this.bombs;
      lastKind = this.kind;
      lastCeiling = this.ceiling;
      // Integer division for fuel and ammo. A full tank of 500 gives a fuelScale of 14.
      healthScale = this.health / 34.0F;
      fuelScale = this.fuel / 34;
      ammoScale = this.ammo / 20;
      lastSide = this.side;
      if (GameState.detail != 0) {
        this.elevator = (Node)this.node.find(GameData.elevatorIds[this.kind]);
        this.rudder = (Node)this.node.find(GameData.rudderIds[this.kind]);
      }

      // Camera eye offset: 0.08 up and 0.5 back in the camera pose's frame, added to the spawn
      // position.
      this.tmpPoint[0] = 0.0F;
      this.tmpPoint[1] = 0.08F;
      this.tmpPoint[2] = 0.5F;
      this.tmpPoint[3] = 1.0F;
      cameraPose.transform(this.tmpPoint);
      this.cameraTarget[0] = this.basePosition[0] + this.tmpPoint[0];
      this.cameraTarget[1] = this.basePosition[1] + this.tmpPoint[1];
      this.cameraTarget[2] = this.basePosition[2] + this.tmpPoint[2];
      // Flattens the camera's forward direction onto the ground plane and normalizes it. The
      // backdrop is then put 10 units ahead at height 0 and turned to face along it.
      this.tmpPoint[0] = 0.0F;
      this.tmpPoint[1] = 0.0F;
      this.tmpPoint[2] = -1.0F;
      this.tmpPoint[3] = 1.0F;
      cameraPose.transform(this.tmpPoint);
      this.tmpPoint[1] = 0.0F;
      MathUtil.normalize(this.tmpPoint);
      System.arraycopy(MathUtil.result, 0, this.tmpPoint, 0, 3);
      MathUtil.scale(10.0F, this.tmpPoint);
      System.arraycopy(MathUtil.result, 0, this.tmpVecA, 0, 3);
      if (GameState.detail != 0) {
        backdrop.setTranslation(this.basePosition[0] + this.tmpVecA[0], 0.0F, this.basePosition[2] + this.tmpVecA[2]);
        // tmpPoint still holds the unit flattened forward vector, because scale's output went to
        // tmpVecA. The cosine and sine passed in therefore satisfy c² + s² = 1.
        this.setYawMatrix(this.tmpPoint[0], -this.tmpPoint[2]);
        this.tmpTransform.set(this.yawMatrix);
        backdrop.setTransform(this.tmpTransform);
      }
    }

    // Only in levels where level % 3 == 2 is a creature registered as a turret target: side 1 goes
    // to secondaryTargets and side 2 to primaryTargets.
    if (GameState.level % 3 == 2) {
      if (side == 1) {
        Turret.secondaryTargets.addElement(this);
      } else if (side == 2) {
        Turret.primaryTargets.addElement(this);
      }
    }

  }

  /**
   * With relocate false, the creature keeps its current position and pose rotation is reset to
   * identity. With relocate true, it gets a new spawn slot from GameState, random or by side.
   */
  public final void respawn(boolean relocate) {
    MathUtil.needsReset[this.index] = false;
    if (GameState.detail != 0) {
      for(int i = 0; i < this.limbCount; ++i) {
        // Undoes any movement of the limb meshes by restoring the offsets captured in spawn.
        this.limbMeshes[i].setOrientation(0.0F, 0.0F, 0.0F, 0.0F);
        this.limbMeshes[i].setTranslation(this.limbOffsets[i * 3], this.limbOffsets[i * 3 + 1], this.limbOffsets[i * 3 + 2]);
      }
    }

    this.pose.setIdentity();
    this.spinning = false;
    this.turning = false;

    int i;
    for(i = 0; i < this.inputs.length; ++i) {
      this.inputs[i] = false;
    }

    this.onGround = false;
    this.elevatorState = 1;
    this.rudderState = 1;
    this.bombs = 0;
    this.dead = false;
    this.fuel = 500;
    this.decayTime = GameState.gameTime + 10000L;
    this.health = GameData.hitPoints[this.kind];
    // Mirrors the fresh health into MathUtil's per-index tables and clears the damage entry.
    MathUtil.hitPoints[this.index] = this.health;
    MathUtil.damage[this.index] = 0;
    this.speed2 = 0.0F;
    this.ammo = GameData.maxAmmo[this.kind];
    if (relocate) {
      if (GameState.level % 3 != 2) {
        spawnIndex = GameState.randomSlot();
        tableOffset = GameState.level * 18 + spawnIndex * 3;
        this.basePosition[0] = GameData.spawnPoints[tableOffset] * 0.1F;
        this.basePosition[1] = GameData.spawnPoints[tableOffset + 1] * 0.1F;
        this.basePosition[2] = GameData.spawnPoints[tableOffset + 2] * 0.1F;
      } else {
        spawnIndex = GameState.slotFor(this.side);
        tableOffset = GameState.level * 18 + spawnIndex / 2 * 3;
        this.basePosition[0] = GameData.spawnPoints[tableOffset] * 0.1F;
        this.basePosition[1] = GameData.spawnPoints[tableOffset + 1] * 0.1F + (spawnIndex % 2 == 0 ? 0.4F : -0.4F);
        this.basePosition[2] = GameData.spawnPoints[tableOffset + 2] * 0.1F;
      }

      System.arraycopy(this.basePosition, 0, this.position, 0, 3);
      this.node.setTranslation(this.basePosition[0], this.basePosition[1], this.basePosition[2]);
      System.arraycopy(this.basePosition, 0, spawnPosition, 0, 3);
      this.pose.postRotate(GameData.spawnHeadings[GameState.level * 6 + (GameState.level % 3 == 2 ? spawnIndex / 2 : spawnIndex)] * 5, 0.0F, 1.0F, 0.0F);
      this.node.setTransform(this.pose);
    }

    this.node.setRenderingEnable(true);
    if (this.isPlayer) {
      nearEdge = false;
      lastSpinning = this.spinning;
      lastHeight = this.position3[1];
      lastHealth = this.health;
      lastFuel = this.fuel;
      lastSpeed = this.speed2;
      lastAmmo = this.ammo;
      lastBombs = this.bombs;
      // Snaps the camera to the new pose instead of smoothing toward it, so the view does not
      // glide in from the place of death.
      cameraPose.set(this.pose);
      camera.setTransform(cameraPose);
      this.tmpPoint[0] = 0.0F;
      this.tmpPoint[1] = 0.08F;
      this.tmpPoint[2] = 0.5F;
      this.tmpPoint[3] = 1.0F;
      cameraPose.transform(this.tmpPoint);
      this.cameraTarget[0] = this.basePosition[0] + this.tmpPoint[0];
      this.cameraTarget[1] = this.basePosition[1] + this.tmpPoint[1];
      this.cameraTarget[2] = this.basePosition[2] + this.tmpPoint[2];
      camera.setTranslation(this.cameraTarget[0], this.cameraTarget[1], this.cameraTarget[2]);
      this.tmpPoint[0] = 0.0F;
      this.tmpPoint[1] = 0.0F;
      this.tmpPoint[2] = -1.0F;
      this.tmpPoint[3] = 1.0F;
      cameraPose.transform(this.tmpPoint);
      this.tmpPoint[1] = 0.0F;
      MathUtil.normalize(this.tmpPoint);
      System.arraycopy(MathUtil.result, 0, this.tmpPoint, 0, 3);
      MathUtil.scale(10.0F, this.tmpPoint);
      System.arraycopy(MathUtil.result, 0, this.tmpVecA, 0, 3);
      if (GameState.detail != 0) {
        backdrop.setTranslation(this.basePosition[0] + this.tmpVecA[0], 0.0F, this.basePosition[2] + this.tmpVecA[2]);
        this.setYawMatrix(this.tmpPoint[0], -this.tmpPoint[2]);
        this.tmpTransform.set(this.yawMatrix);
        backdrop.setTransform(this.tmpTransform);
      }
    }

  }

  /**
   * One frame of simulation. The stages run in this order: control input (AI or human),
   * bank-induced turn, wing levelling, forward motion, crash and ceiling checks, player camera,
   * smoke and periodic replanning.
   */
  public final void update(long now) {
    if (!started) {
      // before the start only the player's camera follows
      if (phaseEnd > now) {
        if (this.isPlayer) {
          this.smoothPose(this.pose, cameraPose);
          camera.setTransform(cameraPose);
          if (GameState.detail != 0) {
            this.tmpPoint[0] = 0.0F;
            this.tmpPoint[1] = 0.08F;
            this.tmpPoint[2] = 0.5F;
            this.tmpPoint[3] = 1.0F;
          } else {
            this.tmpPoint[0] = 0.0F;
            this.tmpPoint[1] = 0.08F;
            this.tmpPoint[2] = 0.6F;
            this.tmpPoint[3] = 1.0F;
          }

          cameraPose.transform(this.tmpPoint);
          this.cameraTarget[0] = this.basePosition[0] + this.tmpPoint[0];
          this.cameraTarget[1] = this.basePosition[1] + this.tmpPoint[1];
          this.cameraTarget[2] = this.basePosition[2] + this.tmpPoint[2];
          camera.setTranslation(this.cameraTarget[0], this.cameraTarget[1], this.cameraTarget[2]);
          if (GameState.detail != 0) {
            this.tmpPoint[0] = 0.0F;
            this.tmpPoint[1] = 0.0F;
            this.tmpPoint[2] = -1.0F;
            this.tmpPoint[3] = 1.0F;
            cameraPose.transform(this.tmpPoint);
            this.tmpPoint[1] = 0.0F;
            MathUtil.normalize(this.tmpPoint);
            System.arraycopy(MathUtil.result, 0, this.tmpPoint, 0, 3);
            MathUtil.scale(10.0F, this.tmpPoint);
            System.arraycopy(MathUtil.result, 0, this.tmpVecA, 0, 3);
            backdrop.setTranslation(this.basePosition[0] + this.tmpVecA[0], 0.0F, this.basePosition[2] + this.tmpVecA[2]);
            this.setYawMatrix(this.tmpPoint[0], -this.tmpPoint[2]);
            this.tmpTransform.set(this.yawMatrix);
            backdrop.setTransform(this.tmpTransform);
          }
        }

        return;
      }

      // Speed jumps straight to cruise rather than accelerating from the zero set at spawn.
      smoothing = 3;
      this.targetSpeed = this.baseSpeed * timeScale;
      this.speed2 = this.targetSpeed;
      started = true;
    }

    ++this.frameCounter;
    // frameCounter cycles 1 to 9 and then 0, so this block runs every tenth frame. The rate steps
    // are rescaled by timeScale only here.
    if (this.frameCounter == 1) {
      this.targetSpeed = this.baseSpeed * timeScale;
      this.bankStep = this.bankRate * timeScale;
      this.pitchStep = this.pitchRate * timeScale;
      this.levelStep = this.levelRate * timeScale;
      this.turnStep = this.turnRate * timeScale;
      this.accelerationStep = this.acceleration * timeScale;
      if (this.isPlayer) {
        if (Math.abs(this.position3[0]) > 14.0F || Math.abs(this.position3[2]) > 14.0F) {
          nearEdge = true;
        } else {
          nearEdge = false;
        }
      }

      if (this.decayTime < now) {
        this.fuel -= this.fuelBurn;
        // An exact zero becomes -1, so an emptied tank always reads as negative. The fuel < 0
        // check below then starts a spin for human pilots.
        if (this.fuel == 0) {
          this.fuel = -1;
        }

        this.decayTime = now + 5000L;
        // Beyond 15 units from the origin on x or z, the player loses 30 health per fuel tick.
        // nearEdge already warns at 14.
        if (this.isPlayer && (Math.abs(this.position3[0]) > 15.0F || Math.abs(this.position3[2]) > 15.0F)) {
          this.health -= 30;
        }
      }
    }

    this.frameCounter %= 10;
    if (this.health <= 0) {
      // Any non-positive health is pinned to -1, so health is never zero when it is divided into
      // further down.
      this.health = -1;
    }

    int i;
    if (!this.isHuman) {
      // The AI decides only when thinkTick wraps to 0, which is every fifth frame. Setting
      // thinkTick to 4 makes the very next frame a decision frame.
      ++this.thinkTick;
      this.thinkTick %= 5;

      // AI flags are cleared every frame. The rotations for them are applied only inside the
      // decision block, once per decision.
      for(i = 0; i < this.inputs.length; ++i) {
        this.inputs[i] = false;
      }

      if (this.thinkTick == 0) {
        if (this.spinning) {
          // While spinning, the AI picks a random action: 1 in 8 banks one way, 1 in 8 the other,
          // and 6 in 8 sets pitch flag 0 unless heading[1] is at or below -0.8.
          switch(randomInt(8)) {
            case 0:
              if (this.yaw < 0.9F && this.yaw > -0.9F) {
                this.inputs[2] = true;
              }

              this.inputs[3] = false;
              break;
            case 1:
              if (this.yaw < 0.9F && this.yaw > -0.9F) {
                this.inputs[3] = true;
              }
              break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
              if (this.heading[1] > -0.8F && (this.yaw < 0.34F || this.yaw > -0.34F)) {
                this.inputs[0] = true;
              }
          }
        } else {
          System.arraycopy(this.heading, 0, this.forwardCopy, 0, 3);
          if (this.moveMode == 1) {
            // When gripped, the target direction comes straight from MathUtil.directions.
            // Otherwise the node position is run through toWorld. Distance and alignment always
            // come from the precomputed per-creature tables, at index * 6 + moveIndex.
            if (MathUtil.gripped[this.index * 6 + this.moveIndex]) {
              System.arraycopy(MathUtil.directions, this.moveIndex * 3, this.targetDir, 0, 3);
              this.distance = MathUtil.distances[this.index * 6 + this.moveIndex];
              this.alignment = MathUtil.dots[this.index * 6 + this.moveIndex];
            } else {
              System.arraycopy(MathUtil.nodePositions, this.moveIndex * 3, this.tmpVecA, 0, 3);
              MathUtil.toWorld(this.tmpVecA, this.position3);
              System.arraycopy(MathUtil.result, 0, this.targetDir, 0, 3);
              this.distance = MathUtil.distances[this.index * 6 + this.moveIndex];
              this.alignment = MathUtil.dots[this.index * 6 + this.moveIndex];
              // Fires only when nearly aligned (dot above 0.98), within 3.5 and with ammo left.
              // Getting within 0.5 of the target switches to mode 2.
              if (this.alignment > 0.98F && this.distance < 3.5F && this.ammo > 0) {
                this.scheduleShot(now);
                this.inputs[4] = true;
              } else {
                this.inputs[4] = false;
              }

              if (this.distance < 0.5F) {
                this.moveMode = 2;
              }
            }
          } else if (this.moveMode == 3) {
            System.arraycopy(NodePool.positions, this.moveIndex * 3, this.tmpVecA, 0, 3);
            this.distance = NodePool.distances[this.moveIndex * 6 + this.index];
            MathUtil.toLocal(this.tmpVecA, this.position3);
            System.arraycopy(MathUtil.result, 0, this.tmpVecA, 0, 3);
            // Scales the local direction by the table distance from NodePool, which is indexed
            // moveIndex * 6 + index, the transpose of MathUtil's layout.
            MathUtil.scaleBy(this.tmpVecA, this.distance);
            System.arraycopy(MathUtil.result, 0, this.targetDir, 0, 3);
            this.alignment = MathUtil.dot(this.heading, this.targetDir);
          } else if (this.moveMode == 2) {
            System.arraycopy(spawnPosition, 0, this.tmpVecA, 0, 3);
            MathUtil.toWorld(this.tmpVecA, this.position3);
            // distance is read from MathUtil.lastDistance, which toWorld leaves behind, so this
            // read must follow that call.
            this.distance = MathUtil.lastDistance;
            System.arraycopy(MathUtil.result, 0, this.targetDir, 0, 3);
            this.alignment = MathUtil.dot(this.heading, this.targetDir);
          } else if (this.moveMode == 4) {
            // Without a bomb, the creature flies at the waypoint and shoots, with a looser 0.95
            // alignment threshold. With one, it aims 0.8 above the waypoint and releases when
            // aligned above 0.9 and closer than 1.0, then replans at once.
            if (this.bombs < 1) {
              System.arraycopy(MathUtil.waypoints, this.moveIndex * 3, this.tmpVecA, 0, 3);
              MathUtil.toWorld(this.tmpVecA, this.position3);
              this.distance = MathUtil.lastDistance;
              if (this.distance < 0.5F) {
                this.moveMode = 2;
              }

              System.arraycopy(MathUtil.result, 0, this.targetDir, 0, 3);
              this.alignment = MathUtil.dot(this.heading, this.targetDir);
              // Publishes the distance and alignment into MathUtil's per-index sample tables.
              MathUtil.sampledDistance[this.index] = this.distance;
              MathUtil.sampledDot[this.index] = this.alignment;
              if (this.alignment > 0.95F && this.distance < 3.5F && this.ammo > 0) {
                this.scheduleShot(now);
                this.inputs[4] = true;
              } else {
                this.inputs[4] = false;
              }
            } else {
              System.arraycopy(MathUtil.waypoints, this.moveIndex * 3, this.tmpVecA, 0, 3);
              this.tmpVecA[1] += 0.8F;
              MathUtil.toWorld(this.tmpVecA, this.position3);
              this.distance = MathUtil.lastDistance;
              System.arraycopy(MathUtil.result, 0, this.targetDir, 0, 3);
              this.alignment = MathUtil.dot(this.heading, this.targetDir);
              MathUtil.sampledDistance[this.index] = this.distance;
              MathUtil.sampledDot[this.index] = this.alignment;
              if (this.alignment > 0.9F && this.distance < 1.0F) {
                this.inputs[5] = true;
                BombPool.launch(this);
                --this.bombs;
                this.refreshBrain();
              }
            }
          }

          // probe the terrain ahead at three distances and pull up if it is too close
          MathUtil.scale(1.5F, this.heading);
          System.arraycopy(MathUtil.result, 0, this.tmpVecB, 0, 3);
          MathUtil.relativeTo(this.tmpVecB, this.position3);
          System.arraycopy(MathUtil.result, 0, this.tmpVecB, 0, 3);
          // Terrain within 0.07 of the probe point counts as a hit. The checks run at 1.5, 0.5 and
          // 0.1 heading lengths ahead, and each one runs only if the previous did not already set
          // pull-up.
          if (HeightMap.heightAt(this.tmpVecB[0], this.tmpVecB[2]) > this.tmpVecB[1] - 0.07F) {
            this.inputs[1] = true;
            this.onGround = true;
            this.inputs[2] = false;
            this.inputs[3] = false;
            this.thinkTick = 4;
          } else {
            this.onGround = false;
          }

          if (!this.inputs[1]) {
            MathUtil.scale(0.5F, this.heading);
            System.arraycopy(MathUtil.result, 0, this.tmpVecB, 0, 3);
            MathUtil.relativeTo(this.tmpVecB, this.position3);
            System.arraycopy(MathUtil.result, 0, this.tmpVecB, 0, 3);
            if (HeightMap.heightAt(this.tmpVecB[0], this.tmpVecB[2]) > this.tmpVecB[1] - 0.07F) {
              this.inputs[1] = true;
              this.onGround = true;
              this.inputs[2] = false;
              this.inputs[3] = false;
              this.thinkTick = 4;
            } else {
              this.onGround = false;
            }
          }

          if (!this.inputs[1]) {
            MathUtil.scale(0.1F, this.heading);
            System.arraycopy(MathUtil.result, 0, this.tmpVecB, 0, 3);
            MathUtil.relativeTo(this.tmpVecB, this.position3);
            System.arraycopy(MathUtil.result, 0, this.tmpVecB, 0, 3);
            if (HeightMap.heightAt(this.tmpVecB[0], this.tmpVecB[2]) > this.tmpVecB[1] - 0.07F) {
              this.inputs[1] = true;
              this.onGround = true;
              this.inputs[2] = false;
              this.inputs[3] = false;
              this.thinkTick = 4;
            } else {
              this.onGround = false;
            }
          }

          // Matches climb to the target. A gap in the y components above 0.07 sets flag 0 when the
          // heading is higher than the target and flag 1 when it is lower.
          if (!this.inputs[1] && Math.abs(this.heading[1] - this.targetDir[1]) > 0.07F) {
            if (this.heading[1] > this.targetDir[1]) {
              this.inputs[0] = true;
            } else {
              this.inputs[1] = true;
            }

            this.thinkTick = 4;
          }

          // Compares directions in the horizontal plane only. A turn is wanted when the dot is
          // below 0.98 (about 11°), below 0.999 within distance 2, or whenever the target is
          // gripped.
          this.forwardCopy[1] = 0.0F;
          this.targetDir[1] = 0.0F;
          this.upDot = MathUtil.dot(this.forwardCopy, this.targetDir);
          if (!this.onGround && (this.moveMode == 1 && MathUtil.gripped[this.index * 6 + this.moveIndex] || this.upDot < 0.98F || this.upDot < 0.999F && this.distance < 2.0F)) {
            this.thinkTick = 4;
            if (MathUtil.isRight(this.targetDir, this.forwardCopy)) {
              // Banking toward the target is capped at |yaw| 0.9.
              if (this.yaw > -0.9F) {
                if (this.yaw < 0.0F && (this.moveMode != 1 || !MathUtil.gripped[this.index * 6 + this.moveIndex])) {
                  // Already banked the other way: keep banking only if the remaining heading error
                  // is larger than the turn predicted while levelling out. For example, with
                  // absYaw 0.5, turnStep 2 and 4 levelling steps, 0.5*2*4 - 0.5*2*5/2 = 1.5.
                  this.absYaw = Math.abs(this.yaw);
                  this.threshold = (float)Math.sqrt(1.0F - this.upDot * this.upDot);
                  this.maxAngle = MathUtil.angleOf(this.threshold);
                  this.angleLimit = MathUtil.angleOf(this.absYaw);
                  int turnSteps = (int)(this.angleLimit / this.levelStep);
                  this.threshold = this.absYaw * this.turnStep * turnSteps - this.absYaw * this.turnStep * (1 + turnSteps) / 2.0F;
                  if (this.maxAngle > this.threshold) {
                    this.inputs[3] = true;
                  }
                } else {
                  this.inputs[3] = true;
                }
              }
            } else if (this.yaw < 0.9F) {
              if (this.yaw > 0.0F && (this.moveMode != 1 || !MathUtil.gripped[this.index * 6 + this.moveIndex])) {
                this.threshold = (float)Math.sqrt(1.0F - this.upDot * this.upDot);
                this.maxAngle = MathUtil.angleOf(this.threshold);
                this.angleLimit = MathUtil.angleOf(this.yaw);
                this.steps = (int)(this.angleLimit / this.levelStep);
                this.threshold = this.yaw * this.turnStep * this.steps - this.yaw * this.turnStep * (1 + this.steps) / 2.0F;
                if (this.maxAngle > this.threshold) {
                  this.inputs[2] = true;
                }
              } else {
                this.inputs[2] = true;
              }
            }
          }
        }

        // Pitch and bank from this decision are applied once. Flag 3 takes precedence over flag 2,
        // and flag 0 over flag 1.
        if (this.inputs[0]) {
          this.pose.postRotate(-this.pitchStep, 1.0F, 0.0F, 0.0F);
        } else if (this.inputs[1]) {
          this.pose.postRotate(this.pitchStep, 1.0F, 0.0F, 0.0F);
        }

        if (this.inputs[3]) {
          this.pose.postRotate(-this.bankStep, 0.0F, 0.0F, 1.0F);
        } else if (this.inputs[2]) {
          this.pose.postRotate(this.bankStep, 0.0F, 0.0F, 1.0F);
        }

        if (!this.inputs[2] && !this.inputs[3]) {
          this.turning = false;
        } else {
          this.turning = true;
        }
      }
    } else if (this.isHuman) {
      // A spinning human player loses control: a new random input replaces the flags each frame
      // until spinEnd, after which all flags clear.
      if (this.spinning && this.isPlayer) {
        if (this.spinEnd < now) {
          this.spinning = false;

          for(i = 0; i < this.inputs.length; ++i) {
            this.inputs[i] = false;
          }

          this.frameCounter = 1;
        } else {
          switch(randomInt(8)) {
            case 0:
              this.inputs[2] = true;
              this.inputs[3] = false;
              this.inputs[0] = false;
              this.inputs[1] = false;
              break;
            case 1:
              this.inputs[2] = false;
              this.inputs[3] = true;
              this.inputs[0] = false;
              this.inputs[1] = false;
              break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
              if (this.heading[1] > -0.8F && (this.yaw < 0.34F || this.yaw > -0.34F)) {
                this.inputs[2] = false;
                this.inputs[3] = false;
                this.inputs[0] = true;
                this.inputs[1] = false;
              }
          }
        }
      }

      // A human may bank only while |yaw| is under 0.9, which caps the bank angle.
      if (this.inputs[2] && this.yaw < 0.9F && this.yaw > -0.9F) {
        this.pose.postRotate(this.bankStep, 0.0F, 0.0F, 1.0F);
      } else if (this.inputs[3] && this.yaw < 0.9F && this.yaw > -0.9F) {
        this.pose.postRotate(-this.bankStep, 0.0F, 0.0F, 1.0F);
      }

      if (this.inputs[0]) {
        this.pose.postRotate(-this.pitchStep, 1.0F, 0.0F, 0.0F);
      } else if (this.inputs[1]) {
        this.pose.postRotate(this.pitchStep, 1.0F, 0.0F, 0.0F);
      }

      if (this.inputs[4] && this.ammo > 0) {
        this.scheduleShot(now);
      }

      // The bomb flag is consumed on release, so holding it drops one bomb per press.
      if (this.inputs[5] && this.bombs > 0) {
        this.inputs[5] = false;
        BombPool.launch(this);
        --this.bombs;
      }

      // Rudder and elevator are reoriented only when their state byte changes, which avoids
      // calling setOrientation every frame.
      if (this.isPlayer && GameState.detail != 0) {
        if (this.inputs[2]) {
          if (this.rudderState != 0) {
            this.rudder.setOrientation(-30.0F, 0.0F, 1.0F, 0.0F);
            this.rudderState = 0;
          }
        } else if (this.inputs[3]) {
          if (this.rudderState != 2) {
            this.rudder.setOrientation(30.0F, 0.0F, 1.0F, 0.0F);
            this.rudderState = 2;
          }
        } else if (this.rudderState != 1) {
          this.rudder.setOrientation(0.0F, 0.0F, 1.0F, 0.0F);
          this.rudderState = 1;
        }

        if (this.inputs[0]) {
          if (this.elevatorState != 0) {
            this.elevator.setOrientation(30.0F, 1.0F, 0.0F, 0.0F);
            this.elevatorState = 0;
          }
        } else if (this.inputs[1]) {
          if (this.elevatorState != 2) {
            this.elevator.setOrientation(-30.0F, 1.0F, 0.0F, 0.0F);
            this.elevatorState = 2;
          }
        } else if (this.elevatorState != 1) {
          this.elevator.setOrientation(0.0F, 1.0F, 0.0F, 0.0F);
          this.elevatorState = 1;
        }
      }
    }

    // Bank produces turn: a yaw of 0.5 with turnStep 2 rotates 1 unit about world Y this frame.
    // The rotation is pre-multiplied so it acts in world space rather than the plane's frame.
    if (Math.abs(this.yaw) > 0.05F) {
      this.tmpTransform.setIdentity();
      this.tmpTransform.postRotate(this.yaw * this.turnStep, 0.0F, 1.0F, 0.0F);
      this.tmpTransform.postMultiply(this.pose);
      this.pose.set(this.tmpTransform);
    }

    this.tmpPoint[0] = 1.0F;
    this.tmpPoint[1] = 0.0F;
    this.tmpPoint[2] = 0.0F;
    this.tmpPoint[3] = 1.0F;
    this.pose.transform(this.tmpPoint);
    this.yaw = this.tmpPoint[1];
    // level the wings again when not steering
    if ((this.isHuman && (this.spinning || !this.inputs[2] && !this.inputs[3] && !this.inputs[1] && !this.inputs[0]) || !this.isHuman && !this.turning || this.spinning) && (this.tmpPoint[1] > 0.052F || this.tmpPoint[1] < -0.052F)) {
      this.pose.postRotate(this.tmpPoint[1] > 0.0F ? -this.levelStep : this.levelStep, 0.0F, 0.0F, 1.0F);
    }

    this.transform.set(this.pose);
    this.node.setTransform(this.pose);
    this.heading[0] = 0.0F;
    this.heading[1] = 0.0F;
    this.heading[2] = -1.0F;
    this.heading[3] = 1.0F;
    this.pose.transform(this.heading);
    System.arraycopy(this.heading, 0, this.velocity, 0, 3);
    // Within ±0.3 of level, speed eases toward target by a fraction accelerationStep * 40 of the
    // gap. Steeper climbs and dives instead add a term scaled by how far heading[1] is beyond 0.3.
    if (!(this.heading[1] > 0.3F) && !(this.heading[1] < -0.3F)) {
      this.speed2 += (this.targetSpeed - this.speed2) * this.accelerationStep * 40.0F;
    } else if (this.heading[1] > 0.0F) {
      this.speed2 += this.accelerationStep * (this.heading[1] - 0.3F);
    } else {
      this.speed2 += (0.001F - this.accelerationStep) * (this.heading[1] + 0.3F);
    }

    // Speeds are negative, so this keeps the magnitude between half and double cruise. For
    // example, a target of -0.02 keeps speed2 within [-0.04, -0.01].
    if (this.speed2 > this.targetSpeed / 2.0F) {
      this.speed2 = this.targetSpeed / 2.0F;
    } else if (this.speed2 < this.targetSpeed * 2.0F) {
      this.speed2 = this.targetSpeed * 2.0F;
    }

    this.speed = this.speed2;
    MathUtil.scale(-this.speed, this.heading);
    System.arraycopy(MathUtil.result, 0, this.tmpPoint, 0, 3);
    this.basePosition[0] += this.tmpPoint[0];
    this.basePosition[1] += this.tmpPoint[1];
    this.basePosition[2] += this.tmpPoint[2];
    this.node.setTranslation(this.basePosition[0], this.basePosition[1], this.basePosition[2]);
    if (GameState.detail != 0) {
      this.propeller.postRotate(20.0F * timeScale, 0.0F, 0.0F, 1.0F);
    }

    System.arraycopy(this.basePosition, 0, this.position3, 0, 3);
    System.arraycopy(this.basePosition, 0, this.position, 0, 3);
    // Crash and ceiling rules apply to the player, to every creature in game mode 0, and to AI
    // creatures in other modes only when aiEnabled.
    if (this.isPlayer || GameState.gameMode == 0 || GameState.gameMode > 0 && GameState.aiEnabled && !this.isHuman) {
      // Below the terrain or flagged for reset, the creature dies. The reset flag is consumed
      // here.
      if (HeightMap.heightAt(this.position3[0], this.position3[2]) > this.position3[1] || MathUtil.resetFlags[this.index]) {
        MathUtil.resetFlags[this.index] = false;
        this.dead = true;
        this.health = -1;
      }

      if (this.isHuman && (this.position3[1] > this.ceiling || this.fuel < 0)) {
        this.spinning = true;
        // A spin lasts 3000 to 5999 ms.
        this.spinEnd = now + 3000L + randomInt(3000);
      }
    }

    if (this.isPlayer) {
      lastSpinning = this.spinning;
      lastHeight = this.position3[1];
      if (this.health > 0) {
        lastHealth = this.health;
      } else {
        lastHealth = 0;
      }

      lastFuel = this.fuel;
      lastSpeed = this.speed2;
      lastAmmo = this.ammo;
      lastBombs = this.bombs;
      this.smoothPose(this.pose, cameraPose);
      camera.setTransform(cameraPose);
      if (GameState.detail != 0) {
        this.tmpPoint[0] = 0.0F;
        this.tmpPoint[1] = 0.08F;
        this.tmpPoint[2] = 0.5F;
        this.tmpPoint[3] = 1.0F;
      } else {
        this.tmpPoint[0] = 0.0F;
        this.tmpPoint[1] = 0.08F;
        this.tmpPoint[2] = 0.6F;
        this.tmpPoint[3] = 1.0F;
      }

      cameraPose.transform(this.tmpPoint);
      this.cameraTarget[0] = this.basePosition[0] + this.tmpPoint[0];
      this.cameraTarget[1] = this.basePosition[1] + this.tmpPoint[1];
      this.cameraTarget[2] = this.basePosition[2] + this.tmpPoint[2];
      camera.setTranslation(this.cameraTarget[0], this.cameraTarget[1], this.cameraTarget[2]);
      // The inverse camera transform is refreshed only after the camera is placed, so it matches
      // this frame's view.
      camera.getCompositeTransform(cameraInverse);
      cameraInverse.invert();
      if (GameState.detail != 0) {
        this.tmpPoint[0] = 0.0F;
        this.tmpPoint[1] = 0.0F;
        this.tmpPoint[2] = -1.0F;
        this.tmpPoint[3] = 1.0F;
        cameraPose.transform(this.tmpPoint);
        this.tmpPoint[1] = 0.0F;
        MathUtil.normalize(this.tmpPoint);
        System.arraycopy(MathUtil.result, 0, this.tmpPoint, 0, 3);
        MathUtil.scale(10.0F, this.tmpPoint);
        System.arraycopy(MathUtil.result, 0, this.tmpVecA, 0, 3);
        backdrop.setTranslation(this.basePosition[0] + this.tmpVecA[0], 0.0F, this.basePosition[2] + this.tmpVecA[2]);
        this.setYawMatrix(this.tmpPoint[0], -this.tmpPoint[2]);
        this.tmpTransform.set(this.yawMatrix);
        backdrop.setTransform(this.tmpTransform);
      }
    }

    // damaged creatures emit smoke, more often the lower their health
    this.steps = (int)(this.health / timeScale / (GameState.detail + 1)) + 2;
    if ((GameData.hitPoints[this.kind] / this.health > 2 || this.health < 0) && randomInt(this.steps == 0 ? 4 : this.steps) == 0) {
      EffectManager.spawnPuff(this.index);
    }

    // Besides the immediate replans after bombing and pickups, the AI replans every 8 seconds.
    if (!this.isHuman && now > this.nextCheck) {
      this.nextCheck = now + 8000L;
      this.refreshBrain();
    }

  }

  private void refreshBrain() {
    if (GameState.gameMode == 0 || GameState.aiEnabled) {
      // Passes integer ratios of maximum to current health, fuel and ammo, so a creature at half
      // health passes 2. The chosen mode and target index are read back from MathUtil's per-index
      // tables.
      MathUtil.plan(this.index, GameData.hitPoints[this.kind] / this.health, 500 / this.fuel, GameData.maxAmmo[this.kind] / this.ammo, this.bombs == 0);
      this.moveMode = MathUtil.modes[this.index];
      this.moveIndex = MathUtil.moveIndices[this.index];
    }

  }

  private void scheduleShot(long now) {
    // lifeTime and alertTime are inherited from GameObject. alertTime is pushed to the new
    // lifeTime only if it was more than 400 ms earlier.
    this.lifeTime = GameState.gameTime + 600L;
    if (GameState.alert && this.alertTime + 400L < this.lifeTime) {
      this.alertTime = this.lifeTime;
    }

    // The contains check keeps each creature in the emitter list at most once. spawnTime is set
    // only when it is added.
    if (!SparkEmitter.particles.contains(this)) {
      SparkEmitter.particles.addElement(this);
      this.spawnTime = now + 100L;
    }

  }

  /**
   * Type 1 adds 100 ammo and type 3 adds 50 health, both capped at the kind's maximum (for
   * example, ammo 150 of 200 becomes 200). Type 2 gives a bomb only if none is carried, so at most
   * one is held. Type 4 refills fuel to 500. AI creatures replan at once.
   */
  public final void boost(int type) {
    switch(type) {
      case 1:
        this.ammo = this.ammo + 100 < GameData.maxAmmo[this.kind] ? this.ammo + 100 : GameData.maxAmmo[this.kind];
        if (!this.isHuman) {
          this.refreshBrain();
          return;
        }
        break;
      case 2:
        if (this.bombs == 0) {
          ++this.bombs;
        }

        if (!this.isHuman) {
          this.refreshBrain();
          return;
        }
        break;
      case 3:
        this.health = this.health + 50 < GameData.hitPoints[this.kind] ? this.health + 50 : GameData.hitPoints[this.kind];
        if (!this.isHuman) {
          this.refreshBrain();
          return;
        }
        break;
      case 4:
        this.fuel = 500;
        if (!this.isHuman) {
          this.refreshBrain();
          return;
        }
    }

  }

  /**
   * Writes a rotation about Y into the row-major 4x4 array. The entries not written are never set
   * anywhere else and stay zero from construction.
   */
  private void setYawMatrix(float c, float s) {
    this.yawMatrix[0] = c;
    this.yawMatrix[2] = s;
    this.yawMatrix[5] = 1.0F;
    this.yawMatrix[8] = -s;
    this.yawMatrix[10] = c;
    this.yawMatrix[15] = 1.0F;
  }

  /**
   * Moves each of the first 12 row-major entries of t2 a fraction timeScale / smoothing of the way
   * toward t1. The bottom row is left unchanged.
   */
  private void smoothPose(Transform t1, Transform t2) {
    t1.get(this.currentMatrix);
    t2.get(this.targetMatrix);

    for(int i = 0; i < 12; ++i) {
      this.deltaMatrix[i] = this.currentMatrix[i] - this.targetMatrix[i];
      this.targetMatrix[i] += this.deltaMatrix[i] / smoothing * timeScale;
    }

    t2.set(this.targetMatrix);
  }

  public static int randomInt(int maxExclusive) {
    // Clearing the sign bit keeps the remainder in [0, maxExclusive). maxExclusive must be
    // positive.
    return (random.nextInt() & Integer.MAX_VALUE) % maxExclusive;
  }

  /**
   * Stores the pose's row-major matrix with the translation entries 3, 7 and 11 replaced by the
   * current position, so one array carries both.
   */
  public final void save() {
    this.pose.get(this.matrixBuffer);
    this.matrixBuffer[3] = this.position3[0];
    this.matrixBuffer[7] = this.position3[1];
    this.matrixBuffer[11] = this.position3[2];
    SaveStore.saveRecord(this.slot, this.matrixBuffer, this.inputs, this.health, this.ammo, this.fuel, this.moveMode, this.moveIndex, this.spinning, this.dead);
  }

  public final void load() {
    // Splits the loaded matrix back into basePosition and a pose with no translation, the same
    // form update relies on.
    this.matrixBuffer = SaveStore.loadMatrix(this.slot, this.index);
    this.basePosition[0] = this.matrixBuffer[3];
    this.basePosition[1] = this.matrixBuffer[7];
    this.basePosition[2] = this.matrixBuffer[11];
    this.matrixBuffer[3] = 0.0F;
    this.matrixBuffer[7] = 0.0F;
    this.matrixBuffer[11] = 0.0F;
    this.pose.set(this.matrixBuffer);
    // Each save slot occupies 74 record bytes. Health, ammo and fuel are shorts at offsets 59, 61
    // and 63, and the flag bytes sit at 65, 66, 72 and 73.
    this.steps = 74 * this.slot;
    SaveStore.readFlags(this.slot, this.inputs);
    this.health = SaveStore.readShort(this.steps + 59);
    // respawn(false) restores full health and clears flags while keeping the loaded position. Ammo
    // and fuel are read after it, so they keep their saved values.
    if (MathUtil.needsReset[this.index] && this.health > 0) {
      this.respawn(false);
    }

    this.ammo = SaveStore.readShort(this.steps + 61);
    this.fuel = SaveStore.readShort(this.steps + 63);
    this.moveMode = SaveStore.records[this.steps + 65];
    this.moveIndex = SaveStore.records[this.steps + 66];
    this.dead = SaveStore.records[this.steps + 72] == 1;
    this.spinning = SaveStore.records[this.steps + 73] == 1;
  }
}
