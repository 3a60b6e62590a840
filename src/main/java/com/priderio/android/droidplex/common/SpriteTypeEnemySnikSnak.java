/*
 * Defines the Snik Snak enemy type. Its constructor registers four chomp animations and eight
 * quarter-turn animations, and links each turn to the chomp for the direction it ends facing.
 * onSetDirection picks a turn from the sprite's current facing and the new direction, and the
 * linked chomp follows the turn. The type reports itself as explosive, explodes over three by
 * three when squashed, and adds to a global tally when it explodes.
 */
package com.priderio.android.droidplex.common;

import com.priderio.vrengine.VRESprite;
import com.priderio.vrengine.VRESpriteAnimation;

public class SpriteTypeEnemySnikSnak extends SpriteTypeEnemy {
    /**
     * Ids 1 to 4 are the chomps, 5 to 8 the anticlockwise turns (north, west, south, east) and 9
     * to 12 the clockwise ones; onSetDirection passes these ids to setAnimation.
     */
    public static final int SNIK_SNAK_NORTH_CHOMP = 1;
    public static final int SNIK_SNAK_SOUTH_CHOMP = 2;
    public static final int SNIK_SNAK_WEST_CHOMP = 3;
    public static final int SNIK_SNAK_EAST_CHOMP = 4;
    public static final int SNIK_SNAK_TURN_NORTH_TO_WEST = 5;
    public static final int SNIK_SNAK_TURN_WEST_TO_SOUTH = 6;
    public static final int SNIK_SNAK_TURN_SOUTH_TO_EAST = 7;
    public static final int SNIK_SNAK_TURN_EAST_TO_NORTH = 8;
    public static final int SNIK_SNAK_TURN_NORTH_TO_EAST = 9;
    public static final int SNIK_SNAK_TURN_WEST_TO_NORTH = 10;
    public static final int SNIK_SNAK_TURN_SOUTH_TO_WEST = 11;
    public static final int SNIK_SNAK_TURN_EAST_TO_SOUTH = 12;

    public SpriteTypeEnemySnikSnak() {
        super(SpriteType.SPRITE_SNIK_SNAK, SpriteType.SPRITE_SNIK_SNAK);
        // Snik Snak north chomp
        int[] chompN = new int[] {
                160,
                167,
                166,
                165,
                164,
                163,
                164,
                165,
                166,
                167,
                160
        };
        // The north chomp steps 160 down to 163 and back again, so it starts and ends on frame
        // 160; the south chomp is built the same way around frame 168.
        VRESpriteAnimation northChomp = new VRESpriteAnimation(SNIK_SNAK_NORTH_CHOMP, chompN, Sprite.CHOMP_MILLIS, false);
        addAnimation(northChomp);
        // Snik Snak south chomp
        int[] chompS = new int[] {
                168,
                175,
                171,
                172,
                173,
                174,
                173,
                172,
                171,
                175,
                168
        };
        VRESpriteAnimation southChomp = new VRESpriteAnimation(SNIK_SNAK_SOUTH_CHOMP, chompS, Sprite.CHOMP_MILLIS, false);
        addAnimation(southChomp);
        // Snik Snak west chomp
        int[] chompW = new int[] {
                240,
                241,
                242,
                243,
                244,
                245,
                246,
                247
        };
        // The west and east chomps are straight runs of eight frames, 240 to 247 and 248 to 255,
        // and do not come back to their first frame.
        VRESpriteAnimation westChomp = new VRESpriteAnimation(SNIK_SNAK_WEST_CHOMP, chompW, Sprite.CHOMP_MILLIS, false);
        addAnimation(westChomp);
        // Snik Snak east chomp
        int[] chompE = new int[] {
                248,
                249,
                250,
                251,
                252,
                253,
                254,
                255
        };
        VRESpriteAnimation eastChomp = new VRESpriteAnimation(SNIK_SNAK_EAST_CHOMP, chompE, Sprite.CHOMP_MILLIS, false);
        addAnimation(eastChomp);
        // Snik Snak north to west turn
        int[] turnNW = new int[] {
                121,
                122,
                123
        };
        // Turn frames come from a ring of eight, 120 to 127, in which the odd frames 121, 123, 125
        // and 127 are where turns start and end; north to west ends on 123, which is where west to
        // south begins. setNextAnimation links this turn to the west chomp.
        VRESpriteAnimation animation = new VRESpriteAnimation(SNIK_SNAK_TURN_NORTH_TO_WEST, turnNW, Sprite.TURN_MILLIS, true);
        animation.setNextAnimation(westChomp);
        addAnimation(animation);
        // Snik Snak west to south turn
        int[] turnWS = new int[] {
                123,
                124,
                125
        };
        animation = new VRESpriteAnimation(SNIK_SNAK_TURN_WEST_TO_SOUTH, turnWS, Sprite.TURN_MILLIS, true);
        animation.setNextAnimation(southChomp);
        addAnimation(animation);
        // Snik Snak south to east turn
        int[] turnSE = new int[] {
                125,
                126,
                127
        };
        animation = new VRESpriteAnimation(SNIK_SNAK_TURN_SOUTH_TO_EAST, turnSE, Sprite.TURN_MILLIS, true);
        animation.setNextAnimation(eastChomp);
        addAnimation(animation);
        // Snik Snak east to north turn
        int[] turnEN = new int[] {
                127,
                120,
                121
        };
        // East to north wraps around the ring: 127, then 120, then 121.
        animation = new VRESpriteAnimation(SNIK_SNAK_TURN_EAST_TO_NORTH, turnEN, Sprite.TURN_MILLIS, true);
        animation.setNextAnimation(northChomp);
        addAnimation(animation);
        // Snik Snak west to north turn
        int[] turnWN = new int[] {
                123,
                122,
                121
        };
        // The clockwise turns walk the same ring backwards; for example, west to north plays 123,
        // 122, 121.
        animation = new VRESpriteAnimation(SNIK_SNAK_TURN_WEST_TO_NORTH, turnWN, Sprite.TURN_MILLIS, true);
        animation.setNextAnimation(northChomp);
        addAnimation(animation);
        // Snik Snak south to west turn
        int[] turnSW = new int[] {
                125,
                124,
                123
        };
        animation = new VRESpriteAnimation(SNIK_SNAK_TURN_SOUTH_TO_WEST, turnSW, Sprite.TURN_MILLIS, true);
        animation.setNextAnimation(westChomp);
        addAnimation(animation);
        // Snik Snak east to south turn
        int[] turnES = new int[] {
                127,
                126,
                125
        };
        animation = new VRESpriteAnimation(SNIK_SNAK_TURN_EAST_TO_SOUTH, turnES, Sprite.TURN_MILLIS, true);
        animation.setNextAnimation(southChomp);
        addAnimation(animation);
        // Snik Snak north to east animation
        int[] turnNE = new int[] {
                121,
                120,
                127
        };
        // North to east wraps backwards around the ring: 121, 120, 127.
        animation = new VRESpriteAnimation(SNIK_SNAK_TURN_NORTH_TO_EAST, turnNE, Sprite.TURN_MILLIS, true);
        animation.setNextAnimation(eastChomp);
        addAnimation(animation);
        // A new Snik Snak starts on the north chomp.
        setDefaultAnimationId(SNIK_SNAK_NORTH_CHOMP);
    }

    @Override
    public boolean isExplosive() {
        return true;
    }

    @Override
    public void onSquashed(Sprite sprite, Sprite squasher) {
        // A squashed Snik Snak explodes over a three by three area, which matches isExplosive
        // returning true.
        sprite.explodeThreeByThree(false);
    }

    @Override
    public void onExplode(Sprite sprite) {
        // Each explosion adds one to the kill tally held in Globals, not to the sprite's
        // GameState.
        Globals.snikSnaksKilled++;
    }

    @Override
    public void onSetDirection(VRESprite sprite, VRESprite.Direction newDirection) {
        // getDirection gives the old facing and newDirection the new one. For each new direction
        // only one old facing selects the first turn, and every other facing, including the same
        // or the opposite direction, takes the else branch. For example, a sprite facing SOUTH
        // that is set to NORTH plays west to north (123, 122, 121) and then the north chomp.
        switch (newDirection) {
            case NORTH:
                if (sprite.getDirection() == VRESprite.Direction.EAST) {
                    sprite.setAnimation(SNIK_SNAK_TURN_EAST_TO_NORTH);
                } else {
                    sprite.setAnimation(SNIK_SNAK_TURN_WEST_TO_NORTH);
                }
                break;
            case SOUTH:
                if (sprite.getDirection() == VRESprite.Direction.WEST) {
                    sprite.setAnimation(SNIK_SNAK_TURN_WEST_TO_SOUTH);
                } else {
                    sprite.setAnimation(SNIK_SNAK_TURN_EAST_TO_SOUTH);
                }
                break;
            case WEST:
                if (sprite.getDirection() == VRESprite.Direction.NORTH) {
                    sprite.setAnimation(SNIK_SNAK_TURN_NORTH_TO_WEST);
                } else {
                    sprite.setAnimation(SNIK_SNAK_TURN_SOUTH_TO_WEST);
                }
                break;
            case EAST:
                if (sprite.getDirection() == VRESprite.Direction.SOUTH) {
                    sprite.setAnimation(SNIK_SNAK_TURN_SOUTH_TO_EAST);
                } else {
                    sprite.setAnimation(SNIK_SNAK_TURN_NORTH_TO_EAST);
                }
                break;
        }
    }

}
