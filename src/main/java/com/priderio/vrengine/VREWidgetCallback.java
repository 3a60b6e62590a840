/*
 * Receives mouse down, move and up events from VREWidget, with the widget's id and the
 * coordinates.
 */
package com.priderio.vrengine;

public interface VREWidgetCallback {
	public void onWidgetMouseDown(int id, double x, double y);
	public void onWidgetMouseMove(int id, double x, double y);
	public void onWidgetMouseUp(int id, double x, double y);
}
