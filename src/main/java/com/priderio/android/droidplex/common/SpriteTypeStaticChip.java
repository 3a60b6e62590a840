/*
 * A static tile that differs from the base only by being rounded.
 */
package com.priderio.android.droidplex.common;

public class SpriteTypeStaticChip extends SpriteTypeStatic {

    public SpriteTypeStaticChip(int spriteId) {
        super(spriteId, spriteId);
    }

    @Override
    public boolean isRounded() {
        return true;
    }
}
