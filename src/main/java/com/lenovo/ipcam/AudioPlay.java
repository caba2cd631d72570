/*
 * Plays raw mono 16-bit PCM audio at 8000 Hz through a streaming AudioTrack. start builds and
 * starts the track and sets the playing flag. playdata writes bytes only while that flag is set,
 * and stop clears the flag and releases the track, so start must come before either of them.
 */
package com.lenovo.ipcam;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioPlay {
	
	private AudioTrack mAudioTrack = null;
	private boolean isPlay = false;
	private final String TAG= "ipcam";
	
	public void start(){		
		int mSampleRate = 8000;
        int mChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
        
        // The track buffer is the platform minimum for this format, and in stream mode a write
        // waits until the buffer has room.
        int minBufSize = AudioTrack.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);

        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
                mSampleRate, mChannelConfig, 
                mAudioFormat, minBufSize, AudioTrack.MODE_STREAM);
        
        Log.e(TAG, "minBufSize =" + minBufSize);

        mAudioTrack.play();
        
        isPlay = true;
	}
	
	public void playdata(byte[] data, int offset, int len){
		
		// Data that arrives before start or after stop is dropped without any error.
		if(isPlay){
			
			if(mAudioTrack == null || data == null || data.length == 0){
				
				Log.e(TAG, "no init or param is err");
				
				return;
			}
			
			try{
				
				// A failed write is logged and swallowed, so one bad chunk does not end playback.
				mAudioTrack.write(data, offset, len);
				
			}catch(Exception e){
				Log.e(TAG, "audio track catch exception...");
			}
		}
	}
	
	public void stop(){
		
		// The flag is cleared first so that later playdata calls return before they reach the
		// released track.
		isPlay = false;
		
		mAudioTrack.stop();
		
		mAudioTrack.release();
		
		mAudioTrack = null;
	}
	
	public int getPrimePlaySize(){
		
		int primeSize = 0;
		
		if(isPlay){
			
			primeSize = AudioTrack.getMinBufferSize(8000, 
				AudioFormat.CHANNEL_CONFIGURATION_MONO, 
        		AudioFormat.ENCODING_PCM_16BIT);
		}
		
		// Returns twice the minimum buffer size while playing, and 0 otherwise, because 0 times 2
		// is still 0.
		primeSize *= 2;
		
		return primeSize;
	}
}
