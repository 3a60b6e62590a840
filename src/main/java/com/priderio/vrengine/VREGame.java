/*
 * Base class for a game. It keeps a table of widgets indexed by widget id and routes touch events,
 * tracked separately for each finger, to the widget under the finger. Local coordinates are made
 * by subtracting the widget's left and top. Subclasses supply the per-frame hooks, which the game
 * thread calls in a fixed order, and the class also holds the frame rate and the running flag. The
 * widget callbacks are empty by default.
 */
package com.priderio.vrengine;

public abstract class VREGame implements VREWidgetCallback
{
    private final static int INITIAL_WIDGETS_SIZE = 16;

    private boolean          isRunning            = true;
    private int              currentFps           = 0;
    /**
     * One slot per finger, holding the id of the widget that finger is pressing. 0 means none, so
     * a widget with id 0 is never tracked here.
     */
    protected int []         mouseWidgetId;
    protected VRESystem      system;
    protected VREWidget[]    widgets;
    private final static int MAX_FINGERS          = 2;

    public VREGame(VRESystem system)
    {
        super();
        mouseWidgetId = new int[MAX_FINGERS];
        this.system = system;
        widgets = new VREWidget[INITIAL_WIDGETS_SIZE];
    }

    public VRESystem getSystem()
    {
        return system;
    }

    /**
     * The widget's id is its slot, so adding another widget with the same id replaces the first
     * one.
     */
    public void addWidget(VREWidget widget)
    {
        while (widgets.length <= widget.getId())
        {
            widgets = (VREWidget[]) VREUtil.arrayGrow(widgets);
        }
        widgets[widget.getId()] = widget;
    }

    public void canvasChanged(VRECanvas canvas)
    {
        // Only finger 0 is released when the surface changes.
        onMouseUp(0.0, 0.0, 0);
    }

    /* Game Loop Methods */
    public abstract void updateState();

    public abstract void updateInput();

    public abstract void updateAI();

    public abstract void updatePhysics();

    public abstract void updateAnimations();

    public abstract void updateSound();

    public abstract VRECanvas beginRender();

    public abstract void updateVideo(VRECanvas canvas);

    public abstract void endRender(VRECanvas canvas);

    public abstract void onKeyDown(int keyCode);

    public abstract void onKeyUp(int keyCode);


    public void setCurrentFps(int fps)
    {
        currentFps = fps;
    }

    public int getCurrentFps()
    {
        return currentFps;
    }

    public boolean isRunning()
    {
        return isRunning;
    }

    public void setRunning(boolean running)
    {
        isRunning = running;
    }

    public void renderWidgets(final VRECanvas canvas)
    {
        int length = widgets.length;
        VREWidget widget;
        // Widgets are drawn in ascending id order, so higher ids appear on top.
        for (int i = 0; i < length; i++)
        {
            widget = widgets[i];
            if (widget != null)
            {
                widget.render(canvas);
            }
        }
    }

/* Mouse code */

    @Override public void onWidgetMouseDown(int widget, double x, double y)
    {

    }

    @Override public void onWidgetMouseMove(int widget, double x, double y)
    {

    }

    @Override public void onWidgetMouseUp(int widget, double x, double y)
    {

    }

    public void onMouseDown(final double xPos, final double yPos, final int finger)
    {
        final int xPosInt = (int) xPos;
        final int yPosInt = (int) yPos;


        for (final VREWidget widget : widgets)
        {
            if (widget != null)
            {
                // The first widget in id order that accepts the point wins. A widget at left 100
                // and top 50 touched at (130, 70) receives (30, 20).
                if (widget.hitTest(xPosInt, yPosInt))
                {
                    // If this finger was holding a different widget, that widget gets its mouse-up
                    // before the new widget is pressed.
                    if (mouseWidgetId[finger] != 0 && mouseWidgetId[finger] != widget.getId())
                    {
                        final VREWidget mouseWidget = widgets[mouseWidgetId[finger]];
                        if (mouseWidget != null)
                        {
                            mouseWidget.onMouseUp(xPos - mouseWidget.left(), yPos - mouseWidget.top());
                        }
                    }
                    widget.onMouseDown(xPos - widget.left(), yPos - widget.top());
                    mouseWidgetId[finger] = widget.getId();
                    break;
                }
            }
        }
    }

    public void onMouseMove(final double xPos, final double yPos, final int finger)
    {
        final int xPosInt = (int) xPos;
        final int yPosInt = (int) yPos;

        // When the finger leaves the widget it is holding, that widget is released and the slot is
        // cleared.
        if (mouseWidgetId[finger] != 0)
        {
            final VREWidget widget = widgets[mouseWidgetId[finger]];
            if (widget != null)
            {
                if (!widget.hitTest(xPosInt, yPosInt))
                {
                    widget.onMouseUp(xPos - widget.left(), yPos - widget.top());
                    mouseWidgetId[finger] = 0;
                }
            }
        }

        for (final VREWidget widget : widgets)
        {
            if (widget != null)
            {
                if (widget.hitTest(xPosInt, yPosInt))
                {
                    // Sliding onto a widget while nothing is held presses it first, and then the
                    // move is delivered to it.
                    if (mouseWidgetId[finger] == 0)
                    {
                        widget.onMouseDown(xPos - widget.left(), yPos - widget.top());
                    }
                    widget.onMouseMove(xPos - widget.left(), yPos - widget.top());
                    mouseWidgetId[finger] = widget.getId();
                    break;
                }
            }
        }
    }

    public void onMouseUp(final double xPos, final double yPos, final int finger)
    {
        VREWidget widget;
        if (mouseWidgetId[finger] != 0)
        {
            widget = widgets[mouseWidgetId[finger]];
            if (widget != null)
            {
                // The release reaches the held widget even when the finger has moved off it, so
                // the local coordinates can be negative.
                widget.onMouseUp(xPos - widget.left(), yPos - widget.top());
                mouseWidgetId[finger] = 0;
            }
        }
    }

}
