/*
 * readFile and writeFile move a file's whole text in one call. writeNewFile deletes the file
 * before writing it again, and deleteFile removes a folder tree depth-first.
 */
package com.alratec.view.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Whole-file text reads and writes for the local data files, and recursive folder removal.
 */
public class FileUtils {

	/**
	 * Returns the whole file, or null when there is no such file.
	 */
	public static StringBuilder readFile(String path, String charsetName) throws IOException {
		File file = new File(path);
		// A missing path or a directory gives null rather than an exception; read errors on a real
		// file still throw.
		if (!file.isFile()) {
			return null;
		}
		StringBuilder content = new StringBuilder();
		// The charset comes from the caller, and an unknown name throws
		// UnsupportedEncodingException.
		try (Reader reader = new InputStreamReader(new FileInputStream(file), charsetName)) {
			char[] buffer = new char[4096];
			int len;
			while ((len = reader.read(buffer)) != -1) {
				content.append(buffer, 0, len);
			}
		}
		return content;
	}

	/**
	 * Replaces the file's content, creating the parent folder if needed.
	 */
	public static void writeFile(String path, String content) {
		File file = new File(path);
		// A bare name such as "a.txt" has no parent, so getParentFile returns null and this line
		// throws.
		file.getParentFile().mkdirs();
		// No charset is given, so the platform default is used, which is UTF-8 on Android. The
		// false flag truncates the file. Write errors are logged and swallowed, so callers cannot
		// tell that a write failed.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false))) {
			writer.write(content);
		} catch (IOException e) {
			DebugLog.e("writeFile " + path + ": " + e);
		}
	}

	/**
	 * Removes any old file first, then writes a new one with the content.
	 */
	public static void writeNewFile(String path, String content) {
		// The result of delete is ignored, and writeFile then creates the file again.
		new File(path).delete();
		writeFile(path, content);
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		// listFiles returns null for a plain file or a missing path, so those go straight to the
		// delete. Children are deleted first because a folder must be empty before it can be
		// deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getPath());
			}
		}
		// Failures are silent: delete returns false and nothing reports it.
		file.delete();
	}
}
