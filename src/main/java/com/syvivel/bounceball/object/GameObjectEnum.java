/*
 * A factory table for level objects. Each constant pairs a fixed number from getValue with a
 * create method that builds a new object of one class at the given position. A caller picks a
 * constant and calls create, and gets a new GameObject on every call, with nothing cached between
 * calls. Fifteen constants pass width and height on to their constructors; the rest use only x and
 * y.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;

public enum GameObjectEnum {
	  
	  /**
	   * Value 76 while its ordinal is 0: declaration order does not follow the numbers, so look
	   * constants up by getValue, never by ordinal().
	   */
	  Player {
		  @Override public int getValue() {
			  return 76;
		  }
		  
		  // The constant and the class are both named Player; in the return type and after new,
		  // Java reads the name as the class, not the constant.
		  @Override public Player create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
				return new Player(pX, pY, pWidth, pHeight);
		  }
	  },
	  /**
	   * Value 1 is the lowest of the 40 values, and no two constants share a value, so a number
	   * matches at most one constant.
	   */
	  Normal {
		  @Override public int getValue() {
			  return 1;
		  }
		  
		  // Width and height are dropped, because NormalBrick takes only a position.
		  @Override public NormalBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new NormalBrick(pX, pY);
		  }
	  },
	  /**
	   * Values 31 to 39 go to Weak, Jump, Right, Left, Blink, Spark, Drop, SwitchStar and WeakJump
	   * in that numeric order, which differs from the order they are declared in.
	   */
	  Jump {
		  @Override public int getValue() {
			  return 32;
		  }
		  
		  @Override public JumpBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new JumpBrick(pX, pY);
		  }
	  },
	  Right{
		  @Override public int getValue() {
			  return 33;
		  }
		  
		  @Override public RightBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new RightBrick(pX, pY);
		  }
	  },
	  Left{
		  @Override public int getValue() {
			  return 34;
		  }
		  
		  @Override public LeftBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new LeftBrick(pX, pY);
		  }
	  },
	  Weak {
		  @Override public int getValue() {
			  return 31;
		  }
		  
		  @Override public WeakBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new WeakBrick(pX, pY);
		  }
	  },
	  Spike {
		  @Override public int getValue() {
			  return 16;
		  }
		  
		  @Override public SpikeBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new SpikeBrick(pX, pY);
		  }
	  },
	  /**
	   * Star receives the whole rectangle: x, y, width and height all reach its constructor.
	   */
	  Star {
		  @Override public int getValue() {
			  return 77;
		  }
		  
		  // The narrower return type is allowed by covariant overriding, but each constant body is
		  // an anonymous subclass, so a call made through the enum still yields a plain GameObject
		  // that needs a cast.
		  @Override public Star create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new Star(pX, pY, pWidth, pHeight);
		  }
	  },
	  Dash {
		  @Override public int getValue() {
			  return 91;
		  }
		  
		  @Override public Dash create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new Dash(pX, pY);
		  }
	  },
	  Kinematic {
		  @Override public int getValue() {
			  return 73;
		  }
		  
		  @Override public Kinematic create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new Kinematic(pX, pY);
		  }
	  },
	  Blink {
		  @Override public int getValue() {
			  return 35;
		  }
		  
		  @Override public BlinkBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new BlinkBrick(pX, pY, pWidth, pHeight);
		  }
	  },
	  Spark {
		  @Override public int getValue() {
			  return 36;
		  }
		  
		  @Override public Spark create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new Spark(pX, pY, pWidth, pHeight);
		  }
	  },
	  Drop {
		  @Override public int getValue() {
			  return 37;
		  }
		  
		  @Override public Drop create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new Drop(pX, pY, pWidth, pHeight);
		  }
	  },
	  DoubleJump {
		  @Override public int getValue() {
			  return 92;
		  }
		  
		  @Override public DoubleJump create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new DoubleJump(pX, pY, pWidth, pHeight);
		  }
	  },
	  Asteroid {
		  @Override public int getValue() {
			  return 72;
		  }
		  
		  @Override public Asteroid create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new Asteroid(pX, pY, pWidth, pHeight);
		  }
	  },
	  Dagger {
		  @Override public int getValue() {
			  return 26;
		  }
		  
		  @Override public Dagger create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new Dagger(pX, pY, pWidth, pHeight);
		  }
	  },
	  ImStar {
		  @Override public int getValue() {
			  return 78;
		  }
		  
		  @Override public ImStar create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new ImStar(pX, pY, pWidth, pHeight);
		  }
	  },
	  SwitchStar {
		  @Override public int getValue() {
			  return 38;
		  }
		  
		  @Override public SwitchStar create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new SwitchStar(pX, pY, pWidth, pHeight);
		  }
	  },
	  WeakJump {
		  @Override public int getValue() {
			  return 39;
		  }
		  
		  @Override public WeakJump create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new WeakJump(pX, pY, pWidth, pHeight);
		  }
	  },
	  Power {
		  @Override public int getValue() {
			  return 41;
		  }
		  
		  @Override public PowerBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new PowerBrick(pX, pY, pWidth, pHeight);
		  }
	  },
	  /**
	   * Door's create receives width and height but builds the door from the position alone.
	   */
	  Door {
		  @Override public int getValue() {
			  return 61;
		  }
		  
		  @Override public Door create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new Door(pX, pY);
		  }
	  },
	  /**
	   * Another shared name: inside this body, TeleportBrick in a type position means the class,
	   * while GameObjectEnum.TeleportBrick elsewhere means this constant.
	   */
	  TeleportBrick {
		  @Override public int getValue() {
			  return 42;
		  }
		  
		  @Override public TeleportBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new TeleportBrick(pX, pY, pWidth, pHeight);
		  }
	  },
	  ElipsePoint {
		  @Override public int getValue() {
			  return 46;
		  }
		  
		  @Override public ElipsePoint create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new ElipsePoint(pX, pY);
		  }
	  },
	  /**
	   * Creates the launching brick; its body, arrow and effect are all built in its constructor,
	   * so create needs only the position.
	   */
	  FlyBrick {
		  @Override public int getValue() {
			  return 47;
		  }
		  
		  @Override public FlyBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new FlyBrick(pX, pY);
		  }
	  },
	  LaserBrick {
		  @Override public int getValue() {
			  return 48;
		  }
		  
		  @Override public LaserBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new LaserBrick(pX, pY);
		  }
	  },
	  /**
	   * TeleportIn, TeleportOut and their Fast variants hold the consecutive values 52 to 55.
	   */
	  TeleportIn {
		  @Override public int getValue() {
			  return 52;
		  }
		  
		  @Override public TeleportIn create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new TeleportIn(pX, pY);
		  }
	  },
	  TeleportOut {
		  @Override public int getValue() {
			  return 53;
		  }
		  
		  @Override public TeleportOut create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new TeleportOut(pX, pY);
		  }
	  },
	  TeleportInFast {
		  @Override public int getValue() {
			  return 54;
		  }
		  
		  @Override public TeleportInFast create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new TeleportInFast(pX, pY);
		  }
	  },
	  TeleportOutFast {
		  @Override public int getValue() {
			  return 55;
		  }
		  
		  @Override public TeleportOutFast create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new TeleportOutFast(pX, pY);
		  }
	  },
	  HotBrick {
		  @Override public int getValue() {
			  return 83;
		  }
		  
		  @Override public HotBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new HotBrick(pX, pY);
		  }
	  },
	  LaserWallBrick {
		  @Override public int getValue() {
			  return 57;
		  }
		  
		  @Override public LaserWallBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new LaserWallBrick(pX, pY);
		  }
	  },
	  Monster {
		  @Override public int getValue() {
			  return 82;
		  }
		  
		  @Override public Monster create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new Monster(pX, pY);
		  }
	  },
	  StarEatable {
		  @Override public int getValue() {
			  return 94;
		  }
		  
		  @Override public StarEatable create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new StarEatable(pX, pY);
		  }
	  },
	  DaggerKinematic {
		  @Override public int getValue() {
			  return 65;
		  }
		  
		  @Override public DaggerKinematic create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new DaggerKinematic(pX, pY);
		  }
	  },
	  TeleportItem {
		  @Override public int getValue() {
			  return 95;
		  }
		  
		  @Override public TeleportItem create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new TeleportItem(pX, pY);
		  }
	  },
	  Missile {
		  @Override public int getValue() {
			  return 67;
		  }
		  
		  @Override public Missile create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new Missile(pX, pY, pWidth, pHeight);
		  }
	  },
	  WallJump {
		  @Override public int getValue() {
			  return 71;
		  }
		  
		  @Override public WallJump create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new WallJump(pX, pY);
		  }
	  },
	  RedBlink {
		  @Override public int getValue() {
			  return 75;
		  }
		  
		  @Override public RedBlinkBrick create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new RedBlinkBrick(pX, pY, pWidth, pHeight);
		  }
	  },
	  LaserRotater {
		  @Override public int getValue() {
			  return 87;
		  }
		  
		  @Override public LaserRotater create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new LaserRotater(pX, pY);
		  }
	  },
	  /**
	   * Value 97, the highest of all; it is the last constant, so the semicolon after its body
	   * begins the members every constant shares.
	   */
	  BouncyBallRotater {
		  @Override public int getValue() {
			  return 97;
		  }
		  
		  @Override public BouncyBallRotater create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector) {
			  return new BouncyBallRotater(pX, pY);
		  }
	  };
	  
	  /**
	   * Abstract, so each of the 40 constants must supply its own create, and a new constant
	   * without a body fails to compile.
	   */
	  public abstract GameObject create(int pX, int pY, int pWidth, int pHeight, Vector2[] pVector);
	  /**
	   * Each override returns a literal, so a constant's number is fixed and never changes at run
	   * time.
	   */
	  public abstract int getValue();
 }
