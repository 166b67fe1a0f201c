package com.alsavex.jkys.data.store;

import com.alsavex.jkys.data.pojo.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserStore extends Store {
	private static UserStore instance = null;

	public static UserStore getInstance() {
		if (instance == null) {
			instance = new UserStore();
		}
		return instance;
	}

	public UserStore() {
	}

	public Map register() throws Exception {
		JSONObject obj = new JSONObject(load());
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", obj.optString("code"));
		map.put("msg", obj.optString("msg"));
		return map;
	}

	public Map login() throws Exception {
		JSONObject object = new JSONObject(load());
		JSONObject jsonObeject = object.optJSONObject("response");
		User user = new User();
		if (jsonObeject != null && jsonObeject.length() > 0) {
			user.setId(jsonObeject.getInt("id"));
			user.setNickname(jsonObeject.optString("nickname"));
			user.setUsername(jsonObeject.optString("username"));
			user.setEmail(jsonObeject.optString("email"));
			user.setType(jsonObeject.optInt("type"));
			user.setSex(jsonObeject.optInt("sex"));
			user.setLogin_times(jsonObeject.optInt("login_times"));
			user.setLast_login(jsonObeject.optLong("last_login"));
			user.setCreated(jsonObeject.optLong("created") * 1000);
			user.setUpdated(jsonObeject.optLong("updated") * 1000);
			user.setBirthday(jsonObeject.optLong("birthday"));
			user.setAddress(jsonObeject.optString("address"));
			user.setTel(jsonObeject.optString("tel"));
			user.setNation(jsonObeject.optString("nation"));
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", object.optInt("code"));
		map.put("msg", object.optString("msg"));
		map.put("user", user);
		map.put("auth", object.optString("auth"));
		return map;
	}

	public Map modifyPassword() throws Exception {
		JSONObject object = new JSONObject(load());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", object.optInt("code"));
		map.put("msg", object.optString("msg"));
		return map;
	}

	public boolean isLogin() throws Exception {
		JSONObject object = new JSONObject(load());
		if (object.optLong("code") == 1) {
			return true;
		} else {
			return false;
		}
	}

	public User get() throws Exception {
		JSONObject jsonObeject = new JSONObject(load()).optJSONObject("response");
		User user = null;
		if (jsonObeject != null && jsonObeject.length() > 0) {
			user = new User();
			user.setId(jsonObeject.getInt("id"));
			user.setNickname(jsonObeject.optString("nickname"));
			user.setUsername(jsonObeject.optString("username"));
			user.setEmail(jsonObeject.optString("email"));
			user.setType(jsonObeject.optInt("type"));
			user.setSex(jsonObeject.optInt("sex"));
			user.setLogin_times(jsonObeject.optInt("login_times"));
			user.setLast_login(jsonObeject.optLong("last_login"));
			user.setCreated(jsonObeject.optLong("created") * 1000);
			user.setUpdated(jsonObeject.optLong("updated") * 1000);
			user.setBirthday(jsonObeject.optLong("birthday"));
			user.setAddress(jsonObeject.optString("address"));
			user.setTel(jsonObeject.optString("tel"));
			user.setNation(jsonObeject.optString("nation"));
		}
		return user;
	}

	public Map<String, User> getList() throws Exception {
		Map<String, User> map = new HashMap<String, User>();
		JSONObject obj = new JSONObject(load());
		JSONArray array = obj.optJSONArray("response");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			User u = new User();
			u.setId(o.getInt("id"));
			u.setNickname(o.optString("nickname"));
			u.setUsername(o.optString("username"));
			u.setEmail(o.optString("email"));
			u.setType(o.optInt("type"));
			u.setSex(o.optInt("sex"));
			u.setLogin_times(o.optInt("login_times"));
			u.setLast_login(o.optLong("last_login"));
			u.setCreated(o.optLong("created") * 1000);
			u.setUpdated(o.optLong("updated") * 1000);
			u.setBirthday(o.optLong("birthday"));
			u.setAddress(o.optString("address"));
			u.setTel(o.optString("tel"));
			u.setNation(o.optString("nation"));
			map.put(u.getId() + "", u);
		}
		return map;
	}

}
