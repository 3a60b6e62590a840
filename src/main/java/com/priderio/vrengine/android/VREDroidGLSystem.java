/*
 * Sets up the OpenGL form of the Android system: initialise builds the GL surface, takes its
 * canvas and makes an eight-stream music sound pool, and pause and resume are passed to the
 * surface.
 */
package com.priderio.vrengine.android;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;

public class VREDroidGLSystem extends VREDroidSystem
{
 private VREDroidGLSurface surface;

 public VREDroidGLSystem(Activity context)
 {
  super(context);
 }
 
 public void initialise()
 {
  surface=new VREDroidGLSurface(context);
  canvas=surface.getCanvas();
  soundPool=new SoundPool(8,AudioManager.STREAM_MUSIC,0);
 }
 
 public boolean includesThread()
 {
  return true;
 }

 public View getView()
 {
  return surface;
 }
 
 public void onPause()
 {
  surface.onPause();
 }
 
 public void onResume()
 {
  surface.onResume();
 }
}
