/*
 * Streams a zip archive entry by entry and writes each entry under a target folder, stopping at
 * any entry whose resolved path lies outside that folder.
 */
package com.alratec.view.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class XZip {

	/**
	 * Extracts every entry of the zip file under outDir, creating folders as needed.
	 */
	public static void UnZipFolder(String zipPath, String outDir) throws Exception {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
			byte[] buffer = new byte[4096];
			// Paths are compared in canonical form, so "..", "." and symlinks are resolved before
			// the check.
			String canonicalDir = new File(outDir).getCanonicalPath();
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(outDir, entry.getName());
				String canonicalFile = file.getCanonicalPath();
				// With outDir /a/out, the entry "../x" resolves to /a/x, which fails both tests,
				// so extraction stops with an IOException and the files already written stay. The
				// appended separator keeps /a/outside from counting as inside /a/out.
				if (!canonicalFile.equals(canonicalDir) && !canonicalFile.startsWith(canonicalDir + File.separator)) {
					throw new IOException("Zip entry is outside of the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parents are created here because an archive may list files without their folder
				// entries.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					int len;
					// read returns -1 at the end of the current entry, not the end of the archive,
					// so each pass of this loop writes exactly one entry.
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				}
			}
		}
	}
}
