/*
 * Registered under the MediaStore authority by install. A "scan_file" call adds a row for an
 * existing .jpg or .mp4, query lists the rows of the kind the URI names, and delete removes rows
 * by path or id. All rows live in one list, guarded by synchronized methods because the app may
 * call in from background threads.
 */
package com.alratec;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The system's media store for the tests (Robolectric has none): MediaScannerConnection's
 * "scan_file" call indexes a .jpg as an image and an .mp4 as a video (its duration read from the
 * file's mvhd box); queries list them with the columns the gallery reads; delete by _data or _id.
 */
public class MediaStoreHost extends ContentProvider {

    private final List<Object[]> rows = new ArrayList<>(); // _id, _data, bucket, datetaken, duration, video
    /**
     * Increments on every accepted scan and is never reused. Scanning a.jpg gives id 1 and b.mp4
     * gives id 2; scanning a.jpg again gives id 3 and drops row 1.
     */
    private long lastId;

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        File file = new File(arg);
        boolean video = file.getName().endsWith(".mp4");
        Bundle out = new Bundle();
        // Other methods, missing files and other extensions get an empty Bundle, so the caller
        // finds no EXTRA_STREAM.
        if (!"scan_file".equals(method) || !file.exists() || !(video || file.getName().endsWith(".jpg"))) {
            return out;
        }
        rows.removeIf(r -> r[1].equals(file.getPath()));
        // The bucket is the parent folder's name, and the date taken is the file's last-modified
        // time in milliseconds.
        Object[] row = {++lastId, file.getPath(), file.getParentFile().getName(), file.lastModified(), duration(file), video};
        rows.add(row);
        // The returned URI ends in the new id under the video or image table, matching the kind
        // chosen from the extension.
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, lastId));
        return out;
    }

    /** An MP4's duration in milliseconds from its mvhd box, or null. */
    public static String duration(File mp4) {
        try {
            byte[] data = Files.readAllBytes(mp4.toPath());
            // i points at the box type. In a version 0 mvhd, the timescale starts 16 bytes after
            // it and the duration 20 bytes after it. The bound keeps those 24 bytes inside the
            // array.
            for (int i = 0; i + 24 < data.length; i++) {
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                    ByteBuffer box = ByteBuffer.wrap(data, i + 16, 8);
                    long timescale = box.getInt();
                    // Timescale 600 and duration 3000 give 3000 * 1000 / 600 = 5000 ms. The
                    // product is taken in long to avoid int overflow. A timescale of zero throws
                    // ArithmeticException, which is not caught here.
                    return String.valueOf(box.getInt() * 1000L / timescale);
                }
            }
        } catch (IOException e) {
            // not readable: no duration
        }
        return null;
    }

    private static boolean video(Uri uri) {
        // MediaStore video URIs contain "/video/" in their path and image URIs do not, so this
        // picks which rows a call sees.
        return uri.getPath().contains("/video/");
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Projection, selection and sort are ignored: every row of the URI's kind is returned, in
        // scan order, with these five columns.
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DURATION});
        for (Object[] r : rows) {
            if (r[5].equals(video(uri))) {
                cursor.addRow(new Object[] {r[0], r[1], r[2], r[3], r[4]});
            }
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        // A selection that starts with the _data column matches on the path, and any other
        // selection matches on the id.
        int column = selection.startsWith(MediaStore.MediaColumns.DATA) ? 1 : 0;
        int before = rows.size();
        // Values are compared as strings, so an id matches when args[0] is its decimal form, for
        // example "3". Only rows of the URI's kind are removed.
        rows.removeIf(r -> r[5].equals(video(uri)) && String.valueOf(r[column]).equals(args[0]));
        return before - rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
