/*
 * Shows the current user's call records in a list, with an image in place of the list when there
 * are none. onCreate binds the list and that image, and initData sets the title, shows the back
 * button and calls getData. getData sends a GET to customer/talk/list with the user id and stored
 * token, parses the reply with Gson into recordlist, and attaches a Myadapter. The adapter reads
 * that same field on every call instead of keeping its own copy. A reply whose message holds the
 * authentication-failure text starts an intent with the renzhen action.
 */
package com.rennolor.testrecorder.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.bean.Tonghualist;

import java.util.HashMap;
import java.util.Map;

public class MyTonghuaActivity extends Base2Activity {

    ListView list;
    /**
     * Last parsed reply, replaced on each response; Myadapter reads it directly, so its rows must
     * be non-null whenever an adapter is attached.
     */
    Tonghualist recordlist;
    ImageView nodateimage ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshenqing);
        list =findViewById(R.id.list);
        nodateimage = findViewById(R.id.nodateimage);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        text.setText("通话记录");
        backimage.setVisibility(View.VISIBLE);
        getData();
    }


    /**
     * userId comes from the inherited userbean and the Authorization header from the inherited
     * loginbean's stored token; the request is asynchronous and its result only arrives in the
     * callback below.
     */
    public void getData(){
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userbean.getUser().getUserId());
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "customer/talk/list", headers, params,new OkCallback(){
            @Override
            public void onResponse(String retVal) {
                Log.e("onResponse", retVal);
                Gson gson = new Gson();
                recordlist  = gson.fromJson(retVal, Tonghualist.class);
                // A null and an empty rows list both show the empty image; an empty but non-null
                // list still gets an adapter, which then reports zero items.
                if(recordlist.getRows()==null || recordlist.getRows().size()==0){
                    nodateimage.setVisibility(View.VISIBLE);
                }else{
                    nodateimage.setVisibility(View.GONE);
                }
                // Myadapter reads recordlist.getRows() on every call, so it is attached only when
                // rows is non-null, and an earlier one is taken off when rows is null.
                if(recordlist.getRows()!=null){
                    list.setAdapter(new Myadapter());
                }else{
                    list.setAdapter(null);
                }
                // Runs after the list update, so rows that come with a failed-authentication
                // message are still shown before the intent starts.
                if(recordlist.getMsg()!=null&&recordlist.getMsg().contains("认证失败")){
                    Intent intent = new Intent("com.example.renzhen");
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("onFailure", errMsg);
                // Network failures only log and show the error text; the previous list and
                // empty-state image stay as they were.
                Toast.makeText(MyTonghuaActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }



    class Myadapter extends BaseAdapter{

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
            // Each row inflates a new luyin_item layout and ignores convertView, so nothing
            // carries over from a recycled row.
            View view = LayoutInflater.from(MyTonghuaActivity.this).inflate(R.layout.luyin_item, null);
            TextView time = view.findViewById(R.id.time);
            TextView name = view.findViewById(R.id.name);
            TextView texttitle = view.findViewById(R.id.texttitle);
            TextView textSize = view.findViewById(R.id.textSize);
            name.setText("姓名："+recordlist.getRows().get(position).getCustomer().getName());
            // Talk time is shown in seconds as received, for example a talkTime of 65 gives
            // "通话时长：65秒".
            textSize.setText("通话时长："+recordlist.getRows().get(position).getTalkTime()+"秒");
            time.setText("通话时间："+recordlist.getRows().get(position).getSTime()+"-"+recordlist.getRows().get(position).getETime());
            // texttitle is hidden, but its text is still set to the same start-end pair.
            texttitle.setVisibility(View.GONE);
            texttitle.setText(recordlist.getRows().get(position).getSTime()+"-"+recordlist.getRows().get(position).getETime());
            return view;
        }


    }

}
