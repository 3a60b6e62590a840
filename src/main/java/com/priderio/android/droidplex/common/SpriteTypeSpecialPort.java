/*
 * A port that reports itself as special and, once the player has passed through, hands the port
 * sprite to GameState.handleSpecialPort.
 */
package com.priderio.android.droidplex.common;

public class SpriteTypeSpecialPort extends SpriteTypePort {

    public SpriteTypeSpecialPort(int spriteId) {
        super(spriteId);
    }

    @Override
    public boolean isSpecialPort() {
        return true;
    }

    @Override
    public void onSwitch(final Sprite s) {
        s.getGameState().handleSpecialPort(s);
    }
}
