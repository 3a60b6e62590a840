/*
 * Wraps an Android Bitmap together with an integer id, which the canvas registry uses to find it,
 * and its width and height. Sub-images and scaled copies come back as new wrappers around new
 * Bitmaps.
 */
package com.priderio.vrengine;

import android.graphics.Bitmap;

public class VREBitmap
{
    private int id;
    private Bitmap colours;
    private int   width;
    private int   height;
    
    public VREBitmap(int id, Bitmap colours, int width, int height)
    {
        super();
        this.id = id;
        this.colours = colours;
        this.width = width;
        this.height = height;
    }
    
    /**
     * Recycling frees the pixel memory. After this call getColours returns null, and getPixels,
     * getSub and scale can no longer be used.
     */
    public void release()
    {
        if (colours != null)
        {
            colours.recycle();
            colours = null;
        }
    }
    
    public Bitmap getColours()
    {
        return colours;
    }
    
    /**
     * The row stride equals width, so the pixel at (x, y) lands at y * width + x, the same index
     * getIndex gives.
     */
    public int[] getPixels()
    {
        int[] array = new int[width * height];
        colours.getPixels(array, 0, width, 0, 0, width, height);
        return array;
    }
    
    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public int getWidth()
    {
        return width;
    }
    
    public int getHeight()
    {
        return height;
    }
    
    /**
     * The caller picks the id of the new wrapper. The width and height parameters here hide the
     * fields of this object.
     */
    public VREBitmap getSub(int newId, int x, int y, int width, int height)
    {
        final Bitmap subImage = Bitmap.createBitmap(colours, x, y, width, height);
        return new VREBitmap(newId, subImage, width, height);
    }
    
    public VREBitmap scale(final int targetWidth, final int targetHeight, boolean filter)
    {
        if (targetWidth > 0 && targetHeight > 0)
        {
            final Bitmap scaledImage = Bitmap.createScaledBitmap(colours, targetWidth, targetHeight, filter);
            return new VREBitmap(0, scaledImage, targetWidth, targetHeight);
        }
        // A zero or negative target gives an empty 0x0 result with id 0 and no Bitmap instead of
        // throwing.
        return new VREBitmap(0, null, 0, 0);
    }
    
    /**
     * For example, with width 10 the point (3, 2) maps to 23.
     */
    public int getIndex(int x, int y)
    {
        return (width * y) + x;
    }
}
