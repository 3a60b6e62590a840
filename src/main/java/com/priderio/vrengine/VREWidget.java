/*
 * Base for on-screen widgets: it keeps an id, a visibility flag, a bounding Rect and an optional
 * callback. hitTest checks a point against the box, mouse events are passed to the callback with
 * the widget's id, and subclasses draw themselves in render.
 */
package com.priderio.vrengine;

import android.graphics.Rect;

/** Superclass of the classes that serve as UI widgets
 */
public abstract class VREWidget {
	private boolean visible= true;
	private Rect box = new Rect();
	private VREWidgetCallback callback;
	private int widgetId;
	
	public VREWidget(int id, VREWidgetCallback callback) {
		widgetId= id;
		this.callback= callback;
	}
	
	public int getId() {
		return widgetId;
	}
	
	public boolean hitTest(int x, int y) {
		return box.contains(x, y);
	}
	
	public int left() {
		return box.left;
	}
	
	public int top() {
		return box.top;
	}
	
	public int width() {
		return box.width();
	}
	
	public int height() {
		return box.height();
	}
	
	public void setVisible(final boolean value) {
		visible= value;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Only left and top move, so the width and height shift: a box of 0,0,50,20 moved to 10,10
	 * becomes 40 by 10. Call setSize after setPosition.
	 */
	public void setPosition(int left, int top) {
		box.left= left;
		box.top= top;
	}
	
	public void setSize(VRECanvas c, int w, int h) {
		box.right= box.left + w;
		box.bottom= box.top + h;
	}

	/**
	 * With no callback, mouse events are dropped, here and in the two methods below.
	 */
	public void onMouseDown(double x, double y) {
		if (callback != null)
			callback.onWidgetMouseDown(widgetId, x, y);
	}

	public void onMouseMove(double x, double y) {
		if (callback != null)
			callback.onWidgetMouseMove(widgetId, x, y);
	}
	public void onMouseUp(double x, double y) {
		if (callback != null)
			callback.onWidgetMouseUp(widgetId, x, y);
	}
	
	public abstract void render(final VRECanvas c);
}
