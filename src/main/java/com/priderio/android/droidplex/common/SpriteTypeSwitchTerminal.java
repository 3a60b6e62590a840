/*
 * A terminal tile that shows the green animation by default. When touched, it asks GameState to
 * explode every yellow disk and switches to the red animation if explodeAll returns true. A
 * terminal that is exploding or in the exploded state ignores the touch.
 */
package com.priderio.android.droidplex.common;

import com.priderio.vrengine.VRESpriteAnimation;

public class SpriteTypeSwitchTerminal extends SpriteTypeSwitch {

    public static final int TERMINAL_GREEN = 1;

    public static final int TERMINAL_MILLIS = 1000;

    public SpriteTypeSwitchTerminal() {
        super(SpriteType.SPRITE_TERMINAL, SpriteType.SPRITE_TERMINAL);

        int[] anims = { 128, 129, 130, 131, 132, 133, 134, 135 };
        addAnimation(new VRESpriteAnimation(TERMINAL_GREEN, anims, TERMINAL_MILLIS, false));

        anims = new int[] { 136, 137, 138, 139, 140, 141, 142, 143 };
        addAnimation(new VRESpriteAnimation(TERMINAL_RED, anims, TERMINAL_MILLIS, false));

        setDefaultAnimationId(TERMINAL_GREEN);
    }

    /**
     * This is a compile-time constant, so the constructor can use it even though it is declared
     * later in the class.
     */
    public static final int TERMINAL_RED = 2;

    @Override
    public void onSwitch(final Sprite s) {
        // Turn red once the terminal has set off the explosions
        if (!s.isExploding() && s.getStateId() != SPRITE_STATE_EXPLODED && s.getGameState().explodeAll(SPRITE_UTILITY_DISK_YELLOW)) {
            // Touching the terminal again after it turns red calls explodeAll again; the animation
            // changes only when that call returns true.
            s.setAnimation(SpriteTypeSwitchTerminal.TERMINAL_RED);
        }
    }
}
