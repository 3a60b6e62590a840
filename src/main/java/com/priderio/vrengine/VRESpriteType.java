/*
 * Shared description of a kind of sprite: size, alpha flag, a default image, and per-state images
 * and animations kept in fixed tables indexed by id. Sprites read it for their starting box and
 * default animation, ask it for a fallback image by state id, and call onSetDirection as a hook
 * before turning.
 */
package com.priderio.vrengine;

public class VRESpriteType {
	private int 				defaultAnimationId= 0;
	private int					defaultImageId= 0;
	private int					width= 0;
	private int					height= 0;
	protected int				typeId= 0;
	private boolean				hasAlpha=false;
	private static final int	MAX_ANIMATION_ID= 32;
	private static final int	MAX_IMAGE_ID= 32;
	private VRESpriteAnimation[]animations;
	private int[]				images;
	
	public VRESpriteType(final int typeId, final int defaultImageId, final int width, final int height) {
		this.typeId= typeId;
		this.width= width;
		this.height= height;
		this.defaultImageId= defaultImageId;
		// Tables are sized one past the maximum, so ids 0 to 32 inclusive fit.
		animations= new VRESpriteAnimation[MAX_ANIMATION_ID+1];
		images= new int[MAX_IMAGE_ID+1];
	}
	
	public void setAlpha(final boolean b) {
		hasAlpha= b;
	}
	
	public boolean hasAlpha() {
		return hasAlpha;
	}
	
	/**
	 * Ids above 32 are ignored, and a later animation with the same id replaces the earlier one.
	 */
	public void addAnimation(final VRESpriteAnimation animation) {
		if (animation.getAnimationId() <= MAX_ANIMATION_ID)
			animations[animation.getAnimationId()]= animation;
	}

	public void addStateImage(final int state, final int imageResId) {
		if (state <= MAX_IMAGE_ID)
			images[state]= imageResId;
	}
	
	public void onSetDirection(final VRESprite vreSprite, final VRESprite.Direction newDirection) {
		
	}
		
	public int getDefaultAnimationId() {
		return defaultAnimationId;
	}

	public void setDefaultAnimationId(final int defaultAnimationId) {
		this.defaultAnimationId = defaultAnimationId;
	}

	public int getTypeId() {
		return typeId;
	}
	
	/**
	 * State 0, a state above 32, or a state with no image registered (still 0) all give
	 * defaultImageId. Example: state 3 with images[3] equal to 0 falls back to the default.
	 */
	public int getDefaultImageId(final VRESprite sprite) {
		int resId= defaultImageId;
		if (sprite.getStateId() != 0 && sprite.getStateId() <= MAX_IMAGE_ID) {
			final int tmp= images[sprite.getStateId()];
			if (tmp != 0)
				resId= tmp;
		}
		return resId;		
	}
	
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}

	/**
	 * Ids above 32 and ids never added both give null.
	 */
	public VRESpriteAnimation getAnimation(final int animationId) {
		return animationId <= MAX_ANIMATION_ID? animations[animationId]: null;
	}	
}
