/*
 * Copies one bundled asset to a file on disk, streaming it in 4 KB chunks.
 */
package com.alratec.view.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetFileUtil {

	/**
	 * Copies one asset to destDir/destName, creating destDir if needed.
	 */
	public static void copyAssetsFileToSD(Context context, String assetPath, String destDir, String destName) throws IOException {
		File dir = new File(destDir);
		// The mkdirs result is ignored; if the folder cannot be made, opening the output throws
		// FileNotFoundException, which is an IOException.
		dir.mkdirs();
		// An existing file with the same name is overwritten, and both streams are closed even
		// when the copy throws.
		try (InputStream in = context.getAssets().open(assetPath);
				OutputStream out = new FileOutputStream(new File(dir, destName))) {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}
	}
}
