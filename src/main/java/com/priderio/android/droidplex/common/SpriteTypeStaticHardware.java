/*
 * A static tile that differs from the base only by being invincible.
 */
package com.priderio.android.droidplex.common;

public class SpriteTypeStaticHardware extends SpriteTypeStatic {

    public SpriteTypeStaticHardware(int spriteId) {
        super(spriteId, spriteId);
    }

    @Override
    public boolean isInvincible() {
        return true;
    }
}
