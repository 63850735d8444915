/*
 * Shows one customer's recording list and plays the chosen recording. onResume calls getData,
 * which fetches the rows over HTTP and builds a LuyinAdapter whose callbacks drive the mediaPlayer
 * field (play, pause, 15-second jumps, speed) and open a bottom dialog whose edited remark
 * updateluyin sends back with PUT. Playing a row goes through init, which rebuilds the player;
 * onPrepared then calls play to start it. A background thread posts message 0 to mHandler every
 * 100 ms so the last played row's seek bar and elapsed time follow the player, until onDestroy
 * clears isSeekBarChanging and releases the player.
 */
package com.rennolor.testrecorder.ui.fargment;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.LuyinAdapter;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Recordlist;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPreparedListener so that init can register this fragment on each new player it
 * builds.
 */
public class LuyinFragment extends Fragment implements MediaPlayer.OnPreparedListener {


    /**
     * init replaces this player for every recording; onDestroy releases it and sets it to null.
     * The row callbacks and mHandler read it directly, so getData creates one when none exists.
     */
    @Nullable
    MediaPlayer     mediaPlayer;
    RecyclerView    list;
    Loginbean       loginbean;
    Recordlist      recordlist;
    Dialog          dialog;
    AlertDialog.Builder builder;
    /**
     * Icons of the row last played, kept so that starting another row can put them back to the
     * idle state.
     */
    ImageView       playButton;
    ImageView       pauseButton;
    /**
     * Adapter position of the row last played; it starts at 0.
     */
    int             index;
    ImageView       nodateimage;
    Myadapter       myadapter;
    LuyinAdapter    luyinAdapter;
    /**
     * Remarks can be edited only when this is 0, which bianji checks before opening the dialog.
     */
    int             nocaozuo;
    /**
     * Views of the row last played; a row's play callback stores them, mHandler refreshes nowtime
     * and the seek bar, and play writes zongtime.
     */
    TextView        nowtime;
    TextView        zongtime;
    SeekBar         seekBar;

    /**
     * getData reads this customer's id. It is set by the three-argument constructor and read back
     * from the arguments in onCreate.
     */
    Kehulist.RowsBean kehu;

    /**
     * 是否继续刷新进度条
     */
    private boolean isSeekBarChanging = true;

/**
 * The system re-creates fragments through this constructor; the fields then come back from the
 * arguments in onCreate.
 */
public LuyinFragment() {

}

/**
 * getData dereferences kehu and loginbean, so this is the constructor to use before the fragment
 * resumes. They are kept in the arguments too, for the instance the system re-creates.
 */
public LuyinFragment(Kehulist.RowsBean kehu, Loginbean loginbean, int nocaozuo) {
    this.loginbean = loginbean;
    this.kehu = kehu;
    this.nocaozuo = nocaozuo;
    Bundle args = new Bundle();
    args.putSerializable("kehu", kehu);
    args.putSerializable("loginbean", loginbean);
    args.putInt("nocaozuo", nocaozuo);
    setArguments(args);
}

/**
 * 创建带 id 参数的实例
 *
 * @return LuyinFragment
 */
public static LuyinFragment newInstance(int id) {
    LuyinFragment fragment = new LuyinFragment();
    Bundle args = new Bundle();
    args.putInt("id", id);
    fragment.setArguments(args);
    return fragment;
}

@Override
public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
        kehu = (Kehulist.RowsBean) bundle.getSerializable("kehu");
        loginbean = (Loginbean) bundle.getSerializable("loginbean");
        // A missing key reads as 0, the value that allows editing.
        nocaozuo = bundle.getInt("nocaozuo");
    }
}

@Override
public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Only the list and the empty-state image are kept; the list gets its adapter later, in
    // getData's reply.
    View view = inflater.inflate(R.layout.fragment_luyinlist, container, false);


    list = view.findViewById(R.id.list);
    nodateimage = view.findViewById(R.id.nodateimage);


    return view;
}

/**
 * 获取录音记录列表
 */
public void getData() {
    Map <String, String> params = new HashMap <String, String>();
    // The customer id and the token go with the request as a parameter and as the Authorization
    // header.
    params.put("customerId", String.valueOf(kehu.getId()));


    Map <String, String> headers = new HashMap <String, String>();
    headers.put("Authorization", loginbean.getdbToken());
    OkHttp.get(App.BASEURL + "customer/recording/list", headers, params, new OkCallback() {
        @Override
        public void onResponse(String response) {
            Log.e("onResponse", response);
            Gson gson = new Gson();
            // The whole reply becomes recordlist, whose rows showdialog and updateluyin index by
            // adapter position.
            recordlist = gson.fromJson(response, Recordlist.class);
            // A null or empty row list shows the empty-state image; an empty but non-null list
            // still gets an adapter below.
            if (recordlist.getRows() == null || recordlist.getRows().size() == 0) {
                nodateimage.setVisibility(View.VISIBLE);
            }
            if (recordlist.getRows() != null)

            {
                // Each reply sets a new layout manager and adapter, so every resume rebuilds the
                // list.
                list.setLayoutManager(new LinearLayoutManager(list.getContext()));
                luyinAdapter = new LuyinAdapter(getActivity(), recordlist.getRows(), new LuyinAdapter.Listenerluyin() {
                    @Override
                    public void bianji(int position) {
                        if (nocaozuo == 0) {
                            showdialog(position);
                        }
                    }

                    @Override
                    public void click2() {

                    }

                    @Override
                    public void play(String url, SeekBar seekBar, TextView zongtime, TextView nowtime, ImageView playButton, ImageView
                            pauseButton, int index) {
                        // init swaps in a player for this url; the lines below make this row's
                        // seek bar and time views the ones mHandler updates.
                        init(url);

                        LuyinFragment.this.seekBar = seekBar;
                        LuyinFragment.this.zongtime = zongtime;
                        LuyinFragment.this.nowtime = nowtime;

                        // If another row was playing, its icons go back to the idle state: playButton
                        // shown, pauseButton gone.
                        if (LuyinFragment.this.index >= 0) {
                            if (LuyinFragment.this.index != index) {
                                if (LuyinFragment.this.playButton != null) {
                                    LuyinFragment.this.playButton.setVisibility(View.VISIBLE);
                                    LuyinFragment.this.pauseButton.setVisibility(View.GONE);
                                }

                            }

                        }

                        LuyinFragment.this.index = index;
                        LuyinFragment.this.playButton = playButton;
                        LuyinFragment.this.pauseButton = pauseButton;
                        // Only the release of a drag seeks; progress changes while dragging are
                        // ignored.
                        LuyinFragment.this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // Seeks to the same fraction of the track: with max 100, progress
                                // 25 and a duration of 240000 ms the target is 60000 ms.
                                int progress = seekBar.getProgress();
                                int duration = mediaPlayer.getDuration();
                                int max = seekBar.getMax();
                                mediaPlayer.seekTo(duration * progress / max);
                            }
                        });

                    }

                    @Override
                    public void pause() {
                        pausebof();
                    }

                    @Override
                    public void kuaijin() {
                        // Jumps 15000 ms (15 s) ahead of the current position.
                        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 15000);
                    }

                    @Override
                    public void kuaitui() {
                        // Jumps 15000 ms (15 s) back from the current position.
                        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 15000);
                    }

                    @Override
                    public void zengsu() {
                        // Each press raises the multiplier by 1 (1x, 2x, 3x ...) and
                        // changeplayerSpeed applies it.
                        beisu++;
                        changeplayerSpeed();
                    }

                    @Override
                    public void jiansu() {
                        // The multiplier never goes below 1 (normal speed).
                        if (beisu > 1) {
                            beisu--;
                            changeplayerSpeed();
                        }
                    }

                });

                list.setAdapter(luyinAdapter);


            }

        }

        @Override
        public void onFailure(String message) {
            Log.e("onFailure", message);
            if (getActivity() == null) {
                // The screen was left before the reply arrived.
                return;
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    });


    // Makes sure a player exists before a row callback or an mHandler tick reads it.
    if (mediaPlayer == null) {
        mediaPlayer = new MediaPlayer();
    }
    try {
        mediaPlayer.setDataSource("http://www.0dutv.com/plug/down/up2.php/255415054.mp3");
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.prepareAsync();

        // Each getData call starts its own polling thread that posts message 0 every 100 ms; the
        // loop ends only once onDestroy sets isSeekBarChanging to false.
        new Thread() {
            @Override
            public void run() {
                while (isSeekBarChanging) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendEmptyMessage(0);
                }
            }
        }.start();

    } catch (Exception e) {
        e.printStackTrace();
    }

}

@Override
public void onResume() {
    super.onResume();
    // Runs on every resume, so coming back to this screen fetches the list again.
    getData();
}

@Override
public void onPrepared(MediaPlayer mp) {
    // Called when the player built by init has finished preparing; play shows its length and
    // starts it.
    play();
}

/**
 * Playback speed multiplier passed to setSpeed. init resets it to 1 for each new recording.
 */
int beisu = 1;

/**
 * Stops the current player if it is playing and releases it, then always builds a new player for
 * url. Playback starts from onPrepared once async preparation ends. Exceptions from setDataSource
 * or prepareAsync are only printed.
 */
void init(String url) {
    beisu = 1;
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
    }
    if (mediaPlayer != null) {
        mediaPlayer.release();
    }
    // Setting the field to null makes the next check always build a new player, so a released one
    // is not reused.
    mediaPlayer = null;
    if (mediaPlayer == null) {
        mediaPlayer = new MediaPlayer();
    }
    try {
        mediaPlayer.setDataSource(url);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(this);

    } catch (Exception e) {
        e.printStackTrace();
    }
}

Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            /**
             * 刷新播放进度
             */
            case 0:
                if (isSeekBarChanging) {
                    if (seekBar != null) {
                        //获得歌曲现在播放位置并设置成播放进度条的值
                        int current = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();//歌曲总时间
                        int i = seekBar.getMax();
                        // Progress is scaled to the bar's max: with max 100, 30000 ms played of
                        // 120000 ms gives 25. A position of 0 leaves the bar unchanged.
                        if (current != 0) {
                            seekBar.setProgress(i * current / duration);
                        }

                        // Elapsed time is written as minutes:seconds with no zero padding, so
                        // 75000 ms shows as 1:15 and 65000 ms as 1:5.
                        int tmptime = current / 1000;

                        nowtime.setText(tmptime / 60 + ":" + tmptime % 60);
                    }


                }
                break;
            // Message 1 starts playback through play, the same path onPrepared takes.
            case 1:
                play();
                break;
            default:
                break;
        }
    }
};

/**
 * Writes the total length as minutes:seconds (125000 ms gives 2:5), then starts the player if it
 * is not already running. zongtime is the view stored by the last row's play callback.
 */
void play() {
    int duration = mediaPlayer.getDuration() / 1000;

    zongtime.setText(duration / 60 + ":" + duration % 60);

    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
        mediaPlayer.start();
    }
}

/**
 * Does nothing when there is no player or it is already paused.
 */
private void pausebof() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        mediaPlayer.pause();
    }
}

@Override
public void onDestroy() {
    // Clearing the flag first ends the polling loop and makes ticks still queued skip their update
    // before the player is released.
    isSeekBarChanging = false;
    if (mediaPlayer != null) {
        if (mediaPlayer.isPlaying()) {  //先判断是否正在播放
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }
    super.onDestroy();
}

/**
 * Opens a full-size dialog anchored at the bottom, prefilled with the row's remark; saving closes
 * it and passes the text with the same position to updateluyin.
 */
private void showdialog(int position) {
    dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
    //填充对话框的布局
    View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialogadd_layout, null);
    //初始化控件
    TextView name = inflate.findViewById(R.id.name);
    TextView save = inflate.findViewById(R.id.save);
    TextView quxiao = inflate.findViewById(R.id.quxiao);
    EditText neirong = inflate.findViewById(R.id.neirong);
    TextView title = inflate.findViewById(R.id.title);
    title.setText("修改录音记录");
    // A null remark concatenates to "null", which replace turns into an empty field.
    neirong.setText((recordlist.getRows().get(position).getRemark() + "").replace("null", ""));
    quxiao.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    });
    save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            dialog.dismiss();
            updateluyin(neirong.getText() + "", position);

        }
    });
    dialog.setContentView(inflate);
    Window dialogWindow = dialog.getWindow();
    if (dialog != null && dialogWindow != null) {
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获取对话框当前的参值
        if (lp != null) {
            // Match-parent width and height with bottom gravity make the dialog fill the window
            // from the bottom edge.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        }
    }
    dialog.show();

}


private void changeplayerSpeed() {
    // Speed is applied only on API 23 and later; on older versions beisu still changes but the
    // player's speed does not.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(beisu));
        } else  //未在播放时，设置速度后保持暂停
        {
            // Setting a non-zero speed can start a paused player, so pause follows to keep it
            // stopped.
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(beisu));
            mediaPlayer.pause();
        }
    }

}


/**
 * Sends the row's id and the new remark as a JSON body with PUT; the cached row changes only after
 * the server answers with code 200.
 */
public void updateluyin(String remark, int position) {
    JSONObject jsonObject = new JSONObject();

    String param = "";
    try {
        jsonObject.put("id", recordlist.getRows().get(position).getId());
        jsonObject.put("remark", remark);

        param = jsonObject.toString();
    } catch (JSONException e) {
        e.printStackTrace();
    }
    Map <String, String> headers = new HashMap <String, String>();
    headers.put("Authorization", loginbean.getdbToken());
    OkHttp.putJson(App.BASEURL + "customer/recording", param, headers, new OkCallback() {
        @Override
        public void onResponse(String response) {
            Log.e("onResponse", response);
            if (getActivity() == null) {
                // The screen was left before the reply arrived.
                return;
            }
            Gson gson = new Gson();
            // The reply is parsed as a Loginbean to read its code and msg.
            Loginbean reply = gson.fromJson(response, Loginbean.class);
            if (reply.getCode() == 200) {
                recordlist.getRows().get(position).setRemark(remark);
                // The adapter gets the same list back and redraws, so the edited remark shows
                // without fetching again.
                luyinAdapter.setmDatas(recordlist.getRows());
                luyinAdapter.notifyDataSetChanged();
            } else {
                // When the message reports an authentication failure (认证失败), the activity
                // registered for the com.example.renzhen action is started.
                if (reply.getMsg().contains("认证失败")) {
                    Intent intent = new Intent("com.example.renzhen");
                    startActivity(intent);
                }
            }
            // The server's message is shown as a toast whether or not the update succeeded.
            Toast.makeText(getActivity(), reply.getMsg(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(String message) {
            Log.e("onFailure", message);
            if (getActivity() == null) {
                // The screen was left before the reply arrived.
                return;
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    });
}

/**
 * BaseAdapter over recordlist's rows that shows each row's creation time; recordlist has to be
 * loaded before it is asked for its count.
 */
class Myadapter extends BaseAdapter {
    @Override
    public int getCount() {
        return recordlist.getRows().size();
    }

    @Override
    public Object getItem(int position) {
        return recordlist.getRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return recordlist.getRows().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.luyin_item2, null);
        TextView name = inflate.findViewById(R.id.name);
        name.setText(recordlist.getRows().get(position).getCreateTime());
        View fupan = inflate.findViewById(R.id.fupan);
        fupan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return inflate;
    }
}

}
