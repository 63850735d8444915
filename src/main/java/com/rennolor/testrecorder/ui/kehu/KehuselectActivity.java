/*
 * Shows a searchable list of customer records from the "customer/customer/list" endpoint and lets
 * the user open a record or dial its phone number. onResume and the keyboard search action both
 * call getData. getData sends the user id, an optional name filter and an Authorization header. On
 * a code 200 reply with rows, it replaces kehulistbean and installs a fresh Myadapter, which reads
 * that bean for every row and maps level, sex, dealPro and source to images and labels. Dialing
 * sets canjumpfankui and callkehu. A later "挂断" String event on the EventBus, handled on the main
 * thread, uses that flag once to open KehuxqActivity with callkehu.
 */
package com.rennolor.testrecorder.ui.kehu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.bean.DealPro;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Source;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;

public class KehuselectActivity extends Base2Activity {
    public Context myContext;
    public ListView list;
    public TextView text;
    EditText selest;
    View titlelayout;
    View titlelayout2;
    View selectlayout;
    /**
     * Read from the "type" intent extra, defaulting to 0. Value 1 switches row taps to the
     * location-checking branch and swaps the call button for the waichu view.
     */
    int type;
    /**
     * Five drawables indexed by level minus one, so a row with level 3 shows R.drawable.x3.
     * getView reads this array only for levels above zero.
     */
    Integer[] xingid =
            {R.drawable.x1,
                    R.drawable.x2,
                    R.drawable.x3,
                    R.drawable.x4,
                    R.drawable.x5};
    Myadapter myadapter;
    Kehulist kehulistbean;
    Kehulist.RowsBean callkehu;
    boolean diss = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        myContext = this;
        // Registered here and unregistered in onDestroy, so onGetMessage receives String events
        // only while this activity exists.
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type",0);
        selest = findViewById(R.id.selest);
        text = findViewById(R.id.text);
        list = findViewById(R.id.list);
        titlelayout = findViewById(R.id.titlelayout);
        titlelayout2 = findViewById(R.id.titlelayout2);
        selectlayout = findViewById(R.id.selectlayout);
        // Only the search bar is shown. Both title layouts are hidden and the text view is
        // cleared.
        selectlayout.setVisibility(View.VISIBLE);
        titlelayout2.setVisibility(View.GONE);
        titlelayout.setVisibility(View.GONE);
        text.setText("");
        findViewById(R.id.quaixo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selest.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query. Other actions return false so
                // default handling continues. The soft keyboard is hidden before the request is
                // sent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) selest.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(KehuselectActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A blank or all-space entry trims to an empty key, which getData turns into a
                    // request without a "name" parameter, listing all customers for the user.
                    String key = selest.getText().toString().trim();
                    getData(key + "");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends a GET request and handles the reply in the OkCallback. onResponse parses the whole
     * JSON body with Gson into a Kehulist before checking its code.
     */
    public void getData(String key) {

        Map<String, String> param = new HashMap<>();
        // "name" is sent only for non-empty keys, so getData("") from onResume requests the
        // unfiltered list.
        if (!StrUtil.isEmpty(key)) {
            param.put("name", key);
        }
        // userbean and loginbean come from Base2Activity and must already be set when getData
        // runs.
        param.put("userId", userbean.getUser().getUserId());
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "customer/customer/list", headers, param, new OkCallback() {
            @Override
            public void onResponse(String json) {
                Log.e("onResponse", json);
                Gson gson = new Gson();

                Kehulist kehulist = gson.fromJson(json, Kehulist.class);
                // The list and a new adapter are taken only when the code is 200 and rows is
                // non-null. In every other case the list keeps showing whatever it showed before.
                if (kehulist.getCode() == 200) {
                    if (kehulist.getRows() != null){
                        kehulistbean = kehulist;
                        myadapter = new Myadapter();
                        list.setAdapter(myadapter);
                    }
                }else {
                    // For a non-200 code whose message contains "认证失败", an implicit intent with
                    // action "com.example.renzhen" is started. Any other message leaves the screen
                    // unchanged.
                    if(kehulist.getMsg().contains("认证失败")){
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);

                    }

                }
            }

            @Override
            public void onFailure(String error) {
                // Transport errors only show a short toast with the error text. The list keeps its
                // previous adapter.
                Log.e("onFailure", error);
                Toast.makeText(myContext, error,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the full list each time the activity returns to the foreground, so a search
        // typed before leaving is not reapplied.
        getData("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        // Only "挂断" does work. "接听" and "next" are matched and ignored, and any other string
        // matches no case.
        switch (message) {
            case "挂断":
                // canjumpfankui is set only by call() once the dial intent is started, and it is
                // cleared here first. So one hang-up event opens the detail screen at most once
                // per dial.
                if(canjumpfankui) {
                    canjumpfankui = false;
                    try {
                        // The database lookup only gates the jump: the detail screen receives
                        // callkehu, the row last tapped for calling, not the record read here. A
                        // DbException is printed and no screen opens.
                        Kehulist.RowsBean kehu = Xutils.getDb().findFirst(Kehulist.RowsBean.class);
                        if (kehu != null) {
                            Intent intent = new Intent(myContext, KehuxqActivity.class);
                            intent.putExtra("loginbean", loginbean);
                            intent.putExtra("kehu", callkehu);
                            intent.putExtra("jumptype", "call");
                            startActivity(intent);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }


                }
                break;
            case "接听":

                break;
            case "next":

                break;
        }

    }

    /**
     * Returns true when the permission is already granted. Otherwise it asks for it under
     * requestCode and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            flag = false;
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }

        return flag;
    }

    /**
     * Request code for CALL_PHONE, matched in onRequestPermissionsResult to repeat the dial.
     */
    public static final int REQUEST_CALL = 22;

    boolean canjumpfankui = false;
    /**
     * 拨号
     *
     * @param phone:电话号码
     */
    public void call(String phone) {
        // The dialer opens only when the permission is already held. ACTION_DIAL shows the number
        // in the dialer rather than placing the call. Without the permission, call returns after
        // the request and is repeated once it is granted.
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL)){
            canjumpfankui = true;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Repeats the dial with callkehu's phone. The call button handler sets callkehu right
        // after its first call attempt, before the user can answer the permission dialog.
        if (requestCode == REQUEST_CALL) {
            if (permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call(callkehu.getPhone());
            }
        }
    }

    /**
     * Holds no data of its own: every method reads the activity's kehulistbean field, which
     * getData assigns just before creating a new adapter.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return kehulistbean.getRows().size();
        }

        @Override
        public Object getItem(int position) {
            return kehulistbean.getRows().get(position);
        }

        @Override
        public long getItemId(int position) {
            return kehulistbean.getRows().size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and the passed convertView is replaced, so
            // each click listener below is bound to this position only.
            convertView = LayoutInflater.from(myContext).inflate(R.layout.kehu_item, null);
            ImageView header = convertView.findViewById(R.id.renwunioc);
            TextView renwuname = convertView.findViewById(R.id.renwuname);
            TextView dw = convertView.findViewById(R.id.gsname);
            TextView time = convertView.findViewById(R.id.time);
            TextView sex = convertView.findViewById(R.id.sex);
            TextView sf = convertView.findViewById(R.id.sf);
            ImageView xing = convertView.findViewById(R.id.dengj);
            View zhuangtlayout = convertView.findViewById(R.id.zhuangtlayout);
            LinearLayout layouItem = convertView.findViewById(R.id.layouItem);
            layouItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For type 1, a row opens MianxiaoActivity only if ACCESS_FINE_LOCATION is
                    // granted. Otherwise a toast is shown and the app's system settings page is
                    // opened so the user can grant it there.
                    if (type == 1){
                        boolean b = (getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName()) == PackageManager.PERMISSION_GRANTED);//判断是否授权
                        Log.e("获取权限","" + b);
                        if (b){
                            Intent intent = new Intent(myContext, MianxiaoActivity.class);
                            intent.putExtra("loginbean",loginbean);
                            intent.putExtra("kehu", kehulistbean.getRows().get(position));
                            startActivity(intent);
                        }else {
                            Toast.makeText(KehuselectActivity.this,"请授权定位权限！",Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }

                    }else {
                        Intent intent = new Intent(myContext, KehuxqActivity.class);
                        intent.putExtra("loginbean",loginbean);
                        intent.putExtra("kehu", kehulistbean.getRows().get(position));
                        startActivity(intent);
                    }

                }
            });
            TextView text = convertView.findViewById(R.id.zhuangt);
            // Type 1 hides the call button and shows waichu. The call listener attached further
            // down is still set on the hidden view.
            if (type == 1){
                convertView.findViewById(R.id.call).setVisibility(View.GONE);
                convertView.findViewById(R.id.waichu).setVisibility(View.VISIBLE);
            }
            dw.setText(kehulistbean.getRows().get(position).getCompanyName());
            time.setText(kehulistbean.getRows().get(position).getLastdate() + " " + kehulistbean.getRows().get(position).getContent());
            // Levels 1 to 5 pick xingid entries 0 to 4. Zero or a negative level makes the image
            // INVISIBLE, so it keeps its space in the row.
            if (kehulistbean.getRows().get(position).getLevel() > 0) {
                xing.setImageResource(xingid[kehulistbean.getRows().get(position).getLevel() - 1]);
            }else {
                xing.setVisibility(View.INVISIBLE);
                }
            // Sex "1" shows "女", and any other non-empty value except "0" shows "男". Empty or "0"
            // hides the field entirely.
            if (!StrUtil.isEmpty(kehulistbean.getRows().get(position).getSex()) && !kehulistbean.getRows().get(position).getSex().equals("0")) {

                if (kehulistbean.getRows().get(position).getSex().equals("1")){
                    sex.setText("女");
                }else {
                    sex.setText("男");
                }
            }
            else {
                sex.setVisibility(View.GONE);
            }
            // dealProUnmatched becomes 0 once an entry matches, and a later match overwrites an earlier
            // one. With no match, the status layout is hidden. Integer.parseInt throws
            // NumberFormatException on a non-numeric dictValue.
            int dealProUnmatched = 1;
            for (int j = 0; j < App.getDealPro().getData().size(); j++) {
                if (kehulistbean.getRows().get(position).getDealPro() == Integer.parseInt(App.getDealPro().getData().get(j).getDictValue())){
                    text.setText(App.getDealPro().getData().get(j).getDictLabel());
                    dealProUnmatched = 0;
                }
            }
            if(dealProUnmatched != 0){
                zhuangtlayout.setVisibility(View.GONE);
            }
            // Same matching as for dealPro, applied to source: the label comes from the last
            // matching dictionary entry, or sf is hidden when none matches. Example: source 2 with
            // dictionary values "1" and "2" shows the label of "2".
            int sourceUnmatched = 1;
            for (int k = 0; k < App.getSource().getData().size(); k++) {
                if (kehulistbean.getRows().get(position).getSource() == Integer.parseInt(App.getSource().getData().get(k).getDictValue())){
                    sf.setText(App.getSource().getData().get(k).getDictLabel());
                    sourceUnmatched = 0;
                }
            }
            if(sourceUnmatched != 0){
                sf.setVisibility(View.GONE);
            }
            renwuname.setText(kehulistbean.getRows().get(position).getName());
            // The logo URL is loaded asynchronously into the header view by Universal Image
            // Loader, using the display options from Xutils.
            ImageLoader.getInstance().displayImage(kehulistbean.getRows().get(position).getLogoUrl(), header, Xutils.getDisplayImageOptions());

            convertView.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // call runs before callkehu is assigned. The dial intent needs only the
                    // number, and a pending permission retry reads callkehu later, after this
                    // handler has set it. The row is then saved to the Xutils database, whose
                    // first row onGetMessage checks for non-null on hang-up.
                    call(kehulistbean.getRows().get(position).getPhone());
                    callkehu = kehulistbean.getRows().get(position);
                    try {
                        Xutils.getDb().save(kehulistbean.getRows().get(position));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }
    }
}
