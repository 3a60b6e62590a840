package com.priderio.android.droidplex.common;

import com.priderio.vrengine.VRESprite;

/**
 * Enemies follow the wall on their left: try to turn left, then go straight, then turn right, and
 * otherwise turn back.
 */
public class SpriteTypeEnemy extends SpriteType
{
	public SpriteTypeEnemy(
			int spriteType,
			int defaultImgId)
	{
		super(
				spriteType,
				defaultImgId);
	}
	
	public boolean isActor()
	{
		return true;
	}
	
	public boolean isEnemy()
	{
		return true;
	}
	
	public boolean isEnemyActive(Sprite mySprite)
	{
		return true;
	}
	
	public boolean isInfotronFactory()
	{
		return false;
	}
	
	public void updateAi(GameState gameState,Sprite mySprite, int mySpriteIndex)
	{
		// A new enemy with no direction starts facing north so leftOf and rightOf are defined.
		if(mySprite.getDirection()==VRESprite.Direction.NONE)
		{
			mySprite.setDirection(VRESprite.Direction.NORTH);
		}
		
		if(mySprite.getExplodeTime()!=0 && 
				mySprite.getExplodeTime()<gameState.getTimeMillis())
		{
			//do the explosion
			mySprite.setExplodeTime(0, mySprite.getExplodeInfotrons());
			// Infotron-factory enemies always leave infotrons when they explode, whatever the
			// sprite's own flag is.
			mySprite.explodeThreeByThree(
					(this.isInfotronFactory() || mySprite.getExplodeInfotrons()));
		}
		else if(!mySprite.isTransitioning(gameState.getTimeMillis()))
		{
			//default logic to attempt to move around
			int newSpriteIndex;
			Sprite newSprite;
			
			//if can turn left, then do it
			newSpriteIndex=gameState.getNextSpriteIndex(
					mySpriteIndex, 
					mySprite.leftOf());
			newSprite=gameState.getSprite(newSpriteIndex);
			// The justTurned flag stops a second left turn right after one, so the enemy moves
			// forward before turning again and does not spin on the spot.
			if(!mySprite.hasJustTurned() &&
					newSprite!=null && newSprite.isEmpty(true) &&
					!newSprite.isTransitioning(gameState.getTimeMillis()))
			{
				mySprite.turnLeft();
			}
			//if the player is to the left, squash it
			else if(!mySprite.hasJustTurned() && 
					newSprite!=null && 
					newSprite.isPlayer())
			{
				newSprite.onSquashed(mySprite);
			}
			else
			{
				mySprite.setJustTurned(false);
				
				//if able to move straight, then do it
				newSpriteIndex=gameState.getNextSpriteIndex(
						mySpriteIndex, 
						mySprite.getDirection());
				newSprite=gameState.getSprite(newSpriteIndex);
				if(newSprite!=null && newSprite.isEmpty(true) &&
						!newSprite.isTransitioning(gameState.getTimeMillis()))
				{
					// The move takes 200 ms; enemies pass true to isEmpty, so invisible walls
					// block them.
					mySprite.move(
							mySpriteIndex, 
							newSpriteIndex, 
							Sprite.MOVE_TRANSITION_MILLIS, 
							50);
				}
				//if your only way out is over a player, then do it
				else if(newSprite!=null && newSprite.isPlayer())
				{
					newSprite.onSquashed(mySprite);
				}
				//if able to move right, then do it
				else
				{
					newSpriteIndex=gameState.getNextSpriteIndex(
							mySpriteIndex, 
							mySprite.rightOf());
					newSprite=gameState.getSprite(newSpriteIndex);
					// Unlike the straight move, turning right does not check whether the cell is
					// transitioning, because turning only changes direction.
					if(newSprite!=null && newSprite.isEmpty(true))
					{
						mySprite.turnRight();
					}
					//if your only way out is over a player, then do it
					else if(newSprite!=null && newSprite.isPlayer())
					{
						newSprite.onSquashed(mySprite);
					}
					//turn back
					else
					{
						// With left, straight and right all blocked, the enemy turns left and
						// clears justTurned so the next update can turn left again, reversing it.
						mySprite.turnLeft();
						mySprite.setJustTurned(false);
					}
				}				
			}
		}
	}	
}
