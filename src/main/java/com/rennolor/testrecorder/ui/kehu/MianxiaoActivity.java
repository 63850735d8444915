/*
 * Shows one record received through the intent and sends each of eight tiles, plus an update link,
 * to another screen, passing the same loginbean and kehu extras along. onCreate reads the extras,
 * initData fills the views through showview and wires the listeners, and showview runs again when
 * the update screen returns a changed record. Tiles 1, 2, 3 and 7 check a location permission
 * first and open the app's system settings page when it is not granted. An EventBus string
 * subscriber, registered in initData and unregistered in onDestroy, acts on a "挂断" message only
 * after call() has set canjumpfankui, and opens KehuxqActivity once per armed call.
 */
package com.rennolor.testrecorder.ui.kehu;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.HomeActivity;
import com.rennolor.testrecorder.ui.LocationTypeDemo;
import com.rennolor.testrecorder.ui.MainActivity;
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.XingxiangActivity;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.lang.reflect.Method;

@ContentView(R.layout.activity_mxinfo)
public class MianxiaoActivity extends Base2Activity implements View.OnClickListener {

    @ViewInject(R.id.layou1)
    LinearLayout layou1;
    @ViewInject(R.id.layou2)
    LinearLayout layou2;
    @ViewInject(R.id.layou3)
    LinearLayout layou3;
    @ViewInject(R.id.layou4)
    LinearLayout layou4;
    @ViewInject(R.id.layou5)
    LinearLayout layou5;
    @ViewInject(R.id.layou6)
    LinearLayout layou6;
    @ViewInject(R.id.layou7)
    LinearLayout layou7;
    @ViewInject(R.id.layou8)
    LinearLayout layou8;
    @ViewInject(R.id.backimage)
    ImageView backimage;
    @ViewInject(R.id.logoioc)
    ImageView logoioc;
    @ViewInject(R.id.jibie)
    ImageView jibie;
    @ViewInject(R.id.renyuan)
    TextView renyuan;
    @ViewInject(R.id.shouji)
    TextView shouji;
    @ViewInject(R.id.wxhao)
    TextView wxhao;
    @ViewInject(R.id.wxname)
    TextView wxname;
    @ViewInject(R.id.diqu)
    TextView diqu;
    @ViewInject(R.id.txt_title1)
    TextView txt_title1;
    @ViewInject(R.id.txt_title2)
    TextView txt_title2;
    @ViewInject(R.id.txt_title3)
    TextView txt_title3;
    @ViewInject(R.id.update)
    TextView update;
    @ViewInject(R.id.youxiang)
    TextView youxiang;
    /**
     * Forwarded unchanged to every screen this activity opens, except the system settings page.
     */
    Loginbean loginbean;
    /**
     * Read from the intent in onCreate and replaced in onActivityResult. showview takes every
     * displayed value from it, so it must be non-null before initData runs.
     */
    Kehulist.RowsBean kehu;
    /**
     * Indexed by level minus one, so it covers levels 1 to 5. For example, level 3 reads index 2
     * and shows x3.
     */
    Integer[] xingid = {R.drawable.x1, R.drawable.x2, R.drawable.x3, R.drawable.x4, R.drawable.x5};
    /**
     * Set by call() only: a call placed through Mybohao (tile 4) is followed up by Mybohao itself.
     */
    boolean canjumpfankui = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // View injection and both extras come before super.onCreate, so anything the base class
        // runs from its own onCreate already finds the views and fields set.
        x.view().inject(this);
        kehu = (Kehulist.RowsBean) getIntent().getSerializableExtra("kehu");
        loginbean = (Loginbean) this.getIntent().getSerializableExtra("loginbean");
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initData, so the bus stops holding this finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        text.setText("面销详情");
        backimage.setVisibility(View.VISIBLE);
        renyuan.setText(kehu.getName() + "  电话" + kehu.getPhone());
        Xutils.display(logoioc, kehu.getLogoUrl(), 0);
        // EventBus throws when an already registered subscriber registers again. Unregistering
        // first makes a repeated initData call harmless.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
        initListener();
        showview();
    }

    /**
     * Each text field falls back to an empty string when StrUtil.isEmpty says the value is
     * missing. After onActivityResult swaps the record, a blank value therefore clears the old
     * text instead of leaving it on screen.
     */
    public void showview() {
        ImageLoader.getInstance().displayImage(kehu.getLogoUrl(), logoioc, Xutils.getDisplayImageOptions());
        // Zero or negative levels hide the icon. Positive levels select a drawable from xingid.
        if (kehu.getLevel() <= 0) {
            jibie.setVisibility(View.GONE);
        } else {
            jibie.setVisibility(View.VISIBLE);
            jibie.setImageResource(xingid[kehu.getLevel() - 1]);
        }
        String name = "";
        if (!StrUtil.isEmpty(kehu.getName())) {
            name = kehu.getName();
        }
        renyuan.setText(name);
        String email = "";
        if (!StrUtil.isEmpty(kehu.getEmail())) {
            email = kehu.getEmail();
        }
        youxiang.setText(email);
        String wechatNo = "";
        if (!StrUtil.isEmpty(kehu.getWechatNo())) {
            wechatNo = kehu.getWechatNo();
        }
        wxhao.setText(wechatNo);
        String nickname = "";
        if (!StrUtil.isEmpty(kehu.getNickname())) {
            nickname = kehu.getNickname();
        }

        wxname.setText(nickname);
        String phone = "";
        if (!StrUtil.isEmpty(kehu.getPhone())) {
            phone = kehu.getPhone();
        }
        shouji.setText(phone);
        String dizhi = "";
        if (!StrUtil.isEmpty(kehu.getPhoneAddress())) {
            dizhi = kehu.getPhoneAddress();
        }
        diqu.setText(dizhi);
        // Empty or "0" hides the label, and "1" shows 女. Any other value, such as "2", shows 男.
        if (StrUtil.isEmpty(kehu.getSex()) || kehu.getSex().equals("0")) {
            txt_title3.setVisibility(View.GONE);
        } else {
            txt_title3.setVisibility(View.VISIBLE);
            if (kehu.getSex().equals("1")) {
                txt_title3.setText("女");
            } else {
                txt_title3.setText("男");
            }
        }
        // Same hiding rule as sex: empty or "0" hides the label. Any other value is shown as it
        // is.
        if (StrUtil.isEmpty(kehu.getPosition()) || kehu.getPosition().equals("0")) {
            txt_title2.setVisibility(View.GONE);
        } else {
            txt_title2.setVisibility(View.VISIBLE);
            txt_title2.setText(kehu.getPosition());
        }


        // Stays true unless some dictionary entry's value equals the record's source number.
        boolean sourceMissing = true;
        // The loop does not stop at a match, so if several entries share the value, the label of
        // the last one wins.
        for (int i = 0; i < App.getSource().getData().size(); i++) {
            // Integer.parseInt throws NumberFormatException for a dictionary value that is not a
            // decimal integer, and that stops showview here.
            if (kehu.getSource() == Integer.parseInt(App.getSource().getData().get(i).getDictValue())) {
                txt_title1.setVisibility(View.VISIBLE);
                txt_title1.setText(App.getSource().getData().get(i).getDictLabel());
                sourceMissing = false;
            }

        }
        if (sourceMissing) {
            // INVISIBLE rather than GONE keeps the label's space in the layout. An empty
            // dictionary also ends up here.
            txt_title1.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void initListener() {
        backimage.setOnClickListener(this);
        layou1.setOnClickListener(this);
        layou2.setOnClickListener(this);
        layou3.setOnClickListener(this);
        layou4.setOnClickListener(this);
        layou5.setOnClickListener(this);
        layou6.setOnClickListener(this);
        layou7.setOnClickListener(this);
        layou8.setOnClickListener(this);
        update.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the update screen's startActivityForResult. The
        // edited customer replaces kehu and the view is redrawn.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            kehu = (Kehulist.RowsBean) data.getSerializableExtra("kehu");
            showview();
        }
    }

    @Override
    public void onClick(View view) {
        // An if-else chain on the view id. Each branch opens one screen, or the permission
        // settings page, and then returns.
        if (view.getId() == R.id.backimage) {
            finish();
        } else if (view.getId() == R.id.layou1) {
            PackageManager pm = getPackageManager();
            // Tile 1 checks the coarse location permission, while tiles 2, 3 and 7 check the fine
            // one.
            boolean permission = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", getPackageName()));
            if (permission) {
                Intent intent = new Intent(this, AddshenqinActivity.class);
                intent.putExtra("loginbean", loginbean);
                intent.putExtra("kehu", kehu);
                startActivity(intent);
            } else {
                Toast.makeText(this, "请授权定位权限！", Toast.LENGTH_LONG).show();
                // Opens the app's details page in system settings. Nothing reopens the target
                // screen afterwards, so the user has to tap the tile again once permission is
                // granted.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }

        } else if (view.getId() == R.id.layou2) {
            PackageManager pm = getPackageManager();
            boolean permission2 = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName()));
            if (permission2) {
                Intent intent = new Intent(this, LocationTypeDemo.class);
                intent.putExtra("loginbean", loginbean);
                intent.putExtra("kehu", kehu);
                // The same LocationTypeDemo screen serves tiles 2 and 3. Only this "type" extra,
                // "begin" here and "end" on tile 3, tells them apart.
                intent.putExtra("type", "begin");
                startActivity(intent);
            } else {
                Toast.makeText(this, "请授权定位权限！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.layou3) {
            PackageManager pm = getPackageManager();
            boolean permission2 = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName()));
            if (permission2) {
                Intent intent = new Intent(this, LocationTypeDemo.class);
                intent.putExtra("loginbean", loginbean);
                intent.putExtra("kehu", kehu);
                intent.putExtra("type", "end");
                startActivity(intent);
            } else {
                Toast.makeText(this, "请授权定位权限！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.layou4) {// 去拨号
            // Only on devices the brand check reports as Xiaomi must canBackgroundStart pass
            // before Mybohao opens. Other brands open it directly.
            if (HomeActivity.isBrandXiaoMi()) {
                if (canBackgroundStart()) {
                    Intent intent = new Intent(this, Mybohao.class);
                    intent.putExtra("loginbean", loginbean);
                    intent.putExtra("userbean", userbean);
                    // The "pheon" extra is left out when the phone is null, so Mybohao then
                    // receives no number at all.
                    if (kehu.getPhone() != null) {
                        intent.putExtra("pheon", kehu.getPhone());
                    }
                    startActivity(intent);
                } else {
                    // The permission popup offers a button that opens the settings page. Mybohao
                    // is not started on this path.
                    QuanxianPop("");//权限弹窗
                }
            } else {
                Intent intent = new Intent(this, Mybohao.class);
                intent.putExtra("loginbean", loginbean);
                intent.putExtra("userbean", userbean);
                if (kehu.getPhone() != null) {
                    intent.putExtra("pheon", kehu.getPhone());
                }
                startActivity(intent);
            }

        } else if (view.getId() == R.id.layou5) {//去跟进详情
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("loginbean", loginbean);
            intent.putExtra("kehu", kehu);
            startActivity(intent);
        } else if (view.getId() == R.id.layou6) {
            Intent intent = new Intent(this, BeiwangActivity.class);
            intent.putExtra("loginbean", loginbean);
            intent.putExtra("kehu", kehu);
            startActivity(intent);
        } else if (view.getId() == R.id.layou7) {
            PackageManager pm = getPackageManager();
            boolean permission2 = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName()));
            if (permission2) {
                Intent intent = new Intent(this, WaiChuActivity.class);
                intent.putExtra("loginbean", loginbean);
                intent.putExtra("kehu", kehu);
                startActivity(intent);
            } else {
                Toast.makeText(this, "请授权定位权限！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);

            }
        } else if (view.getId() == R.id.layou8) {
            // Unlike the other tiles, only loginbean is passed on here.
            Intent intent = new Intent(this, XingxiangActivity.class);
            intent.putExtra("loginbean", loginbean);
            startActivity(intent);
        } else if (view.getId() == R.id.update) {
            Intent intent = new Intent(this, Update2kehuActivity.class);
            intent.putExtra("loginbean", loginbean);
            intent.putExtra("kehu", kehu);
            // Started for a result with code 3, which onActivityResult checks before taking the
            // returned record.
            startActivityForResult(intent, 3);
        }
    }

    /**
     * 后台弹出权限
     */
    public void QuanxianPop(String str) {
        // Shows a centered popup and dims the activity window to 0.4 alpha while it is open. The
        // str argument is not read.
        final PopupWindow popupWindow = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.quanxainpop, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input, so Back dismisses it. Touches outside it do not.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // Restoring full alpha in the dismiss listener covers every way the popup can close,
        // whether by Back or by the button.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The dimming is applied after the popup is shown. It is undone only by the dismiss
        // listener above.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        TextView gunabi = view.findViewById(R.id.textGunabi);
        gunabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first triggers the listener that undims the window before the
                // settings page covers it.
                popupWindow.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the user still has to press
     * call. It therefore needs no call permission.
     */
    public void call() {
        // Arms the hang-up handler for this call. Without it, the hang-up would not open the
        // detail screen.
        canjumpfankui = true;
        //用intent启动拨打电话
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + kehu.getPhone()));
        startActivity(intent);
        // Saving the record gives onGetMessage a row to find after the hang-up. A failed save is
        // only printed, and the dialer is already open by then.
        DbManager db = Xutils.getDb();
        try {
            db.save(kehu);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false on every failure path, including the null manager below KitKat, whose getClass
     * call throws inside the try block.
     */
    public boolean canBackgroundStart() {
        boolean result = false;
        //后台弹出界面的权限码
        int op = 10021;
        AppOpsManager appOpsManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        }
        try {
            Class cls = appOpsManager.getClass();
            Class[] typeArgs = new Class[3];
            typeArgs[0] = Integer.TYPE;
            typeArgs[1] = Integer.TYPE;
            typeArgs[2] = String.class;
            // The overload that takes an integer op is not part of the public SDK, so it is looked
            // up and called by reflection. If the lookup fails, the catch block below handles it.
            Method checkOpNoThrowMethod = cls.getMethod("checkOpNoThrow", typeArgs);
            Object[] valueArgs = new Object[3];
            valueArgs[0] = op;
            valueArgs[1] = Process.myUid();
            valueArgs[2] = getPackageName();
            Integer invoke = (Integer) checkOpNoThrowMethod.invoke(appOpsManager, valueArgs);
            // Only MODE_ALLOWED counts as permitted. Any other mode returns false.
            result = invoke == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  //事件处理
    public void onGetMessage(String str) {
        if (str.equals("挂断") && canjumpfankui) {
            // The flag is cleared first, so a repeated "挂断" message is ignored until call() sets
            // the flag again.
            canjumpfankui = false;
            try {
                DbManager db = Xutils.getDb();
                // The stored row serves only as a non-null check. The intent carries the field
                // kehu, not kehu2.
                Kehulist.RowsBean  kehu2 = db.findFirst(Kehulist.RowsBean.class);
                if (kehu2 != null) {
                    Toast.makeText(myContext,"跳转详情",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(myContext, KehuxqActivity.class);
                    intent.putExtra("loginbean", loginbean);
                    intent.putExtra("kehu", kehu);
                    intent.putExtra("jumptype", "call");
                    startActivity(intent);
                }


            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (str.equals("接听")) {
        } else if (str.equals("next")) {
        }


    }

}
