/*
 * Implements a red disk that can be consumed and, unlike the disk default, is not explosive. Each
 * pickup reports to GameState through consumeRedDisk. A slurp plays an animation, and its
 * completion turns the sprite into space. updateAi handles only a timed explosion, so this disk
 * never falls.
 */
package com.priderio.android.droidplex.common;

import com.priderio.vrengine.VRESpriteAnimation;

public class SpriteTypeDiskRed extends SpriteTypeDisk
{
	/**
	 * Animation id 1, which differs from ids 28 and 29 that the superclass constructor registers.
	 */
	private static final int DISK_SLURP=1;
	private static final int DISK_SLURP_MILLIS=200;
	
	public SpriteTypeDiskRed()
	{
		super(SpriteType.SPRITE_UTILITY_DISK_RED);
		
		//add disk slurp animation
		int[] slurpFrames=
		{
				96,
				97,
				98,
				99,
				100,
				101,
				102,
				SPRITE_SPACE,
		};
		VRESpriteAnimation animDiskSlurp=new VRESpriteAnimation(
				DISK_SLURP,
				slurpFrames,
				DISK_SLURP_MILLIS,
				true);
		this.addAnimation(animDiskSlurp);
		// Maps state 0 to image 96, the first slurp frame.
		this.addStateImage(0, 96);
		
	}
	
	public boolean isConsumable()
	{
		return true;
	}
	
	public boolean isExplosive()
	{
		return false;
	}
	
	/**
	 * consumeRedDisk runs whether or not slurp is set; slurp only adds the animation and a
	 * transition of the same length.
	 */
	public void onConsume(Sprite mySprite, boolean slurp)
	{
		if(slurp)
		{
			mySprite.setTransitioning(true, DISK_SLURP_MILLIS);
			mySprite.setAnimation(DISK_SLURP);
		}
		GameState gameState=mySprite.getGameState();
		gameState.consumeRedDisk();
	}
	
	public void updateAi(
			GameState gameState, 
			Sprite mySprite, 
			int mySpriteIndex)
	{
		// An explode time of 0 means nothing is pending. The strict less-than check fires on the
		// first update after the set time.
		if(mySprite.getExplodeTime()!=0 && 
			mySprite.getExplodeTime()<gameState.getTimeMillis())
		{
			//do the explosion
			mySprite.setExplodeTime(0, mySprite.getExplodeInfotrons());
			mySprite.explodeThreeByThree(mySprite.getExplodeInfotrons());
		}
	}
	
	public void onAnimationComplete(
			Sprite mySprite, 
			int animationCompleted)
	{
		if(animationCompleted==DISK_SLURP)
		{
			// The sprite becomes space only after the slurp animation completes.
			mySprite.setSpriteType(Globals.getSpriteType(SPRITE_SPACE));
		}
	}
}
