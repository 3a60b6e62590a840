/*
 * An abstract drawing surface. Backends implement the drawing primitives, and the optional hooks
 * here default to doing nothing. Bitmaps are drawn by an integer id that points into a registry
 * held by the canvas. When the surface size changes, canvasChanged empties the registry and then
 * tells the game, so that the game can register its bitmaps again.
 */
package com.priderio.vrengine;

import com.priderio.vrengine.android.VREDroidCanvas;

public abstract class VRECanvas
{
    
    /**
     * Slot n holds the bitmap whose id is n. The array starts with 512 slots and grows on demand.
     */
    private VREBitmap[] imageMap;
    /**
     * Holds the highest id seen so far. Generated ids start above it.
     */
    private int         nextId = 0;
    private int         width;
    private int         height;
    protected VREGame   game;
    
    public VRECanvas(int width, int height)
    {
        this.width = width;
        this.height = height;
        imageMap = new VREBitmap[512];
    }
    
    public int registerBitmap(VREBitmap bitmap, boolean generateId)
    {
        // Pre-increment means the first generated id is 1, so 0 is never generated and can mean
        // "unregistered".
        if (generateId)
        {
            bitmap.setId(++nextId);
        }
        else
        {
            // Raising nextId to an explicit id keeps later generated ids from clashing with it.
            // After registering id 40, the next generated id is 41.
            nextId = Math.max(bitmap.getId(), nextId);
        }
        while (imageMap.length <= bitmap.getId())
        {
            imageMap = (VREBitmap[]) VREUtil.arrayGrow(imageMap);
        }
        // Registering an id that is already taken replaces the earlier bitmap.
        imageMap[bitmap.getId()] = bitmap;
        return bitmap.getId();
    }
    
    protected abstract void onCanvasChanged();
    
    
    public VREBitmap getImage(int id)
    {
        // Returns null for an id that has a slot but nothing registered. An id past the end of the
        // array throws.
        return imageMap[id];
    }
    
    public VREGame getGame()
    {
        return game;
    }
    
    public void setGame(VREGame game)
    {
        this.game = game;
    }
    
    public void startRender()
    {
        
    }
    
    public void setUseDoubleBuffer(boolean useDoubleBuffer)
    {
        //Does nothing by default; backends may override.
    }

    public void setBufferFormat(int format)
    {
        //Does nothing by default; backends may override.
    }

    public abstract void setBrush(int r, int g, int b);

    public abstract void setBrush(int r, int g, int b, int a);


    public abstract void setClipRect(int x1, int y1, int x2, int y2);
    
    public abstract void destroyClipRect();
    
    public abstract void fill();
    
    public abstract void drawBitmap(int index, int xPos, int yPos, boolean handleTransparency);
    
    public abstract void drawDroidCanvas(VREDroidCanvas droidCanvas, int xPos, int yPos, int a);
    
    public abstract void drawRect(int x1, int y1, int x2, int y2);
    
    public abstract void drawText(String text, int x, int y);
    
    public abstract void drawText(char[] chars, int from, int len, int x, int y);
    
    public abstract void blitBuffer(int xOffset, int yOffset);
    
    public abstract void copyBuffer();
    
    public void rotate(int degrees, int xPos, int yPos)
    {
        
    }
    
    public android.graphics.Canvas getDroidCanvas()
    {
        return null;
    }
    
    public void endRender()
    {
        
    }
    
    public abstract boolean isOk();
    
    public int getHeight()
    {
        return height;
    }

    public int getWidth()
    {
        return width;
    }
    
    /**
     * The size and an empty registry are set before the callbacks run, so the game re-registers
     * into the new map. Every earlier id is forgotten. setGame must have been called before this.
     */
    public void canvasChanged(int newWidth, int newHeight)
    {
        this.width = newWidth;
        this.height = newHeight;
        nextId = 0;
        imageMap = new VREBitmap[512];
        onCanvasChanged();
        game.canvasChanged(this);
    }
}
