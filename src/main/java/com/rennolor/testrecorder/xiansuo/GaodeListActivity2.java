/*
 * Loads a list of rows from the server's gaode/log/list endpoint for a type and search id, and
 * lets the user act on a selection of them: add them to the device contacts, post them as
 * customers, export them to an .xls file, or dial one. All loaded rows live in gaolist and the
 * current selection in gaodeListClick. The adapter reports row taps back through the
 * GetButton_tuijian callbacks, and the select-all box and three filter boxes rewrite what the
 * adapter shows and what is selected. Ids of rows dialled or added to contacts are kept in
 * SharedPreferences lists, which onCreate reloads and the filters read. The contact, customer,
 * export and row-dial actions first check the stored isPay flag and show an upgrade popup when it
 * is "0".
 */
package com.rennolor.testrecorder.xiansuo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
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
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.adapter.GaodeListAdapter2;
import com.rennolor.testrecorder.ui.bean.GaodeList;
import com.rennolor.testrecorder.ui.bean.GaodeTypeContent;
import com.rennolor.testrecorder.ui.bean.GaodeTypeList;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.utils.ExcelUtil;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GaodeListActivity2 extends AppCompatActivity implements GaodeListAdapter2.GetButton_tuijian, View.OnClickListener {
    /**
     * Current selection that the batch actions (contacts, customers, export) read. It is reset to
     * every row on load and by select-all, and emptied by the filters and by unticking select-all.
     */
    private List<GaodeTypeList.RowsBean> gaodeListClick = new ArrayList<>();
    /**
     * Every row from the last successful load. Filters build new lists from it for the adapter but
     * leave it intact; only getData and ClickQingkong replace its contents.
     */
    private List<GaodeTypeList.RowsBean> gaolist = new ArrayList<>();
    private ListView listView;
    private Loginbean login;
    private String gaolistType;
    private String id;
    private GaodeListAdapter2 gaodeListAdapter;
    private CheckBox radioPheon, radioButton, radioTongxunlu, radioPheonFangwen;
    /**
     * In-memory mirror of the "pheon" preference list. Callers append an id and then write the
     * whole list back, so it must be seeded from preferences in onCreate before any append, or
     * older ids would be overwritten.
     */
    private List<String> listphone = new ArrayList<>();
    /**
     * Mirror of "tongxunlu", which holds row ids. listTongxunlu2 below mirrors "tongxunlu2", which
     * holds the N04 value of each row added by the batch contact action.
     */
    private List<String> listTongxunlu = new ArrayList<>();
    private List<String> listTongxunlu2 = new ArrayList<>();
    private List<String> listKehu  = new ArrayList<>();
    /**
     * One dialog field is shared by loading, contact adding and export; whichever flow shows a
     * dialog last replaces it, and handler dismisses whichever is current.
     */
    private ProgressDialog mpDialog;
    /**
     * Read once in onCreate; the value "0" blocks the paid actions through Login_Shixiao_Pop.
     */
    private String isPay  ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaode_list);

        // The login bean supplies the Authorization token for every request; the gaolist and id
        // extras become the type and searchId query parameters in getData.
        login = (Loginbean) getIntent().getSerializableExtra("login");
        gaolistType = getIntent().getStringExtra("gaolist");
        id = getIntent().getStringExtra("id");

        isPay = SharedPrefrenceUtils.getString(this, "isPay");
        // Ids saved in earlier sessions stay saved: new ones are added to them.
        if (SharedPrefrenceUtils.getStringList(this, "tongxunlu") != null) {
            listTongxunlu.addAll(SharedPrefrenceUtils.getStringList(this, "tongxunlu"));
        }
        if (SharedPrefrenceUtils.getStringList(this, "tongxunlu2") != null) {
            listTongxunlu2.addAll(SharedPrefrenceUtils.getStringList(this, "tongxunlu2"));
        }
        if (SharedPrefrenceUtils.getStringList(this, "pheon") != null) {
            listphone.addAll(SharedPrefrenceUtils.getStringList(this, "pheon"));
        }

        if (gaodeListClick.size() == 0) {
            gaodeListClick.addAll(gaolist);
        }
        initView();
        getData();

    }

    private void getData() {
        // The dialog is dismissed in both callbacks, so it closes on success, on a non-200 code
        // and on network failure.
        mpDialog = ProgressDialog.show(this, "提示", "数据加载中，请稍等...");
        Map<String, String> paramsGao = new HashMap<>();
        paramsGao.put("type", gaolistType);
        paramsGao.put("searchId", id);
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", login.getdbToken());

        OkHttp.get(App.BASEURL + "gaode/log/list", header, paramsGao, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponseGaode", response);
                mpDialog.dismiss();
                Gson gson = new Gson();
                // The whole response is parsed into GaodeTypeList; only code 200 with non-null
                // rows changes the lists, and any other code leaves the previous rows on screen.
                GaodeTypeList gaodeTypeBean = gson.fromJson(response, GaodeTypeList.class);
                if (gaodeTypeBean.getCode() == 200) {
                    if (gaodeTypeBean.getRows() != null) {

                        // The selection starts as every loaded row, as select-all shows.
                        gaodeListClick.clear();
                        // Both lists are filled from the same rows, and the adapter is rebuilt
                        // with the current select-all state so its checkboxes match the full
                        // selection.
                        gaodeListClick.addAll(gaodeTypeBean.getRows());
                        gaolist.clear();
                        gaolist.addAll(gaodeTypeBean.getRows());
                        gaodeListAdapter = new GaodeListAdapter2(gaolist, GaodeListActivity2.this, radioButton.isChecked());
                        listView.setAdapter(gaodeListAdapter);
                        gaodeListAdapter.setGetButton_tuijian(GaodeListActivity2.this);
                        radioButton.setText("全部（" + gaolist.size() + "）");
                        mpDialog.dismiss();


                    }
                } else {
                    // When the non-200 message contains the authentication-failure text, the
                    // activity for the custom action string is started; other failure messages are
                    // silently dropped.
                    if (gaodeTypeBean.getMsg().contains("认证失败")) {
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);

                    }
                }

            }

            @Override
            public void onFailure(String error) {
                Log.e("onFailureGoade", error);
                mpDialog.dismiss();
                Toast.makeText(GaodeListActivity2.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a centred, focusable popup that outside touches do not close. The window is dimmed to
     * alpha 0.4 while it shows, and the dismiss listener restores alpha 1 however the popup
     * closes.
     */
    public void Login_Shixiao_Pop(String confronm) {
        PopupWindow pop = new PopupWindow();
        View view_shixiao = LayoutInflater.from(this).inflate(R.layout.xingxianglistitem2, null);
        pop.setContentView(view_shixiao);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        pop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        TextView textLogin = view_shixiao.findViewById(R.id.textGunabi);
        textLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent0 = new Intent(GaodeListActivity2.this, Mybohao.class);
                intent0.putExtra("loginbean", login);
                // A fixed number goes into the same "pheon" extra that getPhoneClick uses for a
                // row's number, so Mybohao opens with that number instead.
                intent0.putExtra("pheon", "4000000000");
                startActivity(intent0);
                pop.dismiss();
            }
        });
    }

    public void ClickCloase(View v) {
        finish();
    }

    // 确认权限
    public boolean requestPower() {
        //判断是否已有该权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            //如果没有授予该权限，就去提示用户请求
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
                Toast.makeText(this, "请授权定位权限！", Toast.LENGTH_LONG).show();
                startActivity(localIntent);
                return false;
            }
            // The grant comes later and asynchronously; the caller's action runs on a later tap.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, 1);
            return false;
        }
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses any progress dialog before finishing, so a dialog still showing during a
        // request does not outlive the activity. Returning true consumes the key.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                if (mpDialog != null) {
                    mpDialog.dismiss();
                    finish();
                } else {
                    finish();
                }

                return true;
            }
            default:
                return onOtherButtonClicked(keyCode, event);
        }
    }

    /**
     * All keys other than back go through this protected hook, which defaults to the superclass
     * handling; a subclass can override it to intercept them.
     */
    protected boolean onOtherButtonClicked(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void ClickDaochuTongXunlu(View v) {
        if (isPay.equals("0")) {
            Login_Shixiao_Pop("非VIP会员无法只用一键导入通讯录，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
            return;
        }

        // With select-all ticked the empty-selection check is skipped, because gaodeListClick then
        // holds every row.
        if (radioButton.isChecked()) {

        } else {
            if (gaodeListClick.size() == 0) {
                Toast.makeText(this, "请在列表中选择", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (requestPower()) {
            mpDialog = ProgressDialog.show(this, "提示", "添加通讯录中，请等待...");
            // The contact batch runs on a worker thread. When it ends, the thread sends what=1 to
            // toastHandler (batch-done toast) and then 0 to handler, which closes the dialog.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message messageToast = new Message();
                    CopyPhoneRecords(gaodeListClick);
                    messageToast.what = 1;
                    toastHandler.sendMessage(messageToast);

                    handler.sendEmptyMessage(0);

                }
            }).start();

            // Ids and names are saved on the main thread right after the worker starts, without
            // waiting for it. The "添加完成" toast therefore appears before the batch finishes and
            // before the worker's own toast.
            for (int i = 0; i < gaodeListClick.size(); i++) {
                listTongxunlu.add("" + gaodeListClick.get(i).getId());
                GaodeTypeContent stringData = getStringData(gaodeListClick.get(i).getContent());
                listTongxunlu2.add(stringData.getN04());
            }
            SharedPrefrenceUtils.putStringList(this, "tongxunlu", listTongxunlu);
            SharedPrefrenceUtils.putStringList(this, "tongxunlu2", listTongxunlu2);


            Toast.makeText(this, "添加完成", Toast.LENGTH_SHORT).show();
        }
    }

    public void ClickQunfaSms(View v) {
        if (isPay.equals("0")) {
            Login_Shixiao_Pop("非VIP会员无法只用加入客户列表，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
            return;
        }

        if (radioButton.isChecked()) {

        } else {
            if (gaodeListClick.size() == 0) {
                Toast.makeText(this, "请在列表中选择", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Delegates to the private list overload, which posts one customer per selected row.
        getAddkehu(gaodeListClick);

    }


    public void ClickDaochuBiaoge(View v) {
        if (isPay.equals("0")) {
            Login_Shixiao_Pop("非VIP会员无法只用导出表格，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
        } else {
            if (radioButton.isChecked()) {

            } else {
                if (gaodeListClick.size() == 0) {
                    Toast.makeText(this, "请在列表中选择", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The export runs synchronously on the main thread, so the dialog is shown and
            // dismissed within this one call.
            mpDialog = ProgressDialog.show(this, "提示", "表格生成中，请等待...");
            final List<GaodeTypeContent> contents = new ArrayList<>();
            for (int i = 0; i < gaodeListClick.size(); i++) {
                contents.add(getStringData(gaodeListClick.get(i).getContent()));
            }
            exportExcel(contents);
            mpDialog.dismiss();
        }
    }

    /**
     * radioPheon, radioTongxunlu and radioPheonFangwen are wired to onClick here.
     */
    private void initView() {
        // At this point gaolist is still empty, so the adapter starts with no rows; getData later
        // replaces the adapter once the response arrives.
        listView = findViewById(R.id.lsitview);
        radioButton = findViewById(R.id.radioButton);
        gaodeListAdapter = new GaodeListAdapter2(gaolist, GaodeListActivity2.this, radioButton.isChecked());

        listView.setAdapter(gaodeListAdapter);
        gaodeListAdapter.setGetButton_tuijian(GaodeListActivity2.this);

        radioPheon = findViewById(R.id.radioPheon);
        radioTongxunlu = findViewById(R.id.radioTongxunlu);
        radioPheonFangwen = findViewById(R.id.radioPheonFangwen);
        radioPheon.setOnClickListener(this);
        radioTongxunlu.setOnClickListener(this);
        radioPheonFangwen.setOnClickListener(this);

        // Shows a count of 0 until the load completes and resets the text.
        radioButton.setText("全部（" + gaolist.size() + "）");
    }


    /**
     * Clears the rows and the selection on screen only; the ids saved in preferences are kept, so
     * the filters still know about rows added or dialled earlier.
     */
    public void ClickQingkong(View v) {
        gaolist.clear();
        gaodeListClick.clear();
        gaodeListAdapter.setLists(gaolist);
        gaodeListAdapter.notifyDataSetChanged();

    }

    @Override
    public void getPhoneClick(int pos, GaodeTypeContent gaodeTypeListBean) {
        if (isPay.equals("0")) {
            Login_Shixiao_Pop("非VIP会员无法只用导出表格，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
            return;
        }
        Intent intent0 = new Intent(GaodeListActivity2.this, Mybohao.class);
        intent0.putExtra("loginbean", login);

        // Only the first number of a ';'-separated N06 is dialled; for example, "A;B" passes "A".
        // If N06 has nothing but separators, split yields no parts and no number extra is added.
        String[] parts = gaodeTypeListBean.getN06().split(";");
        if (parts.length > 0) {
            intent0.putExtra("pheon", parts[0]);
        }
        startActivity(intent0);
        // Saves the dialled row's id under "pheon", which the radioPheonFangwen filter reads.
        listphone.add(((GaodeTypeList.RowsBean) gaodeListAdapter.getItem(pos)).getId() + "");
        SharedPrefrenceUtils.putStringList(GaodeListActivity2.this, "pheon", listphone);
    }

    /**
     * Returns true only if the permission is already granted; otherwise it fires an asynchronous
     * request with the given code and returns false, so the caller does nothing this time.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            flag = false;
        }
        return flag;
    }


    public static final int REQUEST_CALL = 22;

    /**
     * Opens the dialer for tel only when CALL_PHONE is already granted, and records the id under
     * "pheon" in the same step. When the permission is missing, neither happens.
     */
    public void call(String tel, Integer id) {
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + tel);
            intent.setData(data);
            startActivity(intent);

            listphone.add(id + "");
            SharedPrefrenceUtils.putStringList(GaodeListActivity2.this, "pheon", listphone);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_CALL results are handled, and only a refusal shows a toast; results for
        // code 1, sent by requestPower, fall to default and are ignored.
        switch (requestCode) {
            //区分是那种权限申请，我这里以拨打电话权限申请为例
            case REQUEST_CALL:
                //grantResults数组与权限数组对应，因为我们只有一个权限，所以只需要判断第一个权限的返回值即可
                //PERMISSION_GRANTED 表示同意授权， PERMISSION_DENIED表示拒绝授权
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    //添加联系人
    public void CopyPhoneRecords(List<GaodeTypeList.RowsBean> gaodeListClick) {
        // 添加到内容提供者
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // 在rawcontact表中插入一条空记录
        if (gaodeListClick != null && gaodeListClick.size() != 0) {
            // Each row adds three operations: a raw contact, a name data row and a phone data row.
            // No provider call happens until all rows are queued.
            for (int i = 0; i < gaodeListClick.size(); i++) {
                GaodeTypeContent stringData = getStringData(gaodeListClick.get(i).getContent());

                // The back-reference index is the raw contact's position in the batch. The raw
                // contact of row i lands at 3*i, so the second row (i=1) gets index 3, and both of
                // its data rows reference result 3.
                int rawContactInsertIndex = operations.size();
                // Null account type and name create a contact that is not tied to any sync
                // account.
                operations.add(ContentProviderOperation
                        .newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
                        .withValue(RawContacts.ACCOUNT_NAME, null).withYieldAllowed(true)
                        //在ContactsContract.RawContacts表中插入空值
                        .build());

                operations
                        .add(ContentProviderOperation
                                .newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(
                                        android.provider.ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                        rawContactInsertIndex)// 在Data表中加入人民信息
                                .withValue(android.provider.ContactsContract.Data.MIMETYPE,
                                        android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)// 加入姓名
                                .withValue(
                                        android.provider.ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                        stringData.getN04()) // 联系人名字
                                .withYieldAllowed(true).build());

                operations.add(ContentProviderOperation
                        .newInsert(Data.CONTENT_URI)// 在data表中插入一条数据
                        // 将上面刚刚取到的id传进去，这样就正好是一个人的姓名和电话号码对应起来
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        // 往Data表中加入电话号码的信息            // 联系人的电话号码
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, stringData.getN06()) // 联系人的电话号码
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) // 手机类型
                        .withYieldAllowed(true).build());
            }
            // The entire batch goes to the contacts provider in one applyBatch call. Exceptions
            // are printed and swallowed, so the worker still sends its completion messages after a
            // failure.
            try {
                this .getContentResolver().applyBatch(android.provider.ContactsContract.AUTHORITY, operations);

            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void getTongxunluClick(int pos, List<GaodeTypeList.RowsBean> gaodeTypeListBeans) {
        if (isPay.equals("0")) {
            Login_Shixiao_Pop("非VIP会员无法只用导出表格，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
            return;
        }
        if (requestPower()) {
            mpDialog = ProgressDialog.show(this, "提示", "添加通讯录中，请等待...");
            // Only the tapped row, off the main thread as in ClickDaochuTongXunlu.
            final List<GaodeTypeList.RowsBean> row = new ArrayList<>();
            // The row is taken from the list the adapter passed, at pos, and copied into a
            // one-element list so that CopyPhoneRecords handles it like a batch.
            row.add(gaodeTypeListBeans.get(pos));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CopyPhoneRecords(row);
                    toastHandler.sendEmptyMessage(1);
                    handler.sendEmptyMessage(0);
                }
            }).start();

            // Saves the row's id under "tongxunlu", which the radioTongxunlu filter reads.
            listTongxunlu.add(gaodeTypeListBeans.get(pos).getId() + "");
            // Unlike the batch action, this path does not add the row's N04 to "tongxunlu2".
            SharedPrefrenceUtils.putStringList(this, "tongxunlu", listTongxunlu);
        }
    }

    @Override
    public void getAddkehu(int pos, List<GaodeTypeList.RowsBean> gaodeTypeListBean) {
        if (isPay.equals("0")) {
            Login_Shixiao_Pop("非VIP会员无法只用导出表格，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
            return;
        }

        // Wraps the tapped row in a one-element list so that the single-row and batch customer
        // actions share the list overload.
        List<GaodeTypeList.RowsBean> gaodeTypeListBeans = new ArrayList<>();
        gaodeTypeListBeans.add(gaodeTypeListBean.get(pos));

        getAddkehu(gaodeTypeListBeans);
    }

    @Override
    public void getClickButton(int pos, List<GaodeTypeList.RowsBean> gaodeTypeListBean, CheckBox checkBox) {
        // The checkbox state passed in is the state after the tap, so unchecked means deselect and
        // checked means select.
        GaodeTypeContent content = getStringData(gaodeTypeListBean.get(pos).getContent());
        if (!checkBox.isChecked()) {
            for (int i = 0; i < gaodeListClick.size(); i++) {
                GaodeTypeContent content1 = getStringData(gaodeListClick.get(i).getContent());
                // Deselection matches rows by their N04 value, not by id; selection below matches
                // by id.
                if (content1.getN04().equals(content.getN04())){
                    gaodeListClick.remove(i);
                }

            }

        } else {
            int ii = 0;
            // Counts selected rows with the same id, and the tapped row is added only when the
            // count is 0, so a row is never selected twice.
            for (int i = 0; i < gaodeListClick.size(); i++) {
                if (gaodeListClick.get(i).getId().equals(gaodeTypeListBean.get(pos).getId())) {
                    ii++;
                }
            }
            if (ii == 0) {
                gaodeListClick.add(gaodeTypeListBean.get(pos));
            }

        }
        if (gaodeListClick != null) {
            radioButton.setText("全部（" + gaolist.size() + "）");
        }
        if (checkBox.isChecked()) {
            // Select-all is ticked again once the selection covers every loaded row. For example,
            // with 5 rows loaded and 4 selected, ticking the fifth gives 5 == 5. Any untick clears
            // select-all.
            if (gaodeListClick.size() == gaolist.size()) {
                radioButton.setChecked(true);
            }
        } else {
            radioButton.setChecked(false);
        }

    }


    /**
     * 导出表格
     */
    public void exportExcel(List<GaodeTypeContent> data) {
        // The column order here must match the order getRecordData fills each row: N04, N06, N03.
        String[] title = {"姓名", "电话", "地址"};
        String sheetName = "销百万";
        File file = new File(ExcelUtil.getSDPath() + "/bluetooth");
        ExcelUtil.makeDir(file);
        // No colons: external storage refuses them in file names.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

        //现在创建文件
        String fileName = file.toString() + "/" + sheetName + "-" + df.format(new Date()) + ".xls";

        ExcelUtil.initExcel(fileName, title);
        // initExcel must run before the write so that the file and its title row exist when the
        // rows are written.
        ExcelUtil.writeObjListToExcel(getRecordData(data), fileName, this);

    }


    /**
     * 获得表格显示的内容
     *
     */
    private ArrayList<ArrayList<String>> getRecordData(List<GaodeTypeContent> object) {

        ArrayList<ArrayList<String>> recordList = new ArrayList<ArrayList<String>>();

        for (int i = 0; i < object.size(); i++) {
            ArrayList<String> beanList = new ArrayList<>();
            beanList.add(object.get(i).getN04());
            // Concatenating with "" turns a null N06 or N03 into the text "null" in the cell,
            // while a null N04 is added as null.
            beanList.add(object.get(i).getN06() + "");
            beanList.add(object.get(i).getN03() + "");
            recordList.add(beanList);
        }

        return recordList;
    }

    /**
     * Gets the worker's completion message (0) and closes the progress dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message dismisses the current dialog, whatever its what value; the workers
            // send 0 only after their contact batch ends.
            mpDialog.dismiss();
        }
    };

    Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what=1 is the batch-done toast sent by the contact workers, and what=2 is a prompt
            // to pick contacts.
            switch (msg.what) {
                case 2:
                    Toast.makeText(getApplicationContext(), "请选择联系人！", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "批量添加完成！", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Runs after the select-all box has toggled. The adapter redraws its checkboxes to match, and
     * the selection becomes every loaded row or nothing. It uses gaolist even while a filter shows
     * fewer rows.
     */
    public void ClickQuanxian(View v) {
        gaodeListAdapter.setChecked(radioButton.isChecked());
        gaodeListAdapter.notifyDataSetChanged();
        if (radioButton.isChecked()) {
            gaodeListClick.clear();
            gaodeListClick.addAll(gaolist);
        } else {
            gaodeListClick.clear();
        }

    }

    /**
     * 加入客户列表
     *
     * @param gaodeListClick
     */
    private void getAddkehu(List<GaodeTypeList.RowsBean> gaodeListClick) {
        // One POST is sent per row, each with its own callback, so n rows give n independent
        // requests and up to n toasts, in whatever order the responses arrive.
        for (int i = 0; i < gaodeListClick.size(); i++) {
            GaodeTypeContent content = getStringData(gaodeListClick.get(i).getContent());
            Map<String, String> addKehu = new HashMap<>();
            // The customer address comes from N05, while the export's address column uses N03.
            addKehu.put("address", content.getN05());
            addKehu.put("name", content.getN04());
            addKehu.put("phone", content.getN06());

            Map<String, String> headerGao = new HashMap<>();
            headerGao.put("Authorization", login.getdbToken());

            OkHttp.post(App.BASEURL + "customer/customer", headerGao, addKehu, new OkCallback() {
                @Override
                public void onResponse(String response) {
                    Log.e("onResponseGaode", response);

                    Gson gson = new Gson();
                    GaodeList gaodeBean = gson.fromJson(response, GaodeList.class);
                    if (gaodeBean.getCode() == 200) {
                        if (gaodeBean.getRows() != null) {
                            // A success toast appears only when code is 200 and rows is non-null,
                            // so a 200 without rows is silent.
                            Toast.makeText(GaodeListActivity2.this, "添加成功", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (gaodeBean.getMsg().contains("认证失败")) {
                            Intent intent = new Intent("com.example.renzhen");
                            startActivity(intent);
                        }
                    }

                }

                @Override
                public void onFailure(String error) {
                    Log.e("onFailureGoade", error);
                    Toast.makeText(GaodeListActivity2.this, error, Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    @Override
    public void onClick(View v) {

        // Each filter box replaces the adapter's list without touching gaolist, so clearing a
        // filter can always restore the full load.
        if (v.getId() == R.id.radioPheon) {
            if (radioPheon.isChecked()) {
                // The selection is cleared while the filter is on, so batch actions have nothing
                // to act on until rows are ticked again or select-all is used.
                gaodeListClick.clear();
                List<GaodeTypeList.RowsBean> lists = new ArrayList<>();
                for (int i = 0; i < gaolist.size(); i++) {
                    GaodeTypeContent stringData = getStringData(gaolist.get(i).getContent());
                    // Rows are kept when their N06 text begins with "1"; for example, "1..." is
                    // kept and "0..." is dropped. The count in the select-all label follows the
                    // filtered list.
                    if (stringData.getN06().startsWith("1")) {
                        lists.add(gaolist.get(i));
                    }
                }
                gaodeListAdapter.setLists(lists);
                gaodeListAdapter.notifyDataSetChanged();
                radioButton.setText("全部（" + lists.size() + "）");
            } else {
                gaodeListAdapter.setLists(gaolist);
                gaodeListAdapter.notifyDataSetChanged();
                radioButton.setText("全部（" + gaolist.size() + "）");
            }
        } else if (v.getId() == R.id.radioTongxunlu) {
            // For this box, the checked state restores the full list, and the saved-id filter runs
            // in the unchecked branch.
            if (radioTongxunlu.isChecked()) {
                gaodeListAdapter.setLists(gaolist);
                gaodeListAdapter.notifyDataSetChanged();
                radioButton.setText("全部（" + gaolist.size() + "）");
            } else {
                gaodeListClick.clear();
                // Shows the rows whose ids were saved on adding them to the contacts.
                List<String> tongxunlu = SharedPrefrenceUtils.getStringList(this, "tongxunlu");
                List<GaodeTypeList.RowsBean> lists = new ArrayList<>();
                for (int l = 0; tongxunlu != null && l < gaolist.size(); l++) {
                    if (tongxunlu.contains(gaolist.get(l).getId() + "")) {
                        lists.add(gaolist.get(l));
                    }
                }
                gaodeListAdapter.setLists(lists);
                gaodeListAdapter.notifyDataSetChanged();
                radioButton.setText("全部（" + lists.size() + "）");
            }
        } else if (v.getId() == R.id.radioPheonFangwen) {
            // The same arrangement as the contacts box: the checked state shows every row, and the
            // unchecked state filters by the ids saved under "pheon".
            if (radioPheonFangwen.isChecked()) {
                gaodeListAdapter.setLists(gaolist);
                gaodeListAdapter.notifyDataSetChanged();
                radioButton.setText("全部（" + gaolist.size() + "）");
            } else {
                gaodeListClick.clear();
                // Shows the rows whose ids were saved on dialling, in the order they were saved. An
                // id saved twice shows its row twice.
                List<String> pheon = SharedPrefrenceUtils.getStringList(this, "pheon");
                List<GaodeTypeList.RowsBean> lists = new ArrayList<>();
                if (pheon != null) {
                    for (int i = 0; i < pheon.size(); i++) {
                        for (int l = 0; l < gaolist.size(); l++) {
                            if (pheon.get(i).equals(gaolist.get(l).getId() + "")) {
                                lists.add(gaolist.get(l));
                            }

                        }
                    }
                }
                gaodeListAdapter.setLists(lists);
                gaodeListAdapter.notifyDataSetChanged();
                radioButton.setText("全部（" + lists.size() + "）");
            }
        }


    }


    /**
     * Each row's content is a JSON string that is parsed again on every call into a
     * GaodeTypeContent. Gson returns null when given a null string.
     */
    private GaodeTypeContent getStringData(String stringData) {
        Gson gson = new Gson();
        return gson.fromJson(stringData, GaodeTypeContent.class);
    }

}
