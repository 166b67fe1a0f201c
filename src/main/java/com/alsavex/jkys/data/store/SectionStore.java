/*
 * Loads the section list from the server into Section objects. As a side effect it rebuilds the
 * list of section names in the same order, which getSectionTextList then returns.
 */
package com.alsavex.jkys.data.store;

import com.alsavex.jkys.data.pojo.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionStore extends Store {
	private static SectionStore instance = null;
	private List<CharSequence> sectionTextList = new ArrayList<CharSequence>();

	public static SectionStore getInstance() {
		if (instance == null) {
			instance = new SectionStore();
		}
		return instance;
	}

	public List<Section> getList() throws Exception {
		List<Section> sectionList = new ArrayList<Section>();
		// A fresh list is made on each call, so names from an earlier load never mix with this
		// one. Until getList first runs, the names list is empty.
		sectionTextList = new ArrayList<CharSequence>();
		JSONObject obj = new JSONObject(super.load());
		JSONArray array = obj.optJSONArray("response");
		int j = array.length();
		for (int i = 0; i < j; i++) {
			JSONObject o = array.optJSONObject(i);
			Section section = new Section();
			section.setId(o.optLong("id"));
			section.setPid(o.optLong("pid"));
			section.setName(o.optString("name"));
			section.setRecommend(o.optBoolean("recommend"));
			section.setLevel(o.optLong("level"));
			sectionList.add(section);
			sectionTextList.add(section.getName());
		}
		return sectionList;
	}

	public void getTreeList() throws Exception {
		// Sends the request and only checks that the reply parses as JSON; nothing is returned.
		new JSONObject(super.load());
	}

	public List<CharSequence> getSectionTextList() {
		return sectionTextList;
	}
}
