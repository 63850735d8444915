/*
 * Lists the users returned by the list endpoint without a status filter. Rows whose status is not
 * "1" get three actions: opening AddyuangongActivity to edit, deleting, or sending status 1
 * through dongjie. Rows with status "1" hide those actions and show zt instead. The beans arrive
 * through the two-argument constructor and are kept in the arguments for onCreate, and loginbean's
 * token heads each request. onResume calls getrenyuanlist, whose reply fills renyuanbeanlist, the
 * one list that Myadapter, dongjie and dele all read by position.
 */
package com.rennolor.testrecorder.ui.zhanghu;

import android.content.Intent;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YuangongFragment extends BaseFragment {
    ListView list;
    Myadapter myadapter;
    /**
     * Backing list read by position in Myadapter, dongjie and dele; it stays null until a reply
     * with rows arrives.
     */
    ArrayList<Renyuanlist2.RowsBean>renyuanbeanlist;
    Renyuanlist2 renyuanlist;
    Loginbean loginbean;
    Userbean userbean;
    public YuangongFragment(Loginbean loginbean, Userbean userbean) {
        this.loginbean=loginbean;
        this.userbean=userbean;
        // Kept in the arguments too: a fragment the system re-creates gets them back in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("loginbean", loginbean);
        args.putSerializable("userbean", userbean);
        setArguments(args);
    }
    public YuangongFragment() {
    }
    /**
     * Arguments built here hold only an id, so onCreate leaves loginbean and userbean null for
     * such a fragment.
     */
    public  static YuangongFragment newInstance(int num) {
        YuangongFragment oneFragment = new YuangongFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", num);
        oneFragment.setArguments(bundle);
        return oneFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("loginbean")) {
            loginbean = (Loginbean) bundle.getSerializable("loginbean");
            userbean = (Userbean) bundle.getSerializable("userbean");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same fragment_luyin layout as the other list screen; only the list view is bound.
        View myview = inflater.inflate(R.layout.fragment_luyin, container, false);
        list=myview.findViewById(R.id.list);
        mIsprepared = true;
        lazyLoad();

        return myview;
    }

    @Override
    protected void lazyLoad() {
        if (!mIsprepared || !mIsVisible || mHasLoadedOnce) {
            return;
        }

        mHasLoadedOnce = false;


    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched on every resume, so it also reloads after AddyuangongActivity
        // closes, whenever this fragment resumes along with its activity.
        getrenyuanlist();

    }
    public void getrenyuanlist(){
        List<Renyuanlist2.RowsBean>rowsBeans=new ArrayList<>();

        Map<String, String> headers = new HashMap<String, String>();
        // The token from loginbean goes on every request here, so loginbean must be set before the
        // first resume.
        headers.put("Authorization",loginbean.getdbToken());
        // No query params are passed, so rows of every status come back, and getView splits them
        // by status.
        OkHttp.get( App.BASEURL+"system/user/list", headers,null, new OkCallback() {
            @Override
            public void onResponse(String  s) {

                Log.e("onResponse" , s);
                Gson gson = new Gson();
                renyuanlist=gson.fromJson(s, Renyuanlist2.class);
                // A reply without rows leaves the current list and adapter untouched. The first
                // reply (and the first into a re-made list view) creates the adapter; later ones only
                // notify it.
                if (renyuanlist.getRows()!=null){
                    renyuanbeanlist= (ArrayList<Renyuanlist2.RowsBean>) renyuanlist.getRows();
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
     * Sends status 1 for the clicked row's user. On code 200 the row stays and only its local
     * status becomes "1", so the next getView hides its actions and shows zt.
     */
    public  void dongjie(final int position){
        JSONObject jsb=new JSONObject();
        String json="";
        try {
            jsb.put("status",1);
            jsb.put("userId",renyuanbeanlist.get(position).getUserId());
            json=jsb.toString();
        } catch (JSONException e) {
            // If building the JSON throws, the empty json string is still sent as the body.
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
                if (httpfanhui.getCode()==200){
                    renyuanbeanlist.get(position).setStatus("1");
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

    public  void dele(final int position){
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization",loginbean.getdbToken());
        // The userId goes into the URL path, and no body or params are sent.
        OkHttp.delete( App.BASEURL+"system/user/"+renyuanbeanlist.get(position).getUserId(), headers,null, new OkCallback() {
            @Override
            public void onResponse(String  s) {
                if (getActivity() == null) {
                    return;
                }

                Log.e("onResponse" , s);
                Gson gson = new Gson();
                Httpfanhui httpfanhui=gson.fromJson(s, Httpfanhui.class);
                // Only code 200 drops the row, and later rows shift down by one: of rows 0 to 3,
                // removing 2 makes the old row 3 the new row 2.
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
     * Created only after renyuanbeanlist is assigned, so getCount never reads it as null.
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
            // A fresh row view on each call matters here: rows with status "1" set no listeners,
            // and a new view guarantees none are left over from another row.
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
            // getStatus() must not return null, because equals is called on it; any value other
            // than "1" counts as a row with actions.
            if (!renyuanbeanlist.get(position).getStatus().equals("1")){
                shezhil.setVisibility(View.VISIBLE);
                zt.setVisibility(View.GONE);
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the edit form with type 1 and this row's bean; the add button in
                        // ZhanghuActivity opens the same form with type 0 and no bean.
                        Intent intent=new Intent(getActivity(), AddyuangongActivity.class);
                        intent.putExtra("loginbean",loginbean);
                        intent.putExtra("yuangongbean",renyuanbeanlist.get(position));
                        intent.putExtra("type",1);
                        startActivity(intent);
                    }
                });
                dele.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dele(position);
                    }
                });
                dongjie.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dongjie(position);
                    }
                });

            }else {
                // Rows with status "1" show only zt, and their buttons keep no listeners.
                shezhil.setVisibility(View.GONE);
                zt.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }
}
