/*
 * A sprite type whose only change from SpriteType is reporting itself consumable.
 */
package com.priderio.android.droidplex.common;

public class SpriteTypeConsumable extends SpriteType
{
	public SpriteTypeConsumable(
			int spriteType,
			int idDefaultImg)
	{
		super(spriteType, idDefaultImg);
	}
	
	public boolean isConsumable()
	{
		return true;
	}
}
