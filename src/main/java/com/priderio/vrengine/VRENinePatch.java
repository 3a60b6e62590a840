/*
 * Cuts a source bitmap into a 3x3 grid at the lines xLeft, xRight, yTop and yBottom. buildBitmap
 * then assembles an image of any requested size: the corners keep their size, the edges stretch
 * along one axis and the centre stretches along both. If the requested size is too small to hold
 * the corners, the image is built larger and scaled down. The built bitmap carries the id set
 * through the constructor or setBitmapId.
 */
package com.priderio.vrengine;

import android.graphics.Bitmap;

public class VRENinePatch {
    /**
     * These are slots in bitmaps, in row-major order from top-left to bottom-right.
     */
    private static final int NINE_PATCH_TL = 0;
    private static final int NINE_PATCH_TC = 1;
    private static final int NINE_PATCH_TR = 2;
    private static final int NINE_PATCH_ML = 3;
    private static final int NINE_PATCH_MC = 4;
    private static final int NINE_PATCH_MR = 5;
    private static final int NINE_PATCH_BL = 6;
    private static final int NINE_PATCH_BC = 7;
    private static final int NINE_PATCH_BR = 8;

    private VREBitmap[] bitmaps;
    /**
     * This id is given to built bitmaps so that a caller registering them with generateId false
     * keeps it.
     */
    private int bitmapId = 0;
    
    public VRENinePatch(final VREBitmap source, final int xLeft,
            final int yTop, final int xRight, final int yBottom, int id) {
        bitmapId = id;
        bitmaps = new VREBitmap[9];
        // With a source 30 pixels wide, xLeft 10 and xRight 20, the three columns are each 10
        // wide. The bottom-left and bottom-right pieces share the same height, and every piece has
        // id 0.
        bitmaps[NINE_PATCH_TL] = source.getSub(0, 0, 0, xLeft, yTop);
        bitmaps[NINE_PATCH_TC] = source.getSub(0, xLeft, 0, xRight - xLeft, yTop);
        bitmaps[NINE_PATCH_TR] = source.getSub(0, xRight, 0, source.getWidth() - xRight,
                                          yTop);
        bitmaps[NINE_PATCH_ML] = source.getSub(0, 0, yTop, xLeft, yBottom - yTop);
        bitmaps[NINE_PATCH_MC] = source.getSub(0, xLeft, yTop, xRight - xLeft,
                                          yBottom - yTop);
        bitmaps[NINE_PATCH_MR] = source.getSub(0, xRight, yTop, source.getWidth() - xRight,
                                          yBottom - yTop);
        bitmaps[NINE_PATCH_BL] = source.getSub(0, 0, yBottom, xLeft,
                                          source.getHeight() - yBottom);
        bitmaps[NINE_PATCH_BC] = source.getSub(0, xLeft, yBottom, xRight - xLeft,
                                          source.getHeight() - yBottom);
        bitmaps[NINE_PATCH_BR] = source.getSub(0, xRight, yBottom, source.getWidth() - xRight,
                                          source.getHeight() - yBottom);
    }
    
    public void setBitmapId(int id) {
        bitmapId = id;
    }

    public VREBitmap buildBitmap(final int oldWidth, final int oldHeight) {
        double zoomFactor = 1.0f;
        int width = oldWidth;
        int height = oldHeight;
        // The sum of the fixed corner widths; the stretchable middle gets whatever is left.
        final int newBitmapTotalWidth = bitmaps[NINE_PATCH_TL].getWidth() + bitmaps[NINE_PATCH_TR].getWidth();
        final int newBitmapTotalHeight = bitmaps[NINE_PATCH_TL].getHeight() + bitmaps[NINE_PATCH_BL].getHeight();
        // When the target cannot fit the corners, the zoom is the corners' size divided by the
        // target, plus 0.1, which makes the enlarged image at least as wide as the corners. With
        // corners 20 wide and a target of 16, the zoom is 1.35 and the width becomes 21, leaving a
        // centre 1 pixel wide.
        if (width <= newBitmapTotalWidth) {
            zoomFactor = (double) newBitmapTotalWidth / width + 0.1;
        }
        if (height <= newBitmapTotalHeight) {
            zoomFactor = Math.max(zoomFactor, (double) newBitmapTotalHeight
                    / height + 0.1);
        }
        // Truncation can leave no room for the middle. With a target of 5 and corners of 20, the
        // zoom is 4.1 and the width becomes 20, so the centre width is 0.
        width = (int) (width * zoomFactor);
        height = (int) (height * zoomFactor);

        final Bitmap resultImage = Bitmap
                .createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A zero middle size makes scale return an empty 0x0 piece. The getWidth and getHeight
        // checks below skip drawing such pieces.
        final VREBitmap scaledTopCentre = bitmaps[NINE_PATCH_TC].scale(width - newBitmapTotalWidth,
                bitmaps[NINE_PATCH_TL].getHeight(), true);
        final VREBitmap scaledMiddleLeft = bitmaps[NINE_PATCH_ML].scale(bitmaps[NINE_PATCH_TL].getWidth(),
                height - newBitmapTotalHeight, true);
        final VREBitmap scaledMiddleCentre = bitmaps[NINE_PATCH_MC].scale(width - newBitmapTotalWidth,
                height - newBitmapTotalHeight, true);
        final VREBitmap scaledMiddleRight = bitmaps[NINE_PATCH_MR].scale(bitmaps[NINE_PATCH_TR].getWidth(),
                height - newBitmapTotalHeight, true);
        final VREBitmap scaledBottomCentre = bitmaps[NINE_PATCH_BC].scale(width - newBitmapTotalWidth,
                bitmaps[NINE_PATCH_BL].getHeight(), true);
        // Copy corners
        resultImage.setPixels(bitmaps[NINE_PATCH_TL].getPixels(), 0, bitmaps[NINE_PATCH_TL].getWidth(), 0, 0,
                bitmaps[NINE_PATCH_TL].getWidth(),bitmaps[NINE_PATCH_TL].getHeight());

        if (scaledTopCentre.getWidth() > 0) {
            resultImage.setPixels(scaledTopCentre.getPixels(), 0, scaledTopCentre.getWidth(), bitmaps[NINE_PATCH_TL].getWidth(),
                    0, scaledTopCentre.getWidth(), scaledTopCentre.getHeight());
        }
        // The right corners are placed against the right edge, at width minus their own width.
        resultImage.setPixels(bitmaps[NINE_PATCH_TR].getPixels(), 0, bitmaps[NINE_PATCH_TR].getWidth(), width
                - bitmaps[NINE_PATCH_TR].getWidth(), 0, bitmaps[NINE_PATCH_TR].getWidth(), bitmaps[NINE_PATCH_TR].getHeight());
        if (scaledMiddleLeft.getHeight() > 0) {
            resultImage.setPixels(scaledMiddleLeft.getPixels(), 0, scaledMiddleLeft.getWidth(), 0,
                    bitmaps[NINE_PATCH_TL].getHeight(), scaledMiddleLeft.getWidth(), scaledMiddleLeft.getHeight());
            // The middle centre is drawn only when the top centre has width, because the two share
            // the same target width.
            if (scaledTopCentre.getWidth() > 0) {
                resultImage.setPixels(scaledMiddleCentre.getPixels(), 0, scaledMiddleCentre.getWidth(),
                        scaledMiddleLeft.getWidth(), bitmaps[NINE_PATCH_TL].getHeight(), scaledMiddleCentre.getWidth(),
                        scaledMiddleCentre.getHeight());

            }
            resultImage.setPixels(scaledMiddleRight.getPixels(), 0, scaledMiddleRight.getWidth(), width
                    - scaledMiddleRight.getWidth(), bitmaps[NINE_PATCH_TL].getHeight(), scaledMiddleRight.getWidth(),
                    scaledMiddleRight.getHeight());
        }
        resultImage.setPixels(bitmaps[NINE_PATCH_BL].getPixels(), 0, bitmaps[NINE_PATCH_BL].getWidth(), 0, height
                - bitmaps[NINE_PATCH_BL].getHeight(), bitmaps[NINE_PATCH_BL].getWidth(), bitmaps[NINE_PATCH_BL].getHeight());

        if (scaledBottomCentre.getWidth() > 0) {
            resultImage.setPixels(scaledBottomCentre.getPixels(), 0, scaledBottomCentre.getWidth(),
                    bitmaps[NINE_PATCH_BL].getWidth(), height - bitmaps[NINE_PATCH_BL].getHeight(), scaledBottomCentre.getWidth(),
                    scaledBottomCentre.getHeight());
        }

        // The y position uses the bottom-left height, which matches because both bottom corners
        // were cut with the same height.
        resultImage.setPixels(bitmaps[NINE_PATCH_BR].getPixels(), 0, bitmaps[NINE_PATCH_BR].getWidth(),
                width - bitmaps[NINE_PATCH_BR].getWidth(), height - bitmaps[NINE_PATCH_BL].getHeight(),
                bitmaps[NINE_PATCH_BR].getWidth(), bitmaps[NINE_PATCH_BR].getHeight());
        VREBitmap result = new VREBitmap(bitmapId, resultImage, width, height);
        // The zoom changes only when the target was too small. The scaled copy comes back with id
        // 0 rather than bitmapId.
        if (zoomFactor != 1.0f) {
            result = result.scale(oldWidth, oldHeight, true);
        }
        return result;
    }
}
