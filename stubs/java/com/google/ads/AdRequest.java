/*
 * Stand-in for the old ad banner SDK's AdRequest: no ad is requested, so it only keeps the flag.
 */
package com.google.ads;

public class AdRequest {
	private boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
