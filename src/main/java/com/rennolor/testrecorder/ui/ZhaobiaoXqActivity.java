/*
 * Shows one list row passed in by intent and fills labelled text views from it. It then fetches
 * the same row again from the server by its id and loads the returned HTML into a WebView through
 * a Handler message. The fetch result also writes N11 and N14 back into the row, and later clicks
 * read those fields: CLickPhone lists N14's parts in a popup, and CLickDown lists N12's parts and
 * keeps their URLs in stringUrl. The adapters call back into getClick_Phone and getClick_Phone2
 * with the picked item. Each popup dims the window to 0.4 alpha while shown and restores 1 on
 * dismiss.
 */
package com.rennolor.testrecorder.ui;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.RecycListViewAdapter_counselor_list;
import com.rennolor.testrecorder.ui.adapter.RecycListViewAdapter_counselor_list2;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.ZhaobiaoList;
import com.rennolor.testrecorder.ui.bean.ZhaobiaoListSq;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both adapter callbacks: items in the phone popup lead to getClick_Phone, and items in
 * the attachment popup lead to getClick_Phone2.
 */
public class ZhaobiaoXqActivity extends Base2Activity implements RecycListViewAdapter_counselor_list.GetZiXun,RecycListViewAdapter_counselor_list2.GetZiXun2 {
    private Loginbean login;
    /**
     * The row read from the "zhaobiao" extra; initView, the popups and sharing all read it, and
     * getData overwrites its N11 and N14 in place.
     */
    private ZhaobiaoList.RowsBean zhaobiaoList;
    private TextView textZhaobiaoTItle;
    private TextView textZhaobiaoTitle2;
    private TextView zhaobiaoname;
    private TextView zhaobiaotitle;
    private TextView zhaobiaotype;
    private TextView zhaobiaomap;
    private TextView zhaobiaotime;
    /**
     * Path segment placed between App.BASEURL and the row id; when no "url" extra is given,
     * getData sets a default before building the request.
     */
    private String url;
    private WebView zhaobiaocontent;
    private Button button_pheon;
    private TextView textViewbg;
    private TextView textViewbgdq;
    private TextView textViewcp;
    private TextView textViewhy;
    private TextView textviewlx;
    private TextView textViewfs;
    private TextView textViewsj;
    private TextView textViewjg;
    /**
     * Attachment URLs in the order CLickDown listed them, so adapter position i maps to
     * stringUrl.get(i); it is only assigned once a download popup has been built.
     */
    private List<String> stringUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhaobiao_xq);
        // The login must be read before getData runs, because its token becomes the Authorization
        // header.
        login = (Loginbean) getIntent().getSerializableExtra("login");
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // initView comes after this assignment because it reads every field it shows from this
        // row.
        zhaobiaoList = (ZhaobiaoList.RowsBean) intent.getExtras().getSerializable("zhaobiao");
        initView();
        getData();
    }

    /**
     * Requests App.BASEURL + url + row id; for example, with the default path and id 42 the
     * request goes to BASEURL followed by "tender/zbgg/42".
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", login.getdbToken());
      if(url==null){
          url="tender/zbgg/";
      }
        OkHttp.get(App.BASEURL + url + zhaobiaoList.getId(), map, null, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                Gson gson = new Gson();
                ZhaobiaoListSq listSq = gson.fromJson(response, ZhaobiaoListSq.class);
                // Only code 500 combined with this exact message opens the closing popup; any
                // other response goes on to the data check below.
                if (listSq.getCode() == 500 && listSq.getMsg().equals("非会员每天只能看一条消息")) {
                    Login_Shixiao_Pop();
                } else {
                    if (listSq.getData() != null) {

                        // A null N11 is not copied, so the row keeps the HTML it arrived with for
                        // ClickShare and the title.
                        if (listSq.getData().getN11() != null) {
                            zhaobiaoList.setN11(listSq.getData().getN11());
                        }
                        // The handler ignores a message whose obj is null, so a response without
                        // N11 leaves the WebView empty.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = listSq.getData().getN11();
                        handler.sendMessage(message);

                        // The phone button is revealed only for a non-empty N14, which keeps
                        // CLickPhone from splitting an absent value.
                        if (listSq.getData().getN14() != null&&!listSq.getData().getN14().equals("")) {
                            zhaobiaoList.setN14(listSq.getData().getN14());

                            button_pheon.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailureGoade", msg);
                Toast.makeText(ZhaobiaoXqActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Renders the HTML sent by getData under what 1; any other message, or one without content,
     * changes nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && msg.obj != null) {
                String content = msg.obj.toString();
                WebView zhaobiaocontent = findViewById(R.id.zhaobiaocontent);
                // A null base URL and mime type "text/html" load the string as an inline page in
                // UTF-8. The settings below turn JavaScript off, narrow the columns, and use a
                // wide viewport with overview mode so the page is fitted to the view width.
                zhaobiaocontent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                zhaobiaocontent.getSettings().setJavaScriptEnabled(false);
                zhaobiaocontent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                zhaobiaocontent.getSettings().setUseWideViewPort(true);
                zhaobiaocontent.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                zhaobiaocontent.getSettings().setLoadWithOverviewMode(true);
                zhaobiaocontent.setWebChromeClient(new WebChromeClient());
            }
        }
    };

    /**
     * A full-width, centred, focusable popup. Both the close icon and the confirm button dismiss
     * it, and the dismiss listener restores the alpha and finishes the activity, so the screen
     * closes whichever control is used.
     */
    public void Login_Shixiao_Pop() {
        final PopupWindow popupWindow = new PopupWindow();
        View inflate = LayoutInflater.from(ZhaobiaoXqActivity.this).inflate(R.layout.layout_pop_login_shixiao, null);
        popupWindow.setContentView(inflate);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = (float) 1;
                getWindow().setAttributes(attributes);
                finish();
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = (float) 0.4;
        getWindow().setAttributes(attributes);
        Button button_queren = inflate.findViewById(R.id.button_queren);
        ImageView imageView58 = inflate.findViewById(R.id.imageView58);
        imageView58.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        button_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    public void ClickCloase(View view) {
        finish();
    }

    /**
     * Shares the row's N11 as plain text through a chooser; this is the same value initView parses
     * with Html.fromHtml and the handler loads as HTML.
     */
    public void ClickShare(View view) {
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT, zhaobiaoList.getN11());
        startActivity(Intent.createChooser(textIntent, "链接"));
    }

    /**
     * The width uses integer division before multiplying: 1080 / 10 * 9 gives 972, and 1085 also
     * gives 972 because the remainder is dropped.
     */
    public void CLickPhone(View view) {
        final PopupWindow popupWindow = new PopupWindow();
        View view1 = getLayoutInflater().inflate(R.layout.layout_pop_list_guwen, null);
        popupWindow.setContentView(view1);
        popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 10 * 9);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1f;
                getWindow().setAttributes(attributes);
            }
        });
        RecyclerView recyclerView  = view1.findViewById(R.id.recyclerView);
        ImageView guanbi_pop = view1.findViewById(R.id.guanbi_pop);
        guanbi_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Splits only on the full-width comma, so "a，b" gives two entries while an ASCII comma
        // stays inside one entry; a value without that comma gives a single entry.
        String[] split = zhaobiaoList.getN14().split("，");
        List<String> list = Arrays.asList(split);
        RecycListViewAdapter_counselor_list listViewAdapter_counselor_list = new RecycListViewAdapter_counselor_list(ZhaobiaoXqActivity.this, list, R.drawable.ddhan);
        recyclerView.setLayoutManager(new LinearLayoutManager(ZhaobiaoXqActivity.this, LinearLayoutManager.VERTICAL, false));
        listViewAdapter_counselor_list.setGetZiXun(this);
        recyclerView.setAdapter(listViewAdapter_counselor_list);
        // Anchored 200 px below the top of the decor view and centred horizontally, the same
        // position CLickDown uses.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.4f;
        getWindow().setAttributes(attributes);
    }

    /**
     * Binds views and fills them from the row. Values appended to "" show the text "null" when the
     * getter returns null rather than leaving the view blank.
     */
    private void initView() {

        textZhaobiaoTItle = findViewById(R.id.textZhaobiaoTItle);
        textZhaobiaoTitle2 = findViewById(R.id.textZhaobiaoTitle2);
        zhaobiaoname = findViewById(R.id.zhaobiaoname);
        zhaobiaotitle = findViewById(R.id.zhaobiaotitle);
        zhaobiaotype = findViewById(R.id.zhaobiaotype);
        zhaobiaomap = findViewById(R.id.zhaobiaomap);
        zhaobiaotime = findViewById(R.id.zhaobiaotime);
        zhaobiaocontent = findViewById(R.id.zhaobiaocontent);
        button_pheon = findViewById(R.id.button_pheon);
        zhaobiaoname.setText(zhaobiaoList.getN01());
        if (zhaobiaoList.getN11() != null) {

            // Html.fromHtml interprets the markup in N11 instead of showing the tags as text.
            zhaobiaotitle.setText(Html.fromHtml(zhaobiaoList.getN11()));
        }
        zhaobiaotype.setText(zhaobiaoList.getN04()+"");
        zhaobiaomap.setText(zhaobiaoList.getN08()+"");
        zhaobiaotime.setText(zhaobiaoList.getN02()+"");
        Button buttondown = findViewById(R.id.buttondown);
        // The download button is visible only for a non-empty N12; CLickDown repeats the same
        // check before building its popup.
        if (zhaobiaoList.getN12() != null&&!zhaobiaoList.getN12().equals("")) {

            buttondown.setVisibility(View.VISIBLE);
        }else {
            buttondown.setVisibility(View.GONE);
        }

        textViewbg = findViewById(R.id.textViewbg);
        textviewlx = findViewById(R.id.textviewlx);
        textViewfs = findViewById(R.id.textViewfs);
        textViewsj = findViewById(R.id.textViewsj);
        textViewjg = findViewById(R.id.textViewjg);
        textViewbgdq = findViewById(R.id.textViewbgdq);
        textViewcp = findViewById(R.id.textViewcp);
        textViewhy = findViewById(R.id.textViewhy);

        // Each label pairs a fixed caption with one row field, N03 through N10 in order.
        textViewbg.setText("项目编号："+zhaobiaoList.getN03());
        textviewlx.setText("公告类型："+zhaobiaoList.getN04());
        textViewfs.setText("招标方式："+zhaobiaoList.getN05());
        textViewsj.setText("截止时间："+zhaobiaoList.getN06());
        textViewjg.setText("招标机构："+zhaobiaoList.getN07());
        textViewbgdq.setText("招标地区："+zhaobiaoList.getN08());
        textViewcp.setText("招标产品："+zhaobiaoList.getN09());
        textViewhy.setText("所属行业："+zhaobiaoList.getN10());


    }

    /**
     * Builds one label per URL from a fixed prefix and a 1-based index: "u1，u2，u3" gives labels
     * ending in 1, 2 and 3, and stringUrl becomes [u1, u2, u3], so tapping the second label opens
     * u2.
     */
    public void CLickDown(View view) {
        if (zhaobiaoList.getN12() != null&&!zhaobiaoList.getN12().equals("")) {
            Button buttondown = view.findViewById(R.id.buttondown);
            final PopupWindow popupWindow = new PopupWindow();
            View view1 = getLayoutInflater().inflate(R.layout.layout_pop_list_guwen, null);
            popupWindow.setContentView(view1);
            popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 10 * 9);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    attributes.alpha = 1f;
                    getWindow().setAttributes(attributes);
                }
            });
            RecyclerView recyclerView  = view1.findViewById(R.id.recyclerView);
            ImageView guanbi_pop = view1.findViewById(R.id.guanbi_pop);
            guanbi_pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            String[] split = zhaobiaoList.getN12().split("，");
            List<String> list = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                list.add("下载附件"+ (i+1));

            }
            // Replaced each time the popup opens, so a later tap always indexes the list shown
            // most recently.
            stringUrl = Arrays.asList(split);
            RecycListViewAdapter_counselor_list2 listViewAdapter_counselor_list = new RecycListViewAdapter_counselor_list2(ZhaobiaoXqActivity.this, list, R.mipmap.xiazaifujian);
            recyclerView.setLayoutManager(new LinearLayoutManager(ZhaobiaoXqActivity.this, LinearLayoutManager.VERTICAL, false));
            listViewAdapter_counselor_list.setGetZiXun2(this);


            recyclerView.setAdapter(listViewAdapter_counselor_list);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.alpha = 0.4f;
            getWindow().setAttributes(attributes);

        }

    }

    /**
     * On devices where HomeActivity.isBrandXiaoMi() is true, Mybohao starts only if
     * canBackgroundStart reports the op allowed; otherwise the permission popup is shown. On other
     * devices it always starts. It gets the login read in onCreate; userbean is the inherited field.
     */
    @Override
    public void getClick_Phone(int i, String num_b) {
        if(HomeActivity.isBrandXiaoMi()) {
            if (canBackgroundStart()) {
                Intent intent2 = new Intent(ZhaobiaoXqActivity.this, Mybohao.class);
                intent2.putExtra("loginbean", login);
                intent2.putExtra("userbean", userbean);
                intent2.putExtra("pheon", num_b);
                startActivity(intent2);
            } else {
                QuanxianPop("");

            }
        }else {
            Intent intent2 = new Intent(ZhaobiaoXqActivity.this, Mybohao.class);
            intent2.putExtra("loginbean", login);
            intent2.putExtra("userbean", userbean);
            intent2.putExtra("pheon", num_b);
            startActivity(intent2);
        }
    }
    /**
     * Centred, wrap-content popup. Tapping textGunabi dismisses it and opens this app's page in
     * system settings, and the dismiss listener restores the window alpha.
     */
    public void QuanxianPop(String name) {
        PopupWindow popupWindow = new PopupWindow();
        View inflate = LayoutInflater.from(ZhaobiaoXqActivity.this).inflate(R.layout.quanxainpop, null);
        popupWindow.setContentView(inflate);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1f;
                getWindow().setAttributes(attributes);
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.4f;
        getWindow().setAttributes(attributes);

        TextView textGunabi = inflate.findViewById(R.id.textGunabi);
        textGunabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //弹框在次消失，跳到系统设置权限页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI naming this app makes the details screen open for this app
                // rather than for another one.
                intent.setData(Uri.fromParts("package", ZhaobiaoXqActivity.this.getPackageName(), null));
                startActivity(intent);
            }
        });

    }
    /**
     * Returns false unless the reflective call succeeds and returns MODE_ALLOWED. Below KitKat ops
     * stays null, so the call throws, the exception is caught, and the result is false.
     */
    public boolean canBackgroundStart() {
        AppOpsManager ops = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ops = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        }
        Method method = null;
        boolean canBackgroundStart=false;
        try {
            // Queries the hidden app-op 10021 via reflection; mode 0 means allowed
            method = ops.getClass().getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Integer result = (Integer) method.invoke(ops, 10021, Process.myUid(), getPackageName());
            canBackgroundStart= result == AppOpsManager.MODE_ALLOWED;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return canBackgroundStart;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request code 111 is handled here: if its first result is not granted, a toast is shown
        // and system settings opens; every other code goes to the superclass.
        switch (requestCode) {
            case 111:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"请授权！",Toast.LENGTH_LONG).show();
                    //弹框在次消失，跳到系统设置权限页面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", this.getPackageName(), null));
                    startActivity(intent);

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }


    @Override
    public void getClick_Phone2(int i) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);


        Uri content_url = Uri.parse(stringUrl.get(i));


        intent.setData(content_url);
        if (intent.resolveActivity(getPackageManager()) != null) {//查看ui界面是否有具有将action或type匹配的activty或者应用
            intent.resolveActivity(getPackageManager());
//判断是否有相关应用处理如果有，创建一个chooser版的intent
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else { //没有找到接受这个隐式intent的应用程序
            Toast.makeText(myContext, "链接错误", Toast.LENGTH_SHORT).show();
        }

    }
}
