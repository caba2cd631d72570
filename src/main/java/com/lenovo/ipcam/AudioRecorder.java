/*
 * Captures microphone audio as mono 16-bit PCM at 8000 Hz. start creates the recorder with the
 * platform minimum buffer and reports success as a boolean. getMinBufferSize exposes that size so
 * callers can size their read buffers, and readData pulls samples until stop releases the
 * recorder.
 */
package com.lenovo.ipcam;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioRecorder {
	
	private AudioRecord mAudioRecord = null;
	/**
	 * Stays 0 until start computes it.
	 */
	private int bufferSizeInBytes = 0;
	private final String TAG= "ipcam";
	
	public boolean start(){
		
		boolean bret = false;
		
		// Any exception during setup yields false instead of propagating to the caller.
		try{
			
			int frequency = 8000;
			int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
			bufferSizeInBytes = AudioRecord.getMinBufferSize(frequency, 
					channelConfiguration, audioEncoding);
			
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration,
					audioEncoding, bufferSizeInBytes);
			
			mAudioRecord.startRecording();
	        
	        bret = true;
	        
		}catch(Exception e){
			Log.e(TAG,"audio record catch exception... fail to start");
		}
		
		return bret;
	}
	
	public int getMinBufferSize(){
		
		return this.bufferSizeInBytes;
	}
	
	public int readData(byte[] audiodata, int len){
		
		// Here -1 means either that no recorder exists or that read returned
		// ERROR_INVALID_OPERATION. Any other negative error code from read is passed through
		// unchanged.
		int readsize = -1;
		
		if(mAudioRecord != null){
			
			// Always fills from index 0, so len must not exceed the buffer length.
			readsize = mAudioRecord.read(audiodata, 0, len);
			
			if(AudioRecord.ERROR_INVALID_OPERATION == readsize){
				
				readsize = -1;
			}
		}
		
		return readsize;
	}
	
	public void stop(){
		// The null check makes a second stop call do nothing.
		if(mAudioRecord != null){
			mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
			Log.e(TAG, "audio record stop success");
		}
	}
}
