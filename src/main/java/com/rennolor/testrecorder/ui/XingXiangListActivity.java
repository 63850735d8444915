/*
 * Lists the images the user has uploaded. onCreate reads the login record from the "login" extra,
 * binds the list and its click handler, then fetches the list from the server. The response fills
 * rows and the adapter. A tap reads the chosen entry from rows and opens XingxiangSqActivity with
 * its image address, text, creation time and, when present, its weeks value.
 */
package com.rennolor.testrecorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.XingxiangListAdapter;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Xingxianglist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XingXiangListActivity extends AppCompatActivity {


    private ListView listview;
    private Loginbean login;
    private XingxiangListAdapter adapter;
    private List<Xingxianglist.RowsBean> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xing_xiang_list);
        Intent intent = getIntent();
        // Required, because getData reads the token from this object; starting the screen without
        // the extra fails there.
        login = (Loginbean) intent.getSerializableExtra("login");
        initView();
        getData();
    }

    private void getData() {
        Map<String, String> head = new HashMap<>();
        head.put("Authorization", login.getdbToken());
        // A GET request with only the Authorization header and no query parameters.
        OkHttp.get(App.BASEURL + "figure/figure/list", head, null, new OkCallback() {
            @Override
            public void onResponse(String data) {

                Log.e("onResponse", data);
                Xingxianglist xingxianglist = new Gson().fromJson(data, Xingxianglist.class);
                if (xingxianglist.getCode() == 200) {
                    if (xingxianglist.getRows() != null) {
                        if (xingxianglist.getRows().size() == 0) {
                            Toast.makeText(XingXiangListActivity.this, "还未上传过形象", Toast.LENGTH_SHORT).show();
                            // finish() does not return, so the code below still builds the adapter
                            // with the empty list before the screen closes.
                            finish();
                        }
                    }
                    rows = xingxianglist.getRows();
                    adapter = new XingxiangListAdapter(rows, XingXiangListActivity.this);
                    listview.setAdapter(adapter);


                } else if (xingxianglist.getMsg().contains("认证失败")) {

                    // On an authentication failure an implicit intent with this action is started;
                    // other non-200 codes leave the list empty with no message.
                    Intent intent = new Intent("com.example.renzhen");
                    startActivity(intent);
                }

            }

            @Override
            public void onFailure(String errStr) {

                Toast.makeText(XingXiangListActivity.this, errStr, Toast.LENGTH_SHORT).show();
            }

        });

    }

    public void ClickCloase(View view) {

        finish();
    }

    private void initView() {
        listview = findViewById(R.id.listview);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(XingXiangListActivity.this, XingxiangSqActivity.class);
                // rows is the list from the last response, in the order the adapter shows it, so
                // the tapped position indexes it directly.
                intent.putExtra("url",rows.get(position).getImgUrl());
                intent.putExtra("name",rows.get(position).getContent());
                intent.putExtra("time",rows.get(position).getCreateTime());
                // week is put only when present, and XingxiangSqActivity hides its week view when
                // the extra is missing.
                if (rows.get(position).getWeeks() != null){
                    intent.putExtra("week",rows.get(position).getWeeks());
                }
                startActivity(intent);
            }
        });
    }
}
