package com.priderio.vrengine.android;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * GL surface for VREDroidGLSystem; its canvas is the renderer, so GLSurfaceView's own thread runs
 * the game loop.
 */
public class VREDroidGLSurface extends GLSurfaceView
{
 private VREDroidGLCanvas canvas;

 public VREDroidGLSurface(Context context)
 {
  super(context);
  canvas=new VREDroidGLCanvas(this);
  // setRenderer may be called only once and starts the render thread. Call it before any other
  // GLSurfaceView setup.
  setRenderer(canvas);
 }

 public VREDroidGLCanvas getCanvas()
 {
  return canvas;
 }
}
