/*
 * Maps the server's user replies to Java results. register and modifyPassword return only code and
 * msg, login adds a User and an auth string, isLogin turns the code into a boolean, get returns a
 * single User and getList collects users by id. Every method sends whatever parameters were last
 * set on this shared instance, so callers must set them before each call.
 */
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
		// Here code is stored as a string, while login and modifyPassword store it as an int.
		map.put("code", obj.optString("code"));
		map.put("msg", obj.optString("msg"));
		return map;
	}

	public Map login() throws Exception {
		JSONObject object = new JSONObject(load());
		JSONObject jsonObject = object.optJSONObject("response");
		User user = new User();
		// An empty or missing response still yields a User with every field at its default, so the
		// code in the map, not the user, tells whether login succeeded.
		if (jsonObject != null && jsonObject.length() > 0) {
			// getInt throws if id is absent, unlike the opt getters, which fall back to defaults.
			user.setId(jsonObject.getInt("id"));
			user.setNickname(jsonObject.optString("nickname"));
			user.setUsername(jsonObject.optString("username"));
			user.setEmail(jsonObject.optString("email"));
			user.setType(jsonObject.optInt("type"));
			user.setSex(jsonObject.optInt("sex"));
			user.setLogin_times(jsonObject.optInt("login_times"));
			user.setLast_login(jsonObject.optLong("last_login"));
			// created and updated are scaled by 1000, so 1500 becomes 1500000, while last_login
			// and birthday are kept as sent.
			user.setCreated(jsonObject.optLong("created") * 1000);
			user.setUpdated(jsonObject.optLong("updated") * 1000);
			user.setBirthday(jsonObject.optLong("birthday"));
			user.setAddress(jsonObject.optString("address"));
			user.setTel(jsonObject.optString("tel"));
			user.setNation(jsonObject.optString("nation"));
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
		// Offline the code is -1, so this returns false.
		if (object.optLong("code") == 1) {
			return true;
		} else {
			return false;
		}
	}

	public User get() throws Exception {
		JSONObject jsonObject = new JSONObject(load()).optJSONObject("response");
		User user = null;
		// Unlike login, an empty or missing response gives null here.
		if (jsonObject != null && jsonObject.length() > 0) {
			user = new User();
			user.setId(jsonObject.getInt("id"));
			user.setNickname(jsonObject.optString("nickname"));
			user.setUsername(jsonObject.optString("username"));
			user.setEmail(jsonObject.optString("email"));
			user.setType(jsonObject.optInt("type"));
			user.setSex(jsonObject.optInt("sex"));
			user.setLogin_times(jsonObject.optInt("login_times"));
			user.setLast_login(jsonObject.optLong("last_login"));
			user.setCreated(jsonObject.optLong("created") * 1000);
			user.setUpdated(jsonObject.optLong("updated") * 1000);
			user.setBirthday(jsonObject.optLong("birthday"));
			user.setAddress(jsonObject.optString("address"));
			user.setTel(jsonObject.optString("tel"));
			user.setNation(jsonObject.optString("nation"));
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
			// Users are keyed by their id as a decimal string, and a repeated id keeps the last
			// user.
			map.put(u.getId() + "", u);
		}
		return map;
	}

}
