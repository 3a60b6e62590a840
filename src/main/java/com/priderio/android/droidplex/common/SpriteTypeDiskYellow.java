/*
 * Implements a yellow disk that can be pushed horizontally and vertically and never falls or
 * rolls. It explodes under the squash rules of SpriteTypeDisk or once a scheduled explode time
 * passes.
 */
package com.priderio.android.droidplex.common;

public class SpriteTypeDiskYellow extends SpriteTypeDisk
{
	public SpriteTypeDiskYellow()
	{
		super(SpriteType.SPRITE_UTILITY_DISK_YELLOW);
	}
	
	public boolean isPushable()
	{
		return true;
	}
	public boolean isPushableVert()
	{
		return true;
	}
	public void updateAi(
			GameState gameState, 
			Sprite mySprite, 
			int mySpriteIndex)
	{
		//blow up once the explode time has passed
		if(mySprite.getExplodeTime()!=0 && 
			mySprite.getExplodeTime()<gameState.getTimeMillis())
		{
			//do the explosion
			mySprite.setExplodeTime(0, mySprite.getExplodeInfotrons());
			// The explode time is cleared before the blast, so the explosion fires once. The
			// infotron flag stored on the sprite decides the kind of explosion.
			mySprite.explodeThreeByThree(mySprite.getExplodeInfotrons());
		}
	}
}
