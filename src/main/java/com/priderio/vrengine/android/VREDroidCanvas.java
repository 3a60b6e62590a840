/*
 * Renders 2D drawing calls onto an Android SurfaceView. It draws either straight onto the locked
 * surface canvas or into one of two off-screen bitmaps that swap roles each frame. A frame runs as
 * startRender, then drawing calls on currentCanvas, then copyBuffer, which switches currentCanvas
 * to the surface and paints the back bitmap onto it, then endRender, which posts the surface.
 * startRender, endRender and onCanvasChanged are synchronized, so reallocating the bitmaps cannot
 * interleave with swapping or posting them.
 */
package com.priderio.vrengine.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.SurfaceView;

import com.priderio.vrengine.VREBitmap;
import com.priderio.vrengine.VRECanvas;

public class VREDroidCanvas extends VRECanvas
{
 protected SurfaceView view;
 /**
  * buffer1 and buffer2 are the two back bitmaps; currentBuffer is the one myCanvas draws into this
  * frame, and the other still holds the previous frame.
  */
 protected Bitmap buffer1,buffer2,currentBuffer;
 protected Canvas myCanvas,droidCanvas,currentCanvas,tempCanvas;
 protected Rect tempRect=new Rect();
 /**
  * Changing useDoubleBuffer or bufferFormat affects allocation only when onCanvasChanged next
  * runs.
  */
 protected boolean useDoubleBuffer=true;
 protected Bitmap.Config bufferFormat=Bitmap.Config.RGB_565;
 protected boolean isOk=false;
 protected Paint defaultPaint=new Paint(),currentBrush,alphaPaint,textPaint;
 
 /**
  * Without a view, the bitmaps are allocated here at once when the width is positive.
  */
 public VREDroidCanvas(int width,int height)
 {
  super(width,height);  
  defaultPaint.setStyle(Paint.Style.FILL);
  currentBrush=new Paint();
  alphaPaint=new Paint();
  textPaint=new TextPaint();
  textPaint.setColor(Color.rgb(0,255,0));
  textPaint.setTextSize(16.0f);
  textPaint.setTypeface(Typeface.MONOSPACE);
  view=null;
  onCanvasChanged();
 }
 
 /**
  * No bitmaps are allocated here, so isOk stays false until onCanvasChanged runs with a positive
  * width.
  */
 public VREDroidCanvas(SurfaceView view)
 {
  super(view.getWidth(),view.getHeight());
  defaultPaint.setStyle(Paint.Style.FILL);
  currentBrush=new Paint();
  alphaPaint=new Paint();
  textPaint=new TextPaint();
  textPaint.setColor(Color.rgb(0,255,0));
  textPaint.setTextSize(16.0f);
  textPaint.setTypeface(Typeface.MONOSPACE);
  this.view=view;
 }
 
 public void close()
 {
 }
 
 public void setUseDoubleBuffer(boolean useDoubleBuffer)
 {
  this.useDoubleBuffer=useDoubleBuffer;
 }
 
 /**
  * Only 32 selects ARGB_8888; any other value, such as 16 or 24, falls back to RGB_565.
  */
 public void setBufferFormat(int bitsPerPixel)
 {
  if(bitsPerPixel==32)
  {
   bufferFormat=Bitmap.Config.ARGB_8888;
  }
  else
  {
   bufferFormat=Bitmap.Config.RGB_565;
  }
 }
 
 public boolean isOk()
 {
  return isOk;
 }
 
 public synchronized void endRender()
 {
  if(droidCanvas!=null)
  {
   // Clearing droidCanvas after posting makes a second endRender call do nothing.
   view.getHolder().unlockCanvasAndPost(droidCanvas);
   droidCanvas=null;
  }
 }
 
 public synchronized void startRender()
 {
  // Direct mode always proceeds, while double-buffer mode waits until onCanvasChanged has created
  // the bitmaps.
  if(currentBuffer!=null||!useDoubleBuffer)
  {
   if(useDoubleBuffer)
   {
    // If buffer1 was drawn last frame, drawing moves to buffer2, and buffer1 becomes the bitmap
    // that blitBuffer reads.
    if(currentBuffer==buffer1)
    {
     currentBuffer=buffer2;
    }
    else
    {
     currentBuffer=buffer1;
    }
    myCanvas.setBitmap(currentBuffer);
   }
  
   // lockCanvas returns null while the surface is unavailable; copyBuffer and endRender then do
   // nothing, and in direct mode drawing calls are skipped.
   droidCanvas=view.getHolder().lockCanvas();
   
   if(useDoubleBuffer)
   {
    currentCanvas=myCanvas;
   }
   else
   {
    currentCanvas=droidCanvas;
   }
  }
 }
 
 @Override
 protected synchronized void onCanvasChanged()
 {
  // With a width of 0 in double-buffer mode, nothing changes and isOk keeps its old value.
  if(getWidth()>0&&useDoubleBuffer)
  {
   // The old pixel memory is released before two new full-size bitmaps are allocated.
   if(buffer1!=null)buffer1.recycle();
   if(buffer2!=null)buffer2.recycle();
   buffer1=null;
   buffer2=null;
   System.gc();
   buffer1=Bitmap.createBitmap(getWidth(),getHeight(),bufferFormat);
   buffer2=Bitmap.createBitmap(getWidth(),getHeight(),bufferFormat);
   currentBuffer=buffer1;
   myCanvas=new Canvas(currentBuffer);
   currentCanvas=myCanvas;
   isOk=(currentBuffer==null)?false:true;
  }
  else if(useDoubleBuffer==false)
  {
   isOk=true;
  }
 }
 
 public void fill()
 {
  if(currentCanvas!=null)
  {
   // Mode SRC replaces every pixel, alpha included, with the brush colour instead of blending over
   // it.
   currentCanvas.drawColor(currentBrush.getColor(),PorterDuff.Mode.SRC);
  }
 }
 
 public void rotate(int degrees,int xPos,int yPos)
 {
  // Unlike the drawing calls, this does not check currentCanvas, and it turns on anti-aliasing for
  // every later draw that uses defaultPaint.
  currentCanvas.rotate(degrees,xPos,yPos);
  defaultPaint.setAntiAlias(true);
 }

 public void drawBitmap(int imageId,int x,int y,boolean hasAlpha)
 {
  if(currentCanvas!=null)
  {
   VREBitmap bitmap=getImage(imageId);
   if(bitmap!=null)
   {
    currentCanvas.drawBitmap(bitmap.getColours(),x,y,defaultPaint);
   }
  }
 }

 /**
  * alpha runs from 0 (invisible) to 255 (opaque), so 128 draws the other canvas's current bitmap
  * about half transparent.
  */
 public void drawDroidCanvas(VREDroidCanvas canvas,int x,int y,int alpha)
 {
  if(currentCanvas!=null)
  {
   alphaPaint.setAlpha(alpha);
   currentCanvas.drawBitmap(canvas.currentBuffer,x,y,alphaPaint);
  }
 }

 /**
  * After this call, drawing goes straight onto the surface, on top of the copied frame.
  */
 public void copyBuffer()
 {
  if(droidCanvas!=null)
  {
   currentCanvas=droidCanvas;
   if(useDoubleBuffer)
   {
    currentCanvas.drawBitmap(currentBuffer,0.0f,0.0f,defaultPaint);
   }
  }
 }

 /**
  * Draws the bitmap that is not current, which holds the previous frame, shifted by the offsets.
  */
 public void blitBuffer(int xOffset, int yOffset)
 {
  if(currentCanvas!=null)
  {
   if(currentBuffer != null)
   {
    if(currentBuffer == buffer1)
    {
     currentCanvas.drawBitmap(buffer2,xOffset,yOffset,defaultPaint);
    }
    else
    {
     currentCanvas.drawBitmap(buffer1,xOffset,yOffset,defaultPaint);
    }
   }
  }
 }

 /**
  * y is the text baseline, and the text is drawn in 16-pixel green monospace.
  */
 public void drawText(String text, int x, int y)
 {
  if(currentCanvas!=null)
  {
   currentCanvas.drawText(text,x,y,textPaint);
  }
 }
 
 public void drawText(char[] chars, int from, int len, int x, int y)
 {
  if(currentCanvas!=null)
  {
   currentCanvas.drawText(chars,from,len,x,y,textPaint);
  }
 }

 /**
  * Components run from 0 to 255, and the brush colour is used by fill and drawRect.
  */
 public void setBrush(int red, int green, int blue)
 {
  currentBrush.setColor(Color.rgb(red,green,blue));
 }
 
 public void setBrush(int red, int green, int blue, int alpha)
 {
  currentBrush.setColor(Color.argb(alpha,red,green,blue));
 }

 public void drawRect(int x1, int y1, int x2, int y2)
 {
  if(currentCanvas!=null)
  {
   // x2 and y2 are the right and bottom edges, which Rect excludes.
   tempRect.set(x1,y1,x2,y2);
   currentCanvas.drawRect(tempRect,currentBrush);
  }
 }

 public void setClipRect(int x1, int y1, int x2, int y2)
 {
  if(currentCanvas!=null)
  {
   tempRect.set(x1,y1,x2,y2);
   // REPLACE discards any earlier clip instead of intersecting with it.
   currentCanvas.clipRect(tempRect,Region.Op.REPLACE);
  }
 }

 public void destroyClipRect()
 {
  if(currentCanvas!=null)
  {
   currentCanvas.clipRect(0,0,currentCanvas.getWidth(),currentCanvas.getHeight(),Region.Op.REPLACE);
  }
 }
}
