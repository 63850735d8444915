/*
 * Shows a customer list split into pinned and unpinned entries, reloaded from
 * customer/customer/list each time the fragment resumes. getData sorts rows with placement "1"
 * into listTop, shown in listViewTop through MianxiaoAdapter2, and the rest into listTopNo, shown
 * in list through MianxiaoAdapter. The pinned list can be collapsed to its last entry; that choice
 * is kept under the shared-preference key "isTop" and read again by clicks, long clicks and
 * reloads. Long-press popups and adapter callbacks lead to updateTop, which PUTs a new placement,
 * or showDelete, which DELETEs a customer, and both then call getData again. Requests use the
 * token from the static loginbean and the user id from the static userbean, so one of them must be
 * set through the two-argument constructor or newInstance before onResume runs.
 */
package com.rennolor.testrecorder.ui.fargment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.MianxiaoAdapter;
import com.rennolor.testrecorder.ui.adapter.MianxiaoAdapter2;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.ui.kehu.KehuselectActivity;
import com.rennolor.testrecorder.ui.kehu.MianxiaoActivity;
import com.rennolor.testrecorder.ui.view.delete.ListItemDelete;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MianxiaoFragment extends Fragment{
    Loginbean user;

    /**
     * Threshold for the collapse bar: zhedieTop is visible only when listTop holds at least this
     * many pinned customers, so 5 pinned shows it and 4 hides it.
     */
    private int topsize=5;
    /**
     * Request code that call passes to requestPermissions and that onRequestPermissionsResult
     * matches before dialing.
     */
    public final static int REQUEST_CALL= 22;
    /**
     * Static, so all instances share the beans set most recently by the constructor or
     * newInstance; getData, updateTop, showTop and showDelete read the Authorization token from
     * here.
     */
    public static Loginbean loginbean;
    public static Userbean userbean;
    MianxiaoAdapter adapter;
    MianxiaoAdapter2 adapter2;
    @ViewInject(R.id.listTop)
    public ListView listViewTop;
    @ViewInject(R.id.zhedieTop)
    ConstraintLayout zhedieTop;
    @ViewInject(R.id.list)
    public ListView list;
    @ViewInject(R.id.scrollView)
    public ScrollView scrollView;
    @ViewInject(R.id.textTopname)
    TextView textTopname;


    ImageView add;
    EditText selest;
    Myadapter myadapter;
    Kehulist kehulist;
    public Context myContext;
    boolean diss=true;
    public TextView text;
    Kehulist.RowsBean callkehu;
    private int mScreenHeight;
    private PopupWindow popupWindow4;
    /**
     * listTop holds rows with placement "1" and listTopNo the others, each in server order;
     * positions handed to getPopView and updateTop index into these lists, so an index is only
     * meaningful for the lists as they were when the row was shown.
     */
    private List<Kehulist.RowsBean> listTop=new ArrayList<>();
    private List<Kehulist.RowsBean> listTopNo=new ArrayList<>();
    int flag=-1;


    public MianxiaoFragment() {

    }
    /**
     * Stores the beans in the static fields rather than in arguments, so an instance recreated
     * through the no-argument constructor still reads the last values assigned here.
     */
    public MianxiaoFragment(Loginbean user, Userbean userbean2) {
        loginbean=user;
        userbean=userbean2;
    }
    /**
     * Assigns the shared static beans and returns a new MainFragment whose arguments carry only
     * the title.
     */
    public static MainFragment newInstance(String title,Loginbean user, Userbean userbean2) {
        MainFragment contentFragment = new MainFragment();
        Bundle bundle = new Bundle();
        loginbean=user;
        userbean=userbean2;
        bundle.putString("title", title);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myContext = getActivity();
        // Unregistering first means a repeated onCreate on the same instance does not register
        // twice, which EventBus rejects with an exception.
        EventBus.getDefault().unregister(MianxiaoFragment.this);
        EventBus.getDefault().register(MianxiaoFragment.this);

    }

    @Override
    public void onDestroy() {
        // Balances the register in onCreate so the bus keeps no reference to this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(MianxiaoFragment.this);
        super.onDestroy();
    }

    /**
     * Star images indexed by level minus one, so levels 1 to 5 map to entries 0 to 4.
     */
    Integer[] xingid={R.drawable.x1,R.drawable.x2,R.drawable.x3,
            R.drawable.x4,R.drawable.x5};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_mainxiao, container, false); // Inject views with xUtils
        x.view().inject(MianxiaoFragment.this, rootView);
        // The injected scrollView, zhedieTop and textTopname are only usable after the injection
        // above, so this and the listeners below must follow it.
        scrollView.smoothScrollTo(0,0);
        add=rootView.findViewById(R.id.add);
        text=rootView.findViewById(R.id.text);
        text.setText("面销列表");


        //点击收折置顶客户监听
        zhedieTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as the toggle state: while it shows the expanded label a
                // click collapses, otherwise it expands; "isTop" stores the result for reloads and
                // item clicks.
                if (textTopname.getText().equals("折叠置顶客户")){
                    SharedPrefrenceUtils.saveBoolean(getActivity(),"isTop",true);
                    //列表只保留最下面一条
                    List<Kehulist.RowsBean> rowsBeans=new ArrayList<>();
                    if (listTop.size()!=0){
                        // Collapsed mode keeps only the last pinned entry; with six pinned
                        // customers the adapter gets a one-item list holding listTop.get(5) and
                        // the label shows the count 6.
                        rowsBeans.add(listTop.get(listTop.size()-1));
                    }
                    adapter2.setKehulist(rowsBeans);
                    adapter2.notifyDataSetChanged();
                    //收折后修改文字
                    textTopname.setText(listTop.size()+"个置顶客户");
                }else {
                    SharedPrefrenceUtils.saveBoolean(getActivity(),"isTop",false);
                    textTopname.setText("折叠置顶客户");
                    //列表保留所有
                    adapter2.setKehulist(listTop);
                    adapter2.notifyDataSetChanged();
                }
                //滚动到最顶部
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // On first creation listTop is still empty because getData only runs from onResume, so a
        // collapsed label shows 0 until the response sets it again.
        boolean istop=SharedPrefrenceUtils.getBoolean(getActivity(),"isTop",false);
        if (istop){
            textTopname.setText(listTop.size()+"个置顶客户");
        }else {
            textTopname.setText("折叠置顶客户");
        }
        //获取屏幕高度
        mScreenHeight=getScreenHeight();
        rootView.findViewById(R.id.seleioc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the customer selection screen with both beans and type 1.
                Intent intent=new Intent(getActivity(),KehuselectActivity.class);
                intent.putExtra("loginbean",loginbean);
                intent.putExtra("userbean",userbean);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });

        //点击进入详情
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(myContext, MianxiaoActivity.class);
                intent.putExtra("loginbean",loginbean);

                    // The position maps straight into listTopNo because getData builds
                    // MianxiaoAdapter on that list.
                    intent.putExtra("kehu", listTopNo.get(position));

                startActivity(intent);
            }
        });

        //长按弹出置顶/删除菜单
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click fires for the same
                // touch.
                getPopView(view,listTopNo,position,list);
                return true;

            }
        });


        listViewTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // When collapsed, listViewTop shows a single row, so the last entry of listTop is
                // opened whatever position arrives, matching the row on screen.
                boolean istop=SharedPrefrenceUtils.getBoolean(getActivity(),"isTop",false);
                if (istop){
                    //收折时只显示最后一条
                    Intent intent=new Intent(myContext, MianxiaoActivity.class);
                    intent.putExtra("loginbean",loginbean);
                    intent.putExtra("kehu", listTop.get(listTop.size()-1));
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(myContext, MianxiaoActivity.class);
                    intent.putExtra("loginbean",loginbean);
                    intent.putExtra("kehu", listTop.get(position));
                    startActivity(intent);
                }

            }
        });
        listViewTop.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //获取弹出view
                getPopView(view,listTop,SharedPrefrenceUtils.getBoolean(getActivity(),"isTop",false)?listTop.size()-1:position,listViewTop);
                return true;

            }
        });

       return rootView;
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight() {
        // Reads the default display's height in pixels; getActivity is non-null here because this
        // runs while the view is created.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
    /**
     * 获取弹出view
     */
    private void getPopView(View view, List<Kehulist.RowsBean> rowsBeans, int position, ListView listviewItem) {
        // Builds a popup for rowsBeans.get(position) with a pin toggle and a delete entry. Pinned
        // rows get the unpin label and send "0", which makes updateTop index listTop; others send
        // "1", which indexes listTopNo, so the position stays valid as long as rowsBeans is the
        // matching list.
        View v = getLayoutInflater().inflate(R.layout.popviewdelete, null);
        // 声明一个PopupWindow对象的引用
        popupWindow4 = new PopupWindow();
        // 设置PopupWindow窗口的内容view
        popupWindow4.setContentView(v);
        // 设置PopupWindow窗口的宽高
        popupWindow4.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow4.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow窗口的触屏事件
        popupWindow4.setFocusable(true);
        popupWindow4.setTouchable(true);
        popupWindow4.setOutsideTouchable(false);

        TextView textTop =  v.findViewById(R.id.textTop);
        TextView textDelete =  v.findViewById(R.id.textDelete);

        // A placement of "1" marks a pinned customer; any other value is treated as unpinned.
        if (!rowsBeans.get(position).getPlacement().equals("1")){
            textTop.setText("置顶该客户");
        }else {
            textTop.setText("取消置顶");
        }
        textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除客户
                showDelete(rowsBeans.get(position));
            }
        });
        //置顶客户
        textTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set above decides the direction: unpin sends "0", pin sends "1".
                if (textTop.getText().equals("取消置顶")){
                    updateTop(position,"0");
                }else {
                    updateTop(position,"1");
                }
            }
        });
        // location[1] is the row's top edge on screen; with bottom gravity the y offset is
        // measured up from the bottom, so a 2000-pixel screen and a row at 1200 give an offset of
        // 800, placing the popup's bottom roughly at the row's top.
        int[] location = new int[2];
        //获取当前列表项在屏幕中的具体位置
        view.getLocationOnScreen(location);
        //设置PopupWindow弹出窗体的位置
        popupWindow4.showAtLocation(listviewItem, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (mScreenHeight - location[1]));

    }


    /**
     * Loads the list for the current user, adding a name filter only when StrUtil.isEmpty rejects
     * the argument; onResume passes an empty string so no filter is sent.
     */
    public void getData(String name) {


        Map<String,Object> params=new HashMap<>();
        if (!StrUtil.isEmpty(name)){
            params.put("name",name);
        }
        // userbean must already be set, otherwise this line fails before any request is made.
        params.put("userId",userbean.getUser().getUserId());

        Map<String,Object> headers=new HashMap<>();
        headers.put("Authorization",loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "customer/customer/list", headers, params, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse",response);
                if (getActivity() == null) {
                    // The tab was left before the list arrived.
                    return;
                }
                Gson gson=new Gson();
                // kehulist is also read by Myadapter and showTop by position; updateTop, showTop
                // and showDelete overwrite it with their own responses.
                kehulist=gson.fromJson(response,Kehulist.class);

                // When rows is null, the lists, adapters and callbacks keep whatever the previous
                // load left.
                if (kehulist.getRows()!=null){

                    List<Kehulist.RowsBean> rowsBeans=kehulist.getRows();
                    // Both lists are cleared before splitting so reloads do not append duplicates,
                    // and any open popup is closed because its position may no longer match.
                    listTop.clear();
                    listTopNo.clear();
                    if (popupWindow4!=null){
                        popupWindow4.dismiss();
                    }
                    //拆分list置顶
                    for (int i=0;i<rowsBeans.size();i++){
                        // Each row needs a non-null placement here; rows keep their server order
                        // within each list.
                        if (rowsBeans.get(i).getPlacement().equals("1")){
                            listTop.add(rowsBeans.get(i));
                        }else {
                            listTopNo.add(rowsBeans.get(i));
                        }
                    }
                    // For example 5 pinned customers show the collapse bar and 4 hide it.
                    if (listTop.size()>=topsize){
                        zhedieTop.setVisibility(View.VISIBLE);
                    }else {
                        zhedieTop.setVisibility(View.GONE);
                    }

                    //list的适配器
                    boolean istop=SharedPrefrenceUtils.getBoolean(getActivity(),"isTop",false);
                    if (istop){
                        //收折时只显示最后一条
                        List<Kehulist.RowsBean> rowsBeans2=new ArrayList<>();
                        if (listTop.size()!=0){
                            rowsBeans2.add(listTop.get(listTop.size()-1));
                        }
                        // Fresh adapters are built on each successful load, which is why the
                        // callbacks below are attached again every time.
                        adapter2=new MianxiaoAdapter2(rowsBeans2,getActivity());
                        listViewTop.setAdapter(adapter2);
                        textTopname.setText(listTop.size()+"个置顶客户");

                    }else {
                        adapter2=new MianxiaoAdapter2(listTop,getActivity());
                        listViewTop.setAdapter(adapter2);
                        textTopname.setText("折叠置顶客户");
                    }


                    //List
                    adapter=new MianxiaoAdapter(listTopNo,getActivity());
                    list.setAdapter(adapter);


                // Callbacks of the unpinned adapter map the row back to its index with indexOf on
                // listTopNo; updateTop picks its list from the placement, so that index is only
                // meaningful with placement "1".
                adapter.setGetButton_tuijian(new MianxiaoAdapter.GetButton_tuijian() {
                    @Override
                    public void getPhoneClick2(int i, Kehulist.RowsBean kehu) {

                    }

                    @Override
                    public void getDelete2(int i, Kehulist.RowsBean kehu) {
                        showDelete(kehu);
                    }
                    @Override
                    public void getTopList2(int i, Kehulist.RowsBean kehu, String placement) {
                        updateTop(listTopNo.indexOf(kehu),placement);
                    }
                });
                adapter2.setGetButton_tuijian(new MianxiaoAdapter2.GetButton_tuijian() {
                    @Override
                    public void getPhoneClick2(int i, Kehulist.RowsBean kehu) {
                    }

                    @Override
                    public void getDelete2(int i, Kehulist.RowsBean kehu) {
                        showDelete(kehu);
                    }

                    @Override
                    public void getTopList2(int i, Kehulist.RowsBean kehu, String placement) {
                        // Index taken from listTop, which updateTop reads when placement is "0".
                        updateTop(listTop.indexOf(kehu),placement);
                    }
                });
                }


            }
            @Override
            public void onFailure(String e) {
                Log.e("onFailure",e);
                // Failures only log and toast; the current lists stay on screen.
                Toast.makeText(myContext, e, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so returning from MianxiaoActivity or the
        // selection screen shows current data.
        getData("");
    }


    /**
     * PUTs id and placement for one row. Tag "0" reads the row from listTop, any other tag from
     * listTopNo. On code 200 it starts getData and also moves the row locally so the screen
     * changes at once: unpinning position 2 appends listTop.get(2) to listTopNo, then removes it
     * from listTop. getData's response rebuilds both lists again when it arrives.
     */
    private void updateTop(int position, String zhidingtag) {
        String jsonStr = "";
        //创建jsonObject对象
        JSONObject jsonObj_mode = new JSONObject();
        try {
            //添加要传递的参数
            jsonObj_mode.put("id", (zhidingtag.equals("0")?listTop:listTopNo).get(position).getId());
            jsonObj_mode.put("placement", zhidingtag);
            //将json对象转换成字符串
            jsonStr = jsonObj_mode.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> headers=new HashMap<>();
        headers.put("Authorization",loginbean.getdbToken());
        OkHttp.putJson(App.BASEURL + "customer/customer", jsonStr, headers, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse-delete",response);
                Gson gson=new Gson();
                kehulist=gson.fromJson(response,Kehulist.class);

                // The response is parsed into kehulist; the reload below replaces it again.
                if (kehulist.getCode()==200) {
                    getData("");

                    if (zhidingtag.equals("0")){
                        listTopNo.add(listTop.get(position));
                        Toast.makeText(myContext, "取消置顶成功", Toast.LENGTH_SHORT).show();
                        listTop.remove(position);
                    }else {
                        listTop.add(listTopNo.get(position));
                        listTopNo.remove(position);
                        Toast.makeText(myContext, "置顶成功", Toast.LENGTH_SHORT).show();
                    }

                    // Reapplies the collapsed or expanded view to the moved lists, as the toggle
                    // does.
                    boolean istop=SharedPrefrenceUtils.getBoolean(getActivity(),"isTop",false);
                    if (istop){
                        //收折时列表只保留最下面一条
                        List<Kehulist.RowsBean> rowsBeans=new ArrayList<>();

                        if (listTop.size()!=0){
                            rowsBeans.add(listTop.get(listTop.size()-1));
                        }
                        adapter2.setKehulist(rowsBeans);
                    }else {
                        //列表保留所有
                        adapter2.setKehulist(listTop);
                    }
                    // Both adapters are refreshed after the lists and the collapse mode are
                    // settled.
                    adapter.setKehulist(listTopNo);
                    adapter2.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();

                    //判断list大于等于5个
                    if (listTop.size()>=topsize){
                        zhedieTop.setVisibility(View.VISIBLE);
                    }else {
                        zhedieTop.setVisibility(View.GONE);
                    }

                } else if(kehulist.getCode()==401){
                    Toast.makeText(myContext, "没有权限，请联系管理员授权", Toast.LENGTH_SHORT).show();
                }else {
                    if (kehulist.getMsg().contains("认证失败")) {
                        Toast.makeText(myContext, "认证失败", Toast.LENGTH_SHORT).show();
                    }
                }





            }

            @Override
            public void onFailure(String e) {
                Log.e("onFailure-delete",e);
                Toast.makeText(myContext, e, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Same PUT as updateTop, but on success it reloads the whole list instead of moving entries
     * locally.
     */
    private void showTop(int position, String placement) {
        String jsonStr = "";
        //创建jsonObject对象
        JSONObject jsonObj_mode = new JSONObject();
        try {
            //添加要传递的参数
            jsonObj_mode.put("id", kehulist.getRows().get(position).getId());
            jsonObj_mode.put("placement", placement);
            //将json对象转换成字符串
            jsonStr = jsonObj_mode.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> headers=new HashMap<>();
        headers.put("Authorization",loginbean.getdbToken());
        OkHttp.putJson(App.BASEURL + "customer/customer", jsonStr, headers, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse-delete",response);
                Gson gson=new Gson();
                // Overwrites kehulist with the PUT response, replacing the list rows until getData
                // loads again.
                kehulist=gson.fromJson(response,Kehulist.class);
                if (kehulist.getCode()==200) {
                    Toast.makeText(myContext, "置顶成功", Toast.LENGTH_SHORT).show();
                    getData("");

                } else if(kehulist.getCode()==401){
                    Toast.makeText(myContext, "没有权限，请联系管理员授权", Toast.LENGTH_SHORT).show();
                }else {
                    if (kehulist.getMsg().contains("认证失败")) {
                        Toast.makeText(myContext, "认证失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(String e) {
                Log.e("onFailure-delete",e);
                Toast.makeText(myContext, e, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * DELETEs customer/customer/{id} without parameters; on code 200 the list is reloaded through
     * getData, with no local removal first, so the row stays until that response arrives.
     */
    public void showDelete(Kehulist.RowsBean kehu) {
        Map<String, Object> headers=new HashMap<>();
        headers.put("Authorization",loginbean.getdbToken());
        OkHttp.delete(App.BASEURL + "customer/customer/" + kehu.getId(), headers,null,
                new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse-delete",response);
                Gson gson=new Gson();
                kehulist=gson.fromJson(response,Kehulist.class);
                if (kehulist.getCode()==200) {
                    //删除成功
                    Toast.makeText(myContext, "删除成功", Toast.LENGTH_SHORT).show();
                    getData("");

                } else if(kehulist.getCode()==401){
                    Toast.makeText(myContext, "没有权限，请联系管理员授权", Toast.LENGTH_SHORT).show();
                }else {
                    if (kehulist.getMsg().contains("认证失败")) {
                        Toast.makeText(myContext, "认证失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }
            @Override
            public void onFailure(String e) {
                Log.e("onFailure-delete",e);
                Toast.makeText(myContext, e, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Renders rows straight from kehulist.getRows(), inflating a fresh kehu_item view on each call
     * without reusing convertView.
     */
    class Myadapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Requires kehulist and its rows to be non-null.
            return kehulist.getRows().size();
        }

        @Override
        public Object getItem(int position) {
            return kehulist.getRows().get(position);
        }

        @Override
        public long getItemId(int position) {
            return kehulist.getRows().size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertView2 = LayoutInflater.from( myContext).inflate(
                    R.layout.kehu_item, null);
            ImageView ivTopic_Poster=convertView2.findViewById(R.id.renwunioc);
            TextView ivTopic_Content=convertView2.findViewById(R.id.renwuname);
            TextView ivTopic_Title=convertView2.findViewById(R.id.gsname);
            TextView time=convertView2.findViewById(R.id.time);
            TextView sex=convertView2.findViewById(R.id.sex);
            TextView sf=convertView2.findViewById(R.id.sf);
            ImageView dengj=convertView2.findViewById(R.id.dengj);
            View zhuangtlayout=convertView2.findViewById(R.id.zhuangtlayout);
            LinearLayout layouItem=convertView2.findViewById(R.id.layouItem);
            TextView zhuangt=convertView2.findViewById(R.id.zhuangt);
            ivTopic_Title.setText(kehulist.getRows().get(position).getCompanyName());
            time.setText(kehulist.getRows().get(position).getLastdate()+" "+kehulist.getRows().get(position).getContent());

            // Levels above zero pick a star image; zero or below hides the image but keeps its
            // space.
            if (kehulist.getRows().get(position).getLevel()>0){
                dengj.setImageResource(xingid[kehulist.getRows().get(position).getLevel()-1]);
            }else {
                dengj.setVisibility(View.INVISIBLE);
            }
            // Sex "1" shows the female label, any other non-empty value except "0" the male label;
            // empty or "0" hides the field.
            if ((  !StrUtil.isEmpty(kehulist.getRows().get(position).getSex()))&&(!kehulist.getRows().get(position).getSex().equals("0"))){
                if (kehulist.getRows().get(position).getSex().equals("1")) {
                    sex.setText("女");
                }else {
                    sex.setText("男");

                }
            }else {
                sex.setVisibility(View.GONE);
            }
            boolean isgone=true;
            // Compares the row's deal status with each dictionary entry's dictValue parsed as an
            // int; the label of the last match wins, and with no match the status layout is
            // hidden.
            for (int i=0;i< App.getDealPro().getData().size();i++) {
                if (kehulist.getRows().get(position).getDealPro() == Integer.parseInt(App.getDealPro().getData().get(i).getDictValue())) {
                    zhuangt.setText(App.getDealPro().getData().get(i).getDictLabel());
                    isgone=false;
                }

                };
            if (isgone){
                zhuangtlayout.setVisibility(View.GONE);
            }
            boolean issf=true;
            // Same lookup for the source dictionary; without a match the source field is hidden.
            for (int i=0;i< App.getSource().getData().size();i++) {
                if (kehulist.getRows().get(position).getSource() == Integer.parseInt(App.getSource().getData().get(i).getDictValue())) {
                    sf.setText(App.getSource().getData().get(i).getDictLabel());
                    issf=false;
                }
            };
            if (issf){
                sf.setVisibility(View.GONE);
            }
            ivTopic_Content.setText(kehulist.getRows().get(position).getName());
            ImageLoader.getInstance().displayImage(kehulist.getRows().get(position).getLogoUrl(),ivTopic_Poster, Xutils.getDisplayImageOptions());

            Button btnDelete=convertView2.findViewById(R.id.btnDelete);
            Button btnNaozhong=convertView2.findViewById(R.id.btnNao);
            LinearLayout tavernlayout=convertView2.findViewById(R.id.tavernlayout);
            // Pinned rows get the zhiding background, and the button label chosen here decides the
            // action on click.
            if (kehulist.getRows().get(position).getPlacement().equals("1")){
                tavernlayout.setBackgroundResource(R.color.zhiding);
                btnNaozhong.setText("取消置顶");
            }else {
                btnNaozhong.setText("置顶");
            }

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDelete(kehulist.getRows().get(position));
                }
            });
            btnNaozhong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unpinning goes through updateTop with tag "0", pinning through showTop with
                    // "1".
                    if (btnNaozhong.getText().equals("取消置顶")){
                        ListItemDelete item = convertView2.findViewById(R.id.tavernlayout);
                        updateTop(position,"0");
                    }else {
                        showTop(position,"1");
                    }

                }
            });

            // Hides the call control and shows waichu for every row.
            convertView2.findViewById(R.id.call).setVisibility(View.GONE);
            convertView2.findViewById(R.id.waichu).setVisibility(View.VISIBLE);

            return convertView2;
        }
    }
    //动态申请权限
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(getActivity(),
                permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[] { permission },
                    requestCode);
            flag = false;
        }
        return flag;
    }
    /**
     * sdt is parsed as a URI as given, so it must carry its scheme, for example a tel: prefix;
     * ACTION_DIAL opens the dialer without placing the call.
     */
    public void call(String sdt) {
        if (checkReadPermission(Manifest.permission.CALL_PHONE,REQUEST_CALL)){
            Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse(sdt));
            startActivity(intent);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Runs when the call permission request completes: if it was granted, or the request
        // returned empty arrays, a fixed tel: URI is dialed.
        if (requestCode == REQUEST_CALL) {
            if ( permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED){

                call("tel:"+"1111");
            }
        }
    }

    //EventBus接受广播
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        //挂断、接听、next 消息目前不做处理
        if (message.equals("挂断")){
        }else if (message.equals("接听")){
        }else if (message.equals("next")){
        }
    }

}
