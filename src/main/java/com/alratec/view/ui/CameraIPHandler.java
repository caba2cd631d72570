/*
 * Holds process-wide camera state in static fields, one shared IPCam instance, and two executors.
 * Screens hand in Android Handlers through setHandler and setHandlerCameraNew. setListener
 * installs one IPCam listener, the first time it is called. That listener decodes each event
 * payload as UTF-8, logs it, and forwards event 5 or 9 to the matching handler as an empty message
 * 0.
 */
package com.alratec.view.ui;

import android.os.Handler;

import com.lenovo.ipcam.IPCam;
import com.lenovo.ipcam.IPCamHandlerListener;
import com.alratec.view.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraIPHandler {

    public static String cameraSSID = "";

    public static Map<String,Boolean> isNeedNotifyUpgradeList = new HashMap<String,Boolean>();

    public static IPCam ipcam = new IPCam();

    public static String cameraUUID = "YOUR_CAMERA_UUID";
    public static String cameraPwd = "admin";
    public static int sid = -1;
    /**
     * Volatile so a write from one thread, such as an executor task, is seen by readers on other
     * threads.
     */
    public static volatile boolean mOpenStatus = false;
    public static volatile boolean mPlayStatus = false;
    public static volatile boolean mStoppedManually = false;
    public static boolean mSpeakerSilent = false;
    public static boolean mSpeaker = false;
    public static boolean mMic = false;
    public static boolean isPushed = false;
    public static boolean mRecord = false;

    /**
     * Each of the two executors has its own thread and queue, so tasks sent to one do not wait
     * behind tasks on the other.
     */
    public static ExecutorService  singleThreadExecutor = Executors.newSingleThreadExecutor();

    public static ExecutorService singleThreadExecutorMic = Executors.newSingleThreadExecutor();

    /**
     * Null until setHandler is called. Events meant for a null handler are dropped.
     */
    private static android.os.Handler msgProccessHandler = null;
    private static android.os.Handler msgProccessHandlerToCameraNew = null;
    private static IPCamHandlerListener camHandlerListener = null;


    /**
     * Replaces any handler set before. There is no synchronization with the listener thread.
     */
    public static void setHandler(android.os.Handler handler){
        msgProccessHandler = handler;
    }

    public static void setHandlerCameraNew(android.os.Handler handler){
        msgProccessHandlerToCameraNew = handler;
    }

    /**
     * 初始化各种消息接收监听器
     */
    public static void setListener() {

        //处理接口返回的回调监听
        if ( camHandlerListener == null) {
            // Created only on the first call. Later calls see a non-null field and do nothing.
            camHandlerListener = new IPCamHandlerListener() {
                @Override
                public void OnIPCamEvent(byte[] data, int event) {
                    String dataStr = null;
                    try {
                        // Null data or a decoding failure throws here, and the catch below only
                        // prints it.
                        dataStr = new String(data, "UTF-8");
                        DebugLog.i("event:" + event + " data:" + dataStr);
                        // Event 5 goes to msgProccessHandler and event 9 to
                        // msgProccessHandlerToCameraNew, each as an empty message with what 0. Any
                        // other code has no effect beyond the log line.
                        switch (event) {
                            case 5:
                                if(msgProccessHandler != null){
                                    msgProccessHandler.sendEmptyMessage(0);
                                }
                                break;
                            case 9:
                                if(msgProccessHandlerToCameraNew != null){
                                    msgProccessHandlerToCameraNew.sendEmptyMessage(0);
                                }
                                break;

                            case 11:
                                if ("0".equals(dataStr)) {
                                }
                                if ("1".equals(dataStr)) {
                                }
                                if ("2".equals(dataStr)) {
                                }
                                if ("3".equals(dataStr)) {
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            // Runs at most once, together with the creation above.
            ipcam.setListener(camHandlerListener);
        }
    }

}
