/*
 * Implements a base tile that can be consumed and passed from any direction, and plays the base
 * sound when it is consumed. When consumed with slurp, it runs a short animation and, once that
 * completes, turns the sprite into space.
 */
package com.priderio.android.droidplex.common;

import com.priderio.vrengine.VRESprite;
import com.priderio.vrengine.VRESpriteAnimation;

public class SpriteTypeBase extends SpriteType
{
	/**
	 * Animation id 1, which differs from ids 28 and 29 that the superclass constructor registers.
	 */
	private static final int BASE_SLURP=1;
	private static final int BASE_SLURP_MILLIS=200;
	
	public SpriteTypeBase(int defaultImgId)
	{
		super(
				defaultImgId,
				defaultImgId);
		
		//add base slurp animation
		int[] slurpFrames=
		{
				80,
				81,
				82,
				83,
				84,
				85,
				86,
				SPRITE_SPACE,
		};
		VRESpriteAnimation animBaseSlurp=new VRESpriteAnimation(
				BASE_SLURP,
				slurpFrames,
				BASE_SLURP_MILLIS,
				true);
		this.addAnimation(animBaseSlurp);
	}
	
	public boolean isConsumable()
	{
		return true;
	}
	
	public void onConsume(Sprite mySprite, boolean slurp)
	{
		GameState gameState=mySprite.getGameState();
		gameState.playSound(GameState.SOUND_BASE);
		if(slurp)
		{
			// The transition lasts exactly as long as the animation, BASE_SLURP_MILLIS, so the
			// cell counts as busy until it becomes space.
			mySprite.setTransitioning(true, BASE_SLURP_MILLIS);
			mySprite.setAnimation(BASE_SLURP);
		}
	}

	public void onAnimationComplete(
			Sprite mySprite, 
			int animationCompleted)
	{
		if(animationCompleted==BASE_SLURP)
		{
			// The sprite becomes space only after the slurp animation completes. When onConsume
			// runs without slurp, this class does not change the type.
			mySprite.setSpriteType(Globals.getSpriteType(SPRITE_SPACE));
		}
	}
	
	public boolean isPassable(VRESprite.Direction dir){return true;}
}
