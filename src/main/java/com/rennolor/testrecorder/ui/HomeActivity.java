/*
 * Runs the app's main screen: a five-tab bottom bar that swaps one fragment at a time into the
 * container R.id.tb, plus an in-app update check. The login and user beans arrive in the launching
 * intent, or in an activity result with result code 222 when the account changes. The user's dept
 * id, user id and pay flag are saved to shared preferences, and both beans are handed to every
 * fragment. Each onResume asks the server for the current version string; on a mismatch a dialog
 * fetches the download address into msgUrl and requests storage permission with code 123. When
 * that permission is granted, the old APK in public Downloads is deleted and DownloadManager
 * queues the new one.
 */
package com.rennolor.testrecorder.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.ui.fargment.MainFragment;
import com.rennolor.testrecorder.ui.fargment.MianxiaoFragment;
import com.rennolor.testrecorder.ui.fargment.UserFragment;
import com.rennolor.testrecorder.ui.fargment.XiansuoFragment;
import com.rennolor.testrecorder.ui.fargment.ZhaobiaoFragment2;
import com.rennolor.testrecorder.utils.Downloader;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Also listens to its own bottom bar; onTabSelected receives the tab index, which follows the
 * order the items are added in onCreate.
 */
public class HomeActivity extends Base2Activity implements BottomNavigationBar.OnTabSelectedListener {
 //点击的位置
    int lastSelectedPosition = 0;
    //导航栏
    private BottomNavigationBar bottomNavigationBar;
    private Downloader downloader;
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Set to the newest instance in each onCreate; unlike sActivityRef this is a strong reference.
     */
    public static Activity homeActivity;
    /**
     * Set true after the first enqueue and never reset in this class, so later grants on the same
     * instance only show the "already downloading" toast.
     */
    private boolean isDownloading = false;
    private AlertDialog.Builder builder;
    /**
     * Written by getaddress just before it requests permission code 123, then read when that
     * permission result arrives.
     */
    private String msgUrl;
    /**
     * Tab fragments are created lazily in onTabSelected and kept for reuse; the four non-default
     * ones are cleared on an account switch.
     */
    private MainFragment mainFragment;
    private MianxiaoFragment mianxiaoFragment;
    private ZhaobiaoFragment2 zhaobiaoFragment;
    private UserFragment userFragment;
    private XiansuoFragment xiansuoFragment;
    /**
     * Weak, so finishActivity never keeps a destroyed instance alive.
     */
    private static WeakReference<HomeActivity> sActivityRef;
    Loginbean loginbean;
    Userbean userbean;

    /**
     * Compares Build.BRAND or Build.MANUFACTURER against one fixed brand string, ignoring case;
     * either match returns true.
     */
    public static boolean isBrandXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND) || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Finishes the most recently created instance; does nothing if no instance was created yet or
     * it has already been collected.
     */
    public static void finishActivity() {
        if (sActivityRef != null && sActivityRef.get() != null) {
            sActivityRef.get().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        downloader = new Downloader(HomeActivity.this);
        homeActivity = HomeActivity.this;
        // Runtime permissions exist only from API 23, so older versions skip the request. Results
        // for code 2222 are not handled here and fall to the default branch of
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ANSWER_PHONE_CALLS,
                    android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.READ_CALL_LOG,
                    android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR
                    , android.Manifest.permission.WRITE_CONTACTS
            };
            ActivityCompat.requestPermissions(HomeActivity.this, mPermissionList, 2222);
        }

        sActivityRef = new WeakReference<>(this);
        // Precondition: the intent must carry a "userbean" extra whose user is non-null, or
        // getUser()/getDeptId() below throw.
        loginbean = (Loginbean) getIntent().getSerializableExtra("loginbean");
        userbean = (Userbean) getIntent().getSerializableExtra("userbean");
        Userbean.UserBean user = userbean.getUser();
        int deptId = user.getDeptId();
        String userId = user.getUserId();
        String isPay = user.getIsPay();
        // The int dept id is stored as text, e.g. 7 becomes "7"; userId + "" turns a null id into
        // the string "null", while isPay is stored as it is.
        SharedPrefrenceUtils.saveString(HomeActivity.this, "deptId", deptId + "");
        SharedPrefrenceUtils.saveString(HomeActivity.this, "userId", userId + "");
        SharedPrefrenceUtils.saveString(HomeActivity.this, "isPay", isPay);
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        // Fixed mode with a static background; the active color is a hex string and the bar
        // background a color resource id.
        bottomNavigationBar.setTabSelectedListener(this)
                .setMode(BottomNavigationBar.MODE_FIXED)
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setActiveColor("#0188fe")
                .setBarBackgroundColor(R.color.bai);

        // The tab order here (0 to 4) must match the switch cases in onTabSelected.
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.main, "客户"))
                .addItem(new BottomNavigationItem(R.drawable.mxioc, "面销"))
                .addItem(new BottomNavigationItem(R.mipmap.xiansuo, "线索"))
                .addItem(new BottomNavigationItem(R.mipmap.zhaobiao, "招投标"))
                .addItem(new BottomNavigationItem(R.drawable.setting, "我的"))
                .setFirstSelectedPosition(lastSelectedPosition)//设置默认选中的item
                .initialise();
        // Puts the first tab's fragment in place once the beans are loaded, since every fragment
        // needs them.
        setDefaultFragment();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Only resultCode 222 is handled, whatever the requestCode; in that case data must be non-null
     * and carry a "userbean" extra with a user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 222 ){
            loginbean = (Loginbean) data.getSerializableExtra("loginbean");

            userbean = (Userbean) data.getSerializableExtra("userbean");
            Userbean.UserBean user = userbean.getUser();
            int deptId = user.getDeptId();
            String userId = user.getUserId();
            String isPay = user.getIsPay();
            SharedPrefrenceUtils.saveString(HomeActivity.this, "deptId", deptId + "");
            SharedPrefrenceUtils.saveString(HomeActivity.this, "userId", userId + "");
            SharedPrefrenceUtils.saveString(HomeActivity.this, "isPay", isPay);
            // The other tabs are made again for the new account when they are opened.
            mianxiaoFragment = null;
            xiansuoFragment = null;
            zhaobiaoFragment = null;
            userFragment = null;
            // mainFragment is not cleared above because setDefaultFragment always builds a new one
            // from the fresh beans.
            setDefaultFragment();
            Toast.makeText(myContext,"切换账户成功",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The version check runs on every resume, so the update dialog can appear again each time the
     * screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getVersion();
    }

    /**
     * 设置默认的
     */
    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mainFragment = MainFragment.newInstance("书架", loginbean,userbean);
        transaction.replace(R.id.tb, mainFragment);
        bottomNavigationBar.selectTab(0);
        transaction.commit();
    }

    @Override
    public void onTabSelected(int position) {
        Log.d(TAG, "onTabSelected() called with: position = [" + position + "]");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (position) {
            case 0:
                if (mainFragment == null) {
                    mainFragment = new MainFragment(loginbean,userbean);
                }
                transaction.replace(R.id.tb, mainFragment);
                break;
            case 1:
                if (mianxiaoFragment == null) {
                    mianxiaoFragment = new MianxiaoFragment(loginbean,userbean);
                }
                transaction.replace(R.id.tb, mianxiaoFragment);
                break;
            case 2:
                if (xiansuoFragment == null) {
                    xiansuoFragment = new XiansuoFragment(loginbean,userbean);
                }
                transaction.replace(R.id.tb, xiansuoFragment);
                break;
            case 3:
                if (zhaobiaoFragment == null) {
                    zhaobiaoFragment = new ZhaobiaoFragment2(loginbean,userbean);
                }
                transaction.replace(R.id.tb, zhaobiaoFragment);
                break;
            case 4:
                if (userFragment == null) {
                    userFragment = new UserFragment(loginbean,userbean);
                }
                transaction.replace(R.id.tb, userFragment);

                break;
        }
        // A position outside 0 to 4 matches no case and commits an empty transaction.
        transaction.commit();
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * dip 转  px
     */
    public int dip2px(float dip) {
        float density = getApplication().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);//四舍五入
    }

    /**
     * 重新设置底部导航栏item的图标以及其文字的边距
     *
     * @param bottomNavigationBar 底部导航栏
     * @param paddingBottom       文字的 paddingbottom
     * @param icoSize             图标的尺寸（正方形，边长）
     * @param tabTextSize         文字的尺寸
     */
    public void setIconItemMargin(BottomNavigationBar bottomNavigationBar, int paddingBottom, int icoSize, int tabTextSize) {
        Class barClass = bottomNavigationBar.getClass();
        // Assumes the bar already has a first child, i.e. it is laid out after initialise().
        ViewGroup.LayoutParams containerParams = bottomNavigationBar.getChildAt(0).getLayoutParams();
        containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;  //把底部导航栏的高度改成 占满父容器
        bottomNavigationBar.getChildAt(0).setLayoutParams(containerParams);
        Field field[] = barClass.getDeclaredFields();
        for (int i = 0; i < field.length; i++) {
            //遍历成员变量
            field[i].setAccessible(true);//允许访问私有变量
            try {
                // Only a field with exactly this name is handled; if none matches, the loop
                // changes nothing beyond the container height set above.
                if (field[i].getName().equals("mTabContainer")) {
                    //得到容器
                    LinearLayout mTabContainer = (LinearLayout) field[i].get(bottomNavigationBar);
                    for (int j = 0; j < mTabContainer.getChildCount(); j++) {
                        //得到每一个 tab
                        View mTabView = mTabContainer.getChildAt(j);
                        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        tabParams.weight = 1;  //把底部导航栏 改成平分模式
                        mTabView.setLayoutParams(tabParams);

                        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        FrameLayout bg = mTabView.findViewById(R.id.fixed_bottom_navigation_container);
                        bg.setLayoutParams(backgroundParams);
                        bg.setPadding(dip2px(12), dip2px(0), dip2px(12), dip2px(0));//设置底部导航栏 间距

                        //下方的文字
                        TextView tab_msg = mTabView.findViewById(R.id.fixed_bottom_navigation_title);
                        tab_msg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tabTextSize);
                        tab_msg.setIncludeFontPadding(false);//去掉文字的字体内边距
                        tab_msg.setPadding(0, 0, 0, dip2px(paddingBottom));

                        //图标以及图标的容器
                        ImageView customTabIcon = mTabView.findViewById(R.id.fixed_bottom_navigation_icon);
                        View customTabIconView = mTabView.findViewById(R.id.fixed_bottom_navigation_icon_container);
                        // The container is 1.6 times as wide and 1.5 times as tall as the icon:
                        // icoSize 20 at density 2 gives dip2px(32) = 64 by dip2px(30) = 60 px,
                        // around a 40 by 40 px icon.
                        FrameLayout.LayoutParams iconContainerParams = new FrameLayout.LayoutParams(dip2px(icoSize * 1.6f), dip2px(icoSize * 1.5f));
                        iconContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
                        customTabIconView.setLayoutParams(iconContainerParams);
                        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(dip2px(icoSize), dip2px(icoSize));
                        // This margin is paddingBottom / 2 in raw pixels with integer division,
                        // e.g. 5 becomes 2, while the text padding above goes through dip2px.
                        iconParams.setMargins(0, 0, 0, paddingBottom / 2);//图标与文字的间距
                        iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        customTabIcon.setLayoutParams(iconParams);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取版本信息.
     */
    public void getVersion() {
        OkHttp.get(App.BASEURL + "system/config/configKey/version", null, null, new OkCallback() {

            @Override
            public void onResponse(String s) {
                com.flag.lib.Log.e("onResponse", s);
                Gson gson = new Gson();
                Httpfanhui httpfanhui = gson.fromJson(s, Httpfanhui.class);
                // Responses whose code is not 200 are ignored without any message.
                if (httpfanhui.getCode() == 200) {
                    PackageManager manager = HomeActivity.this.getPackageManager();
                    try {
                        PackageInfo info = manager.getPackageInfo(HomeActivity.this.getPackageName(), 0);
                        String version = info.versionName;
                        if (!version.equals(httpfanhui.getMsg())) {
                            showUpdateDialog(httpfanhui.getMsg());
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                com.flag.lib.Log.e("onFailure", s);
                // Network failures are shown to the user as a short toast holding the failure
                // text.
                Toast.makeText(HomeActivity.this,s,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Has only a confirm button and cannot be cancelled by back or an outside touch, so confirming
     * is the only way to close it.
     */
    private void showUpdateDialog(String xinbanben) {

        builder = new AlertDialog.Builder(HomeActivity.this)
                .setTitle("提示")
                .setMessage("最新版本为" + xinbanben + ",是否更新")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getaddress();

                            }
                        }
                );
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fetches the download link as the msg of a code-200 response; the download itself starts only
     * from the permission result for code 123.
     */
    public void getaddress() {
        OkHttp.get(App.BASEURL + "system/config/configKey/address", null, null, new OkCallback() {
            @Override
            public void onResponse(String s) {
                com.flag.lib.Log.e("onResponse", s);
                Gson gson = new Gson();
                Httpfanhui httpfanhui = gson.fromJson(s, Httpfanhui.class);
                if (httpfanhui.getCode() == 200) {
                    Log.e("获取链接", httpfanhui.getMsg());
                    msgUrl = httpfanhui.getMsg();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(HomeActivity.this, mPermissionList, 123);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                com.flag.lib.Log.e("onFailure", s);
                Toast.makeText(HomeActivity.this,s,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Code 123 checks only the first result, which is WRITE_EXTERNAL_STORAGE in the order
     * getaddress requests it; a denial sends the user to the app's details page in system
     * settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isDownloading) {
                        Toast.makeText(HomeActivity.this, "正在下载，请勿重复点击(可在状态栏查看进度)", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HomeActivity.this, "开始下载，可在状态栏查看进度", Toast.LENGTH_SHORT).show();
                        // msgUrl comes from the latest successful getaddress call.
                        downloadApk(msgUrl);
                        isDownloading = true;
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "请授权读写权限！不然无法更新", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Deleting the old file first frees the fixed name "<app name>.apk" in public Downloads for
     * the new file; the notification stays visible during the download and after it completes.
     */
    private void downloadApk(String apkUrl) {
        //删除老版本安装包
        clearApk(getString(R.string.app_Name) + ".apk");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(getString(R.string.app_Name));
        request.setDescription(getString(R.string.app_Name) + "下载");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getString(R.string.app_Name) + ".apk");
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

    /**
     * Returns the File for the name whether or not it existed, and ignores whether the delete
     * succeeded.
     */
    public static File clearApk(String name) {
        File fileDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        if (fileDirectory.exists()) {
            fileDirectory.delete();
        }
        return fileDirectory;
    }
}
