/*
 * Hosts the software canvas on a SurfaceView and ties a game thread's life to the surface. The
 * thread may arrive before or after the surface exists, and whichever of setThread or
 * surfaceCreated comes second starts it. surfaceChanged passes the new size to the canvas.
 * surfaceDestroyed stops the thread and waits for it before closing the canvas, so no frame draws
 * to a released surface.
 */
package com.priderio.vrengine.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.priderio.vrengine.VRECanvas;
import com.priderio.vrengine.VREGameThread;

public class VREDroidSurface extends SurfaceView implements SurfaceHolder.Callback
{
 VREGameThread thread=null;
 VREDroidSystem system=null;
 VREDroidCanvas canvas=null;
 /**
  * Records whether the surface exists, so setThread knows whether it may start the thread now.
  */
 boolean surfCreated=false;
 
 public VREDroidSurface(Context context,AttributeSet attrs)
 {
  super(context,attrs);
 }
 
 public VREDroidSurface(Context context,AttributeSet attrs, int defStyle)
 {
  super(context,attrs,defStyle);
 }
 
 public VREDroidSurface(VREDroidSystem system,Context context)
 {
  super(context);
  this.system=system;
  this.canvas=new VREDroidCanvas(this);
  getHolder().addCallback(this);
  setFocusable(true);
 }
 
 void setThread(VREGameThread thread)
 {
  this.thread=thread;
  if(surfCreated&&thread!=null)
  {
   startThread();
  }
 }

 /**
  * A thread that has finished after a pause cannot run again, so a new one takes over its game.
  */
 private void startThread()
 {
  if(thread.getState()==Thread.State.TERMINATED)thread=new VREGameThread(thread.getGame());
  thread.setRunning(true);
  // A thread that is already running is only flagged to run again, not started twice.
  if(thread.getState()==Thread.State.NEW)thread.start();
 }
 
 public VRECanvas getCanvas()
 {
  return canvas;
 }

 public void surfaceChanged(SurfaceHolder holder,int format, int width,int height)
 {
  canvas.canvasChanged(width,height);
 }

 public void surfaceCreated(SurfaceHolder holder)
 {
  surfCreated=true;
  if(thread!=null)
  {
   startThread();
  }
 }

 public void surfaceDestroyed(SurfaceHolder holder)
 {
  boolean retry=true;
  surfCreated=false;
  if(thread!=null)
  {
   thread.setRunning(false);
   // Interrupted joins are retried until the thread has really ended.
   while(retry)
   {
    try
    {
     thread.join();
     retry=false;
    }
    catch(InterruptedException e)
    {
    }
   }
  }
  canvas.close();
  Log.i("thread","Thread terminated...");
 }
 
}
