/*
 * Lists system notices and shows the full text of a notice in a dialog when a row is tapped.
 * initData calls getData, which GETs the notice list with no parameters and stores the parsed
 * response in tongzhilist. Myadapter reads its rows straight from tongzhilist, one row per notice
 * with the creation time and title. An empty or missing row list shows nodateimage. A message
 * containing the authentication-failure text starts the "com.example.renzhen" action.
 */
package com.rennolor.testrecorder.ui.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.bean.Tongzhilist;

import java.util.HashMap;
import java.util.Map;

public class TongzhiActivity extends Base2Activity {


    /**
     * Set in onCreate after setContentView; getData's callback sets its adapter.
     */
    ListView list;
    Tongzhilist tongzhilist;

    ImageView nodateimage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongzhi);
        list = findViewById(R.id.list);
        nodateimage = findViewById(R.id.nodateimage);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes tongzhilist's rows, the same list Myadapter draws from, so
                // the dialog shows the tapped notice's content.
                showTwo(tongzhilist.getRows().get(position).getNoticeContent());

            }
        });


    }

    public void getData() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "system/notice/list", headers, null, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);
                Gson gson = new Gson();
                tongzhilist = gson.fromJson(result, Tongzhilist.class);
                // nodateimage is only ever made visible here, never hidden again, so it stays
                // shown even if a later response has rows.
                if (tongzhilist.getRows() == null || tongzhilist.getRows().size() == 0) {
                    nodateimage.setVisibility(View.VISIBLE);
                }

                if (tongzhilist.getRows() != null) {

                    // A new adapter is created on every response, so the list always reflects the
                    // latest tongzhilist.
                    list.setAdapter(new Myadapter());
                } else {
                    // The adapter reads tongzhilist, which has no rows now.
                    list.setAdapter(null);
                }

                // The message is checked whatever the response code, and it must be non-null or
                // contains throws.
                if (tongzhilist.getMsg().contains("认证失败")) {
                    Intent intent = new Intent("com.example.renzhen");
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("onFailure", error);
                Toast.makeText(TongzhiActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initData() {
        getData();
        backimage.setVisibility(View.VISIBLE);
        text.setText("通知");
    }

    @Override
    protected void initListener() {

    }

    class Myadapter extends BaseAdapter {


        @Override
        public int getCount() {
            return tongzhilist.getRows().size();
        }

        @Override
        public Object getItem(int position) {
            return tongzhilist.getRows().get(position);
        }

        @Override
        public long getItemId(int position) {
            return tongzhilist.getRows().size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(TongzhiActivity.this)
                    .inflate(R.layout.genjin_item, null);
            TextView time = convertView
                    .findViewById(R.id.time);
            TextView neirong = convertView
                    .findViewById(R.id.neirong);
            time.setText(tongzhilist.getRows().get(position).getCreateTime());
            // Each row shows only the title; the full content is shown in the dialog from showTwo.
            neirong.setText(tongzhilist.getRows().get(position).getNoticeTitle());
            return convertView;
        }
    }


    /**
     * Builds a dialog titled "详情" (details) with the given text; its single "确定" (OK) button only
     * dismisses it.
     */
    private void showTwo(String detail) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("详情").setMessage(detail)//设置显示的内容
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        dialog.dismiss();
                    }
                })
                .create().show();//创建并显示对话框
    }
}
