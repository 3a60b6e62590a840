package com.priderio.android.droidplex.common;

import com.priderio.vrengine.VRESprite;

public class SpriteTypePort extends SpriteType {

    public SpriteTypePort(int spriteId) {
        super(spriteId, spriteId);
    }

    @Override
    public boolean isPort() {
        return true;
    }

    @Override
    public boolean isSpecialPort() {
        return false;
    }

    /**
     * Ports not listed here cannot be passed from any direction.
     */
    @Override
    public boolean isPassable(VRESprite.Direction dir) {
        switch (getTypeId()) {
            // One-way ports
            case 9:
            case 13:
                return dir == VRESprite.Direction.EAST;
            case 10:
            case 14:
                return dir == VRESprite.Direction.SOUTH;
            case 11:
            case 15:
                return dir == VRESprite.Direction.WEST;
            case 12:
            case 16:
                return dir == VRESprite.Direction.NORTH;

            // Two-way ports
            case 21:
                return dir == VRESprite.Direction.NORTH || dir == VRESprite.Direction.SOUTH;

            case 22:
                return dir == VRESprite.Direction.EAST || dir == VRESprite.Direction.WEST;

            // Four-way port
            case 23:
                return true;
        }

        return false;
    }

    @Override
    public boolean isInvincible() {
        return false;
    }
}
