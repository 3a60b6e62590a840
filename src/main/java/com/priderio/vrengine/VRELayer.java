package com.priderio.vrengine;

import android.graphics.Rect;

/**
 * Tiles its sprites across the canvas width at the layer offset.
 */
public class VRELayer {
    VRESprite[] sprites;
    int numSprites = 0;

    private int INITIAL_SPRITES = 16;

    int xOffset = 0;
    int yOffset = 0;
    int xRepeat = 0;

    Rect tempRect = new Rect();

    public VRELayer() {
        sprites = new VRESprite[INITIAL_SPRITES];
    }

    public void addSprite(VRESprite sprite) {
        if (numSprites == sprites.length) {
            sprites = (VRESprite[]) VREUtil.arrayGrow(sprites);
        }
        sprites[numSprites] = sprite;
        numSprites++;
    }

    /**
     * Only the horizontal repeat is used; height is ignored.
     */
    public void setRepeat(int width, int height) {
        xRepeat = width;
    }

    public void setOffset(int newXOffset, int newYOffset) {
        xOffset = newXOffset;
        yOffset = newYOffset;
    }

    public void render(final VRECanvas canvas) {
        int xJump = xRepeat;
        // With no repeat the step is the full canvas width, so the sprites draw only at xOffset.
        if (xRepeat == 0) {
            xJump = canvas.getWidth();
        }

        int realOffsetX = xOffset;

        if (xRepeat != 0) {
            // The modulo keeps the start within one tile, and a positive remainder steps back one
            // tile, so the first tile starts at or left of the edge; with xRepeat 100 and offset
            // 250, tiles start at -50.
            realOffsetX %= xRepeat;
            if (realOffsetX > 0) {
                realOffsetX -= xRepeat;
            }
        }
        for (int j = realOffsetX; j < canvas.getWidth(); j += xJump) {
            for (int i = 0; i < numSprites; i++) {
                 sprites[i].render(0, canvas,j,yOffset, true, true);
            }
        }
    }
}
