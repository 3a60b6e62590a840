/*
 * Implements an orange disk that can be pushed and falls straight down without rolling. It
 * explodes in a 3x3 area when it lands, when a zonk or infotron lands on it, or once a scheduled
 * explode time passes.
 */
package com.priderio.android.droidplex.common;

public class SpriteTypeDiskOrange extends SpriteTypeDisk
{
	public SpriteTypeDiskOrange()
	{
		super(SpriteType.SPRITE_UTILITY_DISK_ORANGE);
	}
	
	public boolean isPushable()
	{
		return true;
	}
	public boolean willFall()
	{
		return true;
	}

	public void updateAi(
			GameState gameState, 
			Sprite mySprite, 
			int mySpriteIndex)
	{
		//add falling into our update ai
		updateFallingAi(gameState, mySprite, mySpriteIndex, false);
		
		//blow up once the explode time has passed
		if(mySprite.getExplodeTime()!=0 && 
			mySprite.getExplodeTime()<gameState.getTimeMillis())
		{
			//do the explosion
			mySprite.setExplodeTime(0, mySprite.getExplodeInfotrons());
			// The timer is reset to 0 before the blast, and the stored infotron flag is kept, so
			// the explosion fires on one update only.
			mySprite.explodeThreeByThree(mySprite.getExplodeInfotrons());
		}
	}
	
	@Override
	protected boolean explodeByZonk()
	{
		return true;
	}
	public void onEndFalling(Sprite mySprite)
	{
		mySprite.explodeThreeByThree(false);
	}
}
