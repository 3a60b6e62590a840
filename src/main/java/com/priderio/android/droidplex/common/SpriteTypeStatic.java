/*
 * Base behaviour for fixed tiles: not rounded, not invincible, and impassable in every direction.
 * The two subclasses each change one of these flags.
 */
package com.priderio.android.droidplex.common;

import com.priderio.vrengine.VRESprite;

public class SpriteTypeStatic extends SpriteType {

    public SpriteTypeStatic(int spriteId, int imageId) {
        super(spriteId, imageId);
    }

    @Override
    public boolean isRounded() {
        return false;
    }

    @Override
    public boolean isInvincible() {
        return false;
    }

    @Override
    public boolean isPassable(VRESprite.Direction dir) {
        return false;
    }
}
