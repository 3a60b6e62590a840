/*
 * Runs the game loop on a thread at maximum priority for as long as the run flag stays set. Each
 * pass updates a frames-per-second count, then calls the game's update hooks in a fixed order. It
 * then draws into the canvas returned by beginRender while holding that canvas's lock, and always
 * ends the render in a finally block.
 */
package com.priderio.vrengine;

import android.util.Log;

public class VREGameThread extends Thread
{
    
    private     boolean     run         = false;
    private     VREGame     game;
    private     int         frameCount          = 0;
    /**
     * 0 means the first counting window has not started yet.
     */
    private     long        nextFpsUpdateMillis = 0;       // milliseconds
    private final static int FPS_GOAL           = 62;
    private final static int FPS_PERIOD_MILLIS  = 1000;    // milliseconds
    private final static int FRAME_MILLIS        = 16;      // milliseconds

    public VREGameThread(VREGame game)
    {
        super();
        this.game = game;
        setPriority(MAX_PRIORITY);
    }
    
    public VREGame getGame()
    {
        return game;
    }
    
    public void setRunning(boolean run)
    {
        this.run = run;
    }
    
    public boolean isRunning()
    {
        return run;
    }
    
    @Override
    public void run()
    {
        VRECanvas canvas;
        long addMillis;
        long currentMillis = 0;
        long lastTime = 0;
        while (run)
        {
            canvas = null;
            try
            {

                currentMillis = game.getSystem().getUptimeMillis();
                // On the first pass the window is set to end one second from now.
                if (nextFpsUpdateMillis == 0)
                {
                    nextFpsUpdateMillis = currentMillis + FPS_PERIOD_MILLIS;
                }
                addMillis = currentMillis - lastTime;
                if (addMillis < FRAME_MILLIS)
                {
                    currentMillis = game.getSystem().getUptimeMillis();
                }
                // Adding the period, instead of setting now plus the period, keeps the windows
                // aligned. If the start is at 5000, the window ends at 6000; a frame at 6003
                // reports its count, and the next window ends at 7000.
                if (nextFpsUpdateMillis < currentMillis)
                {
                    nextFpsUpdateMillis += FPS_PERIOD_MILLIS;
                    game.setCurrentFps(frameCount);
                    frameCount = 0;
                }
                lastTime = currentMillis;
                // The counter is incremented after any report, so this frame counts toward the new
                // window.
                frameCount++;
                
                game.updateState();
                game.updateInput();
                game.updateAI();
                game.updatePhysics();
                game.updateAnimations();
                game.updateSound();

                canvas = game.beginRender();
                // Drawing holds the canvas lock, so other code that locks the same canvas object
                // cannot interleave with it.
                synchronized (canvas)
                {
                    game.updateVideo(canvas);
                }
            }
            catch (final Exception e)
            {
                // An exception is logged and the loop goes on to the next frame.
                Log.e(this.toString(), e.toString());
            }
            finally
            {
                // do this in a finally so that if an exception is thrown
                // during the above, the render is still ended
                if (canvas != null)
                {
                    game.endRender(canvas);                  
                }
            }
        }
    }
}
