package com.rennolor.testrecorder.recorder;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.rennolor.testrecorder.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;

/**
 * Records from the microphone into one AAC file (MPEG-4 container, e.g. "visit.m4a") through
 * MediaRecorder. One recording at a time: start, optionally pause and resume, then stop. Every
 * state change and error goes to the RecordStateListener given to start(); while recording, the
 * RecordLevelListener gets the input level ten times a second. Call it from the main thread.
 */
public class RecordHelper {

    public enum RecordState {
        /** Nothing recorded yet. */
        IDLE,
        /** Recording. */
        RECORDING,
        /** Paused; resume() goes on into the same file. */
        PAUSE,
        /** Stopped; the recorder is being closed. */
        STOP,
        /** The file is complete and can be played or uploaded. */
        FINISH
    }

    /** Input level while recording, from 0 (silence) to 1 (loudest). */
    public interface RecordLevelListener {
        void onLevel(float level);
    }

    private static final long LEVEL_INTERVAL = 100;
    private static RecordHelper instance;

    private RecordState state = RecordState.IDLE;
    private MediaRecorder recorder;
    private String filePath;
    private RecordStateListener stateListener;
    private RecordLevelListener levelListener;
    /** Time recorded before the current stretch, in ms. */
    private long recordedTime;
    /** When the current stretch of recording began (elapsedRealtime). */
    private long stretchStart;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            if (state != RecordState.RECORDING || recorder == null) {
                return;
            }
            if (levelListener != null) {
                levelListener.onLevel(recorder.getMaxAmplitude() / 32767f);
            }
            handler.postDelayed(this, LEVEL_INTERVAL);
        }
    };

    public static synchronized RecordHelper getInstance() {
        if (instance == null) {
            instance = new RecordHelper();
        }
        return instance;
    }

    public RecordState getState() {
        return state;
    }

    public void setRecordLevelListener(RecordLevelListener levelListener) {
        this.levelListener = levelListener;
    }

    /** Recorded time in ms, pauses left out. */
    public long getDuration() {
        if (state == RecordState.RECORDING) {
            return recordedTime + SystemClock.elapsedRealtime() - stretchStart;
        }
        return recordedTime;
    }

    /**
     * Starts recording into filePath (its folder is made if missing; an existing file is
     * replaced). Refused with an error while a recording is running or paused.
     */
    public void start(String filePath, RecordStateListener listener) {
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) {
            if (listener != null) {
                listener.onError("正在录音");
            }
            return;
        }
        this.stateListener = listener;
        this.filePath = filePath;
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(96000);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            release();
            notifyError("录音启动失败：" + e.getMessage());
            return;
        }
        recordedTime = 0;
        stretchStart = SystemClock.elapsedRealtime();
        setState(RecordState.RECORDING);
        handler.post(levelTask);
    }

    /** Pauses a running recording (Android 7.0 and later). */
    public void pause() {
        if (state != RecordState.RECORDING) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            notifyError("当前系统不支持暂停录音");
            return;
        }
        recorder.pause();
        recordedTime += SystemClock.elapsedRealtime() - stretchStart;
        handler.removeCallbacks(levelTask);
        setState(RecordState.PAUSE);
    }

    /** Goes on recording into the same file after pause(). */
    public void resume() {
        if (state != RecordState.PAUSE) {
            return;
        }
        recorder.resume();
        stretchStart = SystemClock.elapsedRealtime();
        setState(RecordState.RECORDING);
        handler.post(levelTask);
    }

    /**
     * Ends the recording: STOP, then FINISH once the file is complete. A recording too short to
     * hold any audio is deleted and reported as an error instead.
     */
    public void stop() {
        if (state != RecordState.RECORDING && state != RecordState.PAUSE) {
            return;
        }
        if (state == RecordState.RECORDING) {
            recordedTime += SystemClock.elapsedRealtime() - stretchStart;
        }
        handler.removeCallbacks(levelTask);
        setState(RecordState.STOP);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder throws here when no audio reached the file.
            release();
            new File(filePath).delete();
            notifyError("录音时间太短");
            return;
        }
        release();
        setState(RecordState.FINISH);
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        state = RecordState.IDLE;
    }

    private void setState(RecordState newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChange(newState);
        }
    }

    private void notifyError(String error) {
        if (stateListener != null) {
            stateListener.onError(error);
        }
    }
}
