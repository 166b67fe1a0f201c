/*
 * Unpacks zip archives into a folder, checking that each entry's path stays inside it, writes one
 * stream as a single-entry zip, and copies streams into files. It also creates or deletes single
 * paths. Every copy reads and writes in chunks of the shared BUFFER size.
 */
package com.alsavex.jkys.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	/**
	 * 1 MiB (1048576 bytes), used both as the chunk array and as the BufferedOutputStream size, so
	 * each copy allocates this much twice.
	 */
	private static final int BUFFER = 1024 * 1024;

	/**
	 * Throws when an entry can't be unpacked, so the caller doesn't go on with part of the archive.
	 */
	public static void upZipFile(String zipFileName, String folderPath) throws IOException {
		ZipFile zipFile = null;
		BufferedOutputStream bos = null;
		try {
			zipFile = new ZipFile(zipFileName);
			Enumeration<? extends ZipEntry> emu = zipFile.entries();

			while (emu.hasMoreElements()) {
				ZipEntry entry = emu.nextElement();
				if (entry.isDirectory()) {
					// Directory entries go through the same path check as files.
					resolveEntry(folderPath, entry.getName()).mkdirs();
					continue;
				}
				File file = resolveEntry(folderPath, entry.getName());
				BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));

				// A file entry can come before the entry for its folder, so missing parents are
				// made here.
				File parent = file.getParentFile();
				if (parent != null && (!parent.exists())) {
					parent.mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(file);
				// Kept in the outer variable so the finally block can close the last stream opened
				// if a write throws.
				bos = new BufferedOutputStream(fos, BUFFER);
				int count;

				byte data[] = new byte[BUFFER];
				while ((count = bis.read(data, 0, BUFFER)) != -1) {
					bos.write(data, 0, count);
				}
				bos.flush();
				bos.close();
				bis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown after printing, so the caller sees the first failing entry.
			throw e;
		} finally {
			// Closing the ZipFile also closes the entry streams it opened.
			if (bos != null) {
				bos.close();
			}
			if (zipFile != null) {
				zipFile.close();
			}
		}
	}

	/**
	 * folderPath is joined to the entry name with no separator, so it must end in one: "/data/out"
	 * with "a.txt" gives "/data/outa.txt", which fails the check and throws. Canonical paths
	 * resolve "..", so "../x" under "/data/out/" becomes "/data/x" and is rejected.
	 */
	private static File resolveEntry(String folderPath, String entryName) throws IOException {
		File file = new File(folderPath + entryName);
		String base = new File(folderPath).getCanonicalPath();
		// The trailing separator stops "/data/outer" from passing as inside "/data/out".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		String target = file.getCanonicalPath();
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Zip entry outside target folder: " + entryName);
		}
		return file;
	}

	/**
	 * rootpath is the zip file to write and fileName the single entry's name. Errors are printed,
	 * not thrown.
	 */
	public static void zipFile(InputStream fis, String rootpath, String fileName) {
		try {
			FileOutputStream dest = new FileOutputStream(rootpath);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			byte data[] = new byte[BUFFER];
			BufferedInputStream origin = new BufferedInputStream(fis, BUFFER);

			ZipEntry entry = new ZipEntry(fileName);
			out.putNextEntry(entry);
			int count;
			while ((count = origin.read(data, 0, BUFFER)) != -1) {
				out.write(data, 0, count);
			}
			origin.close();
			// Closing the ZipOutputStream ends the entry and writes the archive's central
			// directory.
			out.close();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public static void deleteFile(String folderPath) {
		File file = new File(folderPath);
		// File.delete removes only a file or an empty directory, and its result is ignored.
		file.delete();
	}

	/**
	 * Overwrites rootPath with the stream's bytes. Exceptions reach the caller.
	 */
	public static void copyFile(InputStream fis, String rootPath) throws Exception {

		FileOutputStream dest = new FileOutputStream(rootPath);
		byte data[] = new byte[BUFFER];
		BufferedInputStream origin = new BufferedInputStream(fis, BUFFER);
		int count;
		while ((count = origin.read(data, 0, BUFFER)) != -1) {
			dest.write(data, 0, count);
		}
		origin.close();
		dest.close();
	}

	/**
	 * Returns true when a mkdir was attempted, not whether it succeeded. mkdir creates only the
	 * last path level.
	 */
	public static Boolean createFilePath(String rootPath) {
		Boolean flag = false;
		File destDir = new File(rootPath);
		if (!destDir.exists() || !destDir.isDirectory()) {
			destDir.mkdir();
			flag = true;
		}
		return flag;
	}

}
