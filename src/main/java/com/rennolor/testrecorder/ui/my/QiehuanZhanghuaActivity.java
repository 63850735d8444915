/*
 * Lets the user switch between saved accounts, add another one, or delete one. It reads the saved
 * account list from preferences and shows it through ZhanghuAdapter. Tapping a row logs in with
 * that row's stored name and password. A successful login starts a fixed chain of GET requests
 * (dealPro, role options, close reasons, source, trades, then getInfo), and each request starts
 * only from the previous one's 200 response and caches its result on App. The last request opens a
 * fresh HomeActivity. In edit mode the adapter reports delete taps, which open a confirmation
 * popup that rewrites the saved list and may send the user back to LoginActivity.
 */
package com.rennolor.testrecorder.ui.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.rennolor.testrecorder.ui.HomeActivity;
import com.rennolor.testrecorder.ui.LoginActivity;
import com.rennolor.testrecorder.ui.adapter.ZhanghuAdapter;
import com.rennolor.testrecorder.ui.bean.Closereson;
import com.rennolor.testrecorder.ui.bean.DealPro;
import com.rennolor.testrecorder.ui.bean.Juselist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Source;
import com.rennolor.testrecorder.ui.bean.Trades;
import com.rennolor.testrecorder.ui.bean.UserDataList;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.Xutils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class QiehuanZhanghuaActivity extends AppCompatActivity {

    private TextView textBianji;
    private ListView listview;
    /**
     * Loaded from the "userList" preference in onCreate and handed to the adapter, so row clicks
     * index into this same list by position.
     */
    private List<UserDataList> userList;

    /**
     * Static so that finishActivity can reach the live screen, and weak so that it does not keep a
     * destroyed screen in memory.
     */
    private static WeakReference<QiehuanZhanghuaActivity> sActivityRef;
    /**
     * The signed-in user from the launching intent. The delete popup dereferences it, so callers
     * must supply the "userbean" extra.
     */
    private Userbean userbean;
    private Loginbean loginbean;
    /**
     * Edit mode, off at start. The adapter receives it at construction and again on every toggle
     * in ClickBianJi.
     */
    private boolean isBianji = false;
    private ZhanghuAdapter adapter;

    /**
     * @Description finish QiehuanZhanghuaActivity
     */
    public static void finishActivity() {
        // Does nothing when no instance has been created yet or when the referent has already been
        // collected.
        if (sActivityRef != null && sActivityRef.get() != null)
            sActivityRef.get().finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiehuan_zhanghua);
        // Reassigned on every onCreate, so finishActivity closes the most recently created
        // instance.
        sActivityRef = new WeakReference(this);
        userbean = (Userbean) getIntent().getSerializableExtra("userbean");
        loginbean = (Loginbean) getIntent().getSerializableExtra("loginbean");

        // Stored under the same key that showDeletePop writes back after a deletion, so removals
        // persist across visits.
        userList = SharedPrefrenceUtils.getSerializableList(QiehuanZhanghuaActivity.this, "userList");

        initView();

    }

    /**
     * Public with a single View parameter, the signature that an android:onClick attribute in a
     * layout needs.
     */
    public void ClickCloase(View view) {
        finish();
    }

    private void initView() {
        listview = findViewById(R.id.listview);
        // The adapter shares the userList reference and starts with the current edit flag.
        adapter = new ZhanghuAdapter(QiehuanZhanghuaActivity.this, userList, userbean, isBianji);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight into userList, so the adapter must list accounts in the
                // same order.
                UserDataList userbean1 = userList.get(i);
                // Starts the full login chain with the credentials saved for that row.
                loginhttpbendi(userbean1.getName(), userbean1.getPassword());
            }
        });

        // Called by the adapter when a row's delete control is tapped. It passes the adapter's own
        // list and the row position.
        adapter.setClickItemJiansuo(new ZhanghuAdapter.ClickItemJiansuo() {
            @Override
            public void clickItemJiansuo(int i, List<UserDataList> lists) {
                showDeletePop(lists.get(i).getName(), lists, i);
            }
        });
        textBianji = findViewById(R.id.textBianji);
    }

    /**
     * 登录
     */
    public void loginhttpbendi(final String name, final String password) {

        // If any put throws, jsonObjectString keeps its initial empty value and that is what gets
        // posted.
        JSONObject jsonObject = new JSONObject();
        String jsonObjectString = "";
        try {
            jsonObject.put("code", "1");
            jsonObject.put("password", password);
            jsonObject.put("username", name);
            jsonObject.put("uuid", "1");
            jsonObjectString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // POSTs the JSON body to App.BASEURL + "login". The callback below decides between
        // continuing the chain and showing the server message.
        OkHttp.postJson(App.BASEURL + "login", jsonObjectString, new OkCallback() {
            @Override
            public void onResponse(String s) {
                com.flag.lib.Log.e("onResponse", "login response received");
                Loginbean loginbean = new Gson().fromJson(s, Loginbean.class);
                // 200 is the only code treated as success; any other code shows the server's msg
                // text.
                if (loginbean.getCode() == 200) {

                    //保存用户
                    SharedPreferences.Editor edit =
                            getSharedPreferences("userinfo", MODE_PRIVATE).edit();
                    // Saves the new token under "Authorization" in the "userinfo" preferences.
                    // commit writes synchronously, so the token is stored before any later step
                    // runs.
                    edit.putString("Authorization", loginbean.getToken());
                    // No copy of the password is kept there.
                    edit.remove("password");
                    edit.commit();
                    try {
                        // Deletes every stored Loginbean row before saving this one, so the
                        // database holds only the newest login. A DbException is only printed, and
                        // the chain still continues.
                        Xutils.getDb().delete(Loginbean.class);
                        Xutils.getDb().save(loginbean);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // First link of the request chain. Each step passes the same loginbean forward
                    // so its token can be reused.
                    getdealPro(loginbean);

                } else {
                    Toast.makeText(QiehuanZhanghuaActivity.this, loginbean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String s) {
                com.flag.lib.Log.e("onFailure", s);
                // On a network failure the message is shown and no follow-up request is made.
                Toast.makeText(QiehuanZhanghuaActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取安排项目列表http
     */
    public void getdealPro(final Loginbean loginbean) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        // Each chained request sends the token from getdbToken in the Authorization header.
        header.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "system/dict/data/type/dealPro", header, params, new OkCallback() {
            @Override
            public void onResponse(String s) {
                com.flag.lib.Log.e("onResponse", s);
                DealPro dealPro = new Gson().fromJson(s, DealPro.class);
                // A non-200 code stops the chain with no message, so the user stays on this
                // screen.
                if (dealPro.getCode() == 200) {
                    // Cached on App for use elsewhere, then the role list is requested.
                    App.setDealPro(dealPro);
                    getjuse(loginbean);
                }
            }

            @Override
            public void onFailure(String s) {
                com.flag.lib.Log.e("onFailure", s);
                Toast.makeText(QiehuanZhanghuaActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取角色列表http
     */
    public void getjuse(final Loginbean loginbean) {
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", loginbean.getdbToken());
        // Sends null as the parameter map, while the other GETs send an empty HashMap.
        OkHttp.get(App.BASEURL + "system/role/optionselect", header, null, new OkCallback() {
            @Override
            public void onResponse(String s) {
                com.flag.lib.Log.e("onResponse", s);
                Juselist juselist = new Gson().fromJson(s, Juselist.class);
                if (juselist.getCode() == 200) {
                    App.setJuselist(juselist);
                    // Third link: the close-reason dictionary is fetched only after the role list
                    // succeeded.
                    getClosereson(loginbean);
                }
            }

            @Override
            public void onFailure(String s) {
                com.flag.lib.Log.e("onFailure", s);
                Toast.makeText(QiehuanZhanghuaActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取关闭原因列表http
     */
    public void getClosereson(final Loginbean loginbean) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "system/dict/data/type/close_reson", header, params, new OkCallback() {
            @Override
            public void onResponse(String s) {
                com.flag.lib.Log.e("onResponse", s);
                Closereson closereson = new Gson().fromJson(s, Closereson.class);
                if (closereson.getCode() == 200) {
                    App.setClosereson(closereson);
                    // Fourth link: the source dictionary follows.
                    getSource(loginbean);
                }
            }

            @Override
            public void onFailure(String s) {
                com.flag.lib.Log.e("onFailure", s);
                Toast.makeText(QiehuanZhanghuaActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getInfo(final Loginbean loginbean) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "getInfo", header, params, new OkCallback() {
            @Override
            public void onResponse(String s) {
                com.flag.lib.Log.e("onResponse", s);
                // Last link, reached only after all five dictionary requests returned 200.
                Userbean userbean = new Gson().fromJson(s, Userbean.class);
                if (userbean.getCode() == 200) {
                    Intent intent = new Intent(QiehuanZhanghuaActivity.this, HomeActivity.class);
                    // Any existing HomeActivity is finished first, so the back stack does not keep
                    // a home screen for the previous account.
                    if (HomeActivity.homeActivity != null)
                        HomeActivity.finishActivity();
                    // The new home screen gets both the login result and the user info from this
                    // chain.
                    intent.putExtra("loginbean", loginbean);
                    intent.putExtra("userbean", userbean);
                    startActivity(intent);
                    // Closes this screen after HomeActivity starts, so Back from the new home does
                    // not return here.
                    QiehuanZhanghuaActivity.this.finish();

                }
            }

            @Override
            public void onFailure(String s) {
                com.flag.lib.Log.e("onFailure", s);
                Toast.makeText(QiehuanZhanghuaActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 渠道来源列表http
     */
    public void getSource(final Loginbean loginbean) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "system/dict/data/type/source", header, params, new OkCallback() {
            @Override
            public void onResponse(String s) {
                com.flag.lib.Log.e("onResponse", s);
                Source source = new Gson().fromJson(s, Source.class);
                if (source.getCode() == 200) {
                    App.setSource(source);
                    // Fifth link: the trades dictionary is requested after source succeeded.
                    gettrades(loginbean);
                }
            }

            @Override
            public void onFailure(String s) {
                com.flag.lib.Log.e("onFailure", s);
                Toast.makeText(QiehuanZhanghuaActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 交易行业列表http
     */
    public void gettrades(final Loginbean loginbean) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "system/dict/data/type/trades", header, params, new OkCallback() {
            @Override
            public void onResponse(String s) {
                com.flag.lib.Log.e("onResponse", s);
                Trades trades = new Gson().fromJson(s, Trades.class);
                if (trades.getCode() == 200) {
                    App.setTrades(trades);
                    // After trades, user info is requested, and that response opens the home
                    // screen.
                    getInfo(loginbean);
                }
            }

            @Override
            public void onFailure(String s) {
                com.flag.lib.Log.e("onFailure", s);
                Toast.makeText(QiehuanZhanghuaActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Opens the login screen to add an account. This screen is not finished, so it stays in the
     * back stack.
     */
    public void CLickAddUser(View view) {
        Intent intent = new Intent(QiehuanZhanghuaActivity.this, LoginActivity.class);
        startActivity(intent);

    }

    /**
     * Flips edit mode between the "编辑" and "完成" labels, pushes the flag into the adapter and
     * redraws the rows so they reflect the new mode.
     */
    public void ClickBianJi(View view) {
        if (isBianji) {
            textBianji.setText("编辑");
            isBianji = false;
            adapter.setBianji(isBianji);
            adapter.notifyDataSetChanged();
        } else {
            textBianji.setText("完成");
            isBianji = true;
            adapter.setBianji(isBianji);
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * 删除账号确认pop
     */
    private void showDeletePop(String name, List<UserDataList> lists, int i) {
        final PopupWindow popupWindow = new PopupWindow(QiehuanZhanghuaActivity.this);

        View view = getLayoutInflater().inflate(R.layout.layout_delete, null);
        // This window is the one shown and dismissed. Its width matches the parent and its height
        // wraps the inflated layout.
        final PopupWindow finalWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View text_pc = view.findViewById(R.id.text_pc);
        TextView textTitle = view.findViewById(R.id.textTItle);
        View tack_photo = view.findViewById(R.id.tack_photo);
        View cancel = view.findViewById(R.id.cancle);
        // The prompt names the account that the tapped row refers to.
        textTitle.setText("确定删除账号" + name + "?");
        text_pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tack_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A match with the signed-in user's userName means the current account is being
                // deleted, which forces a full sign-out.
                if (lists.get(i).getName().equals(userbean.getUser().getUserName())) {
                    // Removes the entry, refreshes the adapter, and saves the shortened list
                    // before leaving.
                    lists.remove(i);
                    adapter.setLists(lists);
                    adapter.notifyDataSetChanged();
                    SharedPrefrenceUtils.putSerializableList(QiehuanZhanghuaActivity.this, "userList", lists);
                    finalWindow.dismiss();
                    // Goes to login and finishes both HomeActivity and this screen, so no screen
                    // for the deleted account remains.
                    Intent intent = new Intent(QiehuanZhanghuaActivity.this, LoginActivity.class);
                    startActivity(intent);
                    HomeActivity.finishActivity();
                    finish();
                    // Clears the "isTop" preference and then overwrites the stored token, so the
                    // deleted account's token is not sent afterwards.
                    SharedPrefrenceUtils.clear(QiehuanZhanghuaActivity.this,"isTop");

                    //清除登录token
                    SharedPreferences.Editor edit =
                            getSharedPreferences("userinfo", MODE_PRIVATE).edit();
                    edit.putString("Authorization", "");
                    edit.commit();
                } else {
                    // Deleting an account other than the current one only updates the list and the
                    // saved copy, and this screen stays open.
                    lists.remove(i);
                    adapter.setLists(lists);
                    adapter.notifyDataSetChanged();
                    SharedPrefrenceUtils.putSerializableList(QiehuanZhanghuaActivity.this, "userList", lists);
                    finalWindow.dismiss();
                    // Example: the list holds only "a" while the signed-in user is "b". Removing
                    // "a" leaves size 0, so the user is sent to login with no accounts left.
                    if (lists.size() == 0) {
                        Intent intent = new Intent(QiehuanZhanghuaActivity.this, LoginActivity.class);
                        startActivity(intent);
                        HomeActivity.finishActivity();
                        finish();
                    }
                }
            }

        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup. The list and preferences are left unchanged.
                finalWindow.dismiss();
            }
        });

        // A background drawable is set here because on older Android versions setOutsideTouchable
        // takes effect only when the window has one.
        finalWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        // Focusable lets the popup take key input, so Back dismisses it before reaching the
        // activity.
        finalWindow.setFocusable(true);
        finalWindow.setOutsideTouchable(true);
        // The list view only supplies the window token; the popup sits centered at the bottom of
        // the screen.
        finalWindow.showAtLocation(listview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
