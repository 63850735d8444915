/*
 * Creates an employee account or edits an existing one, depending on the "type" intent extra: 0
 * creates, and any other value edits. On creation two authorized GET requests start, one for the
 * role options and one for the department tree. The department reply fills the spinner and sets a
 * default department. The role reply, when an employee was passed in, starts a third request that
 * loads that employee's current roles into jusebean. Submitting trims the form fields and sends
 * them, with the chosen department id and role ids, as JSON to the same user endpoint: POST for a
 * new employee, PUT for an edit.
 */
package com.rennolor.testrecorder.ui.zhanghu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.rennolor.testrecorder.ui.bean.Bumenlist;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Juselist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Renyuanbean;
import com.rennolor.testrecorder.ui.bean.Renyuanlist;
import com.rennolor.testrecorder.ui.bean.Renyuanlist2;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.StrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_addyuangong)
public class AddyuangongActivity extends Base2Activity implements View.OnClickListener {
    @ViewInject(R.id.commit)
    Button commit;
    @ViewInject(R.id.gongsname)
    TextView gongsname;//公司名称
    @ViewInject(R.id.name)
    EditText name;//姓名
    @ViewInject(R.id.shouji)
    EditText shouji;//手机
    @ViewInject(R.id.zhanghao)
    EditText zhanghao;//账号
    @ViewInject(R.id.mima)
    EditText mima;//密码
    @ViewInject(R.id.bianhaopinren)
    EditText bianhaopinren;//编号聘任
    @ViewInject(R.id.juese)
    TextView juese;//角色

    @ViewInject(R.id.zuzhishenpinren)
    Spinner zuzhishenpinren;//组织审批人
    /**
     * Taken from the "loginbean" intent extra. Every request reads its getdbToken() value for the
     * Authorization header, so the extra must be present.
     */
    Loginbean loginbean;
    /**
     * The full role list from the server. It stays null until the role request succeeds, and
     * showMultiSelect does nothing while it is null.
     */
    Juselist juselist;
    Bumenlist bumenlist;
    Renyuanlist renyuanlist;
    /**
     * The roles currently chosen for this employee. The dialog's confirm button or the loaded
     * employee record replaces the whole list, and its role ids become the roleIds array on
     * submit.
     */
    List<Juselist.DataBean> jusebean = new ArrayList<>();
    /**
     * A flattened list of the first-level children of each department root. The spinner is backed
     * by it, so spinner positions index straight into it.
     */
    List<Bumenlist.DataBean.ChildrenBean> bumenchildlist = new ArrayList<>();
    int type;
    /**
     * Stays null until the department list arrives. Submitting with it null falls back to the
     * stored "deptId" preference.
     */
    Bumenlist.DataBean.ChildrenBean bumenbean;//点击的部门数据
    /**
     * The employee being edited. When adding it is null, so nothing is prefilled and no employee
     * record is fetched.
     */
    Renyuanlist2.RowsBean yuangongbean;//员工数据
    Renyuanlist2.RowsBean zhuguanbean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        x.view().inject(this);
        loginbean = (Loginbean) getIntent().getSerializableExtra("loginbean");
        yuangongbean = (Renyuanlist2.RowsBean) getIntent().getSerializableExtra("yuangongbean");
        type = getIntent().getIntExtra("type", 0);//0:新增员工 其他:修改员工信息
        super.onCreate(savedInstanceState);
        // Roles and departments are fetched at once; the role picker opens only once roles have
        // loaded.
        getjuse();
        getbumen();

    }

    @Override
    protected void initData() {
        // Prefills the form in edit mode. The password field is left blank. The user code is
        // joined to "" so it is shown as text, and a null code would show as "null".
        if (yuangongbean!=null){
            name.setText(yuangongbean.getNickName());
            shouji.setText(yuangongbean.getPhonenumber());
            zhanghao.setText(yuangongbean.getUserName());
            bianhaopinren.setText(""+yuangongbean.getUserCode());
        }
        initListener();
    }

    @Override
    protected void initListener() {
        commit.setOnClickListener(this);
        juese.setOnClickListener(this);
        // The watcher copies the phone number into the account field on every edit, so the account
        // name always follows the phone text.
        shouji.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    zhanghao.setText(s);
                }else {
                    zhanghao.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //不可修改
        zhanghao.setFocusableInTouchMode(false);
        // Removing the key listener and focus leaves the account field editable only through the
        // phone watcher above.
        zhanghao.setKeyListener(null);
        zhanghao.setClickable(false);
        zhanghao.setFocusable(false);
        zuzhishenpinren.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into bumenchildlist because Myadapterbumen is built
                // from that same list.
                bumenbean = bumenchildlist.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label text depends on type: 0 shows the add-employee text, and any other value shows
        // the edit text.
        if (text!=null){
            if (type==0){
                text.setText("新增员工");
            }else {
                text.setText("修改员工信息");
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Submit picks the request by type. Edit mode sends a PUT that needs yuangongbean for the
        // user id.
        if (v.getId() == R.id.commit) {
            //提交
            if (type==0){
                addyuangong();//添加员工
            }else {
                updateyuangong();//修改员工信息
            }
        } else if (v.getId() == R.id.backimage) {
            finish();
        }else if (v.getId()==R.id.juese){
            showMultiSelect();
        }
    }

    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 修改员工
     */
    public void updateyuangong(){
        // Each field is turned into a String with +"" and then trimmed, so surrounding spaces are
        // never sent.
        String bianhao = bianhaopinren.getText()+"";
        String userCode =""+ bianhao.trim();
        //员工姓名
        String nameText = name.getText()+"";
        String nickName = ""+nameText.trim();
        //手机号
        String shoujiText = shouji.getText()+"";
        String phonenumber = ""+shoujiText.trim();
        //账号
        String zhanghaoText = zhanghao.getText()+"";
        String userName = ""+zhanghaoText.trim();
        //密码
        String mimaText = mima.getText()+"";
        String password = ""+mimaText.trim();

        // All five trimmed values must pass StrUtil.isEmpty as non-empty, password included. If
        // one fails, a toast is shown and no request is made, so an edit also needs a password
        // typed in.
        if (StrUtil.isEmpty(userCode)||StrUtil.isEmpty(phonenumber)||StrUtil.isEmpty(userName)||StrUtil.isEmpty(nickName)||StrUtil.isEmpty(password)){
            Toast.makeText(myContext, "不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("userCode",userCode);
            jsonObject.put("nickName",nickName);
            jsonObject.put("userName",userName);
            jsonObject.put("phonenumber",phonenumber);
            jsonObject.put("password",password);
            // Department: the spinner's choice, else the stored "deptId" preference.
            jsonObject.put("deptId",bumenbean!=null?""+bumenbean.getId():SharedPrefrenceUtils.getString(this,"deptId"));
            // The user id tells the server which existing account the PUT updates.
            jsonObject.put("userId",yuangongbean.getUserId());
            // Role ids are copied in jusebean order. For example, chosen roles with ids 2 and 5
            // give roleIds [2,5], and no chosen roles give an empty array.
            int[] jusenumbers = new int[jusebean.size()];
            for (int i=0;i<jusebean.size();i++){
                jusenumbers[i] = jusebean.get(i).getRoleId();
            }
            jsonObject.put("roleIds",new JSONArray(jusenumbers));
            json=jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization",loginbean.getdbToken());
        // The reply is parsed as Httpfanhui and its message is always toasted. The screen closes
        // only when the code is 200.
        OkHttp.putJson(App.BASEURL + "system/user", json, headers, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Gson gson = new Gson();
                Httpfanhui fanhui = gson.fromJson(response, Httpfanhui.class);
                Toast.makeText(myContext, fanhui.getMsg(), Toast.LENGTH_SHORT).show();
                if (fanhui.getCode()==200){
                    finish();
                }
            }
            @Override
            public void onFailure(String errorInfo) {
                Log.e("onFailure", errorInfo);
                Toast.makeText(myContext, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 添加员工
     */
    public void addyuangong(){
        String bianhao = bianhaopinren.getText()+"";
        String userCode =""+ bianhao.trim();
        //员工姓名
        String nameText = name.getText()+"";
        String nickName = ""+nameText.trim();
        //手机号
        String shoujiText = shouji.getText()+"";
        String phonenumber = ""+shoujiText.trim();
        //账号
        String zhanghaoText = zhanghao.getText()+"";
        String userName = ""+zhanghaoText.trim();
        //密码
        String mimaText = mima.getText()+"";
        String password = ""+mimaText.trim();

        if (StrUtil.isEmpty(userCode)||StrUtil.isEmpty(phonenumber)||StrUtil.isEmpty(userName)||StrUtil.isEmpty(nickName)||StrUtil.isEmpty(password)){
            Toast.makeText(myContext, "不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Department: the spinner's choice, else the stored "deptId" preference.
        String deptId = bumenbean!=null?""+bumenbean.getId():SharedPrefrenceUtils.getString(this, "deptId");
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("userCode",userCode);
            jsonObject.put("nickName",nickName);
            jsonObject.put("userName",userName);
            jsonObject.put("phonenumber",phonenumber);
            jsonObject.put("password",password);
            jsonObject.put("deptId",deptId);
            int[] jusenumbers = new int[jusebean.size()];
            for (int i=0;i<jusebean.size();i++){
                jusenumbers[i] = jusebean.get(i).getRoleId();
            }
            jsonObject.put("roleIds",new JSONArray(jusenumbers));
            json=jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization",loginbean.getdbToken());
        // On code 200 a fixed success message is toasted and the screen closes. Any other code
        // shows the server's message and keeps the form open.
        OkHttp.postJson(App.BASEURL + "system/user", json, headers, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Gson gson = new Gson();
                Httpfanhui fanhui = gson.fromJson(response, Httpfanhui.class);
                if (fanhui.getCode()==200){
                    Toast.makeText(myContext, "新建成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(myContext, fanhui.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(String errorInfo) {
                Log.e("onFailure", errorInfo);
                Toast.makeText(myContext, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 获取角色信息
     */
    public void getjuse(){
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization",loginbean.getdbToken());
        // Loads the role options that feed the selection dialog.
        OkHttp.get(App.BASEURL + "system/role/optionselect", headers, null, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Gson gson = new Gson();
                juselist = gson.fromJson(response, Juselist.class);
                // The employee's roles are requested only after the role list has arrived. Because
                // of this order, the dialog can show the employee's current roles as checked.
                if (juselist.getData()!=null){
                    if (yuangongbean!=null){
                        getrenyuanbean(yuangongbean.getUserId());//获取人员信息
                    }
                }

            }
            @Override
            public void onFailure(String errorInfo) {
                Log.e("onFailure", errorInfo);
                Toast.makeText(myContext, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 多选框
     */
    private void showMultiSelect() {
        // Before the role list loads, tapping the role field has no effect.
        if (juselist==null||juselist.getData()==null){
            return;
        }
        // Holds indexes into juselist's data for the checked items, in the order they were
        // checked. It is a raw List, so the values are boxed Integers.
        final List choice = new ArrayList<>();
        final String[] items = new String[juselist.getData().size()];
        final boolean[] selected = new boolean[juselist.getData().size()];

        //初始化
        if (juselist!=null){
            for (int i = 0; i < juselist.getData().size(); i++) {
                items[i] = juselist.getData().get(i).getRoleName();

                //false表示默认不选中
                selected[i] = false;
                // Pre-checks each role whose id matches one in jusebean. For example, roles with
                // ids [1,3,7] and jusebean ids {3} give selected [false,true,false] and choice
                // [1].
                if (jusebean!=null&&jusebean.size() > 0) {
                    for (int j = 0; j < jusebean.size(); j++) {
                        if (juselist.getData().get(i).getRoleId()==jusebean.get(j).getRoleId()){
                            selected[i] = true;
                            choice.add(i);
                        }
                    }
                }

            }
        }
        new AlertDialog.Builder(this).setTitle("角色选择").setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                //点击某个选择，dialog不消失，可持续性选择
                if (isChecked) {
                    choice.add(which);
                } else {
                    // indexOf boxes which and finds its position in the list. remove(int) then
                    // deletes at that position rather than by value.
                    int index = choice.indexOf(which);
                    choice.remove(index);
                }
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //遍历多选后数据
                StringBuilder resultName = new StringBuilder();
                // Only the confirm button rebuilds jusebean and the label, both in choice order,
                // with each name prefixed by two spaces. Dismissing the dialog leaves the earlier
                // selection as it was.
                jusebean.clear();
                for (int i = 0; i < choice.size(); i++) {
                    resultName.append("  " + items[(int) choice.get(i)]);
                    jusebean.add(juselist.getData().get((int) choice.get(i)));
                }
                juese.setText(resultName);
            }
        }).create().show();
    }


    /**
     * 获取部门管理
     */
    public void getbumen(){
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization",loginbean.getdbToken());
        // Loads the department tree that feeds the department spinner.
        OkHttp.get(App.BASEURL + "system/dept/treeselect", headers, null, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Gson gson = new Gson();
                bumenlist = gson.fromJson(response, Bumenlist.class);
                if (bumenlist!=null&&bumenlist.getData()!=null){
                    // Only one level is flattened: the children of each root. The roots themselves
                    // and deeper levels are left out. For example, two roots with 3 and 2 children
                    // give 5 entries.
                    bumenchildlist = new ArrayList<>();
                    bumenchildlist.clear();
                    for (int i=0;i<bumenlist.getData().size();i++){
                        bumenchildlist.addAll(bumenlist.getData().get(i).getChildren());
                    }
                    zuzhishenpinren.setAdapter(new Myadapterbumen());
                    // Defaults to the first department, so submitting without touching the spinner
                    // still sends a department.
                    bumenbean = bumenchildlist.isEmpty()?null:bumenchildlist.get(0);
                    if (yuangongbean!=null){
                        for (int i=0;i<bumenchildlist.size();i++){
                            // In edit mode the spinner moves to the entry whose id equals the
                            // employee's deptId. If several entries match, the last one wins.
                            if (bumenchildlist.get(i).getId()==yuangongbean.getDeptId().intValue()){
                                bumenbean = bumenchildlist.get(i);
                                zuzhishenpinren.setSelection(i);
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(String errorInfo) {
                Log.e("onFailure", errorInfo);
                Toast.makeText(myContext, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 获取用户信息
     */
    public void getrenyuanbean(int id){
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization",loginbean.getdbToken());
        // Fetches one user by id and turns its roles into Juselist.DataBean entries holding only
        // the id and name. jusebean is cleared even when the reply has no data. Failures are
        // ignored without a message.
        OkHttp.get(App.BASEURL + "system/user/"+id, headers, null, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Gson gson = new Gson();
                Renyuanbean renyuanbean = gson.fromJson(response, Renyuanbean.class);
                jusebean.clear();
                if (renyuanbean.getData()!=null){
                    StringBuilder resultName = new StringBuilder();
                    for (int i=0;i<renyuanbean.getData().getRoles().size();i++){
                        Juselist.DataBean juesebean = new Juselist.DataBean();
                        juesebean.setRoleId(renyuanbean.getData().getRoles().get(i).getRoleId());
                        juesebean.setRoleName(renyuanbean.getData().getRoles().get(i).getRoleName());
                        jusebean.add(juesebean);
                        resultName.append("  " + juesebean.getRoleName());
                    }
                    juese.setText(resultName);
                }
            }
            @Override
            public void onFailure(String errorInfo) {
            }
        });
    }

    //选择部门
    class Myadapterbumen extends BaseAdapter {
        @Override
        public int getCount() {
            return bumenchildlist.size();
        }

        @Override
        public Object getItem(int position) {
            return bumenchildlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return bumenchildlist.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(myContext).inflate(R.layout.luyin_item, null);
            TextView time = view.findViewById(R.id.time);
            time.setText(""+bumenchildlist.get(position).getLabel());
            return view;
        }

    }
    //角色选择
    class Myadapterjuse extends BaseAdapter {

        @Override
        public int getCount() {
            return juselist.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return juselist.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return juselist.getData().size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(myContext).inflate(R.layout.luyin_item, null);
            TextView time = view.findViewById(R.id.time);
            time.setText(""+juselist.getData().get(position).getRoleName());
            return view;
        }

    }

}
