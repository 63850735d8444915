/*
 * Shows the signed-in user's saved records fetched from the server, opens a detail screen on tap,
 * and deletes records either one at a time by long-press or all at once after a centered
 * confirmation popup. The login bean from the intent supplies the Authorization token for every
 * request. getData refills the shared list and refreshes the adapter, and each successful
 * getDelete calls getData again so the screen follows the server. Two helpers also write to the
 * device contact store: one inserts a raw contact with a name and mobile number for each row, and
 * the other deletes raw contacts whose display name matches.
 */
package com.rennolor.testrecorder.xiansuo;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.JiluAdapter;
import com.rennolor.testrecorder.ui.bean.Jilu;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JIluActivity extends AppCompatActivity {


    private ListView listview;
    /**
     * The same object is handed to the adapter, the tap handler and the long-press popup, which
     * read rows from it by position; getData clears and refills it rather than assigning a new
     * list.
     */
    private List<Jilu.RowsBean> list = new ArrayList<>();
    private JiluAdapter adapter;
    /**
     * Must be present in the "login" extra: its token goes into every request header and it is
     * forwarded to the detail screen.
     */
    private Loginbean login;
    private String name;
    /**
     * Display height in pixels, read once in initView and used to place the per-row delete popup
     * just above the pressed row.
     */
    private int mScreenHeight;
    /**
     * Holds only the most recently built per-row popup; it is null until the first long-press.
     */
    private PopupWindow deletePopupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j_ilu);
        // These reads must come before initView, because initView ends with getData, which needs
        // login's token.
        login = (Loginbean) getIntent().getSerializableExtra("login");
        name = getIntent().getStringExtra("name");
        initView();
    }

    public void ClickCloase(View view) {
        finish();
    }

    //弹出确认框，确认后删除全部记录
    public void ClickDaochuTongXunlu(View view) {
        // Nothing is deleted here; deletion starts only from the confirm button inside the popup.
        showClearAllPop("");
    }

    //删除联系人
    private void delContact(Context con, String name) {
        // Finds data rows whose display name matches exactly and projects only the raw contact id;
        // a contact with several data rows yields the same id more than once.
        Cursor rawCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID}, ContactsContract.Data.DISPLAY_NAME + "=?",
                new String[]{name}, null);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // When no row matches, nothing is queued and no batch is applied.
        if (rawCursor.moveToFirst()) {
            do {
                //获取联系人的ID号
                long contactId = rawCursor.getLong(rawCursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                // Deleting the raw contact through RawContacts also removes its data rows.
                ops.add(ContentProviderOperation.newDelete(
                        ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, contactId)).build());
                // A failing batch is only logged, and the loop goes on to the next row.
                try {
                    getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (rawCursor.moveToNext());
            rawCursor.close();
        }
    }


    /**
     * Dims the activity window to 0.4 alpha while the popup shows. The dismiss listener restores
     * full opacity, so every way of closing the popup undoes the dimming: cancel, confirm or back.
     */
    public void showClearAllPop(String msg) {
        final PopupWindow popupWindow = new PopupWindow();
        // 1.得到contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.tsopsousuo, null);
        popupWindow.setContentView(contentView);
        // 2.设置宽度和高度
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key input and the back key closes it.
        popupWindow.setFocusable(true);
        //设置外部点击是否可以消失
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1f;
                getWindow().setAttributes(attributes);

            }
        });
        //居中显示，所以可以不设置偏移
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The dimming is applied only after the popup is shown; the listener set above resets
        // alpha to 1 on dismiss.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        //设置屏幕透明度
        attributes.alpha = 0.4f;
        getWindow().setAttributes(attributes);
        TextView textGunabi = contentView.findViewById(R.id.textGunabi);
        TextView textQueren = contentView.findViewById(R.id.textQueren);
        textGunabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        textQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty list the popup stays open after the toast, because return skips
                // the dismiss below.
                if (list.size() == 0) {
                    Toast.makeText(JIluActivity.this, "没有历史记录", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPrefrenceUtils.getStringList(JIluActivity.this, "tongxunlu2");
                if (list != null) {
                    // All DELETE requests are sent first, and their results arrive later through
                    // callbacks. Each success calls getData again, so three rows lead to three
                    // deletes and up to three reloads.
                    for (int i = 0; i < list.size(); i++) {
                        getDelete(list.get(i).getId());
                    }
                }

                popupWindow.dismiss();
            }
        });

    }

    /**
     * Binds the list to its adapter and click handlers, records the screen height for popup
     * placement, and then starts the first load.
     */
    private void initView() {
        listview = findViewById(R.id.listview);
        adapter = new JiluAdapter(list, this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Type and id are passed as strings together with login; for example, type 6 and
                // id 42 become "6" and "42".
                Intent intent = new Intent(JIluActivity.this, GaodeListActivity2.class);
                intent.putExtra("gaolist", "" + list.get(position).getType());
                intent.putExtra("id", "" + list.get(position).getId());
                intent.putExtra("login", login);
                startActivity(intent);

            }
        });

        mScreenHeight = getScreenHeight();
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long-press, so a normal click is not also delivered
                // for the same gesture.
                getPopView(view, list, i, listview);
                return true;
            }

        });
        // Called last, after the adapter is set, because the response writes into list and
        // notifies the adapter.
        getData();

    }

    /**
     * Kept in deletePopupWindow so a successful getDelete can close it.
     */
    private void getPopView(View view, List<Jilu.RowsBean> list, int position, ListView listviewmain) {
        View contentView = getLayoutInflater().inflate(R.layout.popviewdelete, null);
        //初始化popupWindow
        deletePopupWindow = new PopupWindow();
        deletePopupWindow.setContentView(contentView);
        deletePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        deletePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        deletePopupWindow.setFocusable(true);
        deletePopupWindow.setTouchable(true);
        deletePopupWindow.setOutsideTouchable(false);
        TextView textTop = contentView.findViewById(R.id.textTop);
        TextView textDelete = contentView.findViewById(R.id.textDelete);
        // Only the delete entry of this layout is used; the other entry is hidden.
        textTop.setVisibility(View.GONE);
        textDelete.setText("删除记录");
        textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the popup is built. The popup is dismissed only
                // after the server confirms the delete, inside getDelete.
                getDelete(list.get(position).getId());
            }
        });

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // With BOTTOM gravity the y offset is measured up from the bottom edge, so screen height
        // minus the row's top y puts the popup's bottom at the row's top. For example, a height of
        // 1920 and a row top of 800 give an offset of 1120.
        deletePopupWindow.showAtLocation(listviewmain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, mScreenHeight - location[1]);
    }

    /**
     * Reads the default display's metrics; it is called once, from initView.
     */
    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        // 取得窗口属性
        JIluActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 窗口的高度
        return dm.heightPixels;
    }

    /**
     * Sends DELETE to gaode/data/{id} with the user token. On code 200 it closes the row popup and
     * reloads. On a message containing 认证失败 it starts the com.example.renzhen action.
     */
    private void getDelete(Integer id) {
        //header
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", login.getdbToken());

        OkHttp.delete(
                App.BASEURL + "gaode/data/" + id,
                headers,//传递的头文件，可传null
                null,//传递的map参数，可传null
                new OkCallback() {
                    @Override
                    public void onResponse(String result) {
                        Log.e("onResponseGaode", result);
                        // The delete response is parsed with the same bean as the list, and only
                        // its code and msg are read.
                        Jilu jilu = new Gson().fromJson(result, Jilu.class);
                        if (jilu.getCode() == 200) {
                            // Null before any long-press. A delete started from the clear-all
                            // popup also reaches this point and dismisses any row popup left from
                            // earlier.
                            if (deletePopupWindow != null) {
                                deletePopupWindow.dismiss();
                            }
                            getData();
                        } else {
                            if (jilu.getMsg().contains("认证失败")) {
                                Intent intent = new Intent("com.example.renzhen");
                                startActivity(intent);
                            }
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        Log.e("onFailureGoade", error);
                        // A failure only shows the error text, and the list is not reloaded.
                        Toast.makeText(JIluActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Requests gaode/data/list for the userId stored in preferences, sending the token as
     * Authorization.
     */
    private void getData() {
        //参数
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", SharedPrefrenceUtils.getString(this, "userId"));
        //header
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", login.getdbToken());

        OkHttp.get(
                App.BASEURL + "gaode/data/list",
                headers,//传递的头文件，可传null
                map,//传递的map参数，可传null
                new OkCallback() {
                    @Override
                    public void onResponse(String result) {
                        Log.e("onResponseGaode", result);
                        Jilu jilu = new Gson().fromJson(result, Jilu.class);
                        if (jilu.getCode() == 200) {
                            // A 200 response without rows leaves the shown list as it was.
                            if (jilu.getRows() != null) {
                                // The list is cleared and refilled in place, not reassigned,
                                // because the handlers and adapter hold this same object.
                                list.clear();
                                list.addAll(jilu.getRows());
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();

                            }
                        } else {
                            if (jilu.getMsg().contains("认证失败")) {
                                Intent intent = new Intent("com.example.renzhen");
                                startActivity(intent);
                            }
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        Log.e("onFailureGoade", error);
                        Toast.makeText(JIluActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 批量导入联系人
     */
    public void CopyPhoneRecords(List<Jilu.RowsBean> list) {
        // Builds one batch with three inserts per row: a raw contact with no account, a structured
        // name taken from getContent, and a mobile number taken from getSearchValue. The batch is
        // applied once, after the loop.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // 当为空时就直接结束方法
        if (list == null || list.size() == 0) return;
        // 有数据就进行遍历
        else {
            for (int i = 0; i < list.size(); i++) {
                // For example, for the second row ops already holds 3 operations, so rawContactId
                // is 3 and that row's name and phone inserts refer back to operation 3.
                int rawContactId = ops.size();//新建RawContact操作在ops中的下标，后面的数据通过它与该RawContact建立联系
                // 新建RawContact
                ContentProviderOperation.Builder builder1 = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .withYieldAllowed(true);
                ops.add(builder1.build());
                // 添加姓名
                ContentProviderOperation.Builder builder2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        //withValueBackReference的第二个参数表示引用operations里面的第几个操作
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.DISPLAY_NAME, list.get(i).getContent()).withYieldAllowed(true);
                ops.add(builder2.build());
                // 添加手机号
                ContentProviderOperation.Builder builder3 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, list.get(i).getSearchValue())
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE).withYieldAllowed(true);
                ops.add(builder3.build());
            }
            // Either failure is only logged, and nothing is reported back to the caller.
            try {
                getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }
}
