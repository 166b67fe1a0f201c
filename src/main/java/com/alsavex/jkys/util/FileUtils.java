package com.alsavex.jkys.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for files under the external storage root. Every name passed in is appended to SDPath,
 * which already ends with a separator.
 */
public class FileUtils {
	public static final String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	private String SDPath = null;

	public FileUtils() {
		SDPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	public File createSDDir(String dirName) throws IOException {
		File dir = new File(SDPath + dirName + File.separator);
		dir.mkdir();
		return dir;
	}

	public String getSDPath() {
		return SDPath;
	}

	/**
	 * Whether fileName exists in the path folder on the SD card.
	 */
	public boolean isFileExist(String path, String fileName) {
		File file = new File(SDPath + path + File.separator + fileName);
		return file.exists();
	}

	public File createSDFile(String fileName) throws IOException {
		File file = new File(SDPath + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * Scales the decoded image to width x height, then creates the path folder and writes the
	 * FileName file as PNG. Errors are printed, and null is returned when nothing was written.
	 */
	public File write2SDFromInput(String path, String FileName, InputStream input, int width, int height) {
		File file = null;
		try {
			Bitmap b = BitmapFactory.decodeStream(input);
			// A width or height of 0 keeps the decoded size.
			b = Utils.scaleImg(b, width, height);
			this.createSDDir(path);
			// The picture is written under a temporary name and renamed once whole, so the
			// notice list never reads a part-written file.
			File part = this.createSDFile(path + File.separator + FileName + ".part");
			OutputStream output = new FileOutputStream(part);
			if (b.compress(Bitmap.CompressFormat.PNG, 100, output)) {
				output.flush();
			}
			output.close();
			file = new File(SDPath + path + File.separator + FileName);
			part.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
}
