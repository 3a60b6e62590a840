/*
 * Checks two engine behaviours on a 300 by 50 software canvas. The first is that a sprite's
 * completion hooks may start a new animation or transition from inside the callback; the second is
 * where a repeating layer draws its copies.
 */
package com.priderio.vrengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priderio.vrengine.android.VREDroidCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The engine's sprite hooks and layer tiling that the game's drawing rests on. */
@RunWith(RobolectricTestRunner.class)
public class VREEngineTest {
    private final VRESpriteType type = new VRESpriteType(1, 0, 10, 10);
    private final VRECanvas canvas = new VREDroidCanvas(300, 50);

    @Test
    public void completionHooksMayStartTheNextAnimationAndTransition() {
        final VRESpriteAnimation next = new VRESpriteAnimation(2, new int[] {7, 8}, 200, true);
        VRESprite sprite = new VRESprite(type) {
            boolean chained;

            @Override
            public void onAnimationComplete(int id) {
                setAnimation(next);
            }

            @Override
            public void onTransitionComplete() {
                // The chained flag lets the hook start a new transition only once, so a completion
                // that the new transition causes does not start another.
                if (!chained) {
                    chained = true;
                    setTransitioning(true, 100, 300);
                }
            }
        };
        sprite.setAnimation(new VRESpriteAnimation(1, new int[] {5}, 100, true));
        sprite.render(1, canvas, 0, 0, false, true);
        // The one-frame animation 1 is over by time 200, so onAnimationComplete swaps in animation
        // 2, whose first image is 7.
        sprite.render(200, canvas, 0, 0, false, true);
        assertEquals(7, sprite.getCurrentImageId());

        sprite.setTransitioning(true, 0, 100);
        assertTrue(sprite.isTransitioning(100));
        assertFalse(sprite.isTransitioning(300));
    }

    @Test
    public void aRepeatingLayerCoversTheCanvasFromItsLeftEdge() {
        final List<Integer> drawnAt = new ArrayList<Integer>();
        VRELayer layer = new VRELayer();
        layer.addSprite(new VRESprite(type) {
            @Override
            protected void doDraw(VRECanvas c, int xOff, int yOff) {
                drawnAt.add(xOff);
            }
        });
        // With a repeat of 100 and an offset of 250, copies are drawn from -50, the first position
        // left of the canvas edge, in steps of 100 up to 250, covering the 300-wide canvas.
        layer.setRepeat(100, 0);
        layer.setOffset(250, 0);
        layer.render(canvas);
        assertEquals("[-50, 50, 150, 250]", drawnAt.toString());
    }
}
