/*
 * Base type for tiles that the player's updateAi treats as switches, calling onSwitch on contact.
 */
package com.priderio.android.droidplex.common;

public class SpriteTypeSwitch extends SpriteType {

    public SpriteTypeSwitch(int spriteId, int imageId) {
        super(spriteId, imageId);
    }

    @Override
    public boolean isSwitch() {
        return true;
    }
}
