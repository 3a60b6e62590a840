/*
 * Static helpers: growing any array by reflection, and writing a number's decimal digits into a
 * char buffer without building a string.
 */
package com.priderio.vrengine;

import android.util.Log;

import java.lang.reflect.Array;

public class VREUtil {
	/**
	 * Returns a larger array of the same component type holding the old contents, or null if the
	 * argument is not an array. Size: 100 grows to 120, 0 grows to 10.
	 */
	public static Object arrayGrow(final Object array) {
		Object newarray= null;
		final Class cl= array.getClass();
		if (cl.isArray()) {
			final int oldlen= Array.getLength(array);
			final int newlen= oldlen * 11 / 10 + 10;
			Log.i("arrayGrow", "Growing an array from "+Integer.toString(oldlen)+" to "+Integer.toString(newlen));
			final Class componentType = array.getClass().getComponentType();
			newarray= Array.newInstance(componentType, newlen);
			System.arraycopy(array, 0, newarray, 0, oldlen);
		}
		return newarray;
	}
	
	/**
	 * Fills buf from start to finish inclusive, right to left, so unused leading places get '0'
	 * and excess digits are dropped: 42 into 0..3 gives 0042.
	 */
	public static void intToChars(final char[] buf, int val, final int start, final int finish) {
		int i= finish + 1;
		while (i > start) {
			buf[--i]= (char)((val % 10) + '0');
			val= val / 10;
		}
	}	
}
