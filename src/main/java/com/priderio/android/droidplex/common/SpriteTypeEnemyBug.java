/*
 * Implements a bug enemy that never moves, because updateAi replaces the enemy movement logic. It
 * plays a zap animation at random intervals. It reports itself active only while
 * mySprite.isTransitioning(0) is true, and the zap sets that transition. onAnimationComplete
 * clears the transition when the zap animation finishes.
 */
package com.priderio.android.droidplex.common;

import com.priderio.vrengine.VRESpriteAnimation;

public class SpriteTypeEnemyBug extends SpriteTypeEnemy
{
	/**
	 * The zap animation and its transition both last BUG_ZAP_MILLIS. The sleep between zaps lies
	 * in the range [MIN, MAX).
	 */
	public static final int BUG_ZAP=1;
	public static final int BUG_ZAP_MILLIS=2000;
	public static final int BUG_SLEEP_MILLIS_MIN=3000;
	public static final int BUG_SLEEP_MILLIS_MAX=10000;
	
	public SpriteTypeEnemyBug()
	{
		super(SpriteType.SPRITE_BUG,SpriteType.SPRITE_BUG);
		
		//----------------------------------------------
		//add bug zap animation
		int[] bugZapFrames=
		{
				74,
				75,
				76,
				77,
				78,
				77,
				76,
				75,
				74,
				SPRITE_BUG,
		};
		VRESpriteAnimation animBugZap=new VRESpriteAnimation(
				BUG_ZAP,
				bugZapFrames,
				BUG_ZAP_MILLIS,
				true);
		this.addAnimation(animBugZap);
	}
	
	public boolean isConsumable()
	{
		return true;
	}
	
	public boolean isEnemyActive(Sprite mySprite)
	{
		return mySprite.isTransitioning(0);
	}
	
	public void onAnimationComplete(
			Sprite mySprite, 
			int animationCompleted)
	{
		if(animationCompleted==BUG_ZAP)
		{
			// Ending the transition here makes isEnemyActive false again.
			mySprite.setTransitioning(false, 0);
		}
	}
	
	public void updateAi(GameState gameState,Sprite mySprite, int mySpriteIndex)
	{
		//--------------------------------------------------
		//start zapping at intervals of 3-10 seconds
		if(mySprite.isFirstFrame() ||
				(mySprite.getNextActiveTime()!=0 && 
					mySprite.getNextActiveTime()<gameState.getTimeMillis()))
		{
			// Resetting the next-active time to 0 lets the else branch schedule the following zap
			// on a later update.
			mySprite.setNextActiveTime(0);
			mySprite.setAnimation(BUG_ZAP);
			mySprite.setTransitioning(true, BUG_ZAP_MILLIS);
		}
		else if(mySprite.getNextActiveTime()==0)
		{
			// The delay is random over 7000 ms, truncated, plus 3000. For example, a random value
			// of 0.5 gives 3500 + 3000 = 6500 ms, and the full range is 3000 to 9999 ms from now.
			mySprite.setNextActiveTime(
					gameState.getTimeMillis()+
					((int)(Math.random()*
							(BUG_SLEEP_MILLIS_MAX-BUG_SLEEP_MILLIS_MIN)))+
					BUG_SLEEP_MILLIS_MIN
					);
		}
	}
}
