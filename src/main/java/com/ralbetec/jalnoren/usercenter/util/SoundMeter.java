/*
 * Records microphone audio to a file with MediaRecorder and reports the current level, either raw
 * or smoothed. One recorder is held in mRecorder: start(File) builds and starts it, stop() ends
 * and releases it, and pause() and start() call stop and start on the same recorder while keeping
 * it. The amplitude readers poll the recorder, and getAmplitudeEMA keeps a running average in mEMA
 * that each start(File) resets.
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 用于录音
 */
public class SoundMeter {

    private boolean isStart; // 是否已经开始录音
    private MediaRecorder mRecorder = null; // 记录器
    private double mEMA = 0.0;
    /**
     * Weight of the newest sample in the moving average; the previous average keeps 0.4.
     */
    static private final double EMA_FILTER = 0.6;// 衰减系数

    /**
     * Stops any recording first, running or paused. A recorder is configured only when none
     * exists. Setter order matters: source, then format, then encoder, then prepare before start.
     */
    public void start(File file) {
        stop();
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioEncodingBitRate(0X100);
            mRecorder.setVideoEncodingBitRate(0X100);
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setOutputFile(file.getAbsolutePath());
            try {
                mRecorder.prepare();
                mRecorder.start();
                isStart = true;
                // With the average reset, the first getAmplitudeEMA after a start returns 0.6
                // times that sample.
                mEMA = 0.0;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // After a failed prepare or start the recorder is released and dropped, so
                // mRecorder == null tells later calls that nothing is recording, and isStart stays
                // false.
                mRecorder.release();
                mRecorder = null;
            } catch (IOException e) {
                e.printStackTrace();
                mRecorder.release();
                mRecorder = null;
            }

        }

    }

    public void stop() {
        if (mRecorder != null) {
            try {
                // stop() can throw if the recorder is in the wrong state or got no audio; the
                // catch paths still release the recorder and clear the fields, so a new
                // start(File) can build a fresh one.
                mRecorder.stop();
                mRecorder.release();
                isStart = false;
                mRecorder = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mRecorder.release();
                isStart = false;
                mRecorder = null;
            } catch (RuntimeException e) {
                e.printStackTrace();
                mRecorder.release();
                isStart = false;
                mRecorder = null;
            }
        }

    }

    public boolean isStart() {
        return isStart;
    }

    public void pause() {
        // Acts only while recording, so a second pause does nothing.
        if (mRecorder != null && isStart) {
            isStart = false;
            mRecorder.stop();
        }
    }

    public void start() {
        if (mRecorder != null) {
            isStart = true;
            mRecorder.start();
        }
    }

    public double getAmplitude() {
        if (mRecorder != null) {
            // getMaxAmplitude gives the peak since the previous call, so each call starts a new
            // window; dividing by 2700.0 scales it, e.g. a peak of 5400 gives 2.0.
            return (mRecorder.getMaxAmplitude() / 2700.0);
        } else {
            return 0;
        }
    }

    public double getAmplitudeEMA() {
        double amp = getAmplitude();
        // 指数滑动平均
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }
}
