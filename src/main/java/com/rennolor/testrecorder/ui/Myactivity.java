/*
 * Shows the "my tasks" screen: a title text and a list whose rows come from an inline adapter.
 * onCreate sets the layout, finds both views and sets the title. onResume then attaches the
 * adapter, so the list is set again each time the screen comes back to the front. Tapping a row's
 * info text opens MainActivity.
 */
package com.rennolor.testrecorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Renwu;

import java.util.List;

/**
 * 我的任务页面
 */
public class Myactivity extends Base2Activity {

    private TextView text;
    ListView listviewci;
    List<Renwu> cibeas;
    boolean diss = true;
    /**
     * Rows depend on no data: getItem, getItemId and getCount all return 3, so the list always
     * shows three rows built from the same layout.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public Object getItem(int position) {
            return 3;
        }

        @Override
        public long getItemId(int position) {
            return 3;
        }

        @Override
        public int getCount() {
            return 3;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row from renwu_item. Passing parent with attachToRoot false
            // gives the row its layout params without adding it, since the ListView adds it
            // itself.
            View rootView= LayoutInflater.from(myContext).inflate(R.layout.renwu_item, parent,false);
            ImageView renwunioc= rootView.findViewById(R.id.renwunioc);
            TextView renwuname= rootView.findViewById(R.id.renwuname);
            TextView renwurenshu= rootView.findViewById(R.id.renwurenshu);
            TextView renwuname2= rootView.findViewById(R.id.renwuname2);
            TextView renwutime= rootView.findViewById(R.id.renwutime);
            TextView renwuprice= rootView.findViewById(R.id.renwuprice);
            TextView renwumubiao= rootView.findViewById(R.id.renwumubiao);
            TextView renwuinfo= rootView.findViewById(R.id.renwuinfo);
            // Only the info text is clickable; tapping it starts MainActivity from this activity.
            renwuinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in=new Intent(Myactivity.this, MainActivity.class);
                    startActivity(in);
                }
            });

            return rootView;
        }
    };
    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);

        text = findViewById(R.id.text);
        // The list is found under the id ifRoom in fragment_main.
        listviewci = findViewById(R.id.ifRoom);

        text.setText("我的任务");
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate, so listviewci is already found when the adapter is attached.
        initdata();
    }
    public  void initdata(){

        listviewci.setAdapter(adapter);
    }
}
