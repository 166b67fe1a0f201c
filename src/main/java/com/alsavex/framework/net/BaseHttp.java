/*
 * Performs one HTTP GET or POST with the Apache DefaultHttpClient and returns the response body as
 * a string. Each doGet or doPost call builds a new client with connect and read timeouts, executes
 * the request, and passes the result to readResponse through the shared response field. The
 * connection manager is shut down in finally. On an exception the request is aborted and the
 * exception rethrown, while a non-200 status returns null instead.
 */
package com.alsavex.framework.net;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class BaseHttp {
	private String URL = "";
	private UrlEncodedFormEntity entity = null;
	private DefaultHttpClient httpClient = null;
	private HttpPost httpPost = null;
	private HttpGet httpGet=null;

	private HttpResponse response = null;
	private BufferedReader in = null;

	private final int CONNECTION_TIMEOUT = 15000;
	private final int SO_TIMEOUT = 30000;

	/**
	 * 设置URL
	 * 
	 * @param URL
	 */
	public BaseHttp(String URL) {
		this.URL = URL;
	}
	public BaseHttp(String URL,UrlEncodedFormEntity entity) {
		this.URL = URL;
		this.entity=entity;
	}
	private void initHttpClient() throws Exception{
		httpClient = new DefaultHttpClient();
		// Timeouts are in milliseconds: 15000 to establish the connection and 30000 to wait for
		// socket data.
		httpClient.getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);
		httpClient.getParams().setParameter("http.socket.timeout", SO_TIMEOUT);
	}
	public String doGet() throws Exception {
		initHttpClient();
		try {
			httpGet = new HttpGet(URL);
			response = httpClient.execute(httpGet);
			return readResponse();
		} catch (Exception e) {
			httpGet.abort();
			throw e;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	public String doPost() throws Exception {
		initHttpClient();
		try {
			httpPost = new HttpPost(URL);
			httpPost.setEntity(entity);
			httpPost.setHeader("Accept-Encoding", "gzip, deflate");
			response = httpClient.execute(httpPost);
			return readResponse();
		} catch (Exception e) {
			httpPost.abort();
			throw e;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	private String readResponse() throws Exception {
		// Any status other than 200, including other 2xx codes, skips the body and returns null.
		if (response.getStatusLine().getStatusCode() == 200) {
			Header header = this.response.getFirstHeader("Content-Encoding");
			Header headerAuth = this.response.getFirstHeader("Set-Cookie");
			String contentEncoding = "";
			if (header != null) {
				contentEncoding = header.getValue();
			}
			InputStream is;

			// The body is un-gzipped only when Content-Encoding contains "gzip", matched
			// case-insensitively; a missing header counts as no encoding.
			if (contentEncoding.toLowerCase().indexOf("gzip") > -1) {
				is = new GZIPInputStream(
						this.response.getEntity().getContent());
			} else {
				is = this.response.getEntity().getContent();
			}
			in = new BufferedReader(new InputStreamReader(is));
			String line = null;

			StringBuilder sb = new StringBuilder();
			// readLine strips line terminators, so a multi-line body comes back joined into one
			// line.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			// Only the first Set-Cookie header is read, even if the server sends several.
			if(headerAuth != null){
				String auth = headerAuth.getValue();
				// The cookie value is taken between the first "=" and the first ";", so "sid=abc;
				// Path=/" gives "abc".
				int start = auth.indexOf("=");
				// A cookie without attributes has no ";" and ends with the string.
				int end = auth.indexOf(";") < 0 ? auth.length() : auth.indexOf(";");
				// The pair is inserted before the body's last character, which fits a JSON object:
				// {"a":1} becomes {"a":1,"auth":"abc"}.
				sb.insert(sb.length()-1,","+"\"auth\":\""+auth.substring(start+1,end)+"\"");
			}
			in.close();
			is.close();
			return sb.toString();
		} else {
			return null;
		}

	}
}
