/*
 * Base for the disk types: explosive by default, and using one id as both type id and default
 * image id. onSquashed blows up a 3x3 area when an infotron lands on the disk, or a zonk does and
 * explodeByZonk returns true.
 */
package com.priderio.android.droidplex.common;

public class SpriteTypeDisk extends SpriteType
{

	public SpriteTypeDisk(int defaultImgId)
	{
		super(
				defaultImgId,
				defaultImgId);
	}	

	public boolean isExplosive()
	{
		return true;
	}
	protected boolean explodeByZonk()
	{
		return false;
	}
	public void onSquashed(Sprite mySprite, Sprite squasher)
	{
		if((squasher.getMySpriteType().getTypeId()==SpriteType.SPRITE_ZONK && 
				explodeByZonk()) ||
				(squasher.getMySpriteType().getTypeId()==SpriteType.SPRITE_INFOTRON))
		{
			mySprite.explodeThreeByThree(false);
		}
	}

}
