/*
 * Exposes a clear method whose body is empty, so calling it does nothing.
 */
package com.lanleza.driving_simple.util;

import android.content.Context;

public class ClearCache {
	public static void clear(Context context, boolean b) {
	}
}
