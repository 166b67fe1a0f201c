/*
 * Turns the server's response array into Relation objects, one per element, reading the id, the
 * hospital and faculty ids and the hospital name. The request parameters come from the Store base
 * class and must be set before getList is called.
 */
package com.alsavex.jkys.data.store;

import com.alsavex.jkys.data.pojo.Relation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelationStore extends Store {
	private static RelationStore instance = null;

	public static RelationStore getInstance() {
		if (instance == null) {
			instance = new RelationStore();
		}
		return instance;
	}

	public RelationStore() {

	}

	public List<Relation> getList() throws Exception {
		List<Relation> list = new ArrayList<Relation>();
		JSONObject obj = new JSONObject(super.load());
		JSONArray array = obj.optJSONArray("response");
		Relation r = null;
		// Offline, load returns an empty response array, so the loop does not run and the list
		// comes back empty.
		int j = array.length();
		for (int i = 0; i < j; i++) {
			r = new Relation();
			JSONObject o = array.optJSONObject(i);
			r.setId(o.optLong("id"));
			r.setHospital_id(o.optLong("hospital_id"));
			r.setFaculty_id(o.optLong("faculty_id"));
			r.setHospital_name(o.optString("hospital"));
			list.add(r);
		}
		return list;
	}

}
