/*
 * Defines the base tile type for the game grid, and subclasses override it to give each tile its
 * behaviour. The constructor sizes every type from Globals.getZoomedTileSize() and registers two
 * explosion animations plus state images for the edge pieces and for the consumed and exploded
 * states. Most behaviour queries return false and the event hooks do nothing, so a subclass
 * overrides only what differs. isEmpty decides what counts as free space for movement.
 * updateFallingAi holds the shared gravity and rolling logic, which subclasses that fall call from
 * their own updateAi.
 */
package com.priderio.android.droidplex.common;

import com.priderio.vrengine.VRESprite;
import com.priderio.vrengine.VRESpriteAnimation;
import com.priderio.vrengine.VRESpriteType;

public class SpriteType extends VRESpriteType
{
	//----------------------------------------------------
	//sprite animations
	public static final int SPRITE_EXPLOSION=28;
	public static final int SPRITE_EXPLOSION_INFOTRON=29;
	
	//----------------------------------------------------
	//default sprites
	public static final int SPRITE_SPACE=0;
	public static final int SPRITE_ZONK=1;
	public static final int SPRITE_BASE=2;
	public static final int SPRITE_MURPHY=3;
	public static final int SPRITE_INFOTRON=4;
	public static final int SPRITE_RAM_CHIP_SINGLE=5;
	public static final int SPRITE_HARDWARE_GRAY=6;
	public static final int SPRITE_EXIT=7;
	public static final int SPRITE_UTILITY_DISK_ORANGE=8;
	public static final int SPRITE_PORT_LEFT_TO_RIGHT=9;
	public static final int SPRITE_PORT_UP_TO_DOWN=10;
	public static final int SPRITE_PORT_RIGHT_TO_LEFT=11;
	public static final int SPRITE_PORT_DOWN_TO_UP=12;
	public static final int SPRITE_SPECIAL_PORT_LEFT_TO_RIGHT=13;
	public static final int SPRITE_SPECIAL_PORT_UP_TO_DOWN=14;
	public static final int SPRITE_SPECIAL_PORT_RIGHT_TO_LEFT=15;
	public static final int SPRITE_SPECIAL_PORT_DOWN_TO_UP=16;
	public static final int SPRITE_SNIK_SNAK=17;
	public static final int SPRITE_UTILITY_DISK_YELLOW=18;
	public static final int SPRITE_TERMINAL=19;
	public static final int SPRITE_UTILITY_DISK_RED=20;
	public static final int SPRITE_PORT_VERTICAL=21;
	public static final int SPRITE_PORT_HORIZONTAL=22;
	public static final int SPRITE_PORT_CROSS=23;
	public static final int SPRITE_ELECTRON=24;
	public static final int SPRITE_BUG=25;
	public static final int SPRITE_RAM_CHIP_HORIZONTAL_LEFT=26;
	public static final int SPRITE_RAM_CHIP_HORIZONTAL_RIGHT=27;
	public static final int SPRITE_HARDWARE_RADIAL_BLUE_CIRCULAR_CAP=28;
	public static final int SPRITE_HARDWARE_GREEN_SIGNAL_LAMP=29;
	public static final int SPRITE_HARDWARE_BLUE_SIGNAL_LAMP=30;
	public static final int SPRITE_HARDWARE_RED_SIGNAL_LAMP=31;
	public static final int SPRITE_HARDWARE_YELLOW_BLACK_DIAGONAL=32;
	public static final int SPRITE_HARDWARE_YELLOW_RESISTOR=33;
	public static final int SPRITE_HARDWARE_HORIZONTAL_RED_CAPACITOR=34;
	public static final int SPRITE_HARDWARE_RED_YELLOW_BLUE_RESISTORS=35;
	public static final int SPRITE_HARDWARE_RED_VERTICAL_RESISTORS=36;
	public static final int SPRITE_HARDWARE_YELLOW_HORIZONTAL_RESISTORS=37;
	public static final int SPRITE_RAM_CHIP_VERTICAL_TOP=38;
	public static final int SPRITE_RAM_CHIP_VERTICAL_BOTTOM=39;
	public static final int SPRITE_INVISIBLE_WALL=40;
	
	/**
	 * State ids, each mapped to one image id by addStateImage at the end of the constructor.
	 */
	public static final int SPRITE_STATE_EDGE_TL=13;
	public static final int SPRITE_STATE_EDGE_TOP=14;
	public static final int SPRITE_STATE_EDGE_TR=15;
	public static final int SPRITE_STATE_EDGE_LEFT=16;
	public static final int SPRITE_STATE_EDGE_RIGHT=17;
	public static final int SPRITE_STATE_EDGE_BL=18;
	public static final int SPRITE_STATE_EDGE_BOTTOM=19;
	public static final int SPRITE_STATE_EDGE_BR=20;
	public static final int SPRITE_STATE_CONSUMED=21;
	public static final int SPRITE_STATE_EXPLODED=22;
	public static final int SPRITE_STATE_EXPLODED_INFOTRON=23;
	
	public SpriteType(
			int spriteType,
			int idDefaultImg)
	{
		// Width and height both come from Globals.getZoomedTileSize(), so every sprite type is
		// built for the zoom in effect when it is constructed.
		super(
				spriteType,
				idDefaultImg,
				Globals.getZoomedTileSize(),
				Globals.getZoomedTileSize());
		
		//add explosion animation
		int[] explodeFrames=
		{
				103,
				104,
				105,
				106,
				107,
				108,
				109,
				40,
		};
		// Both explosion animations use Sprite.EXPLOSION_MILLIS, so a plain explosion and an
		// infotron explosion last equally long.
		VRESpriteAnimation animExplode=new VRESpriteAnimation(
				SPRITE_EXPLOSION,
				explodeFrames,
				Sprite.EXPLOSION_MILLIS,
				true);
		// Only the plain explosion sets keep-last-frame; the infotron explosion leaves it at its
		// default.
		animExplode.setKeepLastFrame(true);
		this.addAnimation(animExplode);
		
		//add exploding infotron animation
		int[] explodeInfotronFrames=
		{
				112,
				113,
				114,
				115,
				116,
				117,
				118,
				119,
		};
		VRESpriteAnimation animExplodeInfotron=new VRESpriteAnimation(
				SPRITE_EXPLOSION_INFOTRON,
				explodeInfotronFrames,
				Sprite.EXPLOSION_MILLIS,
				true);
		this.addAnimation(animExplodeInfotron);
		
		//----------------------------------------------------------
		//----------------------------------------------------------
		//add sprite state images
		this.addStateImage(
				SPRITE_STATE_EDGE_TL,
				211);
		this.addStateImage(
				SPRITE_STATE_EDGE_TOP,
				215);
		this.addStateImage(
				SPRITE_STATE_EDGE_TR,
				210);
		this.addStateImage(
				SPRITE_STATE_EDGE_LEFT,
				213);
		this.addStateImage(
				SPRITE_STATE_EDGE_RIGHT,
				212);
		this.addStateImage(
				SPRITE_STATE_EDGE_BL,
				209);
		this.addStateImage(
				SPRITE_STATE_EDGE_BOTTOM,
				214);
		this.addStateImage(
				SPRITE_STATE_EDGE_BR,
				208);
		// The consumed and exploded states both use image 40, the last plain explosion frame. The
		// infotron-exploded state uses 119, the last infotron explosion frame.
		this.addStateImage(
				SPRITE_STATE_CONSUMED,
				40);
		this.addStateImage(
				SPRITE_STATE_EXPLODED,
				40);
		this.addStateImage(
				SPRITE_STATE_EXPLODED_INFOTRON,
				119);
	}
	
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	public void updateAi(GameState gameState,Sprite mySprite, int mySpriteIndex)
	{
	}
	
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	public boolean isActor(){return false;}
	/**
	 * Enemies treat only space as empty, while every other caller also treats the invisible wall
	 * as empty. For example, with typeId 40, isEmpty(false) is true but isEmpty(true) is false, so
	 * the wall stops enemies and lets everything else through.
	 */
	public boolean isEmpty(boolean enemy)
	{
		if(enemy)
			return (this.typeId==SpriteType.SPRITE_SPACE);
		else
			return (this.typeId==SpriteType.SPRITE_SPACE || this.typeId==SpriteType.SPRITE_INVISIBLE_WALL);
	}
	/**
	 * Defaults for a passive tile. Each returns false or does nothing until a subclass overrides
	 * it.
	 */
	public boolean isPlayer(){return false;}
	public boolean isConsumable(){return false;}
	public boolean isPushable(){return false;}
	public boolean isPushableVert(){return false;}
	public boolean isRounded(){return false;}
	public boolean isExplosive(){return false;}
	public boolean isInvincible(){return false;}
	public boolean isEnemy(){return false;}
	public boolean isInfotronFactory(){return false;}
	public boolean isPassable(VRESprite.Direction dir){return false;}
	public boolean isPort(){return false;}
	public boolean isSpecialPort(){return false;}
	public boolean isSwitch(){return false;}
	public boolean isEnemyActive(Sprite mySprite){return false;}
	public boolean willFall(){return false;}
	public void onRollLeft(Sprite mySprite, boolean pushing){}
	public void onRollRight(Sprite mySprite, boolean pushing){}
	public void onEndFalling(Sprite mySprite){}
	public void onConsume(Sprite mySprite, boolean slurp){}
	public void onSquashed(Sprite me, Sprite squasher){}
	public void onSwitch(Sprite mySprite){}
	public void onExplode(Sprite mySprite){}
	public void onExit(Sprite mySprite){}
	public void onAnimationComplete(Sprite mySprite, int animationCompleted)
	{}
	
	/**
	 * Call once per update for a sprite that obeys gravity. When enableRolling is false the sprite
	 * falls straight down and never slides off rounded sprites.
	 */
	public void updateFallingAi(
			GameState gameState,
			Sprite mySprite, 
			int mySpriteIndex,
			boolean enableRolling)
	{
		Sprite nextSprite;
		int nextSpriteIndex;
		
		// A sprite that is still moving or exploding is left alone, so a new move never starts in
		// the middle of a transition.
		if(mySprite.isTransitioning(gameState.getTimeMillis()) || 
			mySprite.isExploding())
		{
			return;
		}
		
		nextSpriteIndex=gameState.getNextSpriteIndex(
				mySpriteIndex, 
				VRESprite.Direction.SOUTH);
		nextSprite=gameState.getSprite(nextSpriteIndex);
		// With no sprite below there is nothing to test, and the update changes nothing.
		if(nextSprite==null)
		{
			return;
		}
		
		// The branches are tested in order. Fall into a settled empty cell; keep falling while the
		// cell below is still emptying or exploding; roll from rest; otherwise land. The middle
		// branch deliberately does nothing, so a falling sprite neither lands nor rolls while the
		// cell below is about to clear.
		if(nextSprite.isEmpty(false) && 
			!nextSprite.isTransitioning(gameState.getTimeMillis()) &&
			!nextSprite.isExploding())
		{
			// The falling flag is set before the move, so when the sprite meets something solid on
			// a later update it goes through the landing branch.
			mySprite.setFalling(true);
			mySprite.move(
					mySpriteIndex, 
					nextSpriteIndex, 
					Sprite.FALL_TRANSITION_MILLIS, 
					0);
		}
		else if(mySprite.isFalling() &&
			((nextSprite.isTransitioning(gameState.getTimeMillis()) &&
				nextSprite.isEmpty(false)) ||
			nextSprite.isExploding()))
		{
			//keep on falling
		}
		else if(!mySprite.isFalling() && 
			enableRolling && 
			nextSprite.isRounded() && 
			!nextSprite.isTransitioning(gameState.getTimeMillis()))
		{
			// Rolling starts only from rest, only off a rounded sprite below that is not moving,
			// and only when enableRolling is set.
			boolean rolled=false;
			int rollIndex;
			
			rollIndex=gameState.getNextSpriteIndex(
					mySpriteIndex, 
					VRESprite.Direction.WEST);
			nextSprite=gameState.getSprite(rollIndex);
			// A roll west needs both the cell to the west and the cell below that one to be empty
			// and settled.
			if(nextSprite!=null && 
				nextSprite.isEmpty(false) &&
				!nextSprite.isTransitioning(gameState.getTimeMillis()))
			{
				nextSpriteIndex=gameState.getNextSpriteIndex(
						rollIndex, 
						VRESprite.Direction.SOUTH);
				nextSprite=gameState.getSprite(nextSpriteIndex);
				if(nextSprite!=null &&
					nextSprite.isEmpty(false) && 
					!nextSprite.isTransitioning(gameState.getTimeMillis())) 
				{
					onRollLeft(mySprite, false);
					mySprite.setFalling(true);
					// The move goes only sideways. On the next update the first branch drops the
					// sprite, since the cell below the new position was checked empty.
					mySprite.move(
							mySpriteIndex, 
							rollIndex, 
							Sprite.ROLL_TRANSITION_MILLIS, 
							0);
					rolled=true;
				}
			}
			// East is tried only when west failed, so a sprite with both sides open always rolls
			// left.
			if(!rolled)
			{
				rollIndex=gameState.getNextSpriteIndex(
						mySpriteIndex, 
						VRESprite.Direction.EAST);
				nextSprite=gameState.getSprite(rollIndex);
				if(nextSprite!=null && 
					nextSprite.isEmpty(false) &&
					!nextSprite.isTransitioning(gameState.getTimeMillis()))
				{
					nextSpriteIndex=gameState.getNextSpriteIndex(
							rollIndex, 
							VRESprite.Direction.SOUTH);
					nextSprite=gameState.getSprite(nextSpriteIndex);
					if(nextSprite!=null &&
						nextSprite.isEmpty(false) &&
						!nextSprite.isTransitioning(gameState.getTimeMillis())
						)
					{
						onRollRight(mySprite, false);
						mySprite.setFalling(true);
						mySprite.move(
								mySpriteIndex, 
								rollIndex, 
								Sprite.ROLL_TRANSITION_MILLIS, 
								0);
					}
				}
			}
		}
		else if(mySprite.isFalling() && !nextSprite.isEmpty(false) &&
			!nextSprite.isExploding() && 
			nextSprite.getPushCommenced()==0)
		{
			// Landing: the sprite was falling, the cell below is solid, not exploding and not
			// being pushed (getPushCommenced is 0). Falling is cleared before the sprite's own
			// end-of-fall handling runs.
			mySprite.setFalling(false);
			mySprite.onEndFalling();
			
			//dont play a sound if bombed
			if(!mySprite.getMySpriteType().isExplosive() &&
				!nextSprite.isActor())
			{
				// No sound plays when the falling sprite is explosive or the sprite it lands on is
				// an actor.
				gameState.playSound(GameState.SOUND_ZONK);
			}
			
			// The sprite below is notified on every landing, sound or not, so a disk underneath
			// can react through its onSquashed.
			nextSprite.onSquashed(mySprite);
		}
	}
}
