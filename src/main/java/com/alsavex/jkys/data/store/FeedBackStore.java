/*
 * Adds only a shared instance over the inherited Store and parses no reply of its own.
 */
package com.alsavex.jkys.data.store;

public class FeedBackStore extends Store {

	private static FeedBackStore instance = null;

	public static FeedBackStore getInstance() {
		if (instance == null) {
			instance = new FeedBackStore();
		}
		return instance;
	}

}
