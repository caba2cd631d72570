// Stand-in for the camera QR-code scanner activity (com.zxing.activity.CaptureActivity).
// The camera is the device, so this reads a picture file instead: the path is the starting
// Intent's data (a file path or file: URI) or, when there is none, the system property
// "zxing.capture.image". It decodes the picture with ZXing core and returns RESULT_OK with the
// text as extra "result"; no picture or no code gives RESULT_CANCELED.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

    public static final String IMAGE_PROPERTY = "zxing.capture.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(picturePath());
        if (text != null) {
            Intent data = new Intent();
            Bundle extras = new Bundle();
            extras.putString("result", text);
            data.putExtras(extras);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String picturePath() {
        Uri uri = getIntent() == null ? null : getIntent().getData();
        if (uri != null) {
            return uri.getScheme() == null ? uri.toString() : uri.getPath();
        }
        return System.getProperty(IMAGE_PROPERTY);
    }

    private static String decode(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result r = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
            return r.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
