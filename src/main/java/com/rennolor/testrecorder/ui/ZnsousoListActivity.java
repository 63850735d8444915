/*
 * Pages search results for the "type" extra from a list endpoint into an XRecyclerView, ten rows
 * per request, and opens the detail screen for a tapped row. pageNum and list are shared by
 * pull-to-refresh, load-more and the response callback. Refresh resets to page 1 and clears the
 * rows, each getData call advances the page, and each successful response appends its rows.
 */
package com.rennolor.testrecorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.ZaoBiaoAdapter;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.ZhaobiaoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZnsousoListActivity extends AppCompatActivity implements ZaoBiaoAdapter.GetButton_tuijian{
    private XRecyclerView listview;
    /**
     * Holds every page loaded so far and is the same instance handed to the adapter, so appending
     * here and notifying updates the screen.
     */
    private List<ZhaobiaoList.RowsBean> list=new ArrayList<>();
    private int pageSize=10;
    /**
     * The next page to request, starting at 1.
     */
    private int pageNum=1;
    private String type;
    private ZaoBiaoAdapter adapter;
    private Loginbean login;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znsouso_list);
        type  = getIntent().getStringExtra("type");
        login = (Loginbean) getIntent().getSerializableExtra("login");
        initView();
    }

    public void ClickCloase(View view) {
        finish();
    }
    private void initView() {
         listview = findViewById(R.id.listview);
        adapter = new ZaoBiaoAdapter(list, this);
        listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listview.setAdapter(adapter);
        adapter.setGetButton_tuijian(this);
        listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting the page and clearing the rows before fetching makes a refresh show
                // only page 1 instead of appending it to the old results.
                pageNum = 1;
                list.clear();
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();

            }
        });
        getData();

    }

    private void getData() {
        Map<String,Object> map=new HashMap<>();
        map.put("pageSize",pageSize);
        map.put("pageNum",pageNum);
        map.put("search",type);
        // The page counter advances when the request is built; a failed request steps it back, so
        // the next call asks for that page again.
        pageNum++;
        Map<String,String> header=new HashMap<>();
        header.put("Authorization",login.getdbToken());
        OkHttp.get(App.BASEURL+"tender/zbgg/listAll",header,map, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponseGaode", response);
                Gson gson=new Gson();
                ZhaobiaoList zhaobiaoList = gson.fromJson(response, ZhaobiaoList.class);
                // An empty, non-null rows list shows a toast, and closes the screen when nothing
                // is listed yet; a load-more page past the end keeps the results.
                if (zhaobiaoList.getRows() != null && zhaobiaoList.getRows().size()==0){
                    Toast.makeText(ZnsousoListActivity.this, "未查询到数据", Toast.LENGTH_SHORT).show();
                    if (list.isEmpty()) {
                        finish();
                    }
                }else {
                    // Only code 200 appends rows. Otherwise, a message containing the given text
                    // starts an implicit intent with a custom action string.
                    if (zhaobiaoList.getCode() == 200) {
                        if (zhaobiaoList.getRows() != null) {
                            list.addAll(zhaobiaoList.getRows());
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        }

                    } else if (zhaobiaoList.getMsg().contains("认证失败")) {
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                    listview.loadMoreComplete();
                    listview.refreshComplete();

                }




            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailureGoade", msg);
                Toast.makeText(ZnsousoListActivity.this,msg,Toast.LENGTH_SHORT).show();
                pageNum--;
                listview.loadMoreComplete();
                listview.refreshComplete();
            }
        });

    }

    @Override
    public void getItemClick(int position, List<ZhaobiaoList.RowsBean> list, ZaoBiaoAdapter.MyViewHolder holder) {
        Intent intent = new Intent(ZnsousoListActivity.this, ZhaobiaoXqActivity.class);
        // Sends the tapped row under "zhaobiao", the key ZhaobiaoXqActivity reads. No "url" extra
        // is added, so the detail screen uses its default path.
        intent.putExtra("zhaobiao", list.get(position));
        intent.putExtra("login",login);
        startActivity(intent);
    }
}
