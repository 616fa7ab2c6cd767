/*
 * Converts a dp size to whole pixels for the display's density.
 */
package com.brirevia.utils;

import android.content.Context;

public class ScreenUtils {

	public static int convertDpToPixels(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 10 dp gives
		// 15.5 and becomes 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
