/*
 * Port tiles that the player crosses by stepping over them to the square beyond. isPassable
 * decides from the type id whether a crossing in a given direction is allowed, and updateAi in the
 * player type checks it before teleporting.
 */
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

    @Override
    public boolean isPassable(VRESprite.Direction dir) {
        // One-way cases list the plain and special variants together, while the vertical,
        // horizontal and cross cases cover plain ports only. Any other id returns false, as does
        // NONE for every port except the cross.
        switch (getTypeId()) {
            // One-way ports
            case SPRITE_PORT_LEFT_TO_RIGHT:
            case SPRITE_SPECIAL_PORT_LEFT_TO_RIGHT:
                return dir == VRESprite.Direction.EAST;
            case SPRITE_PORT_UP_TO_DOWN:
            case SPRITE_SPECIAL_PORT_UP_TO_DOWN:
                return dir == VRESprite.Direction.SOUTH;
            case SPRITE_PORT_RIGHT_TO_LEFT:
            case SPRITE_SPECIAL_PORT_RIGHT_TO_LEFT:
                return dir == VRESprite.Direction.WEST;
            case SPRITE_PORT_DOWN_TO_UP:
            case SPRITE_SPECIAL_PORT_DOWN_TO_UP:
                return dir == VRESprite.Direction.NORTH;

            // Two-way ports
            case SPRITE_PORT_VERTICAL:
                return dir == VRESprite.Direction.NORTH || dir == VRESprite.Direction.SOUTH;

            case SPRITE_PORT_HORIZONTAL:
                return dir == VRESprite.Direction.EAST || dir == VRESprite.Direction.WEST;

            // Four-way port
            case SPRITE_PORT_CROSS:
                return true;
        }

        return false;
    }

    @Override
    public boolean isInvincible() {
        return false;
    }
}
