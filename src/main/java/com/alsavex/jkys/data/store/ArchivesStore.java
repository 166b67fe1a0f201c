/*
 * Builds one Archives profile from the response object of the inherited load() result. A single
 * shared instance comes from getInstance.
 */
package com.alsavex.jkys.data.store;

import com.alsavex.jkys.data.pojo.Archives;

import org.json.JSONObject;

public class ArchivesStore extends Store {

	private static ArchivesStore instance = null;

	public static ArchivesStore getInstance() {
		if (instance == null) {
			instance = new ArchivesStore();
		}
		return instance;
	}

	public Archives get() throws Exception {

		JSONObject o = new JSONObject(load());

		JSONObject o1 = o.optJSONObject("response");

		// Unlike the other single-record readers in this package, a missing or empty response
		// returns null here, so callers must check for it.
		Archives a = null;

		if (o1 != null && o1.length() > 0) {
			a = new Archives();

			// The profile's id comes from the user_id key, not from an id key.
			a.setId(o1.optLong("user_id"));
			a.setWeight(o1.optInt("weight"));
			a.setHeight(o1.optInt("height"));
			a.setOperation(o1.optString("operation"));
			a.setFamily_inheritance(o1.optString("family_inheritance"));
			a.setChronic(o1.optString("chronic"));
			a.setChildbearing(o1.optString("childbearing"));
			a.setGrug_allergy(o1.optString("grug_allergy"));

			// Both times are scaled by 1000, so 1700000000 becomes 1700000000000.
			a.setCreated(o1.optLong("created") * 1000l);
			a.setUpdated(o1.optLong("updated") * 1000l);
		}

		return a;
	}

}
