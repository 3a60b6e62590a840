/*
 * The exit tile. Touching it calls the player's onExit, but only once no infotrons remain
 * required; until then nothing happens.
 */
package com.priderio.android.droidplex.common;

public class SpriteTypeSwitchExit extends SpriteTypeSwitch {

    public SpriteTypeSwitchExit() {
        super(SpriteType.SPRITE_EXIT, SpriteType.SPRITE_EXIT);
    }

    @Override
    public void onSwitch(final Sprite s) {
        if (s.getGameState().getInfotronsRequired() == 0) {
            s.getGameState().getPlayer().onExit();
        }
    }
}
