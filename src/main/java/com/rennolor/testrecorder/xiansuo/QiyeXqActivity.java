/*
 * Shows one company's detail record, fetched from the server by an id passed in the intent, and
 * lets the user copy fields to the clipboard or open the Mybohao call screen. onCreate reads the
 * stored isPay flag, the login bean and the id. initView then binds the text views and calls
 * getData, whose success callback fills data and pheon. Every click handler first checks isPay,
 * and a value of "0" shows the popup instead of acting. The copy handlers also wait until data is
 * non-null.
 */
package com.rennolor.testrecorder.xiansuo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.QiyeXqing;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;

import java.util.HashMap;
import java.util.Map;

public class QiyeXqActivity extends AppCompatActivity {
    private TextView textDaibiaoren, textZhuceziben, textChengliriqi, textName, textType, textquyu, textleixing, textdaima, texthangye, textdizhi, textyouxiang, textdianhua, textguhua, textbeizhu;
    private Loginbean loginbean;
    /**
     * Defaults to -1 when the intent has no "id" extra, and that value still goes into the request
     * path.
     */
    private int id;
    private QiyeXqing.DataBean data;
    /**
     * Read once in onCreate, so a change to the stored preference while this screen is open is not
     * seen.
     */
    private String isPay;
    /**
     * Starts as an empty string, so a call pressed before the reply arrives passes "" to Mybohao
     * rather than null.
     */
    private String pheon = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiye_xq);
        // Loaded before initView, so the flag is set before any view can be clicked.
        isPay = SharedPrefrenceUtils.getString(QiyeXqActivity.this, "isPay");
        loginbean = (Loginbean) getIntent().getSerializableExtra("loginbean");
        id = getIntent().getIntExtra("id", -1);
        initView();


    }

    /*
     *返回页面
     */
    public void ClickCloase(View view) {
        finish();
    }


    /*
     *复制
     */
    public void ClickFuZhi(View view) {
        // Compared as a string: only "0" blocks the copy, and any other stored value lets it
        // through.
        if (isPay.equals("0")) {
            Login_Shixiao_Pop("");
            return;
        }
        // Nothing to copy until a detail reply has arrived.
        if (data == null) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
        // Copies N14, the same value textdaima shows. The + "" turns a null getter result into the
        // text "null" instead of failing.
        cmb.setPrimaryClip(ClipData.newPlainText("text", data.getN14() + ""));
    }

    /*
     *拨打电话
     */
    public void ClickDianhua(View view) {
        if (isPay.equals("0")) {
            Login_Shixiao_Pop("");
            return;
        }
        Intent intent = new Intent(QiyeXqActivity.this, Mybohao.class);
        intent.putExtra("loginbean", loginbean);
        intent.putExtra("pheon", pheon);
        startActivity(intent);
    }


    /**
     * Builds a new popup on every call, centres it on the decor view and dims the whole window.
     * Touches outside do not close it, so it stays up until it is dismissed. The typedata argument
     * is not read.
     */
    public void Login_Shixiao_Pop(String typedata) {
        PopupWindow popupWindow = new PopupWindow();
        // 加载布局文件（将需要展现的布局加载进来）
        View popupView = LayoutInflater.from(this).inflate(R.layout.xingxianglistitem2, null);
        // 将布局设置给PopupWindow, 设置PopupWindow要显示的内容
        popupWindow.setContentView(popupView);
        // 设置PopupWindow的宽、高，可以分别设置固定值或WRAP_CONTENT和MATCH_PARENT
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的焦点，使点击事件有效
        popupWindow.setFocusable(true);
        //点击外部不可消失
        popupWindow.setOutsideTouchable(false);
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the dimming on any dismissal, including the one from the button below, so
                // the window never stays at 0.4.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // 获取根View, 后续将根据它来设置PopupWindow的显示
        View rootView = getWindow().getDecorView();
        // 设置PopupWindow的显示位置
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        //此处为popupwindow 设置背景半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dimming is applied after the popup is shown, and only the dismiss listener undoes
        // it.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        // 点击后拨打客服电话
        TextView textGunabi = popupView.findViewById(R.id.textGunabi);
        textGunabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QiyeXqActivity.this, Mybohao.class);
                intent.putExtra("loginbean", loginbean);
                intent.putExtra("pheon", "4001234567");
                startActivity(intent);
                // Dismissed after the call screen is started, which fires the listener that
                // restores full alpha.
                popupWindow.dismiss();

            }
        });


    }

    private void initView() {
        textDaibiaoren = findViewById(R.id.textDaibiaoren);
        textZhuceziben = findViewById(R.id.textZhuceziben);
        textChengliriqi = findViewById(R.id.textChengliriqi);
        textName = findViewById(R.id.textNanme);
        textType = findViewById(R.id.textType);
        textquyu = findViewById(R.id.textquyu);
        textleixing = findViewById(R.id.textleixing);
        textdaima = findViewById(R.id.textdaima);
        texthangye = findViewById(R.id.texthangye);
        textdizhi = findViewById(R.id.textdizhi);
        textyouxiang = findViewById(R.id.textyouxiang);
        textdianhua = findViewById(R.id.textdianhua);
        textguhua = findViewById(R.id.textguhua);
        textbeizhu = findViewById(R.id.textbeizhu);
        // Called last so every view field is bound before the network callback writes to it.
        getData();
    }

    private void getData() {
        Map<String, String> headers = new HashMap<>();
        // The token comes from loginbean, so this screen needs the "loginbean" extra to be
        // present.
        headers.put("Authorization", loginbean.getdbToken());
        // The id is appended to the path, e.g. id 42 gives a request path ending in /42, and -1 is
        // sent unchanged.
        OkHttp.get(App.BASEURL + "company/qichacha/" + id, headers, null, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponseGaode", response);
                QiyeXqing qiyeXqing = new Gson().fromJson(response, QiyeXqing.class);
                // Only code 200 counts as success, and any other code leaves the views, data and
                // pheon untouched.
                if (qiyeXqing.getCode() == 200) {

                    // data and pheon are only filled on code 200. Before that, data stays null and
                    // the copy buttons do nothing.
                    data = qiyeXqing.getData();
                    textName.setText(data.getN01() + "");
                    textType.setText(data.getN02() + "");
                    textDaibiaoren.setText(data.getN03() + "");
                    textZhuceziben.setText(data.getN04() + "");
                    textChengliriqi.setText(data.getN05() + "");
                    textquyu.setText("区域：" + "：" + data.getN07());
                    textleixing.setText("类型：" + data.getN19());
                    textdaima.setText("统一社会信用代码：" + data.getN14());
                    texthangye.setText("行业：" + data.getN20());
                    textdizhi.setText("地址：" + data.getN24());
                    textyouxiang.setText("邮箱：" + data.getN13());
                    textdianhua.setText("电话：" + data.getN10());
                    textbeizhu.setText(data.getN26() + "");
                    // Stores N10, the value textdianhua shows, for ClickDianhua to pass as the
                    // "pheon" extra.
                    pheon = data.getN10();
                } else {
                    // A non-200 reply only acts when its message contains the auth-failure text.
                    // It then starts whatever activity handles that action string. Other errors
                    // are ignored.
                    if (qiyeXqing.getMsg().contains("认证失败")) {
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);

                    }
                }

            }

            @Override
            public void onFailure(String error) {
                Log.e("onFailureGoade", error);
                // On a transport failure the error text is shown as a toast, and data stays null,
                // so the copy buttons keep returning early.
                Toast.makeText(QiyeXqActivity.this, error, Toast.LENGTH_SHORT).show();
            }

        });

    }

    /*
     *复制地址
     */
    public void ClickFuZhiDizhi(View view) {
        if (isPay.equals("0")) {
            Login_Shixiao_Pop("");
            return;
        }
        // Nothing to copy until a detail reply has arrived.
        if (data == null) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
        // Copies N24, the value textdizhi shows after its label.
        cmb.setPrimaryClip(ClipData.newPlainText("text", data.getN24() + ""));
    }

    /*
     *复制邮箱
     */

    public void ClickFuZhiYouXiang(View view) {

        if (isPay.equals("0")) {
            Login_Shixiao_Pop("");
            return;
        }
        // Nothing to copy until a detail reply has arrived.
        if (data == null) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
        // Copies N13, the value textyouxiang shows after its label.
        cmb.setPrimaryClip(ClipData.newPlainText("text", data.getN13() + ""));
    }

    /*
     *拨打固定电话
     */
    public void ClickGuhua(View view) {
        if (isPay.equals("0")) {
            Login_Shixiao_Pop("");
            return;
        }
        // Sends only loginbean, and unlike ClickDianhua it adds no "pheon" extra.
        Intent intent = new Intent(QiyeXqActivity.this, Mybohao.class);
        intent.putExtra("loginbean", loginbean);
        startActivity(intent);
    }
}
