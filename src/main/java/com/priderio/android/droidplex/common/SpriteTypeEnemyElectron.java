/*
 * Implements an electron enemy that keeps SpriteTypeEnemy's movement and loops a sparkle animation
 * by default. As an infotron factory, its timed explosion in the inherited updateAi leaves
 * infotrons, and being squashed does the same. Each onExplode call adds one to
 * Globals.electronsKilled.
 */
package com.priderio.android.droidplex.common;

import com.priderio.vrengine.VRESpriteAnimation;

public class SpriteTypeEnemyElectron extends SpriteTypeEnemy
{
	public static final int ELECTRON_SPARKLE=1;
	public static final int SPARKLE_MILLIS=300;
	
	public SpriteTypeEnemyElectron()
	{
		super(SpriteType.SPRITE_ELECTRON,SpriteType.SPRITE_ELECTRON);
		
		//----------------------------------------------
		//add sparkling animation
		int[] sparkleFrames=
		{
				144,
				145,
				146,
				147,
				148,
				149,
				150,
				151,
		};
		VRESpriteAnimation animSparkle=new VRESpriteAnimation(
				ELECTRON_SPARKLE,
				sparkleFrames,
				SPARKLE_MILLIS,
				false);
		this.addAnimation(animSparkle);
		// Sparkle becomes the default animation, and it is the only animation in these types built
		// with false as the last argument.
		this.setDefaultAnimationId(ELECTRON_SPARKLE);
	}
		
	public boolean isInfotronFactory()
	{
		return true;
	}
	
	public boolean isExplosive()
	{
		return true;
	}
	
	public void onSquashed(Sprite mySprite, Sprite squasher)
	{
		// Any squasher triggers the explosion, and it always leaves infotrons.
		mySprite.explodeThreeByThree(true);
	}
	
	public void onExplode(Sprite mySprite)
	{
		// This is a shared static counter, so kills add up across every electron for as long as
		// Globals keeps its value.
		Globals.electronsKilled++;
	}
}
