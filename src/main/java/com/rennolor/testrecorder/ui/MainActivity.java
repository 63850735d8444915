/*
 * Drives one recording at a time through the RecordHelper singleton and shows its state on screen.
 * The activity passes itself to start() as the RecordStateListener, so every state change and
 * error comes back through onStateChange or onError into showState. showState sets the status text
 * and the button label, then refreshes the time. A level listener feeds the audio view and the
 * timer while recording. The helper is a process-wide singleton, so onDestroy clears the level
 * listener and stops any recording still open.
 */
package com.rennolor.testrecorder.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.recorder.RecordHelper;
import com.rennolor.testrecorder.recorder.listener.RecordStateListener;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Renwu;
import com.rennolor.testrecorder.ui.dialog.InputFileNameDialog;
import com.rennolor.testrecorder.widget.AudioView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import butterknife.ButterKnife;

/**
 * Follow-up recording: btRecord starts, pauses and resumes, btStop ends the recording, btFinish
 * ends it if needed, asks a name for the file and closes. Recordings are kept under files/luyin.
 * The optional extras "kehu" (customer) or "renwu" (project) only name the screen.
 */
public class MainActivity extends AppCompatActivity implements RecordStateListener {
    Button btRecord;
    Button btStop;
    Button btFinish;
    TextView tvState;
    AudioView audioView;
    TextView tvRecordTime;
    LinearLayout progreslayou;
    TextView text;

    private RecordHelper recordHelper;
    /** The file being or last recorded; null before the first recording. */
    private File recordFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The extras are cast to these bean types, so a caller must put exactly those types; when
        // both are present the customer name is the one shown.
        Kehulist.RowsBean kehu = (Kehulist.RowsBean) getIntent().getSerializableExtra("kehu");
        Renwu.ContentBean renwu = (Renwu.ContentBean) getIntent().getSerializableExtra("renwu");
        if (kehu != null) {
            text.setText("跟进录音：" + kehu.getName());
        } else if (renwu != null) {
            text.setText("录音：" + renwu.getProject_name());
        } else {
            text.setText("录音");
        }

        // This replaces the helper's single level listener rather than adding one. It runs on the
        // main looper about every 100 ms while recording, which is also what keeps the timer
        // moving.
        recordHelper = RecordHelper.getInstance();
        recordHelper.setRecordLevelListener(new RecordHelper.RecordLevelListener() {
            @Override
            public void onLevel(float level) {
                audioView.setLevel(level);
                showTime();
            }
        });

        btRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than RECORDING or PAUSE (IDLE, STOP or FINISH) begins a new
                // file, so a tap after a finished recording starts over instead of appending.
                RecordHelper.RecordState state = recordHelper.getState();
                if (state == RecordHelper.RecordState.RECORDING) {
                    recordHelper.pause();
                } else if (state == RecordHelper.RecordState.PAUSE) {
                    recordHelper.resume();
                } else {
                    startRecord();
                }
            }
        });
        btStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordHelper.stop();
            }
        });
        btFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop() does nothing unless the helper is recording or paused. A too-short
                // recording is deleted inside stop(), so exists() is then false and the screen
                // closes without asking for a name.
                recordHelper.stop();
                if (recordFile == null || !recordFile.exists()) {
                    finish();
                    return;
                }
                new InputFileNameDialog(MainActivity.this, new InputFileNameDialog.OnFileNameListener() {
                    @Override
                    public void onFileName(String fileName) {
                        // A name such as "visit" becomes visit.m4a in the same luyin folder. If
                        // renameTo fails, the file keeps its stamped name, and the toast shows
                        // whichever name it ended up with.
                        File named = new File(recordFile.getParentFile(), fileName + ".m4a");
                        if (recordFile.renameTo(named)) {
                            recordFile = named;
                        }
                        Toast.makeText(MainActivity.this, "录音已保存：" + recordFile.getName(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }).show();
            }
        });
    }

    /**
     * Records into a new time-stamped file. Without the microphone permission it asks for it
     * first; the user then taps again.
     */
    private void startRecord() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        // The stamp only has second resolution, so two starts within the same second give the same
        // path, and start() replaces the earlier file.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        recordFile = new File(new File(getFilesDir(), "luyin"), "录音_" + stamp + ".m4a");
        audioView.clear();
        recordHelper.start(recordFile.getPath(), this);
    }

    @Override
    public void onStateChange(RecordHelper.RecordState state) {
        showState(state);
    }

    @Override
    public void onError(String error) {
        // The state is read back instead of passed in because a failed start or a too-short stop
        // drops the helper to IDLE without a state callback. Reading it here resets the button to
        // its start label.
        showState(recordHelper.getState());
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    private void showState(RecordHelper.RecordState state) {
        switch (state) {
            case RECORDING:
                tvState.setText("录音中");
                btRecord.setText("暂停");
                break;
            case PAUSE:
                tvState.setText("已暂停");
                btRecord.setText("继续");
                break;
            case STOP:
                tvState.setText("已停止");
                break;
            case FINISH:
                tvState.setText("录音完成");
                btRecord.setText("重新录音");
                break;
            default:
                tvState.setText("未录音");
                btRecord.setText("开始录音");
                break;
        }
        showTime();
    }

    /** Elapsed recording time as mm:ss, pauses left out. */
    private void showTime() {
        // Integer division drops the fraction: 125900 ms gives 125 s, shown as 02:05. Past 99
        // minutes the minutes field simply grows to three digits.
        long seconds = recordHelper.getDuration() / 1000;
        tvRecordTime.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper outlives the screen: end a running recording so its file is complete.
        recordHelper.setRecordLevelListener(null);
        recordHelper.stop();
    }
}
