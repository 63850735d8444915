/*
 * Lists the work reports the server returns for the logged-in user's id. onResume calls getData,
 * which sends a GET to mybatis/saler/spaper/list with that id and the Authorization token, parses
 * the reply with Gson into recordlist, and installs a Myadapter that reads every row from that
 * field. Each row shows the creation time, the current, next and other work texts, and a daily,
 * weekly or monthly label taken from its type. A missing or empty row list shows the no-data
 * image. A message containing the authentication-failure text starts whatever activity handles the
 * implicit action.
 */
package com.rennolor.testrecorder.ui.my.fragment;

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

import androidx.fragment.app.Fragment;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Huibaolist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Userbean;

import java.util.HashMap;
import java.util.Map;

public class MylishihuibFragment extends Fragment {


    ListView list;
    Loginbean loginbean;

    Userbean userbean;

    /**
     * The last parsed reply, replaced on every response; Myadapter reads it on every call rather
     * than holding its own copy.
     */
    Huibaolist recordlist;
    ImageView nodateimage;
    /**
     * getData reads both beans; a re-created fragment reads them back from the arguments set here.
     * newInstance leaves them null.
     */
    public MylishihuibFragment(Loginbean loginbean, Userbean userbean) {
        this.loginbean=loginbean;
        this.userbean=userbean;
        // Kept in the arguments too: a fragment the system re-creates gets them back in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("loginbean", loginbean);
        args.putSerializable("userbean", userbean);
        setArguments(args);
    }


    /**
     * The system uses this constructor when it re-creates the fragment; onCreate restores the
     * beans from the arguments.
     */
    public MylishihuibFragment() {

    }


    public static MylishihuibFragment newInstance(int id) {
        MylishihuibFragment fragment = new MylishihuibFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the two-argument constructor stores "loginbean", so other creation paths leave the
        // fields untouched.
        if (getArguments() != null && getArguments().containsKey("loginbean")) {
            loginbean = (Loginbean) getArguments().getSerializable("loginbean");
            userbean = (Userbean) getArguments().getSerializable("userbean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the same fragment_luyin layout as the outing-application list; only the list and
        // the empty-state image are looked up.
        View view =  inflater.inflate(R.layout.fragment_luyin, container, false);
        list = view.findViewById(R.id.list);
        nodateimage = view.findViewById(R.id.nodateimage);
        return  view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume means a report posted from the report screen appears the next
        // time this fragment comes to the front.
        getData();
    }

    public void getData(){
        Map<String, String> params = new HashMap<>();
        // Both beans are dereferenced before the request is built, so a null bean throws here.
        params.put("userId", userbean.getUser().getUserId());

        Map<String, String> headers = new HashMap<>();

        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.get( App.BASEURL +"mybatis/saler/spaper/list", headers, params, new OkCallback() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    // The screen was left before the answer arrived.
                    return;
                }
                Log.e("onResponse", response);

                Gson gson=new Gson();

                recordlist=gson.fromJson(response, Huibaolist.class);

                // The empty-state image covers a missing or empty list. The adapter is set only
                // when rows is non-null, since its methods dereference getRows(); an earlier one is
                // taken off when rows is null.
                if ( recordlist.getRows()==null||recordlist.getRows().size()==0) {

                    nodateimage.setVisibility(View.VISIBLE);
                }else {
                    nodateimage.setVisibility(View.GONE);
                }

                if (recordlist.getRows()!=null){
                    list.setAdapter(new Myadapter());
                }else {
                    list.setAdapter(null);
                }
                // This runs after the list has been updated, so the returned rows are already
                // visible when the activity for that action starts.
                if ( recordlist.getMsg().contains("认证失败")){
                    Intent intent =new Intent("com.example.renzhen");
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String message) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("onFailure", message);
                // On failure only a toast appears; the previous adapter and rows stay in place.
                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every method goes through recordlist.getRows(), which is why getData installs this adapter
     * only when that list is non-null.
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
            // A new row view is inflated on each call, ignoring convertView, so its text views
            // always belong to this position.
            convertView =LayoutInflater.from(getActivity()).inflate(R.layout.lishihuibao_item,null);
            TextView time=convertView.findViewById(R.id.time);
            TextView dangqian=convertView.findViewById(R.id.dangqian);
            TextView xiayige=convertView.findViewById(R.id.xiayige);
            TextView qita=convertView.findViewById(R.id.qita);
            TextView zhuang=convertView.findViewById(R.id.zhuangt);
            time.setText(recordlist.getRows().get(position).getCreateTime());
            dangqian.setText("当前工作："+recordlist.getRows().get(position).getNowWork());
            xiayige.setText("下个工作："+recordlist.getRows().get(position).getNextWork());
            qita.setText("其他事项："+recordlist.getRows().get(position).getOtherWork());
            // Types 1, 2 and 3 map to daily, weekly and monthly labels, matching the type values
            // the report screen sends; any other value leaves the layout's text.
            if (recordlist.getRows().get(position).getType()==1){
                zhuang.setText("日报");
            }
            if (recordlist.getRows().get(position).getType()==2){
                zhuang.setText("周报");
            }
            if (recordlist.getRows().get(position).getType()==3){
                zhuang.setText("月报");
            }
            return convertView;
        }
    }
}
