/*
 * Draws the engine's canvas through OpenGL ES 1.x as a GLSurfaceView renderer. Each registered
 * bitmap becomes a texture, and drawBitmap draws it at window coordinates with the draw-texture
 * extension. onSurfaceCreated sets fixed GL state, and onSurfaceChanged forgets all textures, sets
 * a pixel-sized orthographic projection and notifies the game. onDrawFrame runs the game's update
 * steps, ending with updateVideo, which draws through this canvas. copyBuffer captures the
 * framebuffer into a texture that blitBuffer later draws, while text, rectangles, brushes,
 * clipping and fill have empty bodies. glRef holds the GL handle from the latest callback, and
 * isOk reports whether one has arrived.
 */
package com.priderio.vrengine.android;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import com.priderio.vrengine.VREBitmap;
import com.priderio.vrengine.VRECanvas;
import com.priderio.vrengine.VREGame;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class VREDroidGLCanvas extends VRECanvas implements GLSurfaceView.Renderer
{
 private GL10 glRef;
 /**
  * 0 means no capture texture exists yet; glGenTextures never returns 0, because that name is the
  * default texture.
  */
 private int bufferTextureId=0;  
 private int frame=0;
 /**
  * Maps image ids to GL texture names; drawBitmap skips ids with no entry, so images must be
  * registered again after onSurfaceChanged clears it.
  */
 private Map<Integer,Integer> textureMap=new HashMap<Integer,Integer>();
 /**
  * Holds the crop rectangle as x, y, width and height for GL_TEXTURE_CROP_RECT_OES, and is reused
  * for each texture.
  */
 private int[] mCropWorkspace=new int[4];
 
 public VREDroidGLCanvas(VREDroidGLSurface view)
 {
  super(view.getWidth(),view.getHeight());
 }

 public boolean isOk()
 {
  return(glRef!=null);
 }
 
 public VREGame getGame()
 {
  return game;
 }
 
 public void setGame(VREGame game)
 {
  this.game=game;
 }
 
 //////////////////// RENDERING OPS ///////////////////
 
 public void useFrontBuffer(){}
 
 public void copyBuffer()
 {
  if(glRef!=null)
  {   
   if(bufferTextureId==0)
   {
    VREBitmap tempBitmap=new VREBitmap(-1,Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.RGB_565),getWidth(),getHeight());
    bufferTextureId=registerBitmap(tempBitmap,false);
    // This replaces the flipped crop that registerBitmap set, because a framebuffer copy is
    // already stored bottom row first.
    mCropWorkspace[0]=0;
    mCropWorkspace[1]=0;
    mCropWorkspace[2]=tempBitmap.getWidth();
    mCropWorkspace[3]=tempBitmap.getHeight();
    ((GL11)glRef).glTexParameteriv(GL10.GL_TEXTURE_2D,GL11Ext.GL_TEXTURE_CROP_RECT_OES,mCropWorkspace,0);
   }
   // Pending drawing finishes before glCopyTexImage2D copies the whole colour buffer into the
   // bound texture, replacing its storage.
   glRef.glFinish();
   glRef.glBindTexture(GL10.GL_TEXTURE_2D,bufferTextureId);
   glRef.glCopyTexImage2D(GL10.GL_TEXTURE_2D,0,GL10.GL_RGB,0,0,getWidth(),getHeight(),0);
  }
 }

 public void blitBuffer(int xOffset,int yOffset)
 {
  if(bufferTextureId!=0)
  {
   // GL's origin is at the bottom, so the offset is negated: a yOffset of 10 draws the capture 10
   // pixels lower.
   glRef.glBindTexture(GL10.GL_TEXTURE_2D,bufferTextureId);
   ((GL11Ext)glRef).glDrawTexiOES(xOffset,-yOffset,1,getWidth(),getHeight());
  } 
 }
 
 /**
  * Nearest filtering keeps pixels exact, clamping stops edges wrapping, and REPLACE ignores the
  * current colour; the new texture is left bound for the caller's upload.
  */
 private int registerNewTextureId()
 {
  int[] textures=new int[1];
  glRef.glGenTextures(1,textures,0);
  int textureId=textures[0];
  glRef.glBindTexture(GL10.GL_TEXTURE_2D,textureId);
  glRef.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
  glRef.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_NEAREST);
  glRef.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
  glRef.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
  glRef.glTexEnvf(GL10.GL_TEXTURE_ENV,GL10.GL_TEXTURE_ENV_MODE,GL10.GL_REPLACE);
  return textureId;
 }
 
 public int registerBitmap(VREBitmap bitmap,boolean assignId)
 {
  // The key comes from bitmap.getId() after the superclass call.
  super.registerBitmap(bitmap,assignId);
  int id=registerNewTextureId();
  textureMap.put(bitmap.getId(),id);
  Bitmap colours=bitmap.getColours();
  GLUtils.texImage2D(GL10.GL_TEXTURE_2D,0,colours,0);
  // The crop starts at the top row with a negative height to flip top-down Android rows; for a
  // 64x32 bitmap it is {0, 32, 64, -32}.
  mCropWorkspace[0]=0;
  mCropWorkspace[1]=bitmap.getHeight();
  mCropWorkspace[2]=bitmap.getWidth();
  mCropWorkspace[3]=-bitmap.getHeight();
  // After upload the pixels live only in the texture, since the Android bitmap is recycled.
  colours.recycle();
  ((GL11)glRef).glTexParameteriv(GL10.GL_TEXTURE_2D,GL11Ext.GL_TEXTURE_CROP_RECT_OES,mCropWorkspace,0);
  int er=glRef.glGetError();
  // Load errors are only logged, and the id is returned regardless.
  if(er!=GL10.GL_NO_ERROR){Log.e(this.toString(),"GL Texture Load Error: "+er);}
  return id;
 }
 
 public void fill(){}
 
 public void drawBitmap(int imageId,int x,int y,boolean hasAlpha)
 {
  VREBitmap bmp=getImage(imageId);
  if(glRef!=null&&bmp!=null)
  {
   // This converts a top-down y to GL's bottom edge; on a 480-high surface, a 50-high image at y
   // 100 draws at 480 - 100 - 50 = 330.
   y=getHeight()-y-bmp.getHeight();
   Integer texId=textureMap.get(imageId);
   if(texId!=null)
   {
    glRef.glBindTexture(GL10.GL_TEXTURE_2D,texId);
    ((GL11Ext)glRef).glDrawTexiOES(x,y,0,bmp.getWidth(),bmp.getHeight());
   }
  }
 }

 public void drawDroidCanvas(VREDroidCanvas canvas,int x,int y,int alpha){}
 public void drawText(String text,int x,int y){}
 public void drawText(char[] chars,int from,int len,int x,int y){}
 
 //////////////////////  MAIN RENDERING CYCLE ////////////
 
 public void onDrawFrame(GL10 gl)
 {
  // glRef is refreshed each frame, and texturing is enabled only while the game's steps run in
  // this fixed order.
  glRef=gl;  
  gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
  gl.glActiveTexture(GL10.GL_TEXTURE0);
  gl.glEnable(GL10.GL_TEXTURE_2D);
  gl.glMatrixMode(GL10.GL_MODELVIEW);
  game.updateState();
  game.updateInput();
  game.updateAI();
  game.updatePhysics();
  game.updateAnimations();  
  game.updateSound();
  game.updateVideo(this);
  frame++;
  gl.glDisable(GL10.GL_TEXTURE_2D);
 }

 //////////////////// SYSTEM EVENTS ////////////////

 protected void onCanvasChanged(){}

 public void onSurfaceChanged(GL10 gl,int width,int height)
 {
  // Texture names are forgotten, and the capture texture is recreated on the next copyBuffer.
  textureMap.clear();
  bufferTextureId=0;
  canvasChanged(width,height);
  glRef=gl;  
  gl.glMatrixMode(GL10.GL_PROJECTION);
  gl.glLoadIdentity();
  // One unit per pixel, with the origin at the bottom-left corner.
  gl.glOrthof(0.0f,width,0.0f,height,0.0f,1.0f);
  gl.glViewport(0,0,width,height); 
  gl.glShadeModel(GL10.GL_FLAT);
  gl.glEnable(GL10.GL_TEXTURE_2D);
  // The game is told last, so it can register images once the projection is ready.
  game.canvasChanged(this);
 }
 
 public void onSurfaceCreated(GL10 gl,EGLConfig config)
 {
  glRef=gl;
  // Clears to grey; depth testing, dithering and lighting are off, which suits flat 2D texture
  // drawing.
  gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_FASTEST);
  gl.glClearColor(0.5f,0.5f,0.5f,1);
  gl.glShadeModel(GL10.GL_FLAT);
  gl.glDisable(GL10.GL_DEPTH_TEST);
  gl.glEnable(GL10.GL_TEXTURE_2D);
  gl.glDisable(GL10.GL_DITHER);
  gl.glDisable(GL10.GL_LIGHTING);  
  gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
 }

 public void setBrush(int red,int green,int blue){}

 public void setBrush(int red,int green,int blue,int alpha){}

 public void drawRect(int x1,int y1,int x2,int y2){}

 public void setClipRect(int x1,int y1,int x2,int y2){}

 public void destroyClipRect(){}
}
