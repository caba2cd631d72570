/*
 * Fetches one snapshot from the camera and shows it full-screen. onCreate names the file from the
 * current time and starts DownloadTask, which downloads the image over HTTP in the background,
 * writes it under octopus_camera on external storage, and decodes it back from that file.
 * onPostExecute then sets the decoded image on the ImageView on the UI thread. Both the back and
 * save buttons only close the screen, and the page-change listener closes it too.
 */
package com.alratec.view.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alratec.R;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.Configuration;
import com.alratec.model.SmartifyPageChangeListenerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraScreenCaptureActivity extends Activity implements
        SmartifyPageChangedListener {
    ImageButton imgBtn_back;
    Button imgBtn_save;

    ImageView camera_img;
    /**
     * Set once in onCreate, so the download writes and rereads the same file name.
     */
    private String imageFile = null;

    /**
     * Carries the result from doInBackground to onPostExecute; it stays null when any step of the
     * download fails.
     */
    Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_screen_capture);
        // title
        imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgBtn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CameraScreenCaptureActivity.this.finish();
            }
        });
        imgBtn_save = (Button) findViewById(R.id.imgbtn_save);
        imgBtn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CameraScreenCaptureActivity.this.finish();
            }
        });
        camera_img = (ImageView) findViewById(R.id.ad_image);

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        imageFile = formatter.format(curDate);

        imageFile = imageFile + ".jpg";

        // listen go to mainentry
        SmartifyPageChangeListenerManager.GetInstance().addListener(this);
        new DownloadTask().execute(100);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
    }

    // 加载本地图片
    public Bitmap getLoacalBitmap(String url) {
        // Returns null if the file is missing or the stream cannot be decoded; the exception is
        // only printed.
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Downloads into a file first and then decodes that file, so the returned image is the copy on
     * disk. A connect timeout of 6000 ms applies; any failure leaves the result null.
     */
    public Bitmap getHttpBitmap(String url, String f) {
        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            saveBitmap(is, f);

            bitmap = getLoacalBitmap(Environment.getExternalStorageDirectory()
                    + "/octopus_camera/" + f);
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void saveBitmap(InputStream is, String f) {
        OutputStream optS;
        try {
            File logFileDir = new File(
                    Environment.getExternalStorageDirectory()
                            + "/octopus_camera");
            // mkdir creates only the last folder, which is enough because the storage root already
            // exists.
            if (!logFileDir.exists()) {
                logFileDir.mkdir();
            }
            File f1 = new File(logFileDir, f);
            // An older file with the same name is deleted first, so the stream starts an empty
            // file.
            if (f1.exists()) {
                f1.delete();
            }

            optS = new FileOutputStream(f1);
            int c;
            // Copies one byte per read until the stream reports -1 at its end.
            while ((c = is.read()) != -1) {
                optS.write(c);
            }
            optS.flush();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnPageFinished() {
        finish();
    }

    class DownloadTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {

            // The camera address comes from Configuration under KEY_CAMERA_IP and is placed into a
            // plain HTTP snapshot URL.
            String url = "http://" + Configuration.getInstance().getValue(Configuration.KEY_CAMERA_IP) + "/img/snapshot.cgi?size=2";
            bitmap = getHttpBitmap(url, imageFile);

            return "执行完毕";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On a failed download the ImageView keeps whatever the layout set.
            if (bitmap != null)
                camera_img.setImageBitmap(bitmap);

        }

    }
}
