/*
 * Base for the data stores. Each request posts the caller's parameters plus key, secret, format, a
 * timestamp and an MD5 sign as a form to one fixed address, then returns the reply body.
 * Subclasses set names and values with setParamsName and setParamsValue, then call load directly
 * or through save, update or delete. Those three count a request as successful only when the
 * reply's code is 1.
 */
package com.alsavex.jkys.data.store;

import com.alsavex.framework.net.BaseHttp;
import com.alsavex.framework.util.MD5Util;
import com.alsavex.jkys.data.GlobalData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class Store {

	private final String key = "YOUR_API_KEY";
	private final String secret = "YOUR_API_SECRET";
	private final String url = "http://service.example/";
	private final String format = "json";
	private final String charset = "UTF-8";
	private BaseHttp http;
	private List<NameValuePair> params;
	/**
	 * The timestamp is taken once, in seconds, when the instance is built, so a store reused as a
	 * singleton sends the same ts and the same sign input on every request.
	 */
	private long timeStamp;
	private String[] paramsName;
	private String[] paramsValue;

	public static final int TIME_OUT_CODE = 20;

	public Store() {
		this.timeStamp = System.currentTimeMillis() / 1000;
	}

	protected String load() throws Exception {
		if (GlobalData.getInstance().isNetWorkAvailable) {
			params = new ArrayList<NameValuePair>();

			// Names and values are paired by index, so paramsValue needs at least as many entries
			// as paramsName.
			int j = paramsName.length;
			for (int i = 0; i < j; i++) {
				setParam(paramsName[i], paramsValue[i]);
			}

			setParam("key", key);
			setParam("secret", secret);
			setParam("format", format);
			setParam("ts", String.valueOf(timeStamp));
			// The sign is added last because createSign reads the first entry of params; with no
			// caller parameters, that entry is the key.
			setParam("sign", createSign());

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					charset);
			http = new BaseHttp(url, entity);
			return http.doPost();
		} else {
			// Offline replies take the shape of a server error: code -1 and an empty response
			// array, so save gives 0 and update gives false.
			return "{\"ts\":0,\"response\":[],\"msg\":\"network is unable\",\"code\":-1}";
		}
	}

	// MD5 over prefix, key, secret, the first parameter's value and the timestamp
	private String createSign() {
		String encodeStr = "SIGN_SALT_PLACEHOLDER" + key + secret
				+ params.get(0).getValue() + timeStamp;
		return MD5Util.encode(encodeStr);
	}

	private void setParam(String key, String value) {
		params.add(new BasicNameValuePair(key, value));
	}

	public long save() throws Exception {
		JSONObject obj = new JSONObject(load());
		if (obj.optLong("code") == 1) {
			return obj.optLong("response");
		}
		return 0;
	}

	public boolean update() throws Exception {
		JSONObject jsonObject = new JSONObject(load());
		if (jsonObject.optLong("code") == 1) {
			return true;
		}
		return false;
	}

	public boolean delete() throws Exception {
		return this.update();
	}

	public void setParamsName(String[] paramsName) {
		this.paramsName = paramsName;
	}

	public void setParamsValue(String[] paramsValue) {
		this.paramsValue = paramsValue;
	}

	/**
	 * Joins the lines without their line breaks; on a read error it returns whatever was read so
	 * far.
	 */
	public String inputStream2String(InputStream is) {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return buffer.toString();
	}

}
