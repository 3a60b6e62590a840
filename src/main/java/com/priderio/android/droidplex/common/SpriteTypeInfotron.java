/*
 * Defines the infotron, an item that is rounded, falls and can be consumed. It registers
 * roll-left, roll-right and slurp animations and uses the shared falling AI. When consumed it
 * tells the game state, plays a sound and raises a global counter. A slurped infotron plays its
 * slurp animation and, once that animation completes, is turned into a space sprite.
 */
package com.priderio.android.droidplex.common;

import com.priderio.vrengine.VRESpriteAnimation;

public class SpriteTypeInfotron extends SpriteType {
    public static final int INFOTRON_ROLL_LEFT = 1;
    public static final int INFOTRON_ROLL_RIGHT = 2;
    public static final int INFOTRON_SLURP = 3;
    /**
     * The same value sets the slurp animation's timing and the transition length in onConsume, so
     * changing it changes both.
     */
    private static final int INFOTRON_SLURP_MILLIS = 200;

    public SpriteTypeInfotron() {
        super(SpriteType.SPRITE_INFOTRON, SpriteType.SPRITE_INFOTRON);
        // Infotron roll left
        int[] rollLeft = new int[]{
                200,
                201,
                202,
                203,
                204,
                205,
                206,
                207,
        };
        VRESpriteAnimation animation = new VRESpriteAnimation(INFOTRON_ROLL_LEFT, rollLeft, Sprite.ROLL_TRANSITION_MILLIS, true);
        addAnimation(animation);
        // Infotron roll right
        int[] rollRight = new int[]{
                206,
                205,
                204,
                203,
                202,
                201,
                200,
                207,
        };
        // Roll right plays the roll-left frames in reverse starting from 206, but, like roll left,
        // it ends on 207.
        animation = new VRESpriteAnimation(INFOTRON_ROLL_RIGHT, rollRight, Sprite.ROLL_TRANSITION_MILLIS, true);
        addAnimation(animation);
        // Infotron consume
        int[] slurp = new int[]{
                87,
                88,
                89,
                90,
                91,
                92,
                93,
                SPRITE_SPACE
        };
        // The last slurp frame is the SPRITE_SPACE id, so the slurp ends on that frame before
        // onAnimationComplete replaces the type.
        animation = new VRESpriteAnimation(INFOTRON_SLURP, slurp, INFOTRON_SLURP_MILLIS, true);
        addAnimation(animation);
    }

    @Override
    public boolean isConsumable() {
        return true;
    }

    @Override
    public boolean isRounded() {
        return true;
    }

    @Override
    public boolean willFall() {
        return true;
    }

    @Override
    public void onRollLeft(Sprite sprite, boolean push) {
        sprite.setAnimation(INFOTRON_ROLL_LEFT);
    }

    @Override
    public void onRollRight(Sprite sprite, boolean push) {
        sprite.setAnimation(INFOTRON_ROLL_RIGHT);
    }

    @Override
    public void onConsume(Sprite sprite, boolean slurped) {
        // Let the game state record the collected infotron
        sprite.getGameState().consumeInfotron();
        sprite.getGameState().playSound(GameState.SOUND_INFOTRON);
        // Only a slurp starts the transition and the animation; otherwise the count and sound are
        // recorded but the sprite is left as it is here.
        if (slurped) {
            sprite.setTransitioning(true, INFOTRON_SLURP_MILLIS);
            sprite.setAnimation(INFOTRON_SLURP);
        }
        Globals.infotronsConsumed++;
    }

    @Override
    public void updateAi(GameState gameState, Sprite sprite, int spriteIndex) {
        updateFallingAi(gameState, sprite, spriteIndex, true);
    }

    @Override
    public void onAnimationComplete(Sprite sprite, int animationId) {
        // Only the end of the slurp matters here; finishing a roll leaves the infotron unchanged.
        if (animationId == INFOTRON_SLURP) {
            // When infotron is done slurping, turn it into a space
            sprite.setSpriteType(Globals.getSpriteType(SPRITE_SPACE));
        }
    }
}
