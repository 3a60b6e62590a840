/*
 * The zonk: a rounded, pushable object that can fall, whose AI is handed to the shared falling
 * logic. Rolling and being pushed use the same frame sequences, with left and right reversed; push
 * animations run for PUSH_TRANSITION_MILLIS and rolls for ROLL_TRANSITION_MILLIS. onRollLeft and
 * onRollRight choose between them from the pushing flag, which the player passes as true. Because
 * willFall returns true, the player runs the zonk's AI before pushing it.
 */
package com.priderio.android.droidplex.common;

import com.priderio.vrengine.VRESpriteAnimation;

public class SpriteTypeZonk extends SpriteType {

    public SpriteTypeZonk() {
        super(SpriteType.SPRITE_ZONK, SpriteType.SPRITE_ZONK);

        // Both sequences start and end on the same frame, so the zonk looks unchanged once a roll
        // finishes.
        int[] anims = { 195, 192, 193, 194, 195 };
        VRESpriteAnimation anim = new VRESpriteAnimation(ZONK_ROLL_LEFT, anims, Sprite.ROLL_TRANSITION_MILLIS, true);
        addAnimation(anim);

        anim = new VRESpriteAnimation(ZONK_PUSH_LEFT, anims, Sprite.PUSH_TRANSITION_MILLIS, true);
        addAnimation(anim);

        anims = new int[] { 195, 194, 193, 192, 195 };
        anim = new VRESpriteAnimation(ZONK_ROLL_RIGHT, anims, Sprite.ROLL_TRANSITION_MILLIS, true);
        addAnimation(anim);

        anim = new VRESpriteAnimation(ZONK_PUSH_RIGHT, anims, Sprite.PUSH_TRANSITION_MILLIS, true);
        addAnimation(anim);
    }

    @Override
    public boolean isRounded() {
        return true;
    }

    @Override
    public boolean isPushable() {
        return true;
    }

    @Override
    public boolean willFall() {
        return true;
    }

    @Override
    public void onRollLeft(final Sprite s, boolean pushing) {
        s.setAnimation(pushing ? ZONK_PUSH_LEFT : ZONK_ROLL_LEFT);
    }

    @Override
    public void onRollRight(final Sprite s, boolean pushing) {
        s.setAnimation(pushing ? ZONK_PUSH_RIGHT : ZONK_ROLL_RIGHT);
    }

    @Override
    public void updateAi(GameState g, final Sprite s, int idx) {
        updateFallingAi(g, s, idx, true);
    }

    /**
     * These animation ids are local to this type.
     */
    public static final int ZONK_ROLL_LEFT = 1;
    public static final int ZONK_ROLL_RIGHT = 2;

    public static final int ZONK_PUSH_LEFT = 3;
    public static final int ZONK_PUSH_RIGHT = 4;
}
