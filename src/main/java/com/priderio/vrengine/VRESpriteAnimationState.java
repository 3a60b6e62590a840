/*
 * Plays one VRESpriteAnimation for a sprite by tracking the frame index and when the next frame is
 * due. setAnimation resets and starts playback, animate is called each render tick to step forward
 * zero or more frames and handle the end of the sequence, and getCurrentImageId gives that frame's
 * image, or 0 when there is none.
 */
package com.priderio.vrengine;

public class VRESpriteAnimationState {
	private VRESpriteAnimation animation;
	private int currentImageIndex= 0;
	private long lastFrameMillis= 0;
	private long nextFrameMillis= 0;
	private boolean	isRunning= false;
	
	public boolean animate(final VRESprite sprite, final long timeMillis) {
		boolean retval= false;
		boolean isComplete= false;
		if (isRunning && animation != null) {
			// The first tick after setAnimation only schedules the first change one period ahead
			// and reports no change.
			if (lastFrameMillis == 0) {
				nextFrameMillis= timeMillis + animation.getPeriodMillis();
			} else if (timeMillis > nextFrameMillis) {
				// advance by every frame period that has elapsed since the next frame was due
				final int i= (int)((timeMillis - nextFrameMillis) / animation.getPeriodMillis()) + 1;
				// Example: with a 100 ms period, next frame due at 1000 and time 1250, i is 3 and
				// the next due time becomes 1300.
				currentImageIndex+= i;
				if (currentImageIndex >= animation.getImageIds().length) {
					// With 4 frames, index 2 plus 3 wraps to 1, and completion is flagged once
					// however many times it wrapped.
					currentImageIndex %= animation.getImageIds().length;
					isComplete= true;
				}
				nextFrameMillis+= i * animation.getPeriodMillis();
				retval = true;
				
			}
			lastFrameMillis= timeMillis;
			// A chained animation takes priority over oneShot, and one that is neither chained nor
			// one-shot just keeps wrapping.
			if (isComplete) {
				if (animation.getNextAnimation() != null) {
					sprite.setAnimation(animation.getNextAnimation());
				} else if (animation.isOneShot()) {
					// Clearing isRunning before the callback lets the check below see whether the
					// callback called setAnimation, which sets it true again.
					isRunning = false;
					sprite.onAnimationComplete(animation.getAnimationId());
					// An animation that the callback started is left to play.
					if (!isRunning) {
						// Otherwise dropping the animation makes getCurrentImageId return 0, so
						// the sprite shows its type's default image.
						if (animation.keepLastFrame())
							currentImageIndex= animation.getImageIds().length - 1;
						else
							animation= null;
					}
				}
			}
		}
		return retval;
	}
	
	public VRESpriteAnimation getAnimation() {
		return animation;
	}
	/**
	 * A null animation is allowed, since animate and getCurrentImageId both check for it.
	 */
	public void setAnimation(final VRESprite sprite, final VRESpriteAnimation animation) {
		isRunning= false;
		nextFrameMillis= 0;
		lastFrameMillis= 0;
		currentImageIndex= 0;
		this.animation= animation;
		isRunning= true;
	}
	
	public int getCurrentImageId() {
		if (animation == null || animation.getImageIds().length == 0)
			return 0;
		return animation.getImageIds()[currentImageIndex];
	}

	public int getCurrentImageIndex() {
		return currentImageIndex;
	}
	public void setCurrentImageIndex(final int currentImageIndex) {
		this.currentImageIndex = currentImageIndex;
	}
	public long getNextFrameMillis() {
		return nextFrameMillis;
	}
	public void setNextFrameMillis(final long nextFrameMillis) {
		this.nextFrameMillis = nextFrameMillis;
	}
	public boolean isRunning() {
		return isRunning;
	}
	public void setRunning(final boolean isRunning) {
		this.isRunning = isRunning;
	}
}
