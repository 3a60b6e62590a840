/*
 * A widget that draws one of two bitmaps built from nine-patches, a normal one and a pressed one,
 * at the widget's current size. setSize builds both images and registers them, the mouse handlers
 * swap which image is current, and render draws it by its canvas id. Two buttons can be linked so
 * that pressing either one shows both as pressed.
 */
package com.priderio.vrengine;

public class VREButton extends VREWidget
{
    
    VRENinePatch ninePatch;
    VRENinePatch ninePatchPush;
    VREBitmap    cachedButton;
    VREBitmap    cachedButtonPush;
    VREBitmap    currentBitmap;
    boolean      isPressed = false;
    VREButton    linkedButton;
    
    public VREButton(int id, final VRENinePatch ninePatch, final VRENinePatch ninePatchPush, VREWidgetCallback callback)
    {
        super(id, callback);
        this.ninePatch = ninePatch;
        this.ninePatchPush = ninePatchPush;
    }
    
    public VREButton getLinkedButton()
    {
        return linkedButton;
    }
    
    public void setLinkedButton(VREButton linkedButton)
    {
        // Each button points at the other, so a press on either one updates both. Any earlier
        // partner of either button keeps its old link.
        this.linkedButton = linkedButton;
        linkedButton.linkedButton = this; // Bi-directional link
    }
    
    @Override
    public void setSize(final VRECanvas canvas, int newWidth, int newHeight)
    {
        // The two bitmaps are rebuilt only when the size really changes. The old ones are released
        // first so that their Bitmap memory is recycled before the new ones are made.
        if (newWidth != width() || newHeight != height())
        {
            if (cachedButton != null)
            {
                cachedButton.release();
                cachedButton = null;
            }
            if (cachedButtonPush != null)
            {
                cachedButtonPush.release();
                cachedButtonPush = null;
            }
            currentBitmap = null;
            cachedButton = ninePatch.buildBitmap(newWidth, newHeight);
            cachedButtonPush = ninePatchPush.buildBitmap(newWidth, newHeight);
            currentBitmap = cachedButton;
        }
        // Registration runs even when the size is unchanged, so calling setSize again after the
        // canvas registry is cleared puts the ids back. generateId is false so the nine-patch's
        // own id is kept. A bitmap with id 0 is skipped here and gets a fresh id on its first
        // render.
        if (cachedButton.getId() != 0)
        {
            canvas.registerBitmap(cachedButton, false);
        }
        if (cachedButtonPush.getId() != 0)
        {
            canvas.registerBitmap(cachedButtonPush, false);
        }
        super.setSize(canvas, newWidth, newHeight);
    }
    
    @Override
    public void onMouseDown(double xPos, double yPos)
    {
        isPressed = true;
        // Only the bitmap reference changes; nothing is rebuilt on a press.
        currentBitmap = cachedButtonPush;
        if (linkedButton != null)
        {
            linkedButton.isPressed = true;
            linkedButton.currentBitmap = linkedButton.cachedButtonPush;
        }
        super.onMouseDown(xPos, yPos);
    }
    
    @Override
    public void onMouseUp(double xPos, double yPos)
    {
        currentBitmap = cachedButton;
        isPressed = false;
        if (linkedButton != null)
        {
            linkedButton.isPressed = false;
            linkedButton.currentBitmap = linkedButton.cachedButton;
        }
        super.onMouseUp(xPos, yPos);
    }
    
    @Override
    public void render(final VRECanvas canvas)
    {
        // setSize must have run before this, because currentBitmap starts out null.
        if (isVisible())
        {
            // Id 0 means the bitmap is not registered yet, for example the scaled-down result
            // nine-patch building returns for very small sizes. It is given the next free id here
            // before it is drawn.
            if (currentBitmap.getId() == 0)
            {
                canvas.registerBitmap(currentBitmap, true);
            }
            canvas.drawBitmap(currentBitmap.getId(), left(), top(), true);
        }
    }
}
