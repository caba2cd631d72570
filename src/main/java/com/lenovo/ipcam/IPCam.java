/*
 * Java side of a native camera client. It loads three native libraries and forwards session,
 * stream, speaker, mic, recording, playback and Wi-Fi commands to native methods. Native code
 * reaches the object through the weak reference passed to native_init in setView. The static
 * native_proc routes event 2 to HandleProc for I420 video rendering, event 1 to AudioWrite for
 * speaker output, and other codes to the registered listeners. Microphone audio goes from an
 * AudioRecorder through a background thread into native_sendAudioData while push is on, and mSync
 * orders that thread against closeMic and stop.
 */
package com.lenovo.ipcam;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IPCam {

	static {

		// A load failure is printed rather than rethrown, so the class still loads, and native
		// calls then fail when first used.
		try {

			System.loadLibrary("IOTCAPIs");

			System.loadLibrary("AVAPIs");

			System.loadLibrary("camera");

		}

		catch (Error e) {

			e.printStackTrace();

		}

	}

	/**
	 * Native callbacks reach this object only through this weak reference, so native code does not
	 * keep it alive.
	 */
	private native boolean native_init(WeakReference<IPCam> weak_this, int w, int h);
	
	private native boolean native_release();

	private native int native_setLogFile(String path);
	
	private native int native_getSID(String uID, String username, String password);	

	private native int native_closeSID(int sID);
	
	private native int native_setVideoQuality(int sID, int value);

	private native int native_start(int sID);	

	private native int native_stop();

	private native int native_openSpeaker();	

	private native int native_closeSpeaker();

	private native void native_getVersion();

	private native void native_getLanCamInfo();

	private native int native_sendAudioData(byte[] audio_data, int size);

	private native int native_openMic();

	private native int native_closeMic();
	
	private native int native_startRecorder(String path, int w, int h);
	
	private native int native_stopRecorder();
	
	private native int native_startPlayback(int sid, int start_date, int start_time, int duration);
	
	private native int native_stopPlayback();
	
	private native int native_setWifiSSID(String ssid, String pwd, int authMode, int keyIndex);

	private VideoRenderer.Callbacks localRender = null;

	/**
	 * Current stream size set by setVideoQuality, either 1280x720 or 640x352.
	 */
	private volatile int mWidth;

	private volatile int mHeight;

	/**
	 * HandleProc drops every frame until setPlaybackStatus(true) is called.
	 */
	private boolean mVideoPlayback;

	/**
	 * Size of mLastData when it was stored, kept apart from mWidth and mHeight so that a quality
	 * change does not mis-size a redraw or snapshot.
	 */
	private int mLastWidth;

	private int mLastHeight;
	
	private byte[] mLastData;

	public void AudioWrite(byte[] speakerbuf) {
		
		// Incoming audio is muted while the mic is pushing. Each call writes a fixed 320 bytes,
		// which is 160 16-bit samples, or 20 ms at 8000 Hz.
		if (mAudioPlay != null && isPushed == false) { 

			mAudioPlay.playdata(speakerbuf, 0, 320); 

		}

		

	}

	public void report_event(byte[] data, int evt) {

		// Listeners are called in the order they were added.
		for (IPCamHandlerListener listener : IPCamListeners) {

			listener.OnIPCamEvent(data, evt);

		}

	}
	
	/**
	 * A one-shot listener that receives event 100 on the first video frame and is then cleared.
	 */
	private IPCamHandlerListener mDataNotifyListener = null;
	
	public void setDataNotifyListener(IPCamHandlerListener listener)
	{
		mDataNotifyListener = listener;
	}
	
	public void HandleProc(byte[] data) {

		// Each frame is copied into the shared frame, remembered for redraw and snapshot, and
		// rendered, with the renderer resized once after any size change.
		if (!mVideoPlayback){
			
			Log.e(TAG,"HandleProc, mVideoPlayback is false");
			
			return;
		}

		if (mDataNotifyListener != null)
		{
			Log.d(TAG,"HandleProc the first video comes");
			mDataNotifyListener.OnIPCamEvent(null, 100);
			mDataNotifyListener = null;
		}

		if(frame != null){
			frame.copyFrom(data);
			// Stores the array reference, not a copy.
			mLastData = data;
			mLastWidth = mWidth;
			mLastHeight = mHeight;
		}else{
			Log.e(TAG,"frame is not init");
			return;
		}

		if (localRender != null) {

			// setView and setVideoQuality set this flag, so setSize runs once per change.
			if (mVideoSizeNeedUpdate) {

				localRender.setSize(mWidth, mHeight);

				mVideoSizeNeedUpdate = false;

			}

			localRender.renderFrame(frame);

		}else{

			Log.e(TAG, "localRender is not init");

		}

	}

	/**
	 * Allocated by setVideoQuality. While it is still null, HandleProc drops every frame.
	 */
	private volatile VideoRenderer.I420Frame frame = null;

	boolean mVideoSizeNeedUpdate = true;

	private VideoRendererGui.ScalingType scalingType;

	private static final String TAG = "ipcam";
	
	public void showLastPicture(){
		
		try{
		
			if (localRender != null && mLastData != null) {
				
				VideoRenderer.I420Frame frame = this.frame;
				// If the last frame's width differs from the current one, a temporary frame of the
				// old size is built. For example, a last width of 640 gives strides {640, 320,
				// 320}.
				if(mLastWidth != mWidth){
					
					int[] yuvsw = new int[]{mLastWidth, mLastWidth/2, mLastWidth/2};
					frame = new VideoRenderer.I420Frame(mLastWidth, mLastHeight, yuvsw, null);
				}
				frame.copyFrom(mLastData);
				localRender.setSize(mLastWidth, mLastHeight);
				localRender.renderFrame(frame);
			}
		
		}catch(Exception e){
			Log.e(TAG, "Error occurs in showLastPicture");
			e.printStackTrace();
		}
	}
	
	public void clearLastPicture(){
		
		mLastData = null;
	}

	// Called from native code: event 2 carries video, event 1 carries audio
	static int native_proc(Object ipcam_ref, byte[] data, int evt) {

		// Returns -1 for a null reference and 0 after dispatch. It returns 1 if dispatch throws,
		// which includes the case where the referent has been collected and get returns null.
		try {

			if (ipcam_ref == null) {

				Log.e(TAG, "object error");

				return -1;

			} else {

				WeakReference<IPCam> weak_ref = (WeakReference<IPCam>) ipcam_ref;

				IPCam mIPCam = weak_ref.get();

				if (evt == 2) {

					mIPCam.HandleProc(data);

				} else if (evt == 1) {

					mIPCam.AudioWrite(data);

				} else {

					mIPCam.report_event(data, evt);

				}

				return 0;

			}

		} catch (Exception e) {
			Log.e(TAG, "native_proc exception occurs");
			e.printStackTrace();
		}

		return 1;

	}

	/**
	 * Lock shared by the record thread, closeMic and stop.
	 */
	private Integer mSync = 1;
	private AudioPlay mAudioPlay = null;

	public List<IPCamHandlerListener> IPCamListeners = new ArrayList<IPCamHandlerListener>();

	private boolean bInit = false;

	/**
	 * While true, AudioWrite mutes the speaker and the record thread sends mic data.
	 */
	private volatile boolean isPushed = false;

	/**
	 * Loop condition for the record thread, cleared by closeMic and stop.
	 */
	private volatile boolean isRecord = false;

 

	public void setListener(IPCamHandlerListener listener)

	{

		// Duplicates are ignored, so each listener receives an event once.
		if (!IPCamListeners.contains(listener))

			IPCamListeners.add(listener);

	}

	public void removeListener(IPCamHandlerListener listener)

	{

		IPCamListeners.remove(listener);

	}
	
	/**
	 * This has a void return type, so it is an ordinary method rather than a constructor. setView
	 * calls it to record that native_init has run.
	 */
	public void IPCam(){
		
		bInit = true;
	}

	

	public void setView(GLSurfaceView surface, int w, int h) {

		// native_init runs only on the first setView after construction or after release. Later
		// calls only rebind the view.
		if (!bInit){
			
			if(!native_init(new WeakReference<IPCam>(this), w, h)){
				
				Log.e(TAG,"native_init already called");
				throw new RuntimeException();
			}
			IPCam();
		}
		
		VideoRendererGui.setView(surface);

		scalingType = VideoRendererGui.ScalingType.SCALE_FILL;

		localRender = VideoRendererGui.create(0, 0, 100, 100, scalingType,
				false);

		// Makes the next frame push its size to the new renderer.
		mVideoSizeNeedUpdate = true;
	}

	

	public void setPlaybackStatus(boolean videoPlayback){
		
		mVideoPlayback = videoPlayback;
	}

	public boolean release()

	{
		// Cleared so that the next setView calls native_init again.
		bInit = false;

		return native_release();

	}

	public int getSID(String uid, String name, String pass)

	{

		return native_getSID(uid, name, pass);

	}

	public int closeSID(int session_id)

	{
		return native_closeSID(session_id);

	}

	public int setLogFile(String path)

	{

		return native_setLogFile(path);

	}

	public int setVideoQuality(int session_id, int videoQuality) {
		
		// Quality 1 selects 1280x720 and any other value selects 640x352. The frame is replaced
		// before the native call, so incoming frames match the new size; 640 gives strides {640,
		// 320, 320}.
		mVideoSizeNeedUpdate = true;
		if (videoQuality == 1){
			mWidth = 1280;
			mHeight = 720;
		}
		else {			
			mWidth = 640;
			mHeight = 352;
		}
		int[] yuvsw = new int[]{mWidth, mWidth/2, mWidth/2};
		frame = new VideoRenderer.I420Frame(mWidth, mHeight, yuvsw, null);
		return native_setVideoQuality(session_id, videoQuality);
	}
	
	private boolean mStatus = false;

	public int start(int session_id)

	{

		int ret = native_start(session_id);
		
		// A non-negative result counts as started, which stops getVersion from querying.
		if(ret >= 0)
			mStatus = true;

		return ret;

	}

	public int openSpeaker(boolean ispartener) {

		mAudioPlay = new AudioPlay();

		mAudioPlay.start();

		// Unmutes incoming audio. Local playback always starts, but the native speaker opens only
		// for a non-partner, and if it fails the local player is torn down and the negative code
		// is returned.
		setPush(false);

		if (!ispartener) {

			int ret = native_openSpeaker();

			if (ret < 0) {

				mAudioPlay.stop();

				mAudioPlay = null;

			}

			return ret;

		}

		return 0;

	}
	
	private AudioRecorder mAudioRecorder = null;

	public int closeSpeaker(boolean ispartener) {

		if (mAudioPlay != null) {

			mAudioPlay.stop();

			mAudioPlay = null;

		}

		// The native speaker is closed only for a non-partner, which mirrors openSpeaker.
		if (!ispartener) {

			return native_closeSpeaker();

		}

		return 0;

	}

	public int openMic() {

		int ret = native_openMic();

		// The recorder and its thread start only after the native mic opens. The method returns -1
		// if the recorder fails to start.
		if (ret >= 0) {

			mAudioRecorder = new AudioRecorder();
			
			if(mAudioRecorder.start()){
				Log.d(TAG,"mAudioRecorder.start OK####");
			}else{
				return -1;
			}

			isRecord = true;

			threadRecorder = new Thread(new AudioRecordThread());

			threadRecorder.start();
			
			Log.d(TAG,"mAudioRecorder. record thread created");

		}

		return ret;
	}
	
	class AudioRecordThread implements Runnable {
		
		/**
		 * Field initializers run when the thread object is built, so mAudioRecorder must already
		 * be started.
		 */
		int bufferSizeInBytes =  mAudioRecorder.getMinBufferSize();
		byte[] audiodata = new byte[bufferSizeInBytes]; 

		@Override
		public void run() {
			
			// Reads are capped at 640 bytes, which is 320 samples or 40 ms at 8000 Hz.
			if(bufferSizeInBytes > 640){
				
				bufferSizeInBytes = 640;
			}
			
			Log.d(TAG,"AudioRecordThread,bufferSizeInBytes="+bufferSizeInBytes);
			
			while (isRecord){

				// synchronized the last stage
				synchronized (mSync) {

					// isRecord is checked again after taking the lock. Once closeMic or stop
					// clears the flag and takes the lock, no read reaches the released recorder.
					if (!isRecord)
						break;

					try {

						int readsize = mAudioRecorder.readData(audiodata, bufferSizeInBytes);

						if (readsize > 0) {

							if (isPushed) {
								try

								{

									native_sendAudioData(audiodata, readsize);

								} catch (Error e)

								{

									e.printStackTrace();

								}

							} else {

								// When not pushing, the data just read is discarded and the loop
								// waits 100 ms.
								SystemClock.sleep(100);

							}

						}

					} catch (Exception e) {
						Log.d(TAG, "audio record thread Exception ?????????");
						e.printStackTrace();
					}
				}
			}
			
			Log.d(TAG, "audio record thread exit...");
		}
	}

	
	
	public void setPush(boolean push)

	{

		isPushed = push;

	}
	
	private Thread threadRecorder = null;
	
	public int closeMic() {

		// The flag is cleared before locking, so the thread finishes any read in progress and then
		// exits. The 200 ms sleep gives it time to exit before the native mic closes.
		isRecord = false;
		
		synchronized(mSync)
		{
			if (mAudioRecorder != null) {
				
				mAudioRecorder.stop();
				
				mAudioRecorder = null;
	
			}
		}		
		
		SystemClock.sleep(200);
		

		if (threadRecorder != null)
			threadRecorder = null;
		
		
		return native_closeMic();
	}

	public int stop()

	{

		isRecord = false;
		synchronized(mSync)
		{	
			// The native stop, the recorder release and the player release all happen under the
			// lock, so they cannot overlap a read.
			int ret = native_stop();
	
			if (mAudioRecorder != null) {
				mAudioRecorder.stop();
				mAudioRecorder = null;
			}
	
			if (threadRecorder != null)
				threadRecorder = null;
	
			if (mAudioPlay != null) {
				mAudioPlay.stop();
				mAudioPlay = null;
			}
	
			return ret;
		}
		
	}

	private String mFileName;
	
	public boolean Snapshot(int x, int y, int w, int h, String filename){
		
		// Returns false when no frame has been seen yet. Otherwise encoding runs on a new thread,
		// and true means only that it started.
		if(mLastData == null)
			return false;
		else{			
			mFileName = filename;
			new Thread(){
				public void run(){
					Snapshot();	
				}
		    }.start();
		    
		    return true;
	    }
	}
	
	public void Snapshot(){
		
		long time = System.currentTimeMillis();
		
		try{
			// Sized at width*height*2 bytes. For 640x352 that is 450560 bytes, of which the NV21
			// data uses 337920.
			byte[] data = new byte[mLastHeight * mLastWidth * 2];
			YUV420p_to_NV21(mLastData, data, mLastWidth, mLastHeight);
			YuvImage image = new YuvImage(data, ImageFormat.NV21, mLastWidth, mLastHeight, null);
			// JPEG quality is 60, and errors are only printed.
			FileOutputStream fos = new FileOutputStream(mFileName);
			Rect rect = new Rect(0, 0, mLastWidth, mLastHeight);
			image.compressToJpeg(rect, 60, fos);

			try{
				fos.flush();
			}catch (IOException e) {
				e.printStackTrace();
			}
			
			try{
				fos.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Log.d(TAG,"Snapshot cost time:"+(System.currentTimeMillis()-time));
	}
	
	void memcpy(byte[] dst, int dstOff, byte[] src, int  srcOff, int len){
		
		for(int i = 0; i < len; i++)
			dst[i + dstOff] = src[i + srcOff];
	}
	
	// Copies the Y plane, then interleaves the V and U planes (V first) as NV21 expects
	void YUV420p_to_NV21(byte[] yuv420, byte[] uv21, int width, int height){
		
		int Ylen = width*height;
		memcpy(uv21, 0, yuv420, 0, Ylen);

		// Planar layout is Y, then U, then V. For 640x352, Ylen is 225280, U starts at 225280 and
		// V starts at 281600.
		int srcVOff = Ylen + (Ylen>>2);  
		int Uwidth = width>>1;
		int Uheight = height>>1;     
		
		for(int y = 0; y < Uheight; y++)
			for(int x = 0, uvDstX = 0; x < Uwidth; x++, uvDstX += 2){
				
				// Each destination row holds width bytes, which is 2*Uwidth interleaved V,U pairs.
				uv21[(y*width) + Ylen + uvDstX] = yuv420[(y*Uwidth) + srcVOff + x];
				uv21[(y*width) + Ylen + uvDstX + 1] = yuv420[(y*Uwidth) + Ylen + x];      
			}	
	}
	
	public int getPlaybackList(int eventType, int recordType, int startDate, int startTime, int endDate, int endTime){
		
		int result = -1;
		
		return result;
	}

	public int startPlayback(int sID, int startDate, int startTime, int duration){
		
		return native_startPlayback(sID, startDate, startTime, duration);
	}

	public int stopPlayback(){
		
		return native_stopPlayback();
	}
	
	public int startRecorder(String path){
		
		// Uses the current mWidth and mHeight, so setVideoQuality must run first or the size is
		// 0x0.
		return native_startRecorder(path, mWidth, mHeight);
	}
	
	public int stopRecorder(){
		
		return native_stopRecorder();
	}
	
	public void getVersion(){
		// get the version
		if(!mStatus)
			native_getVersion();
		
		return;
	}
	
	public void getLanCamInfo(){
		
		native_getLanCamInfo();
	}
	
	public int setWifiSSID(String ssid, String pwd, int authMode, int keyIndex){

		return native_setWifiSSID(ssid, pwd, authMode, keyIndex);
	}

}
