/*
 * Shows a list of rows handed over in the launching intent under "gaolist" and lets the user
 * select rows and act on them: insert them as phone contacts, post them to the server as
 * customers, export them to an .xls file, or dial one number. gaolist holds every row, and
 * gaodeListClick holds the current selection, which the row callbacks, the select-all box and the
 * filter boxes all rewrite. Ids of rows added to contacts or dialled are kept in SharedPreferences
 * lists ("tongxunlu", "tongxunlu2", "pheon") that later sessions reload and the filter boxes read.
 * Each action first checks isPay and shows an upgrade popup when it is "0". Contact inserts run on
 * a worker thread, and the two Handlers then show a toast and dismiss the progress dialog.
 */
package com.rennolor.testrecorder.xiansuo;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.HomeActivity;
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.adapter.GaodeListAdapter;
import com.rennolor.testrecorder.ui.bean.AddKehulist;
import com.rennolor.testrecorder.ui.bean.GaodeList;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.utils.ExcelUtil;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's row callback (dial, add to contacts, add as customer, select) and as the
 * checked-change listener for the three filter boxes.
 */
public class GaodeListActivity extends AppCompatActivity implements GaodeListAdapter.GetButton_tuijian,View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private ListView listView;
    private ProgressDialog mpDialog;
    /**
     * Rows the bulk actions work on; onCreate fills it with every row, and row checkboxes, the
     * select-all box and the filters change it.
     */
    private List<GaodeList.RowsBean> gaodeListClick=new ArrayList<>();
    /**
     * Full row list from the intent, shared by reference with the adapter; ClickQingkong empties
     * it in place.
     */
    private List<GaodeList.RowsBean> gaolist;
    private GaodeListAdapter gaodeListAdapter;
    /**
     * Compared with "0" before every action to decide whether the upgrade popup blocks it.
     */
    private String isPay;
    private Loginbean login;
    private CheckBox radioButton;
    private CheckBox radioPheon,radioTongxunlu,radioPheonFangwen;
    /**
     * Ids of dialled rows, saved under "pheon"; new ids are appended even when already present.
     */
    private List<String> listphone=new ArrayList<>();
    /**
     * Ids of rows added to contacts, saved under "tongxunlu"; listTongxunlu2 below keeps their
     * names under "tongxunlu2".
     */
    private List<String> listTongxunlu=new ArrayList<>();
    private List<String> listTongxunlu2=new ArrayList<>();
    private List<String> listKehu=new ArrayList<>();
    /**
     * READ_CONTACTS grant state, set in onCreate and in the request-code-1 branch of
     * onRequestPermissionsResult.
     */
    private boolean isquanxian=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaode_list);
        // initView reads gaolist.size(), so the intent must carry this extra.
        gaolist= (List<GaodeList.RowsBean>) getIntent().getSerializableExtra("gaolist");
         isPay=SharedPrefrenceUtils.getString(this,"isPay");
        login= (Loginbean) getIntent().getSerializableExtra("login");
        // Ids saved in earlier sessions stay saved: new ones are added to them.
        if(SharedPrefrenceUtils.getStringList(this,"tongxunlu")!=null){
            listTongxunlu.addAll(SharedPrefrenceUtils.getStringList(this,"tongxunlu"));
        }
        if(SharedPrefrenceUtils.getStringList(this,"tongxunlu2")!=null){
            listTongxunlu2.addAll(SharedPrefrenceUtils.getStringList(this,"tongxunlu2"));
        }
        if(SharedPrefrenceUtils.getStringList(this,"pheon")!=null){
            listphone.addAll(SharedPrefrenceUtils.getStringList(this,"pheon"));
        }
        // The selection starts as every row, so a bulk action works on the whole list until rows
        // are unchecked or a filter clears it.
        if(gaodeListClick.size()==0){
            gaodeListClick.addAll(gaolist);
        }
        // Request code 1 is also used by requestPower for WRITE_CONTACTS, so one result branch
        // handles both requests.
        if (ContextCompat.checkSelfPermission(GaodeListActivity.this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // 请求读取联系人的权限
            ActivityCompat.requestPermissions(GaodeListActivity.this, new String[]{Manifest.permission.READ_CONTACTS},
                    1);
        }
        else {
            isquanxian=true;
        }
        initView();
    }
    public void ClickCloase(View view){
        finish();
    }

    //非VIP提示popup
    public void  Login_Shixiao_Pop(String title){
        // The popup dims the window to alpha 0.4 while it shows, and its dismiss listener restores
        // 1.0; its close text opens Mybohao with the login and a fixed number.
        final PopupWindow popupWindow=new PopupWindow();
        View inflaters = LayoutInflater.from(this).inflate(R.layout.xingxianglistitem2, null);
        popupWindow.setContentView(inflaters);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        TextView TextGuanbi= inflaters.findViewById(R.id.textGunabi);
        TextGuanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(GaodeListActivity.this, Mybohao.class);
                intent.putExtra("loginbean",login);
                intent.putExtra("pheon","4000000000");
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Adds the selection to the phone's contacts. With the select-all box unchecked, an empty
     * selection stops here with a toast.
     */
    public  void ClickDaochuTongXunlu(View view){
        if(isPay.equals("0")){
            Login_Shixiao_Pop("非VIP会员无法只用一键导入通讯录，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
            return;
        }
        if(radioButton.isChecked()==false){
            if(gaodeListClick.size()==0){
                Toast.makeText(this, "请在列表中选择", Toast.LENGTH_SHORT).show();
                return;
            }

        }
        // On the first tap without WRITE_CONTACTS this only starts the request or opens settings,
        // so the user taps again after granting.
        if(requestPower()==true)
        {
            mpDialog = ProgressDialog.show(GaodeListActivity.this, "提示", "添加通讯录中，请等待...");
            // The contacts batch runs off the main thread; afterwards toastHandler (what=1) shows
            // the completion toast and handler dismisses mpDialog.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message=new Message();
                    CopyPhoneRecords(gaodeListClick);
                    message.what=1;
                    toastHandler.sendMessage(message);
                    handler.sendEmptyMessage(0);
                }
            }).start();

            //通讯录id保存到本地列表
            for (int i = 0; i < gaodeListClick.size(); i++) {
                listTongxunlu.add(""+gaodeListClick.get(i).getId());
                listTongxunlu2.add(gaodeListClick.get(i).getN04());

            }
            SharedPrefrenceUtils.putStringList(this,"tongxunlu",listTongxunlu);
            SharedPrefrenceUtils.putStringList(this,"tongxunlu2",listTongxunlu2);
            Toast.makeText(this, "添加完成", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Posts the selection to the server as customers, with the same empty-selection guard.
     */
    public void ClickQunfaSms(View view){
        if(isPay.equals("0")){
            Login_Shixiao_Pop("非VIP会员无法只用加入客户列表，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
            return;
        }
        if(radioButton.isChecked()==false){
            if(gaodeListClick.size()==0){
                Toast.makeText(this, "请在列表中选择", Toast.LENGTH_SHORT).show();
                return;
            }

        }
        getAddkehu(gaodeListClick);
    }
    /**
     * Exports the selection to an .xls file. exportExcel runs on the main thread and dismisses the
     * dialog shown here when it returns.
     */
    public void ClickDaochuBiaoge(View view){
        if(isPay.equals("0")){
            Login_Shixiao_Pop("非VIP会员无法只用导出表格，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
            return;
        }
        if(radioButton.isChecked()==false){
            if(gaodeListClick.size()==0){
                Toast.makeText(this, "请在列表中选择", Toast.LENGTH_SHORT).show();
                return;
            }

        }
        mpDialog = ProgressDialog.show(GaodeListActivity.this, "提示", "表格生成中，请等待...");
        //写入表格中
        exportExcel(gaodeListClick);
    }



    private void initView(){
        listView= findViewById(R.id.lsitview);
        radioButton=findViewById(R.id.radioButton);
        // The adapter gets the same gaolist instance and the select-all box's current state; row
        // events come back through setGetButton_tuijian.
        gaodeListAdapter=new GaodeListAdapter(gaolist,GaodeListActivity.this,radioButton.isChecked());
        listView.setAdapter(gaodeListAdapter);
        gaodeListAdapter.setGetButton_tuijian(this);
        radioPheon=findViewById(R.id.radioPheon);
        radioTongxunlu=findViewById(R.id.radioTongxunlu);
        radioPheonFangwen=findViewById(R.id.radioPheonFangwen);
        radioPheon.setOnClickListener(this);
        radioPheon.setOnCheckedChangeListener(this);
        radioTongxunlu.setOnCheckedChangeListener(this);
        radioPheonFangwen.setOnCheckedChangeListener(this);
        // The label shows the number of rows currently listed.
        radioButton.setText("全部（"+gaolist.size()+"）");

    }
    /**
     * Empties the shared row list and the selection, so the adapter shows nothing and bulk actions
     * hit the empty-selection guard unless select-all is checked.
     */
    public  void  ClickQingkong(View view){
        gaolist.clear();
        gaodeListClick.clear();
        gaodeListAdapter.setLists(gaolist);
        gaodeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getPhoneClick(int position, List<GaodeList.RowsBean> rowsBeans) {
        if(isPay.equals("0")){
            Login_Shixiao_Pop("非VIP会员无法只用导出表格，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
            return;
        }
        // Only on Xiaomi-brand devices does dialling first need canBackgroundStart(); when it
        // returns false, QuanxianPop sends the user to the app settings instead.
        if(HomeActivity.isBrandXiaoMi()){
            if(canBackgroundStart()){
                Intent intent=new Intent(GaodeListActivity.this, Mybohao.class);
                intent.putExtra("loginbean",login);
                // getN06() may hold several numbers joined by ';', and only the first is dialled:
                // "A;B" splits to ["A","B"] and passes "A".
                String[] split = rowsBeans.get(position).getN06().split(";");
                if(split.length>0){
                    intent.putExtra("pheon",split[0]);
                }
                startActivity(intent);
                listphone.add(""+rowsBeans.get(position).getId());
                SharedPrefrenceUtils.putStringList(GaodeListActivity.this,"pheon",listphone);
            }else {
                QuanxianPop("");
            }

        }
        else {
            Intent intent=new Intent(GaodeListActivity.this, Mybohao.class);
            intent.putExtra("loginbean",login);

            String[] split = rowsBeans.get(position).getN06().split(";");
            if(split.length>0){
                intent.putExtra("pheon",split[0]);
            }
            startActivity(intent);
            // Saves the dialled row's id under "pheon", which the radioPheonFangwen filter reads.
            listphone.add(""+rowsBeans.get(position).getId());
            SharedPrefrenceUtils.putStringList(GaodeListActivity.this,"pheon",listphone);
        }
        canBackgroundStart();
    }
    //权限设置popup
    public void  QuanxianPop(String title){
        final PopupWindow popupWindow=new PopupWindow();
        View inflaters = LayoutInflater.from(this).inflate(R.layout.quanxainpop, null);
        popupWindow.setContentView(inflaters);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        TextView TextGuanbi= inflaters.findViewById(R.id.textGunabi);

        TextGuanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }
    /**
     * Calls the hidden AppOpsManager method checkOpNoThrow(int, int, String) by reflection with op
     * 10021, this process's uid and package. It returns true only for MODE_ALLOWED, and any
     * exception during lookup or invoke yields false.
     */
    public boolean canBackgroundStart() {
        //XIAOMI
        AppOpsManager ops = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ops = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        }
        try {
            Method method = ops.getClass().getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            Integer result = (Integer)method.invoke(ops, 10021
                    , android.os.Process.myUid(), getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when the permission is already held; otherwise it starts the request and
     * returns false, so the caller skips its action this time.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean result = false;
        int hasPermission = ContextCompat.checkSelfPermission(this, permission);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        } else {
            result = true;
        }
        return result;
    }

    public static final int REQUEST_CALL = 22;

    /**
     * Opens the dialer (ACTION_DIAL) with the number filled in and records the row id under
     * "pheon" only when CALL_PHONE is already granted.
     */
    public void call(String pheon,Integer id) {
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri uri = Uri.parse("tel:" + pheon);
            intent.setData(uri);
            startActivity(intent);
            listphone.add(""+id);
            SharedPrefrenceUtils.putStringList(GaodeListActivity.this,"pheon",listphone);

        }
    }
    // 用户选择权限授权
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL:
                // The check on permissions.length covers a cancelled request, where the arrays are
                // empty and grantResults[0] would not exist.
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Code 1 comes from both the READ_CONTACTS request in onCreate and the WRITE_CONTACTS
        // request in requestPower, so isquanxian follows whichever request answered last.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isquanxian=true;
            } else {
                isquanxian=false;
                Toast.makeText(this, "获取联系人权限失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Shows one success or failure toast for each permission in the answered request.
        if (requestCode == 1) {
            //判断权限是否通过
            for (int i = 0; i < permissions.length; i++) {
                //权限申请通过
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "权限" + permissions[i] + "申请成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "权限" + permissions[i] + "申请失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Single-row version of ClickDaochuTongXunlu; the row's id and name are appended and saved
     * before the worker thread finishes.
     */
    @Override
    public void getTongxunluClick(int position, List<GaodeList.RowsBean> rowsBeans) {
        if(isPay.equals("0")){
            Login_Shixiao_Pop("非VIP会员无法只用导出表格，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
            return;
        }
        if(requestPower()==true)
        {
            List<GaodeList.RowsBean> list=new ArrayList<>();
            list.add(rowsBeans.get(position));
            //通讯录id保存到本地列表
           listTongxunlu.add(""+rowsBeans.get(position).getId());
            listTongxunlu2.add(rowsBeans.get(position).getN04());
            mpDialog = ProgressDialog.show(GaodeListActivity.this, "提示", "添加通讯录中，请等待...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message=new Message();
                    CopyPhoneRecords(list);
                    message.what=1;
                    toastHandler.sendMessage(message);
                    handler.sendEmptyMessage(0);
                }
            }).start();


            SharedPrefrenceUtils.putStringList(this,"tongxunlu",listTongxunlu);
            SharedPrefrenceUtils.putStringList(this,"tongxunlu2",listTongxunlu2);
        }
    }

    /**
     * Wraps the tapped row in a one-element list and posts it through the private getAddkehu.
     */
    @Override
    public void getAddkehu(int position, List<GaodeList.RowsBean> rowsBeans) {
        if(isPay.equals("0")){
            Login_Shixiao_Pop("非VIP会员无法只用导出表格，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
            return;
        }
       List<GaodeList.RowsBean> list=new ArrayList<>();
       list.add(rowsBeans.get(position));
       getAddkehu(list);
    }

    /**
     * Keeps the selection in step with a row checkbox. Unchecking removes by name (getN04),
     * checking adds by id only when that id is not already selected.
     */
    @Override
    public void getClickButton(int position, List<GaodeList.RowsBean> rowsBeans, CheckBox radiclick) {
        //加入点击list
        if(radiclick.isChecked()==false){
           for (int i = 0; i < gaodeListClick.size(); i++) {
               if(gaodeListClick.get(i).getN04().equals(rowsBeans.get(position).getN04())){
                  gaodeListClick.remove(i);
               }
           }
        }
        else {
            int a=0;
            for (int i = 0; i < gaodeListClick.size(); i++) {
                if(gaodeListClick.get(i).getId().equals(rowsBeans.get(position).getId())){
                    a++;
                }
            }
            if(a==0){
                gaodeListClick.add(rowsBeans.get(position));
            }

        }
        if(gaodeListClick!=null){
            radioButton.setText("全部（"+gaolist.size()+"）");
        }
        // The select-all box turns on when the selection size reaches the full list size, for
        // example 5 of 5 rows, and any uncheck turns it off.
        if(radiclick.isChecked()){
            if(gaodeListClick.size()==gaolist.size()){
                radioButton.setChecked(true);
            }
        }else{
            radioButton.setChecked(false);
        }
    }

    //添加到客户
    private void getAddkehu(List<GaodeList.RowsBean> rowsBeans) {
        if(isPay.equals("0")){
            Login_Shixiao_Pop("非VIP会员无法只用导出表格，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
            return;
        }
        String deptId= SharedPrefrenceUtils.getString(this,"deptId");
        String userId= SharedPrefrenceUtils.getString(this,"userId");
        List<AddKehulist> list=new ArrayList<>();
        JSONArray jsonArray=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        for (int i = 0; i <rowsBeans.size() ; i++) {
            GaodeList.RowsBean rowsBean = rowsBeans.get(i);
            AddKehulist addKehulist=new AddKehulist();
            addKehulist.setAddress(rowsBean.getN05());
            addKehulist.setName(rowsBean.getN04());
            addKehulist.setPhone(rowsBean.getN06());
            addKehulist.setUserId(userId);
            addKehulist.setDeptId(deptId);

            list.add(addKehulist);
            JSONObject jsonObject2=new JSONObject();
            try {
                jsonObject2.put("address",rowsBean.getN05());
                jsonObject2.put("name",rowsBean.getN04());
                jsonObject2.put("phone",rowsBean.getN06());
                jsonObject2.put("deptId",deptId);
                jsonObject2.put("userId",userId);
                jsonArray.put(jsonObject2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        String jsonString = jsonArray.toString();
        Map<String, String> heads = new HashMap<>();
        // The login token from the intent goes in the Authorization header.
        heads.put("Authorization",login.getdbToken());
        OkHttp.postJson(App.BASEURL + "customer/customer/addCustomerBatch", jsonString, heads, new OkCallback() {
            @Override
            public void onResponse(String json) {
                    Log.e("onResponseGaode",json);
                Gson gson=new Gson();
                // The reply is parsed with the GaodeList class only to read code and msg. 200
                // means success, and a msg containing the authentication-failure text starts the
                // "com.example.renzhen" action.
                GaodeList gaodeList = gson.fromJson(json, GaodeList.class);
                if(gaodeList.getCode()==200){
                    Toast.makeText(GaodeListActivity.this, "添加客户成功", Toast.LENGTH_SHORT).show();
                }
                else {
                    if(gaodeList.getMsg().contains("认证失败")){
                        Intent intent=new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(String errString){
                    Log.e("onFailureGoade",errString);
                Toast.makeText(GaodeListActivity.this, errString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the select-all state to the adapter and to the selection: checked selects every row
     * in gaolist, even when a filter shows fewer, and unchecked clears it.
     */
    public void ClickQuanxian(View view) {
        gaodeListAdapter.setChecked(radioButton.isChecked());
        gaodeListAdapter.notifyDataSetChanged();
        if(radioButton.isChecked()){
            gaodeListClick.clear();
            gaodeListClick.addAll(gaolist);
        }else{
            gaodeListClick.clear();
        }
    }
    /**
     * For each row it queues three inserts: a raw contact with null account type and name, a
     * StructuredName row with N04 as display name, and a Phone row with N06 as a mobile number. It
     * then applies them as one batch.
     */
    public void CopyPhoneRecords(List<GaodeList.RowsBean> rowsBeans) {
        // 创建一个空的集合,用于添加内容提供者操作对象
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        if (rowsBeans == null || rowsBeans.size() == 0) {
            // 没有要添加的数据
            return;
        }
        for (int i = 0; i < rowsBeans.size(); i++) {
            ContentProviderOperation cpo = null;
            // The raw contact's index in the batch is taken before adding it, so the two data rows
            // back-reference their own contact; for the second row this index is 3.
            int rawContactInsertIndex = operations.size();
            cpo = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null)
                    .withYieldAllowed(true).build();
            operations.add(cpo);
            cpo = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                            rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, rowsBeans.get(i).getN04())
                    .withYieldAllowed(true).build();
            operations.add(cpo);
            cpo = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, rowsBeans.get(i).getN06())
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                    .withYieldAllowed(true).build();
            operations.add(cpo);
        }

        try {
            // "com.android.contacts" is the contacts provider authority. Failures are only
            // printed, and the caller still posts its completion messages.
            getContentResolver().applyBatch("com.android.contacts", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }
    /**
     * Dismisses the progress dialog the caller stored in mpDialog before starting the worker
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message ) {
            mpDialog.dismiss();
        }
    };
    /**
     * what=1 is the batch-completion toast, which both contact actions send; what=2 asks the user
     * to select contacts.
     */
    Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message message ) {
            switch (message.what){
                case 1:
                    Toast.makeText(getApplicationContext(), "批量添加完成！", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "请选择联系人！", Toast.LENGTH_LONG).show();
                    break;

            }
        }
    };

    /**
     * Returns true only when the permission is granted. Otherwise it opens app settings (rationale
     * case) or starts the request, and returns false, so the caller's action does not run this time.
     */
    public boolean requestPower() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CONTACTS")
                != PackageManager.PERMISSION_GRANTED) {
            //判断是否需要 向用户解释，为什么要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_CONTACTS")) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                Toast.makeText(this, "请授权定位权限！", Toast.LENGTH_LONG).show();
                startActivity(intent);
                return  false;
            } else {
                // Uses request code 1, the same code as the READ_CONTACTS request in onCreate.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_CONTACTS"}, 1);
            }
            return false;
        }
        return true;
    }
    //写入excel表格
    public void exportExcel(List<GaodeList.RowsBean> rowsBeans) {
        // Column headers for name, phone and address, in the order getRecordData fills each row.
        String[] title = { "姓名", "电话", "地址" };
        String excelFileName = "";

        // Files go in a "bluetooth" folder under ExcelUtil.getSDPath(), created by makeDir before
        // writing.
        File SD = new File(ExcelUtil.getSDPath()+"/bluetooth");
        ExcelUtil.makeDir(SD);
        // No colons: external storage refuses them in file names.
        String timeFormat = "yyyy-MM-dd HH-mm-ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
        String date = simpleDateFormat.format(new Date());

        // The file goes under the SD path in "bluetooth", named "示例-" plus the current time in
        // yyyy-MM-dd HH-mm-ss, plus ".xls".
        excelFileName =  SD.toString() + "/示例"+"-"+date+".xls";
        ExcelUtil.initExcel(excelFileName, title);
        ExcelUtil.writeObjListToExcel(getRecordData(rowsBeans), excelFileName, this);
        mpDialog.dismiss();
    }


    // 将列表中的数据填充到excel
    @SuppressWarnings("null")
    private ArrayList<ArrayList<String>> getRecordData(List<GaodeList.RowsBean> rowsBeans) {
        ArrayList<ArrayList<String>> beanList = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < rowsBeans.size(); i++) {
            ArrayList<String> beanList2 = new ArrayList<String>();
            beanList2.add(rowsBeans.get(i).getN04());
            beanList2.add(rowsBeans.get(i).getN06()+"");
            beanList2.add(rowsBeans.get(i).getN01()+rowsBeans.get(i).getN02());
            beanList.add(beanList2);
        }
        return beanList;
    }
    /**
     * radioPheon is also registered here, but its filtering is done in onCheckedChanged.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each filter clears the selection and gives the adapter a new list, leaving gaolist
        // unchanged; the label then shows the filtered count.
        if(compoundButton.getId()==R.id.radioPheon){
            if (radioPheon.isChecked()){
                gaodeListClick.clear();
                List<GaodeList.RowsBean> list=new ArrayList<>();
                for (int i = 0; i < gaolist.size(); i++) {
                    // The phone filter keeps rows whose N06 starts with "1"; clearing the box
                    // shows all rows again.
                    if(gaolist.get(i).getN06().startsWith("1")){
                        list.add(gaolist.get(i));
                    }
                }
                gaodeListAdapter.setLists(list);
                gaodeListAdapter.notifyDataSetChanged();
                radioButton.setText("全部（"+list.size()+"）");
            }
            else {
                gaodeListAdapter.setLists(gaolist);
                gaodeListAdapter.notifyDataSetChanged();
                radioButton.setText("全部（"+gaolist.size()+"）");
            }

        }
        else if (compoundButton.getId()==R.id.radioTongxunlu){
            // This filter applies while the box is unchecked and lists rows whose ids are saved
            // under "tongxunlu". Because of the nested loops, an id saved twice lists its row
            // twice.
            if (!radioTongxunlu.isChecked()){
                gaodeListClick.clear();
                List<String> stringList = SharedPrefrenceUtils.getStringList(this, "tongxunlu");
                List<GaodeList.RowsBean> list=new ArrayList<>();
                if(stringList!=null){
                    for (int i = 0; i < stringList.size(); i++) {
                        for (int j = 0; j < gaolist.size(); j++) {
                            if(stringList.get(i).equals(""+gaolist.get(j).getId())){
                               list.add(gaolist.get(j));
                            }
                        }
                    }

                }
                gaodeListAdapter.setLists(list);
                gaodeListAdapter.notifyDataSetChanged();
                radioButton.setText("全部（"+list.size()+"）");
            }
            else {
                gaodeListAdapter.setLists(gaolist);
                gaodeListAdapter.notifyDataSetChanged();
                radioButton.setText("全部（"+gaolist.size()+"）");
            }

        }
        else if (compoundButton.getId()==R.id.radioPheonFangwen){
            // Same as the contacts filter, with the box unchecked, but it reads the dialled-row
            // ids saved under "pheon".
            if (!radioPheonFangwen.isChecked()){
                gaodeListClick.clear();
                List<String> stringList = SharedPrefrenceUtils.getStringList(this, "pheon");
                Log.e("获取通话记录",String.valueOf(stringList));
                List<GaodeList.RowsBean> list=new ArrayList<>();
                if(stringList!=null){
                    for (int i = 0; i < stringList.size(); i++) {
                        for (int j = 0; j < gaolist.size(); j++) {
                            if(stringList.get(i).equals(""+gaolist.get(j).getId())){
                                list.add(gaolist.get(j));
                            }
                        }
                    }

                }
                gaodeListAdapter.setLists(list);
                gaodeListAdapter.notifyDataSetChanged();
                radioButton.setText("全部（"+list.size()+"）");
            }
            else {
                gaodeListAdapter.setLists(gaolist);
                gaodeListAdapter.notifyDataSetChanged();
                radioButton.setText("全部（"+gaolist.size()+"）");
            }

        }
    }
}
