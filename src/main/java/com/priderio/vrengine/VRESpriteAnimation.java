/*
 * Describes one frame sequence: its id, the image ids shown in order, the time per frame and what
 * happens at the end, either chaining to nextAnimation, stopping when oneShot, or wrapping around.
 * keepLastFrame chooses whether a stopped one-shot keeps showing its final image.
 * VRESpriteAnimationState reads these fields to step through frames.
 */
package com.priderio.vrengine;

public class VRESpriteAnimation {
	private int				animationId= 0;
	private int[]			imageIds;
	private VRESpriteAnimation	nextAnimation;
	private long			periodMillis= 100;	// default frame period
	private boolean			oneShot= true;
	private boolean			keepLastFrame= false;
	
	/**
	 * sequenceMillis is the whole run split evenly by integer division: 400 ms over 4 images gives
	 * 100 ms a frame, and 250 over 3 gives 83. If it is not positive or there are no images, the
	 * 100 ms default stays.
	 */
	public VRESpriteAnimation(final int animationId, final int[] imageIds, final long sequenceMillis, final boolean oneShot) {
		this.animationId= animationId;
		this.imageIds= imageIds;
		if (sequenceMillis > 0 && imageIds.length > 0)
			periodMillis= sequenceMillis / imageIds.length;
		this.oneShot= oneShot;
	}

	/**
	 * @return the keepLastFrame
	 */
	public boolean keepLastFrame() {
		return keepLastFrame;
	}

	/**
	 * @param keepLastFrame the keepLastFrame to set
	 */
	public void setKeepLastFrame(final boolean keepLastFrame) {
		this.keepLastFrame = keepLastFrame;
	}

	/**
	 * @return the nextAnimation
	 */
	public VRESpriteAnimation getNextAnimation() {
		return nextAnimation;
	}

	/**
	 * @param nextAnimation the nextAnimation to set
	 */
	public void setNextAnimation(final VRESpriteAnimation nextAnimation) {
		this.nextAnimation = nextAnimation;
	}

	public int getAnimationId() {
		return animationId;
	}

	public int[] getImageIds() {
		return imageIds;
	}

	public long getPeriodMillis() {
		return periodMillis;
	}

	public boolean isOneShot() {
		return oneShot;
	}

}
