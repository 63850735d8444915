/*
 * Fetches the signed-in user's applications from the server and lists them, one row per
 * application, each with an edit button. getData sends userId as a query parameter and the login
 * token as the Authorization header, parses the reply with Gson into recordlist, and then either
 * attaches a new Myadapter or clears the list. Myadapter reads recordlist on every call, so its
 * rows are whatever the last parsed reply held. A reply whose message contains the
 * authentication-failure text also starts the activity registered for that intent action.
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

import androidx.annotation.Nullable;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Shenqinglist;
import com.rennolor.testrecorder.ui.kehu.AddshenqinActivity;

import java.util.HashMap;
import java.util.Map;

public class MyshenqingActivity extends Base2Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshenqing);
        // Both views are kept in fields because the response callback and the adapter use them
        // later.
        list = findViewById(R.id.list);
        nodateimage = findViewById(R.id.nodateimage);
    }

    ListView list;
    ImageView nodateimage;
    @Override
    protected void initData() {
        backimage.setVisibility(View.VISIBLE);
        text.setText("我的申请");

        getData();
    }

    /**
     * Replaced by each reply; shared by the callback and every Myadapter method, which read it
     * rather than a copy.
     */
    Shenqinglist recordlist;
    public void getData(){
        Map<String, String> parmemap = new HashMap<String, String>();
        parmemap.put("userId", userbean.getUser().getUserId());

        Map<String, String> head = new HashMap<String, String>();
        head.put("Authorization", loginbean.getdbToken());

        OkHttp.get(App.BASEURL+ "customer/apply/list", head, parmemap, new OkCallback() {
            @Override
            public void onResponse(String response) {

                Log.e("onResponse",response);
                Gson gson =new Gson();
                // Gson throws JsonSyntaxException here if the reply is not valid JSON, so such a
                // reply ends the callback before the list is touched.
                recordlist = gson.fromJson(response,Shenqinglist.class);
                // The placeholder image is shown when rows is null or empty; an empty list still
                // gets an adapter, with a count of zero.
                if(recordlist.getRows()==null||recordlist.getRows().size()==0){
                    nodateimage.setVisibility(View.VISIBLE);
                }
                // The adapter is only set when rows is non-null, because every adapter method
                // dereferences getRows(); an earlier one is taken off when rows is null.
                if(recordlist.getRows()!=null)
                list.setAdapter(new Myadapter());
                else
                list.setAdapter(null);

//                        认证失败
                if(recordlist.getMsg().contains("认证失败")){
                    Intent intent = new Intent("com.example.renzhen");
                    startActivity(intent);
                }

            }
            @Override
            public void onFailure(String error) {
                Log.e("onFailure",error);

                // The error string from the HTTP library is shown as it is; the list and
                // placeholder keep their previous state.
                Toast.makeText(MyshenqingActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initListener() {

    }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is never reused, so each row
            // gets its own listener bound to its position.
            convertView = LayoutInflater.from(MyshenqingActivity.this).inflate(R.layout.shenqin_item,null);
            TextView name;
            TextView waichuren;
            TextView katiem;
            TextView endtime;
            TextView zhuangt;

            TextView address;
            TextView shiyou;
            TextView kehuname;
            TextView update;

            name = convertView.findViewById(R.id.name);
            waichuren = convertView.findViewById(R.id.waichuren);
            katiem = convertView.findViewById(R.id.katiem);
            endtime = convertView.findViewById(R.id.endtime);
            zhuangt = convertView.findViewById(R.id.zhuangt);

            address = convertView.findViewById(R.id.address);
            shiyou = convertView.findViewById(R.id.shiyou);
            kehuname = convertView.findViewById(R.id.kehuname);
            update = convertView.findViewById(R.id.update);

              name.setText(recordlist.getRows().get(position).getSysUser().getNickName()+"提出的外出申请");
            waichuren.setText("审批人："+recordlist.getRows().get(position).getAudUser().getNickName());
            endtime.setText("结束时间："+recordlist.getRows().get(position).getETime());
            katiem.setText("开始时间："+recordlist.getRows().get(position).getSTime());

              // String concatenation turns a null field into the text null, which replace strips:
              // a null end time gives the label followed by nothing.
              waichuren.setText(("审批人："+recordlist.getRows().get(position).getAudUser().getNickName()).replace("null",""));
              endtime.setText(("结束时间："+recordlist.getRows().get(position).getETime()).replace("null",""));
              katiem.setText(("开始时间："+recordlist.getRows().get(position).getSTime()).replace("null",""));

             address.setText((    "外出地址："+recordlist.getRows().get(position).getOutAddress()).replace("null",""));
            shiyou.setText((  "外出事由："+recordlist.getRows().get(position).getMatter()).replace("null",""));
            kehuname.setText((  "客户名字："+recordlist.getRows().get(position).getCustomer().getName()).replace("null",""));
            // Status 0 shows pending, 1 approved and -1 rejected; any other value leaves whatever
            // text the layout gave zhuangt.
            if(recordlist.getRows().get(position).getStatus()==0){
                zhuangt.setText("待审批");
            }
            if(recordlist.getRows().get(position).getStatus()==1){
                zhuangt.setText("通过");
            }
            if(recordlist.getRows().get(position).getStatus()==-1){
                zhuangt.setText("未通过");
            }



            // position is captured as final so each button opens the edit screen for its own row,
            // read from recordlist at tap time.
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyshenqingActivity.this, AddshenqinActivity.class);
                    intent.putExtra("loginbean",loginbean);
                    // The edit screen gets a customer object holding only the id and company name
                    // of this application's customer.
                    Kehulist.RowsBean update = new Kehulist.RowsBean();
                    update.setId(recordlist.getRows().get(position).getCustomerId());
                    update.setCompanyName(recordlist.getRows().get(position).getCustomer().getCompanyName());
                    intent.putExtra("kehu",update);
                    // The row class is Serializable, so the row goes as a Serializable extra.
                    intent.putExtra("updateshenqing", recordlist.getRows().get(position));
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
            });


            return convertView;
        }
    }
}
