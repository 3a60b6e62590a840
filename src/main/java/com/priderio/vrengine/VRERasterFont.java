/*
 * Splits a horizontal strip of glyphs into one bitmap per character, using the given widths, for
 * consecutive character codes starting at startChar. scaleFont makes resized copies, and the
 * render methods draw each glyph by its canvas id, left to right or right-aligned. The glyphs
 * returned by getGlyphs have id 0 and must be registered on the canvas before text is drawn.
 */
package com.priderio.vrengine;

public class VRERasterFont {
    private VREBitmap[] glyphs;
    private VREBitmap[] scaled;
    private int startCharacter = 0;

    public VRERasterFont(VREBitmap font, char startChar, int[] characterWidths) {
        startCharacter = startChar;
        glyphs = new VREBitmap[characterWidths.length];
        scaled = new VREBitmap[characterWidths.length];
        int leftSide = 0;
        int i = 0;
        // Glyph i starts where the previous one ended, so widths {5, 7} give glyphs covering
        // columns 0-5 and 5-12.
        for (int width : characterWidths) {
            glyphs[i] = font.getSub(0, leftSide, 0, width, font.getHeight());
            scaled[i] = glyphs[i];
            leftSide += width;
            i++;
        }
    }

    /**
     * Each call scales from the original glyphs, so calls do not compound: a multiplier of 1.5
     * turns an 8x12 glyph into 12x18. The new copies have id 0 and need registering again.
     */
    public void scaleFont(double multiplier) {
        int i = 0;
        for (VREBitmap glyph : glyphs) {
            scaled[i] = glyph.scale((int) (glyph.getWidth() * multiplier),(int) (glyph.getHeight() * multiplier), true);
            i++;
        }
    }

    public VREBitmap[] getGlyphs() {
        return scaled;
    }
    
    public int renderToCanvas(VRECanvas dest, char[] text, int x, int y) {
        int yPos = y;
        int xPos = x;

        int terminalIndex = text.length;

        for (int i = 0; i < terminalIndex; i++) {
            int stringIndex = text[i] - startCharacter;
            // A character outside the font's range is skipped and does not move the pen.
            if (stringIndex >= 0 && stringIndex < scaled.length) {
                dest.drawBitmap(scaled[stringIndex].getId(), xPos, yPos, true);
                xPos += scaled[stringIndex].getWidth();
            }
        }
        // The return value is the width of the drawn text.
        return xPos - x;
    }
    
    /**
     * Here x is the right edge, and the text is laid out backwards from it. The return value is
     * the width drawn.
     */
    public int renderToCanvasR(VRECanvas dest, char[] text, int x, int y) {
        int yPos = y;
        int xPos = x;

        int stringIndex, terminalIndex = text.length;

        for (int i = terminalIndex - 1; i >= 0; i--) {
            stringIndex = text[i] - startCharacter;
            if (stringIndex >= 0 && stringIndex < scaled.length) {
                xPos -= scaled[stringIndex].getWidth();
                dest.drawBitmap(scaled[stringIndex].getId(), xPos, yPos, true);
            }
        }
        return x-xPos;
    }
}
