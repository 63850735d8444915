/*
 * Callback for a recorder's state changes and for errors reported as text.
 */
package com.rennolor.testrecorder.recorder.listener;

import com.rennolor.testrecorder.recorder.RecordHelper;

/**
 * 录制状态监听器
 */
public interface RecordStateListener {
    void onStateChange(RecordHelper.RecordState state);
    void onError(String error);
}
