/*
 * Reads hospitals from the inherited load() result. getList maps a response array and get maps a
 * single response object, both using the same ten keys. Keep the two key sets in step when adding
 * a field. A single shared instance comes from getInstance.
 */
package com.alsavex.jkys.data.store;

import com.alsavex.jkys.data.pojo.Hospital;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalStore extends Store {

	private static HospitalStore instance = null;

	public static HospitalStore getInstance() {
		if (instance == null) {
			instance = new HospitalStore();
		}
		return instance;
	}

	public List<Hospital> getList() throws Exception {

		List<Hospital> list = new ArrayList<Hospital>();

		JSONObject o = new JSONObject(super.load());

		JSONArray a = o.optJSONArray("response");

		Hospital h;
		JSONObject o1;
		for (int i = 0, j = a.length(); i < j; i++) {

			// A new Hospital is made for every element, so list entries never share state.
			h = new Hospital();

			o1 = a.optJSONObject(i);

			h.setId(o1.optLong("id"));
			h.setName(o1.optString("name"));
			h.setCity(o1.optString("city"));
			h.setArea(o1.optString("area"));
			h.setLevel(o1.optString("level"));
			h.setDetails(o1.optString("details"));
			h.setPhone(o1.optString("phone"));
			// Text fields use optString, so a missing key gives an empty string rather than null.
			h.setMapurl(o1.optString("mapurl"));
			h.setWay(o1.optString("way"));
			h.setAddress(o1.optString("address"));

			list.add(h);

		}

		return list;
	}

	public Hospital get() throws Exception {

		JSONObject o = new JSONObject(super.load());

		JSONObject o1 = o.optJSONObject("response");

		Hospital h = new Hospital();

		// A missing or empty response still returns a fresh Hospital at its defaults, never null,
		// which differs from ArchivesStore.get.
		if (o1 != null && o1.length() > 0) {

			h.setId(o1.optLong("id"));
			h.setName(o1.optString("name"));
			h.setCity(o1.optString("city"));
			h.setArea(o1.optString("area"));
			h.setLevel(o1.optString("level"));
			h.setDetails(o1.optString("details"));
			h.setPhone(o1.optString("phone"));
			h.setMapurl(o1.optString("mapurl"));
			h.setWay(o1.optString("way"));
			h.setAddress(o1.optString("address"));
		}

		return h;
	}

}
