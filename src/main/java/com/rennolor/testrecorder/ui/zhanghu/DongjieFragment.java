/*
 * Shows the user rows fetched with status 1 and lets each row send a status change to 0 for its
 * user, dropping that row once the server answers code 200. The fragment gets loginbean and
 * userbean through its two-argument constructor, which also stores them in the arguments so
 * onCreate can restore them. The token from loginbean goes into the Authorization header of each
 * request. onCreateView binds the list and calls lazyLoad, which fetches through getrenyuanlist.
 * The reply fills renyuanbeanlist, and Myadapter, dongjie and dele all index into that one shared
 * list by row position.
 */
package com.rennolor.testrecorder.ui.zhanghu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.BaseFragment;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Renyuanlist2;
import com.rennolor.testrecorder.ui.bean.Userbean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DongjieFragment extends BaseFragment {
    ListView list;
    Myadapter myadapter;
    /**
     * Backing list for Myadapter, null until the first list reply that has rows; dongjie and dele
     * index into it by the position a row was drawn at.
     */
    ArrayList<Renyuanlist2.RowsBean>renyuanbeanlist;
    Renyuanlist2 renyuanlist;
    Loginbean loginbean;
    Userbean userbean;
    public DongjieFragment(Loginbean loginbean, Userbean userbean) {
        this.loginbean=loginbean;
        this.userbean=userbean;
        // Kept in the arguments too: a fragment the system re-creates gets them back in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("loginbean", loginbean);
        args.putSerializable("userbean", userbean);
        setArguments(args);
    }
    /**
     * The framework uses this no-argument form when it re-creates the fragment; the beans then
     * come back from the arguments in onCreate.
     */
    public DongjieFragment() {
    }
    public  static DongjieFragment newInstance(int num) {
        DongjieFragment oneFragment = new DongjieFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", num);
        oneFragment.setArguments(bundle);
        return oneFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The containsKey check skips argument bundles without beans, such as the id-only one from
        // newInstance, and leaves both fields as they are.
        if (bundle != null && bundle.containsKey("loginbean")) {
            loginbean = (Loginbean) bundle.getSerializable("loginbean");
            userbean = (Userbean) bundle.getSerializable("userbean");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same fragment_luyin layout as the other list screen; only its list view is
        // bound here.
        View myview = inflater.inflate(R.layout.fragment_luyin, container, false);
        list=myview.findViewById(R.id.list);
        // Set before lazyLoad, whose guard needs mIsprepared and mIsVisible both true before it
        // sends anything.
        mIsprepared = true;
        lazyLoad();

        return myview;
    }

    @Override
    protected void lazyLoad() {
        // Returns without a request until the view exists and the page is visible, and once
        // mHasLoadedOnce is set.
        if (!mIsprepared || !mIsVisible || mHasLoadedOnce) {
            return;
        }

        mHasLoadedOnce = false;
        getrenyuanlist();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public void getrenyuanlist(){
        Map<String, Object> params = new HashMap<String, Object>();
        // Asks only for users with status 1, the value the other list screen's dongjie sends; this
        // screen's own dongjie sends 0.
        params.put("status", 1);

        Map<String, String> headers = new HashMap<String, String>();
        // Each request in this file reads the token from loginbean, so loginbean has to be set
        // before any of them runs.
        headers.put("Authorization",loginbean.getdbToken());
        OkHttp.get( App.BASEURL+"system/user/list", headers,params, new OkCallback() {
            @Override
            public void onResponse(String  s) {

                Log.e("onResponse" , s);
                Gson gson = new Gson();
                renyuanlist=gson.fromJson(s, Renyuanlist2.class);
                // A reply without rows leaves the current list and adapter as they were.
                if (renyuanlist.getRows()!=null){
                    renyuanbeanlist= (ArrayList<Renyuanlist2.RowsBean>) renyuanlist.getRows();
                    // The first reply (and the first into a re-made list view) creates and attaches
                    // the adapter. Later replies swap the backing list and only notify, since the
                    // adapter reads the field on every call.
                    if (myadapter!=null&&list.getAdapter()==myadapter){
                        myadapter.notifyDataSetChanged();
                    }else {
                        myadapter=new Myadapter();
                        list.setAdapter(myadapter);
                    }
                }
            }

            @Override
            public void onFailure(String  e) {
                if (getActivity() == null) {
                    // The screen was left before the answer arrived.
                    return;
                }
                Log.e("onFailure" , e);

                Toast.makeText(getActivity(), e, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends status 0 for the user at the given row; position is fixed when the row is clicked and
     * used again when the answer comes back.
     */
    public  void dongjie(final int position){
        JSONObject jsb=new JSONObject();
        String json="";
        try {
            jsb.put("status",0);
            jsb.put("userId",renyuanbeanlist.get(position).getUserId());
            // If building the JSON throws, the empty json string is still sent as the body.
            json=jsb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization",loginbean.getdbToken());
        OkHttp.putJson( App.BASEURL+"system/user/changeStatus",json, headers, new OkCallback() {
            @Override
            public void onResponse(String  s) {
                if (getActivity() == null) {
                    return;
                }

                Log.e("onResponse" , s);
                Gson gson = new Gson();
                Httpfanhui httpfanhui=gson.fromJson(s, Httpfanhui.class);
                // Only code 200 removes the row, and the server message is shown either way. For
                // example, with three rows, a 200 for position 1 removes it and the old row 2
                // moves up to position 1 before the list redraws.
                if (httpfanhui.getCode()==200){
                    renyuanbeanlist.remove(position);
                    myadapter.notifyDataSetChanged();
                }

                Toast.makeText(getActivity(), httpfanhui.getMsg(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(String  e) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), e, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the user of the given row by putting its userId into the path, with no body; the row
     * leaves the local list only on code 200.
     */
    public  void dele(final int position){
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization",loginbean.getdbToken());
        OkHttp.delete( App.BASEURL+"system/user/"+renyuanbeanlist.get(position).getUserId(), headers,null, new OkCallback() {
            @Override
            public void onResponse(String  s) {
                if (getActivity() == null) {
                    return;
                }

                Log.e("onResponse" , s);
                Gson gson = new Gson();
                Httpfanhui httpfanhui=gson.fromJson(s, Httpfanhui.class);
                if (httpfanhui.getCode()==200){
                    renyuanbeanlist.remove(position);
                    myadapter.notifyDataSetChanged();
                }

                Toast.makeText(getActivity(), httpfanhui.getMsg(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(String  e) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), e, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created only after renyuanbeanlist has been assigned, so getCount never reads it as null.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return renyuanbeanlist.size();
        }

        @Override
        public Object getItem(int i) {
            return renyuanbeanlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return renyuanbeanlist.size();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call, so nothing set on an earlier row carries over.
            view =    LayoutInflater.from(getActivity()).inflate(R.layout.yuangong_item, null);
            final TextView bianhao=view.findViewById(R.id.bianhao);
            final TextView name=view.findViewById(R.id.name);
            final TextView shoujih=view.findViewById(R.id.shoujih);
            final TextView zhuguan=view.findViewById(R.id.zhuguan);
            final TextView denglzhangh=view.findViewById(R.id.denglzhangh);
            bianhao.setText("员工编号："+renyuanbeanlist.get(position).getUserCode());
            name.setText("员工姓名："+renyuanbeanlist.get(position).getNickName());
            shoujih.setText("手机号码："+renyuanbeanlist.get(position).getPhonenumber());
            zhuguan.setText("销售主管："+renyuanbeanlist.get(position).getRoleIds());
            denglzhangh.setText("登陆账户："+renyuanbeanlist.get(position).getUserName());
            LinearLayout update=view.findViewById(R.id.update);
            LinearLayout dele=view.findViewById(R.id.dele);
            TextView zt=view.findViewById(R.id.zt);
            LinearLayout dongjie=view.findViewById(R.id.dongjie);
            LinearLayout shezhil=view.findViewById(R.id.shezhilayout);
            TextView dongjietv=view.findViewById(R.id.dongjietv);
            // Every row here gets the same label on the dongjie button and hides update, dele and
            // zt, which leaves dongjie as the one action; shezhilayout is looked up but left as
            // the layout sets it.
            dongjietv.setText("解冻账户");
            update.setVisibility(View.INVISIBLE);
            dele.setVisibility(View.INVISIBLE);
            zt.setVisibility(View.INVISIBLE);
            // The listener captures this row's position, which dongjie later uses both for the
            // userId and for the removal.
            dongjie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dongjie(position);
                }
            });

            return view;
        }
    }
}
