/*
 * Fetches URLs over HttpURLConnection, either as text joined into one string or as a file written
 * through FileUtils unless that file already exists locally.
 */
package com.alsavex.jkys.data;

import com.alsavex.jkys.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载
 *
 */
public class HttpDownloader {
	/**
	 * Reassigned by each request, so it holds the last URL opened.
	 */
	private java.net.URL url = null;

	/**
	 * 根据URL下载字符串
	 * @param urlStr
	 * @return
	 */
	public String download(String urlStr) {
		String str = "";
		StringBuffer sb = new StringBuffer();
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			// readLine strips line breaks and none are added back, so a multi-line body comes back
			// as one run-on line.
			while ((str = buffer.readLine()) != null) {
				sb.append(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				buffer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// On failure this returns whatever was read before the exception, which is empty if
		// nothing was read.
		return sb.toString();
	}

	/**
	 * 根据URL下载文件
	 * @param urlStr
	 * @param path
	 * @param fileName
	 * @return
	 */
	public int downFile(String urlStr, String path, String fileName, int width, int height) {
		// Returns 1 when the file is already present, 0 when a new file was written, and -1 when
		// writing gave no file or anything threw.
		InputStream inputStream = null;
		try {
			FileUtils fileUtils = new FileUtils();
			if (fileUtils.isFileExist(path, fileName)) {
				// 找到本地文件
				return 1;
			} else {
				// 生成一个新文件
				inputStream = getInputStream(urlStr);
				File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream, width, height);
				if (resultFile == null) {
					return -1;
				} else {
					return 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取得一个输入流
	 * @param urlStr
	 * @return
	 * @throws MalformedURLException 
	 * @throws IOException
	 */
	private InputStream getInputStream(String urlStr) throws MalformedURLException, IOException {
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		return urlConn.getInputStream();
	}

}
