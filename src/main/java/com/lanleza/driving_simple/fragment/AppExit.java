/*
 * Declares a single callback for cancelling a pending news request.
 */
package com.lanleza.driving_simple.fragment;

public interface AppExit {
	public void cancelRequestNews();
}
