/*
 * Lists the user's recordings from the server and plays them through one shared MediaPlayer.
 * getData fetches the list with the user id and token, then binds a LuyinAdapter2 whose callbacks
 * hand the activity the tapped row's seek bar, time labels and play/pause icons. init swaps in a
 * fresh player for that row's URL, and onPrepared starts it. A background thread posts message 0
 * every 100 ms while isSeekBarChanging is true, and the handler copies the player's position into
 * whichever seek bar and label were last handed over. onDestroy clears that flag, which ends the
 * thread, and releases the player.
 */
package com.rennolor.testrecorder.ui.my;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.adapter.LuyinAdapter2;
import com.rennolor.testrecorder.ui.bean.Recordlist;

import java.util.HashMap;
import java.util.Map;

public class MyLuyinActivity extends Base2Activity implements MediaPlayer.OnPreparedListener {

    /**
     * Replaced by a new instance on every play request in init, so the seek, skip and speed
     * callbacks always act on the most recent recording.
     */
    MediaPlayer mediaPlayer;
    Recordlist recordlist;
    RecyclerView list;
    /**
     * zongtime and nowtime point to the labels of the row last played; they are null until the
     * first play callback.
     */
    TextView text,zongtime,nowtime;
    LuyinAdapter2 luyinAdapter;
    /**
     * imageV1 and imageV2 are the icons of the row last played; they are kept so they can be reset
     * when another row starts.
     */
    ImageView nodateimage,imageV1,imageV2;
    /**
     * index is the row currently playing. beisu is the value passed to setSpeed and starts at 1.
     */
    int index,beisu = 1;
    /**
     * Null until the first play; the handler skips its update while it is null.
     */
    SeekBar seekBar;
    /**
     * Starts true and is set to false only in onDestroy, which ends the progress thread's loop.
     */
    private boolean isSeekBarChanging = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myluyin);
        list = findViewById(R.id.list);
        text = findViewById(R.id.text);
        nodateimage = findViewById(R.id.nodateimage);
        text.setText("录音记录");
    }
    @Override
    protected void initData() {
        getData();
    }
    @Override
    protected void initListener() {
    }
    public void getData(){
        Map<String, String> params = new HashMap<>();
        // userbean and loginbean are inherited from Base2Activity and must be loaded before
        // initData calls this method.
        params.put("userId", userbean.getUser().getUserId());
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "customer/recording/list", headers, params, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Gson gson = new Gson();
                recordlist = gson.fromJson(response, Recordlist.class);
                // A missing or empty list shows the placeholder image. An empty but non-null list
                // still gets an adapter below.
                if (recordlist.getRows()==null || recordlist.getRows().size() == 0) {
                    nodateimage.setVisibility(View.VISIBLE);
                }
                if (recordlist.getRows() != null) {
                    list.setLayoutManager(new LinearLayoutManager(list.getContext()));
                    luyinAdapter = new LuyinAdapter2(MyLuyinActivity.this,recordlist.getRows(), new LuyinAdapter2.Listenerluyin() {
                        @Override
                        public void play(String url, SeekBar seekBar, TextView zongtime, TextView nowtime, ImageView imageV1, ImageView imageV2, int index) {
                            // Preparation is asynchronous. onPrepared, and so play(), runs only
                            // after this callback returns, by which time the row's zongtime and
                            // nowtime have been stored below.
                            init(url);
                            MyLuyinActivity.this.seekBar=seekBar;
                            MyLuyinActivity.this.zongtime=zongtime;
                            MyLuyinActivity.this.nowtime=nowtime;
                            // When a different row starts, the previous row's icons are reset
                            // (imageV1 shown, imageV2 hidden).
                            if (MyLuyinActivity.this.index != index) {
                                if (MyLuyinActivity.this.imageV1 != null) {
                                    MyLuyinActivity.this.imageV1.setVisibility(View.VISIBLE);
                                    MyLuyinActivity.this.imageV2.setVisibility(View.GONE);
                                }
                            }
                            MyLuyinActivity.this.index = index;
                            MyLuyinActivity.this.imageV1=imageV1;
                            MyLuyinActivity.this.imageV2=imageV2;
                            // Replaced on every play call, so only the seek bar of the current row
                            // drives seeking.
                            MyLuyinActivity.this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
                                // 拖动结束后跳到对应的播放位置
                                @Override
                                public void onStopTrackingTouch(SeekBar bar)
                                {
                                    int progress = bar.getProgress();
                                    int duration = mediaPlayer.getDuration();
                                    int max = bar.getMax();
                                    // Maps the bar position to milliseconds. For example, a 60000
                                    // ms track with max 100 and progress 25 seeks to 15000.
                                    mediaPlayer.seekTo(duration*progress/max);
                                }
                                @Override
                                public void onStartTrackingTouch(SeekBar bar) {}
                                @Override
                                public void onProgressChanged(SeekBar bar,int i,boolean b) {
                                }
                            });
                        }

                        @Override
                        public void pause() {
                            pausebof();
                        }

                        @Override
                        public void kuaijin() {
                            // Jumps 15 s forward; kuaitui jumps 15 s back.
                            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 15000);
                        }
                        @Override
                        public void kuaitui() {
                            // No lower bound is applied before seeking.
                            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition()-15000);
                        }
                        @Override
                        public void zengsu() {
                            // Each step adds 1 to the speed, so the speeds go 1x, 2x, 3x and so
                            // on.
                            beisu++;
                            changeplayerSpeed();
                        }

                        @Override
                        public void jiansu() {
                            // beisu never drops below 1; zengsu raises it with no upper bound.
                            if (beisu > 1) {
                                beisu--;
                                changeplayerSpeed();
                            }

                        }

                        @Override
                        public void bianji(int position) {
                        }

                        @Override
                        public void click2() {

                        }
                    });
                    list.setAdapter(luyinAdapter);
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("onFailure", error);
                Toast.makeText(MyLuyinActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
        // Creates a player only if none exists, so a player already set up by init is reused.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // This player gets no prepared listener here, so it is prepared but not started by
            // this method.
            mediaPlayer.setDataSource("http://www.0dutv.com/plug/down/up2.php/255415054.mp3");
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            //播放音频的时候可以动态更新seekBar进度条
            new Thread() {
                @Override
                public void run() {
                    // Runs off the main thread and only posts messages. mHandler is created with
                    // the activity on the main thread, so the seek bar and label are updated on
                    // the UI thread.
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
    /**
     * Applies beisu as the speed on API 23 and above; on older versions speed changes do nothing.
     * When the player is not playing it is paused right after the change, because setting a
     * non-zero speed would otherwise start playback.
     */
    private void changeplayerSpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(beisu));
            } else {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(beisu));
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Resets the speed to 1x for each new recording. It then stops and releases the old player
     * before creating a new one, so only one player holds resources at a time.
     */
    void init(String data) {
        beisu=1;
        if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(data);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            // Registered after prepareAsync; this still works because the prepared callback
            // arrives later on the looper.
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the total length as minutes:seconds without zero padding, e.g. 125000 ms → 125 s →
     * "2:5".
     */
    void play() {
        int totalTime = mediaPlayer.getDuration()/1000;
        String zongshijian=totalTime/60+":"+totalTime%60;
        zongtime.setText(zongshijian);
        // Starts only when not already playing, so a repeated prepared callback does not restart
        // the track.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }
    private void pausebof() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        play();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int position ;
                    int duration ;
                    int pro;
                    // Skips the update when the activity is closing or before any row has been
                    // played.
                    if (isSeekBarChanging && seekBar != null) {
                        position = mediaPlayer.getCurrentPosition();//游标指向当前进度
                        duration = mediaPlayer.getDuration();
                        pro = seekBar.getMax();
                        // At position 0 the bar is left as it is. For example, max 100 at 30000 of
                        // 120000 ms sets progress 25.
                        if (position != 0 ) {
                            seekBar.setProgress(pro * position / duration);
                        }
                        // Uses the same unpadded minutes:seconds form as the total length, e.g.
                        // 65000 ms becomes "1:5".
                        int nowtime1=position/1000;
                        String fen=nowtime1/60+"";
                        String miao=nowtime1%60+"";
                        String shijian=fen+":"+miao;
                        nowtime.setText(shijian);
                    }
                    break;
                case 1:
                    play();
                    break;
            }
        }
    };
    @Override
    public void onDestroy() {
        // Stops the progress loop before the player is released, so its messages stop coming.
        isSeekBarChanging = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Paused or still preparing, the player is released all the same.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * A simple ListView adapter over recordlist's rows. It inflates a new row for every call
     * without reusing the given view, and shows the customer name and creation time.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recordlist.getRows().size();
        }

        @Override
        public Object getItem(int i) {
            return recordlist.getRows().get(i);
        }

        @Override
        public long getItemId(int i) {
            return recordlist.getRows().size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(MyLuyinActivity.this).inflate(R.layout.luyin_item,
                    null);

            TextView title = view.findViewById(R.id.time);
            TextView content = view.findViewById(R.id.name);
            content.setText(recordlist.getRows().get(i).getCustomer().getName());
            title.setText(recordlist.getRows().get(i).getCreateTime());

            return view;
        }
    }
}
