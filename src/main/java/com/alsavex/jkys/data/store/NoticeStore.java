/*
 * Parses the response array of the inherited load() result into Notice entries holding title,
 * text, link, display window, color and src. A single shared instance comes from getInstance.
 */
package com.alsavex.jkys.data.store;

import com.alsavex.jkys.data.pojo.Notice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeStore extends Store {

	private static NoticeStore instance = null;

	public static NoticeStore getInstance() {
		if (instance == null) {
			instance = new NoticeStore();
		}
		return instance;
	}

	public List<Notice> getList() throws Exception {

		List<Notice> noticeList = new ArrayList<Notice>();

		JSONObject o = new JSONObject(super.load());

		JSONArray array = o.optJSONArray("response");

		JSONObject o1;

		for (int i = 0, j = array.length(); i < j; i++) {
			o1 = array.optJSONObject(i);
			Notice n = new Notice();
			n.setId(o1.optLong("id"));
			n.setTitle(o1.optString("title"));
			// The notice text is read from the context key and stored through setContent.
			n.setContent(o1.optString("context"));
			n.setLink(o1.optString("link"));
			// Start and end are both scaled by 1000, so 1600000000 becomes 1600000000000
			// milliseconds.
			n.setStartTime(o1.optLong("starttime") * 1000);
			n.setEndTime(o1.optLong("endtime") * 1000);
			n.setColor(o1.optString("color"));
			n.setSrc(o1.optString("src"));
			noticeList.add(n);

		}

		return noticeList;
	}

}
