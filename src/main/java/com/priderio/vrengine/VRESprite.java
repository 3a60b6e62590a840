/*
 * Holds one on-screen sprite: its position and size in a Rect seeded from the sprite type, its
 * facing direction, a timed transition flag, a state id and an animation state that picks the
 * current frame. render drives each frame: it advances the animation, asks isDirty (which also
 * ends a finished transition) and draws only when visible and changed, or when forced. When the
 * animation has no frame, the image comes from the type's default image for the current state id.
 * Subclasses hook in through onTransitionComplete, onAnimationComplete, beforeDraw and doDraw.
 */
package com.priderio.vrengine;

import android.graphics.Rect;

public class VRESprite {
	protected VRESpriteType		spriteType;
	protected Rect				box= new Rect();
	public enum Direction		{NONE, NORTH, SOUTH, EAST, WEST, NORTH_EAST, NORTH_WEST, SOUTH_EAST, SOUTH_WEST};
	protected Direction			direction;	// the direction the sprite is facing
	protected boolean			isTransitioning = false;	// set when in transition
	protected int				spriteStateId = 0;
	protected boolean			isMoving = false;		// set when moving to different position
    protected int				movingToX = 0;
	protected int				movingToY = 0;
	protected int				movingFromX = 0;
	protected int				movingFromY = 0;
	protected long				startTime = 0;
	protected long				moveTime = 0;
	protected long				transitionComplete= 0;
	protected long				transitionOvertime= 0;
	protected long				transitionChecked= 0;
	protected VRESpriteAnimationState animationState;
	

	/**
	 * When true, getTransitionOvertime always reports 0, though setTransitioning still uses the
	 * stored overtime.
	 */
	public static boolean REDUCE_TIMEWARPING= false;
	
	/**
	 * The box starts at the origin with the type's size, and an id of 0 is treated as no default
	 * animation.
	 */
	public VRESprite(final VRESpriteType spriteType) {
		this.spriteType= spriteType;
		animationState= new VRESpriteAnimationState();
		direction= Direction.NONE;
		box.set(0, 0, spriteType.getWidth(), spriteType.getHeight());
		if (this.spriteType.getDefaultAnimationId() != 0)
			this.setAnimation(this.spriteType.getDefaultAnimationId());
	}
	
	public void setSpriteType(VRESpriteType spriteType) {
		this.spriteType = spriteType;
	}
	
	/**
	 * NONE counts as facing north, while EAST and every diagonal fall to the default and give
	 * NORTH.
	 */
	public Direction leftOf() {
		switch (direction) {
		case SOUTH:
			return Direction.EAST;
		case WEST:
			return Direction.SOUTH;
		case NORTH:
		case NONE:
			return Direction.WEST;
		default:
			return Direction.NORTH;
		}
	}
	
	/**
	 * NONE counts as facing north, while EAST and every diagonal fall to the default and give
	 * SOUTH.
	 */
	public Direction rightOf() {
		switch (direction) {
		case SOUTH:
			return Direction.WEST;
		case WEST:
			return Direction.NORTH;
		case NORTH:
		case NONE:
			return Direction.EAST;
		default:
			return Direction.SOUTH;
		}
	}
	
	public void setPosition(int x, int y) {
// implies it is no longer animating movement		
		box.offsetTo(x, y);
		isMoving= false;
	}
	
	/**
	 * Unlike setPosition, this leaves isMoving as it was.
	 */
	public void setXPos(int x) {
		box.offsetTo(x, box.top);
	}

	public void setYPos(int y) {
		box.offsetTo(box.left, y);
	}
	
	/**
	 * The transition ends lazily, on the first check at or after transitionComplete, which records
	 * how late that check was and when it ran. Example: due at 1000 and checked at 1016 gives
	 * overtime 16 and transitionChecked 1016.
	 */
	public boolean isTransitioning(final long currentTime) {
		if (isTransitioning) {
			if (currentTime >= transitionComplete) {
				transitionOvertime= currentTime - transitionComplete;
				transitionChecked= currentTime;	
				isTransitioning = false;	// transition is complete				
				onTransitionComplete();		
			}
		}
		return isTransitioning;		
	}

	/**
	 * A transition started in the same millisecond as the check that ended the previous one has
	 * that lateness taken off its end time, so chained transitions keep their schedule: with
	 * overtime 16, an end of 1116 becomes 1100. The reset below makes the carry apply only once.
	 */
	public void setTransitioning(final boolean transitioning, final long currentTime, final long transitionComplete) {
		this.isTransitioning = transitioning;
		this.transitionComplete= transitionChecked == currentTime && transitionOvertime != 0? transitionComplete - transitionOvertime : transitionComplete;
		transitionOvertime= 0;
		transitionChecked= 0;
	}
		
	/**
	 * Overtime is reported only for the millisecond of the check that found it; any later time
	 * clears it.
	 */
	public long getTransitionOvertime(final long currentTime) {
		if (currentTime > transitionChecked)
			transitionOvertime= 0;
		return REDUCE_TIMEWARPING? 0: transitionOvertime;
	}
	
	public void onTransitionComplete() {
		
	}
	
	private void onSetDirection() {
	}
	
	public Direction getDirection() {
		return direction;
	}
	/**
	 * The type hook runs before the field changes, so it can still read the old direction through
	 * getDirection.
	 */
	public void setDirection(final Direction dir) {
		spriteType.onSetDirection(this, dir);
		direction= dir;
		this.onSetDirection();
	}

	public VRESpriteType getSpriteType() {
		return spriteType;
	}
	public int getXPos() {
		return box.left;
	}
	
	public int getYPos() {
		return box.top;
	}
	
	public Rect getRect() {
		return box;
	}

	public int getWidth() {
		return box.width();
	}
	
	public int getHeight() {
		return box.height();
	}

	/**
	 * Calling this can end the transition and fire onTransitionComplete.
	 */
	public boolean isDirty(final long timeMillis) {
		return isTransitioning(timeMillis);
	}

	public int getStateId() {
		return spriteStateId;
	}
	
	public void setStateId(final int spriteStateId) {
		this.spriteStateId= spriteStateId;
	}

	/**
	 * animate runs on every call, visible or not, so the frame clock keeps going. The
	 * non-short-circuit | makes isDirty run too, and force skips both the visibility test and the
	 * beforeDraw veto.
	 */
	public void render(final long timeMillis, final VRECanvas c, final int xOff, final int yOff, final boolean force, final boolean isVisible) {
		final boolean animating= animationState.animate(this, timeMillis);
		final boolean dirty= animating | isDirty(timeMillis); 
		if ((isVisible & dirty) || force) {
			if (beforeDraw(c, xOff, yOff) || force) {
				doDraw(c, xOff, yOff);
			}
		}
	}
	
	protected boolean beforeDraw(final VRECanvas c, final int xOff, final int yOff) {
		return true;
	}
	
	protected void doDraw(final VRECanvas c, final int xOff, final int yOff) {
		c.drawBitmap(getCurrentImageId(), box.left+xOff, box.top+yOff, spriteType.hasAlpha());
	}
	
	public void setAnimation(final int animationId) {
		setAnimation(spriteType.getAnimation(animationId));
	}
	
	public void setAnimation(final VRESpriteAnimation newanim) {
		animationState.setAnimation(this, newanim);
	}
	
	/**
	 * A 0 from the animation state means it has no frame, either with no animation or with an
	 * empty image list.
	 */
	protected int getCurrentImageId() {
		int imageresid= animationState.getCurrentImageId();
		if (imageresid == 0)
			imageresid= spriteType.getDefaultImageId(this);				
		return imageresid;
	}

	public void onAnimationComplete(final int animationId) {
		
	}
}
