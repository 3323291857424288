/*
 * Records microphone audio to an AMR file on a worker thread. Start builds the output file and
 * spawns a thread that configures and starts a MediaRecorder. stop waits for that thread, then
 * stops and releases the recorder, using isRecording to mark whether starting succeeded.
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;

public class Recorder implements MediaRecorder.OnErrorListener {  
    private static final String TAG = "Recorder";  
    private static final String FILE_EXTENSION_AMR = ".amr"; 
    private MediaRecorder mRecorder;  
    private File mSampleFile;
    private PowerManager.WakeLock mWakeLock;
    private Thread mThread;
    
    /**
     * The worker thread writes this flag; stop reads it after join, which makes the write visible.
     */
    private boolean isRecording = false;

	  public Recorder(){ 
		  
	  }
	  
	  public Recorder(Context context){
		  PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		   mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MainActivity2");
	  }

    public File getmSampleFile() {
		return mSampleFile;
	}

	public boolean isRecording() {
		return isRecording;
	}

	/** 
     * 开始录制  
     */  
    public void Start(boolean quality,String fileName,File sampleDir) {  
    	// The extension is appended, so "memo" in sampleDir becomes sampleDir/memo.amr.
    	mSampleFile = new File(sampleDir, fileName + FILE_EXTENSION_AMR);
    	RecorderRunnable r = new RecorderRunnable(quality);
        mThread = new Thread(r);
        // Each call replaces mThread, and stop joins only the most recent one.
        mThread.start();  
    }  
  
    /** 
     * 结束录制 
     */  
    public void stop() {  
    	// Waits until startRecording has run, then acts only if it has succeeded.
    	if(mThread!=null){
    		try {
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    	if(mRecorder!=null&&isRecording){
    		stopRecording();  
    	} 
    }  
    @SuppressLint("NewApi")
	private void startRecording(boolean quality) {
        int outputfileformat = 0;  
        if(quality){  
            outputfileformat = MediaRecorder.OutputFormat.AMR_WB;  
        }else{  
            outputfileformat = MediaRecorder.OutputFormat.AMR_NB;  
        }  
        mRecorder = new MediaRecorder();  
        // MediaRecorder needs this order: source, then output format, then encoder and output
        // file, then prepare and start; a different order throws IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  
        // Quality true selects wideband at 16 kHz and false selects narrowband at 8 kHz; the
        // format and encoder follow the same flag.
        mRecorder.setAudioSamplingRate(quality ? 16000 : 8000);  
        mRecorder.setOutputFormat(outputfileformat);  
        mRecorder.setAudioEncoder(quality ? MediaRecorder.AudioEncoder.AMR_WB : MediaRecorder.AudioEncoder.AMR_NB);  
        mRecorder.setOutputFile(mSampleFile.getAbsolutePath());  
            try {  
            	mRecorder.prepare();  
                mRecorder.setOnErrorListener(this);  
                mRecorder.start();  
                isRecording = true;
                // This first read resets the amplitude peak, so the next getMaxAmplitude call
                // reports only what was sampled after recording began.
                mRecorder.getMaxAmplitude();
                
            } catch (Exception e) {  
                Log.e(TAG, "startRecording error :" + e);  
            }  
    }
    
    private void stopRecording() {  
    	if(mRecorder!=null&&isRecording){
    		try{
        		mRecorder.stop();
        	}catch(Exception e){
        		Log.e(TAG, "stopRecording error :" + e); 
        		// After a failed stop it waits 100 ms and tries once more; either way the recorder
        		// is then reset, released and cleared.
        		try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
        		try{
    	    		mRecorder.stop();
    	    	}catch (Exception e2)  
                { 
                	Log.e(TAG, "second stop error :" + e);
                } 
        	}  
    		mRecorder.reset();
    		mRecorder.release();
    		mRecorder = null;
    		isRecording = false;
    	}
    }  
    public int getMaxAmplitude() {  
          // Returns 0 before the recorder exists or after it is released; otherwise it returns the
          // peak since the previous call.
          return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();  
      }  
  
    public void onError(MediaRecorder mr, int what, int extra) {  
    }  
    
    /**
     * An inner class, so it can call startRecording on its owning Recorder from the worker thread.
     */
    class RecorderRunnable implements Runnable {
    	private boolean highQuality;

    	public RecorderRunnable(boolean quality) {
    	     highQuality=quality;
    	}

    	public void run() {
    		startRecording(highQuality);
    	}

    }
    
      
}
