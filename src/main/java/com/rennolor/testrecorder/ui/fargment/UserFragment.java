/*
 * Shows the signed-in user's profile page and sends its rows to other screens. The beans arrive
 * through the arguments and are read in onCreate. onCreateView binds the views, and initdata
 * registers this fragment as the click listener for every row, so onClick dispatches by view id.
 * Most rows forward loginbean and userbean to a child activity, while a few start OkHttp calls
 * that report back on callbacks. onResume calls getInfo each time the page becomes visible,
 * refreshing the header, and every dialog this class builds goes through the shared builder field.
 */
package com.rennolor.testrecorder.ui.fargment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.FeedBackActivity;
import com.rennolor.testrecorder.ui.GeSettingActivity;
import com.rennolor.testrecorder.ui.LoginActivity;
import com.rennolor.testrecorder.ui.WebActivity;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.ui.my.MyLuyinActivity;
import com.rennolor.testrecorder.ui.my.MyTonghuaActivity;
import com.rennolor.testrecorder.ui.my.MyshenpiActivity;
import com.rennolor.testrecorder.ui.my.MyshenqingActivity;
import com.rennolor.testrecorder.ui.my.MyworkActivity;
import com.rennolor.testrecorder.ui.my.QiehuanZhanghuaActivity;
import com.rennolor.testrecorder.ui.my.TongjioneActivity;
import com.rennolor.testrecorder.ui.my.TongzhiActivity;
import com.rennolor.testrecorder.ui.my.UserpasswordActivity;
import com.rennolor.testrecorder.ui.my.UserupdateActivity;
import com.rennolor.testrecorder.ui.zhanghu.ZhanghuActivity;
import com.rennolor.testrecorder.utils.CacheDataManager;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single OnClickListener, so each view id tested in onClick must also be registered in
 * initdata to ever reach it.
 */
public class UserFragment extends Fragment implements View.OnClickListener{

    ImageView touxiang;
    RelativeLayout qiehuan;
    TextView nametv,phonetv;
    Button tuichu;
    /**
     * Supplies the Authorization header for getInfo and updatePassword through getdbToken, and the
     * token sent to the settings screen through getToken.
     */
    Loginbean loginbean;
    /**
     * Read for the phone number and user id in onClick and updatePassword, which dereference it,
     * so it has to be set before those rows are tapped.
     */
    Userbean userbean;
    RelativeLayout tonghua,luyin,huibao,shenpi,zhanghu,tongzhi,myshenq,tongji;
    RelativeLayout banben,kefu,zhuxiao,huancun,mimaxiu,my_setting;

    TextView huancunst;
    ImageView usershezhi;

    /**
     * Shared by showdialog, showClearCache and showUpdateDialog; each call replaces it, so it only
     * ever holds the most recent builder.
     */
    AlertDialog.Builder builder;
    /**
     * Set only by showdialog; updatePassword's success path dismisses whatever it holds at that
     * moment.
     */
    Dialog dialog;

    /**
     * Used by both factories and by the system when it re-creates the fragment; the beans then
     * come only from the arguments that onCreate reads.
     */
    public UserFragment(){

    }

    /**
     * Keeps the beans that onClick forwards to child screens, also in the arguments, which onCreate
     * reads back (for the instance the system re-creates). userbean is later replaced by every
     * successful getInfo response.
     */
    public UserFragment(Loginbean loginbean,Userbean userbean){
        this.loginbean = loginbean;
        this.userbean = userbean;
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginbean", loginbean);
        bundle.putSerializable("userbean", userbean);
        setArguments(bundle);
    }

    /**
     * Puts only loginbean into the arguments, so onCreate reads userbean as null, and it stays
     * null until getInfo gets a code-200 reply.
     */
    public static UserFragment newInstance(String name, Loginbean  loginbean) {
        UserFragment fragment = new UserFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginbean", loginbean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns a fragment with no arguments, so onCreate leaves both beans null.
     */
    public static UserFragment newInstance(int sectionNumber) {
        UserFragment fragment = new UserFragment();

        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every path, including re-creation, because the fragment keeps its arguments
        // Bundle across it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            loginbean = (Loginbean) bundle.getSerializable("loginbean");
            userbean = (Userbean) bundle.getSerializable("userbean");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // These flags change the host activity's whole window, so the status bar colour outlives
        // this fragment's view unless other code resets it.
        Window window = getActivity().getWindow();

        // Draw an opaque status bar in the main colour
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.main1));
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        touxiang = view.findViewById(R.id.touxiang);
        qiehuan = view.findViewById(R.id.qiehuan);
        nametv = view.findViewById(R.id.name);
        phonetv = view.findViewById(R.id.phonetv);
        tuichu = view.findViewById(R.id.tuichu);
        myshenq = view.findViewById(R.id.myshenq);
        tonghua = view.findViewById(R.id.tonghua);
        luyin = view.findViewById(R.id.luyin);
        huibao = view.findViewById(R.id.huibao);
        shenpi = view.findViewById(R.id.shenpi);
        zhanghu = view.findViewById(R.id.zhanghu);
        tongzhi = view.findViewById(R.id.tongzhi);
        banben = view.findViewById(R.id.banben);
        kefu = view.findViewById(R.id.kefu);
        my_setting = view.findViewById(R.id.my_setting);
        zhuxiao = view.findViewById(R.id.zhuxiao);
        huancun = view.findViewById(R.id.huancun);
        mimaxiu = view.findViewById(R.id.mimaxiu);
        tongji = view.findViewById(R.id.tongji);
        huancunst = view.findViewById(R.id.huancunst);
        usershezhi = view.findViewById(R.id.usershezhi);

        // Must run after every findViewById above, since it attaches listeners to those fields and
        // writes to huancunst.
        initdata();

        return view;
    }


    public void initdata(){
        myshenq.setOnClickListener(this);
        tonghua.setOnClickListener(this);
        luyin.setOnClickListener(this);
        huibao.setOnClickListener(this);
        tuichu.setOnClickListener(this);
        zhanghu.setOnClickListener(this);
        shenpi.setOnClickListener(this);
        tongzhi.setOnClickListener(this);
        qiehuan.setOnClickListener(this);
        usershezhi.setOnClickListener(this);
        banben.setOnClickListener(this);
        kefu.setOnClickListener(this);
        zhuxiao.setOnClickListener(this);
        my_setting.setOnClickListener(this);
        huancun.setOnClickListener(this);
        mimaxiu.setOnClickListener(this);
        tongji.setOnClickListener(this);
        // getTotalCacheSize may throw; the catch leaves huancunst with the text it has in the
        // layout.
        String totalCacheSize = null;
        try {
            totalCacheSize = CacheDataManager.getTotalCacheSize(getActivity());
            huancunst.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View view) {
        // Logout blanks the stored token with commit, which writes synchronously, before
        // LoginActivity starts; finish then removes the host, so Back cannot return to this page.
        if (view.getId() ==R.id.tuichu){
            SharedPrefrenceUtils.clear(getActivity(),"isTop");
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("Authorization","");
            editor.commit();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }else if (view.getId()==R.id.myshenq){

            // Each forwarding row below sends the same two extras, under the keys loginbean and
            // userbean.
            Intent intent = new Intent(getActivity(), MyshenqingActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            startActivity(intent);
        }else if (view.getId()==R.id.tonghua){
            Intent intent = new Intent(getActivity(), MyTonghuaActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            startActivity(intent);
        }else if (view.getId()==R.id.luyin){
            Intent intent = new Intent(getActivity(), MyLuyinActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            startActivity(intent);
        }else if (view.getId()==R.id.huibao){
            Intent intent = new Intent(getActivity(), MyworkActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            startActivity(intent);
        }else if (view.getId()==R.id.shenpi){
            Intent intent = new Intent(getActivity(), MyshenpiActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            startActivity(intent);
        }else if (view.getId()==R.id.tongzhi){
            Intent intent = new Intent(getActivity(), TongzhiActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            startActivity(intent);
        }else if (view.getId()==R.id.zhanghu){
            Intent intent = new Intent(getActivity(), ZhanghuActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            startActivity(intent);
        }else if (view.getId()==R.id.usershezhi){
            Intent intent = new Intent(getActivity(), UserupdateActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            startActivity(intent);
        }else if (view.getId()==R.id.mimaxiu){
            Intent intent = new Intent(getActivity(), UserpasswordActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            startActivity(intent);
        }else if (view.getId()==R.id.huancun){
            showClearCache();
        }else if (view.getId()==R.id.banben){
            getVersion();
        }else if (view.getId()==R.id.tongji){
            Intent intent = new Intent(getActivity(), TongjioneActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            startActivity(intent);
        }else if (view.getId()==R.id.kefu){
            // Unlike the other rows, the feedback screen gets no extras.
            Intent intent = new Intent(getActivity(), FeedBackActivity.class);
            startActivity(intent);
        }else if (view.getId()==R.id.zhuxiao){
            // This row only writes the phone number to the log.
            Log.d("Phone_number",userbean.getUser().getPhonenumber());
        }else if (view.getId()==R.id.my_setting){
            Intent intent = new Intent(getActivity(), GeSettingActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            // Besides the beans, the settings screen gets the phone number, the token from
            // getToken (not the getdbToken used for headers) and the user id as an int.
            intent.putExtra("Phone_number",userbean.getUser().getPhonenumber());
            intent.putExtra("User_Token",loginbean.getToken());
            // parseInt needs a decimal string such as "42"; any other userId throws
            // NumberFormatException, and the screen does not open.
            intent.putExtra("User_Id",Integer.parseInt(userbean.getUser().getUserId()));
            android.util.Log.e("获取数据",loginbean.toString()+"----------");
            startActivity(intent);
        }else if (view.getId()==R.id.qiehuan){
            Intent intent = new Intent(getActivity(), QiehuanZhanghuaActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            // Started for a result with request code 1, unlike every other row.
            startActivityForResult(intent,1);
        }
    }

    /**
     * Builds the password dialog and stores it in the shared dialog field. Both buttons and the
     * success path of updatePassword dismiss through that field, so it must be assigned before save
     * can fire.
     */
    private void showdialog(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialogupdatepss_layout, null);
        TextView name = view.findViewById(R.id.name);
        TextView save = view.findViewById(R.id.save);
        TextView quxiao = view.findViewById(R.id.quxiao);
        EditText neirong = view.findViewById(R.id.neirong);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The concatenation turns the Editable into a String holding the typed text.
                updatePassword(""+neirong.getText());
            }
        });
        builder = new AlertDialog.Builder(getActivity()).setView(view);
        dialog = builder.create();
        dialog.show();

    }

    public void updatePassword(String password){
        // The body holds password and userId; if a put throws, jsonstr keeps its initial value and
        // the request is still sent.
        JSONObject jsonObject = new JSONObject();
        String jsonstr = "";
        try {
            jsonObject.put("password",password);
            jsonObject.put("userId",userbean.getUser().getUserId());
            jsonstr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,String> header = new HashMap<>();
        // Uses getdbToken as the Authorization header, the same token getInfo sends.
        header.put("Authorization",loginbean.getdbToken());

        OkHttp.putJson(App.BASEURL+"system/user/resetPwd",jsonstr, header, new OkCallback() {
            @Override
            public void onResponse(String res) {
                Log.e("onResponse",res);
                Gson gson = new Gson();
                Httpfanhui httpfanhui = gson.fromJson(res,Httpfanhui.class);
                // Only code 200 closes the dialog, but every parsed reply, success or not, shows
                // the server's msg as a toast, so a refused change leaves the dialog open for
                // another try.
                if (httpfanhui.getCode() ==200){
                    dialog.dismiss();
                }
                Toast.makeText(getActivity(),httpfanhui.getMsg(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String msg) {
                // A transport failure only shows a toast; the dialog stays open.
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void showClearCache(){
        // The cache is cleared only from the positive button; the negative one just closes the
        // dialog.
        builder = new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("是否确定清理缓存")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The toast appears before clearAllCache runs.
                Toast.makeText(getActivity(),"清理成功",Toast.LENGTH_LONG).show();
                CacheDataManager.clearAllCache(getActivity());
                String totalCacheSize = null;
                // Recomputes the size after clearing so the label shows what is left; if this
                // throws, totalCacheSize stays null and setText(null) leaves the label empty.
                try {
                    totalCacheSize = CacheDataManager.getTotalCacheSize(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                huancunst.setText(totalCacheSize);
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    public void getVersion(){
        // GET of the version config key; the reply carries the latest version name in its msg
        // field.
        OkHttp.get(App.BASEURL+"system/config/configKey/version", null, null, new OkCallback() {
            @Override
            public void onResponse(String res) {
                Log.e("onResponse",res);
                if (getActivity() == null) {
                    // The screen was left before the reply arrived.
                    return;
                }
                Gson gson = new Gson();
                Httpfanhui httpfanhui = gson.fromJson(res,Httpfanhui.class);
                // A reply with any other code is dropped without a message.
                if (httpfanhui.getCode() ==200){
                    PackageManager packageManager = getActivity().getPackageManager();
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
                        String versionName = packageInfo.versionName;
                        // An exact string match: an installed 1.0.2 against msg 1.0.3 opens the
                        // update dialog, and so does any other difference, even msg 1.0.1; only an
                        // identical string shows the up-to-date toast.
                        if (versionName.equals(httpfanhui.getMsg())){
                            Toast.makeText(getActivity(),"当前已经是最新版本",Toast.LENGTH_SHORT).show();
                        }else{
                            showUpdateDialog(httpfanhui.getMsg());
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // Reading this app's own package info failed, so nothing is shown to the
                        // user.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailure",msg);
                if (getActivity() == null) {
                    // The screen was left before the reply arrived.
                    return;
                }
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void getaddress(){
        // GET of the address config key; on code 200 the msg field is used as the page URL for
        // WebActivity, and other codes are ignored.
        OkHttp.get(App.BASEURL+"system/config/configKey/address", null, null, new OkCallback() {
            @Override
            public void onResponse(String res) {
                Log.e("onResponse",res);
                if (getActivity() == null) {
                    // The screen was left before the reply arrived.
                    return;
                }
                Gson gson = new Gson();
                Httpfanhui httpfanhui = gson.fromJson(res,Httpfanhui.class);
                if (httpfanhui.getCode() ==200){
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", httpfanhui.getMsg());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailure",msg);
                if (getActivity() == null) {
                    // The screen was left before the reply arrived.
                    return;
                }
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reached from getVersion when the versions differ; its positive button calls getaddress, so
     * the path runs getVersion, this dialog, getaddress, then WebActivity.
     */
    private void showUpdateDialog(String version){
        builder = new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("最新版本为"+version+",是否更新")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getaddress();
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the page resumes, for example after a child activity closes, so edits
        // made elsewhere show up in the header.
        getInfo(loginbean);
    }

    /**
     * The field userbean is replaced only by a code-200 answer, which carries the user; later
     * clicks forward that object. The params map is always empty.
     */
    public void getInfo(Loginbean  loginbean){
        HashMap<String, String> params = new HashMap<>();
        Map<String,String> header = new HashMap<>();
        // The parameter shadows the field, so the header token comes from whatever bean the caller
        // passes in.
        header.put("Authorization",loginbean.getdbToken());
        OkHttp.get(App.BASEURL+"getInfo", header, params, new OkCallback() {
            @Override
            public void onResponse(String res) {
                Log.e("onResponse",res);
                Gson gson = new Gson();
                // The whole reply is parsed as a Userbean, whose code tells whether it carries a
                // user.
                Userbean info = gson.fromJson(res,Userbean.class);
                if (info.getCode()==200){
                    userbean = info;
                    nametv.setText(userbean.getUser().getNickName());
                    phonetv.setText(userbean.getUser().getPhonenumber());
                    Xutils.display(touxiang, userbean.getUser().getAvatar(), 0);
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailure",msg);
                if (getActivity() == null) {
                    // The screen was left before the reply arrived.
                    return;
                }
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

}
