/*
 * Shows one customer's detail page: a header with logo, star level, contact fields and a tappable
 * row of deal stages, a pager of four record tabs, and footer actions for call, SMS, follow-up
 * note, close and delete. The customer bean arrives in the launch intent, each edit goes to the
 * server through OkHttp with the login token in the Authorization header, and every accepted
 * change also posts a follow-up entry and refreshes the follow-up tab. A call started from here
 * saves the customer in the local Xutils table, and the "挂断" EventBus message then reopens this
 * screen with jumptype "call" so the newest call-log entry is uploaded. The field nocaozuo, when
 * non-zero, disables every editing action.
 */
package com.rennolor.testrecorder.ui.kehu;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.HomeActivity;
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.adapter.MyPagerAdapter;
import com.rennolor.testrecorder.ui.bean.Addkehu;
import com.rennolor.testrecorder.ui.bean.Addtonghua;
import com.rennolor.testrecorder.ui.bean.Closereson;
import com.rennolor.testrecorder.ui.bean.DealPro;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Kehuone;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Source;
import com.rennolor.testrecorder.ui.bean.Trades;
import com.rennolor.testrecorder.ui.fargment.FupanFragment;
import com.rennolor.testrecorder.ui.fargment.GenjinFragment;
import com.rennolor.testrecorder.ui.fargment.LuyinFragment;
import com.rennolor.testrecorder.ui.fargment.TonghuaFragment;
import com.rennolor.testrecorder.ui.view.CoordinatorTabLayout;
import com.rennolor.testrecorder.ui.view.HorizontalListView;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Activity holding the customer bean, the four tab fragments and the header views; the deal-stage
 * strip and the close action both read the stage dictionary from App.getDealPro().
 */
public class KehuxqActivity extends AppCompatActivity {
    /**
     * Runs on the main thread for each String posted on the default EventBus. It reacts only to
     * "挂断" while canjumpfankui is true, and only if a customer row is still stored locally, which
     * the call button's save step provides. It then finishes this page and starts a fresh one with
     * jumptype "call", so the new instance's onCreate uploads the call. The flag is cleared first
     * so repeated messages don't open several pages, and it comes back on this instance after 5000
     * ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String s) {
        if (s.equals("挂断") && canjumpfankui) {
            canjumpfankui = false;
            try {
                // A stored row is the sign that a call was started from this page; onCreate
                // empties that table, so a page opened any other way ignores the message.
                Kehulist.RowsBean rowsBean = Xutils.getDb().findFirst(Kehulist.RowsBean.class);
                if (rowsBean != null) {
                    finish();
                    Intent intent = new Intent(this, KehuxqActivity.class);
                    intent.putExtra("loginbean", loginbean);
                    intent.putExtra("kehu", kehu);
                    intent.putExtra("jumptype", "call");
                    startActivity(intent);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canjumpfankui = true;
                        }
                    }, 5000);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tab titles, in the same order as the fragments added to mFragments: follow-up, call,
     * recording and review.
     */
    private final String[] mTitles = {"跟进记录", "通话记录", "录音记录", "项目复盘"};
    /**
     * Customer being shown. An id of -1 marks one not yet saved on the server; onActivityResult
     * and getkehuinfo replace the whole object.
     */
    Kehulist.RowsBean kehu;
    /**
     * Login data passed on to every child screen and fragment; its getdbToken() value is sent as
     * the Authorization header of every request.
     */
    Loginbean loginbean;
    ImageView backimage;
    TextView footadd;
    TextView wxhao;
    TextView wxname;
    TextView diqu;
    TextView shouji;
    TextView youxiang;
    TextView text, update;
    TextView renyuan;
    View deletv, footlayout, addjilu;
    /**
     * Launch mode from the intent; only "call" changes what onCreate does.
     */
    String jumptype;
    /**
     * Star drawables indexed by level minus one, so level 1 shows x1 and level 5 shows x5.
     */
    Integer[] xingid = new Integer[]{R.drawable.x1, R.drawable.x2, R.drawable.x3, R.drawable.x4, R.drawable.x5};

    /**
     * Set once in onCreate and used by the SMS sheet to split and send the text.
     */
    SmsManager smsManager;

    /**
     * Reads the intent extras, builds the tabs and the header, and wires every button. The header
     * views are looked up inside the CoordinatorTabLayout, so showview() can only run after that
     * lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehuxq);
        // Unregistering first means register never meets an object that is already subscribed,
        // which EventBus rejects with an exception.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            smsManager = SmsManager.getDefault();
        }
        // 0 allows editing; any other value turns each editing click handler below into a no-op.
        nocaozuo = getIntent().getIntExtra("nocaozuo", 0);
        try {
            // Clears the locally stored customer so that only a call started from this instance
            // can trigger onGetMessage.
            Xutils.getDb().delete(Kehulist.RowsBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        text = findViewById(R.id.text);
        backimage = findViewById(R.id.backimage);
        backimage.setVisibility(View.VISIBLE);
        deletv = findViewById(R.id.deletv);
        footlayout = findViewById(R.id.footlayout);
        footadd = findViewById(R.id.footadd);
        addjilu = findViewById(R.id.footadd);
        text.setText("");
        kehu = (Kehulist.RowsBean) getIntent().getSerializableExtra("kehu");
        loginbean = (Loginbean) getIntent().getSerializableExtra("loginbean");
        if (kehu == null) {
            finish();
        }

        jumptype = getIntent().getStringExtra("jumptype");
        // Opened after a hang-up: a customer not yet on the server gets the add button in place of
        // the normal footer, and a saved one has the newest call uploaded at once.
        if (jumptype != null && jumptype.equals("call")) {
            if (kehu.getId() == -1) {
                footlayout.setVisibility(View.GONE);
                footadd.setVisibility(View.VISIBLE);
            } else {
                addtonghua();
            }
        }

        // Each fragment gets the same customer, login and nocaozuo; the list order must match
        // mTitles.
        mFragments = new ArrayList<Fragment>();
        genjinFragment = new GenjinFragment(kehu, loginbean, nocaozuo);
        tonghuaFragment = new TonghuaFragment(kehu, loginbean, nocaozuo);
        luyinFragment = new LuyinFragment(kehu, loginbean, nocaozuo);
        fupanFragment = new FupanFragment(kehu, loginbean, nocaozuo);
        // After a re-creation the pager shows the fragments the system restored: use those.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof GenjinFragment) genjinFragment = (GenjinFragment) f;
            if (f instanceof TonghuaFragment) tonghuaFragment = (TonghuaFragment) f;
            if (f instanceof LuyinFragment) luyinFragment = (LuyinFragment) f;
            if (f instanceof FupanFragment) fupanFragment = (FupanFragment) f;
        }


        mFragments.add(genjinFragment);
        mFragments.add(tonghuaFragment);
        mFragments.add(luyinFragment);
        mFragments.add(fupanFragment);
        initViewPager();


        mImageArray = new int[]{R.drawable.x1, R.drawable.a1, R.drawable.a2, R.drawable.a3};
        mColorArray = new int[]{android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light};


        txt_title1 = findViewById(R.id.txt_title1);
        txt_title2 = findViewById(R.id.txt_title2);
        txt_title3 = findViewById(R.id.txt_title3);
        mCoordinatorTabLayout = findViewById(R.id.coordinatortablayout);
        // Builder-style calls on the custom tab layout; the tabs take their titles from the pager
        // adapter set up in initViewPager.
        mCoordinatorTabLayout.setTranslucentStatusBar(this)
                .setBackEnable(true)
                .setupWithViewPager(mViewPager);
        logoioc = mCoordinatorTabLayout.findViewById(R.id.logoioc);
        henglist = mCoordinatorTabLayout.findViewById(R.id.henglist);
        update = mCoordinatorTabLayout.findViewById(R.id.update);
        jibie = mCoordinatorTabLayout.findViewById(R.id.jibie);
        youxiang = mCoordinatorTabLayout.findViewById(R.id.youxiang);
        wxhao = mCoordinatorTabLayout.findViewById(R.id.wxhao);
        wxname = mCoordinatorTabLayout.findViewById(R.id.wxname);
        diqu = mCoordinatorTabLayout.findViewById(R.id.diqu);
        shouji = mCoordinatorTabLayout.findViewById(R.id.shouji);
        renyuan = mCoordinatorTabLayout.findViewById(R.id.renyuan);
        // The horizontal strip lists every deal stage of App.getDealPro(); Myadapter colours each
        // one against the customer's current stage.
        myadapter = new Myadapter();
        henglist.setAdapter(myadapter);

        showview();
        // While a finger moves on the stage strip, the parent layout is told not to take the
        // gesture, so sideways drags scroll the strip; on ACTION_UP it may intercept again.
        // Returning false leaves the event for the strip's own handling.
        henglist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mCoordinatorTabLayout.requestDisallowInterceptTouchEvent(false);
                } else {
                    //其它已左右滑动
                    mCoordinatorTabLayout.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // Close button. The last entry of the stage dictionary is the closed stage: a customer
        // already there gets a toast, and any other customer gets the close-reason sheet.
        mCoordinatorTabLayout.findViewById(R.id.jieshu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nocaozuo == 0) {
                    if (kehu.getDealPro() == Integer.parseInt(App.getDealPro().getData().get(App.getDealPro().getData().size() - 1).getDictValue())) {
                        Toast.makeText(KehuxqActivity.this, "已经结束，无需重复提交", Toast.LENGTH_SHORT).show();
                    } else {
                        yuanyinDialog();
                    }
                }
            }
        });

        // Opens the edit screen with request code 3; onActivityResult takes the edited customer
        // from its result.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KehuxqActivity.this, Update2kehuActivity.class);
                intent.putExtra("loginbean", loginbean);
                intent.putExtra("kehu", kehu);
                intent.putExtra("nocaozuo",nocaozuo);
                startActivityForResult(intent, 3);
            }
        });

        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Delete asks for confirmation first; the request itself is in httpdele.
        deletv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nocaozuo == 0) {
                    delekehu();
                }
            }
        });


        // Add button, shown only for a customer with id -1; addkehu creates the customer on the
        // server.
        footadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nocaozuo == 0) {
                    addkehu();
                }
            }
        });

        // Adds a follow-up note through the follow-up tab's own dialog.
        findViewById(R.id.addjilu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nocaozuo == 0) {
                    if (genjinFragment != null) {
                        genjinFragment.showdialog();
                    }
                }
            }
        });
        findViewById(R.id.duanxianlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nocaozuo == 0) {
                    showSmsDialog();
                }
            }
        });
        // Call button. Each path opens Mybohao with the login and, when the phone is non-empty,
        // the number under the extra key "pheon".
        findViewById(R.id.calllayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nocaozuo == 0) {
                    // On the HomeActivity.isBrandXiaoMi() path the dialer screen opens only when
                    // canBackgroundStart() allows it; otherwise a popup leads to the app's
                    // settings page.
                    if (HomeActivity.isBrandXiaoMi()) {
                        if (canBackgroundStart()) {

                            Intent intent = new Intent(KehuxqActivity.this, Mybohao.class);
                            intent.putExtra("loginbean", loginbean);
                            if (kehu.getPhone() != null && !kehu.getPhone().equals("")) {
                                intent.putExtra("pheon", "" + kehu.getPhone());
                            }
                            startActivity(intent);
                        } else {
                            QuanxianPop("");
                        }

                        try {
                            // The customer is saved on this path whether or not the dialer opened;
                            // that row is what onGetMessage checks after the hang-up.
                            Xutils.getDb().save(kehu);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Intent intent = new Intent(KehuxqActivity.this, Mybohao.class);
                        intent.putExtra("loginbean", loginbean);
                        if (kehu.getPhone() != null && !kehu.getPhone().equals("")) {
                            intent.putExtra("pheon", "" + kehu.getPhone());
                        }
                        startActivity(intent);
                    }


                }
            }
        });
    }

    /**
     * Centred popup that dims the page to 40% opacity while it is up and restores full opacity
     * when dismissed. Its button closes it and opens the system settings page for this package,
     * where the user can grant the permission.
     */
    public void QuanxianPop(String msg) {
        final PopupWindow popupWindow = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.quanxainpop, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, and outside touches don't dismiss it, so it closes through its button or the
        // back key.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = KehuxqActivity.this.getWindow().getAttributes();
                attributes.alpha = 1f;//0.0-1.0
                KehuxqActivity.this.getWindow().setAttributes(attributes);
            }
        });
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams attributes = KehuxqActivity.this.getWindow().getAttributes();
        attributes.alpha = 0.4f;//0.0-1.0
        KehuxqActivity.this.getWindow().setAttributes(attributes);

        TextView textGunabi = view.findViewById(R.id.textGunabi);
        textGunabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", KehuxqActivity.this.getPackageName(), null));
                KehuxqActivity.this.startActivity(localIntent);

            }
        });

    }

    /**
     * Reads one app-op mode for this uid and package through the hidden
     * AppOpsManager.checkOpNoThrow(int, int, String), called by reflection. Any failure, including
     * a null service below KITKAT, ends in the catch and returns false, so the caller shows the
     * permission popup.
     */
    public boolean canBackgroundStart() {
        AppOpsManager ops = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ops = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        }
        try {
            Class clazz = ops.getClass();
            Method method = clazz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            // MIUI op code for starting activities from the background
            int op = 10021;
            int result = (int) method.invoke(ops, op, android.os.Process.myUid(), getPackageName());
            return AppOpsManager.MODE_ALLOWED == result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Matches the register in onCreate, so a finished page no longer receives hang-up messages.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 comes from the update button. The edited customer returned in data
        // replaces kehu, here and in the 项目复盘 tab.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            kehu = (Kehulist.RowsBean) data.getSerializableExtra("kehu");
            fupanFragment.setKehu(kehu);
            showview();
        }
    }

    /**
     * Writes the current customer into the header. Each text field falls back to an empty string
     * when StrUtil.isEmpty reports it empty, so no "null" text appears. Called after onCreate,
     * after an edit returns and after getkehuinfo.
     */
    public void showview() {
        ImageLoader.getInstance().displayImage(kehu.getLogoUrl(), logoioc, Xutils.getDisplayImageOptions());
        // A level of 0 or below hides the star image; levels 1 to 5 pick from xingid, so level 3
        // shows x3.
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
        String phoneAddress = "";
        if (!StrUtil.isEmpty(kehu.getPhoneAddress())) {
            phoneAddress = kehu.getPhoneAddress();
        }
        diqu.setText(phoneAddress);

        // An empty sex or "0" hides the label, "1" shows 女, and any other value shows 男.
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

        // Position is shown as stored, and hidden when empty or "0".
        if (StrUtil.isEmpty(kehu.getPosition()) || kehu.getPosition().equals("0")) {
            txt_title2.setVisibility(View.GONE);
        } else {
            txt_title2.setVisibility(View.VISIBLE);
            txt_title2.setText(kehu.getPosition());
        }

        // Looks up the source label in the source dictionary. There is no break, so with duplicate
        // values the last match wins; with no match the label turns INVISIBLE, which keeps its
        // space, while the other labels above turn GONE.
        boolean sourceMissing = true;
        for (int i = 0; i < App.getSource().getData().size(); i++) {
            if (kehu.getSource() == Integer.parseInt(App.getSource().getData().get(i).getDictValue())) {
                txt_title1.setVisibility(View.VISIBLE);
                txt_title1.setText(App.getSource().getData().get(i).getDictLabel());
                sourceMissing = false;
            }
        }

        if (sourceMissing) {
            txt_title1.setVisibility(View.INVISIBLE);
        }

    }


    private ViewPager mViewPager;
    private int[] mImageArray;
    private int[] mColorArray;
    private ArrayList<Fragment> mFragments;

    /**
     * Sets up the four-tab pager; page changes reload the first three tabs.
     */
    private void initViewPager() {
        mViewPager = findViewById(R.id.vp);
        // A limit of 4 covers all four pages, so no tab fragment is torn down while the user
        // swipes between them.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
                mFragments, mTitles));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each of the first three tabs refetches its list when selected; the review tab at
                // position 3 has no case and is not reloaded here.
                switch (position) {
                    case 0:
                        genjinFragment = (GenjinFragment) mFragments.get(position);
                        if (genjinFragment != null) {
                            genjinFragment.getData();
                        }
                        break;
                    case 1:
                        tonghuaFragment = (TonghuaFragment) mFragments.get(position);
                        if (tonghuaFragment != null) {
                            tonghuaFragment.getData();
                        }
                        break;
                    case 2:
                        luyinFragment = (LuyinFragment) mFragments.get(position);
                        if (luyinFragment != null) {
                            luyinFragment.getData();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Confirms a stage change picked on the strip, then sends that entry's dictValue and remark
     * with close reason -1, which means no reason.
     */
    private void confirmDealProUpdate(int position) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否确定修改")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        updatekehu(Integer.parseInt(App.getDealPro().getData().get(position).getDictValue()), App.getDealPro().getData().get(position).getRemark(), -1);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Two-step delete: nothing is sent until 确定 is pressed.
     */
    private void delekehu() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否确定删除")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        httpdele();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Changes the deal stage. A customer with id -1 is changed only in memory, and the strip is
     * redrawn. A saved one is sent by PUT to customer/customer with id, dealPro, closeReason and
     * userId. Only after a code 200 reply does the local bean change, so a refused update leaves
     * the strip as it was; a follow-up entry of type 3 records the new remark.
     */
    public void updatekehu(int dealpro, String remark, int closeid) {
        if (kehu.getId() == -1) {
            kehu.setDealPro(dealpro);
            myadapter.notifyDataSetChanged();
        } else {
            JSONObject jsonObject = new JSONObject();
            String jsonstr = "";
            try {
                jsonObject.put("id", kehu.getId());
                jsonObject.put("dealPro", dealpro);
                jsonObject.put("closeReason", closeid);
                jsonObject.put("userId", kehu.getUserId());
                jsonstr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", loginbean.getdbToken());
            OkHttp.putJson(App.BASEURL + "customer/customer", jsonstr, headers, new OkCallback() {
                @Override
                public void onResponse(String json) {
                    Log.e("onResponse", json);
                    Loginbean reply = new Gson().fromJson(json, Loginbean.class);
                    if (reply.getCode() == 200) {
                        addgenjin("改跟进阶段", "改为：" + remark, 0, 3);
                        kehu.setDealPro(dealpro);
                        myadapter.notifyDataSetChanged();
                        // The fragment receives closeid, which is -1 for a plain stage change from
                        // confirmDealProUpdate; its edit mode stays as it is.
                        fupanFragment.updatekehu(closeid);
                    } else {
                        // Every "认证失败" reply in this class starts the same intent action, which
                        // leaves re-login to whatever handles that action; the message is still
                        // shown as a toast.
                        if(reply.getMsg().contains("认证失败")) {
                            Intent intent = new Intent("com.example.renzhen");
                            KehuxqActivity.this.startActivity(intent);
                        }
                        Toast.makeText(KehuxqActivity.this, reply.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Log.e("onFailure", msg);
                    Toast.makeText(KehuxqActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Reloads the customer by id with GET customer/customer/{id}; a 200 reply with data replaces
     * kehu and redraws the header, and a 200 reply without data changes nothing.
     */
    public void getkehuinfo() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "customer/customer/" + kehu.getId(), headers, null, new OkCallback() {
            @Override
            public void onResponse(String json) {
                Log.e("onResponse", json);
                Kehuone kehuone = new Gson().fromJson(json, Kehuone.class);
                if (kehuone.getCode() == 200) {
                    if (kehuone.getData() != null) {
                        kehu = kehuone.getData();
                        showview();
                    }

                } else {
                    if(kehuone.getMsg().contains("认证失败")) {
                        Intent intent = new Intent("com.example.renzhen");
                        KehuxqActivity.this.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailure", msg);
                Toast.makeText(KehuxqActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends DELETE customer/customer/{id}; a 200 reply closes the page, and the server's message
     * is shown as a toast for every reply.
     */
    public void httpdele() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.delete(App.BASEURL + "customer/customer/" + kehu.getId(), headers, null, new OkCallback() {
            @Override
            public void onResponse(String json) {
                Log.e("onResponse", json);
                Httpfanhui httpfanhui = new Gson().fromJson(json, Httpfanhui.class);
                if (httpfanhui.getCode() == 200) {
                    finish();
                }
                Toast.makeText(KehuxqActivity.this, httpfanhui.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(KehuxqActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    HorizontalListView henglist;
    private CoordinatorTabLayout mCoordinatorTabLayout;
    Myadapter myadapter;
    ImageView logoioc;
    ImageView jibie;
    TextView txt_title1;
    TextView txt_title2;
    TextView txt_title3;
    /**
     * Tab fragments, either created in onCreate or taken from the restored ones; onPageSelected
     * reassigns the first three from mFragments.
     */
    GenjinFragment genjinFragment;
    TonghuaFragment tonghuaFragment;
    LuyinFragment luyinFragment;
    FupanFragment fupanFragment;


    /**
     * Adapter for the horizontal deal-stage strip, one cell per entry of App.getDealPro(), read
     * live on every call so it follows the shared dictionary.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return App.getDealPro().getData().size();
        }

        @Override
        public Object getItem(int position) {
            return App.getDealPro().getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return App.getDealPro().getData().size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused, so each cell
            // gets a fresh click listener bound to its own position.
            convertView = LayoutInflater.from(KehuxqActivity.this).inflate(R.layout.dropitem, null);
            TextView texttv = convertView.findViewById(R.id.texttv);
            LinearLayout textlayout = convertView.findViewById(R.id.textlayout);

            texttv.setText(App.getDealPro().getData().get(position).getRemark());
            texttv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nocaozuo == 0) {
                        confirmDealProUpdate(position);
                    }
                }
            });

            // A closed customer, whose dealPro equals the last entry's value, gets white text on
            // red for every cell. The first cell uses a separate background in each scheme.
            if (kehu.getDealPro() == Integer.parseInt(App.getDealPro().getData().get(App.getDealPro().getData().size() - 1).getDictValue())){
                texttv.setTextColor(Color.parseColor("#ffffff"));
                if (position == 0) {
                    textlayout.setBackgroundResource(R.drawable.dropred1);
                } else {
                    textlayout.setBackgroundResource(R.drawable.dropred2);
                }

            } else {
                // Otherwise stages above the customer's value are grey and the rest white. With
                // stage values 1 to 4 and dealPro 2, cells 1 and 2 are white and cells 3 and 4 are
                // grey.
                if (kehu.getDealPro() < Integer.parseInt(App.getDealPro().getData().get(position).getDictValue())) {
                    //字体颜色灰色
                    texttv.setTextColor(Color.parseColor("#797777"));
                    if (position == 0) {
                        textlayout.setBackgroundResource(R.drawable.drop3);
                    } else {
                        textlayout.setBackgroundResource(R.drawable.drop4);
                    }
                } else {
                    texttv.setTextColor(Color.parseColor("#ffffff"));
                    if (position == 0) {
                        textlayout.setBackgroundResource(R.drawable.drop1);
                    } else {
                        textlayout.setBackgroundResource(R.drawable.drop2);
                    }

                }
            }

            return convertView;
        }
    }


    /**
     * Reads the device call log newest first, with one map per call holding the keys name, number,
     * date, edtime, duration and type; needs READ_CALL_LOG.
     */
    private List<Map<String, String>> getDataList() {
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
                        CallLog.Calls.DURATION, CallLog.Calls.TYPE}, null, null, CallLog.Calls.DATE + " DESC");
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));//名字
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));//号码
            long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));//获取通话日期
            // The call log stores start times as epoch milliseconds; both times are formatted as
            // yyyy-MM-dd HH:mm:ss.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dateLong));
            int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));//拨打类型
            String typeDescription = "";
            // Every type other than incoming, outgoing and missed gets an empty label.
            switch (type) {
                case CallLog.Calls.INCOMING_TYPE:
                    typeDescription = "打入";
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    typeDescription = "打出";
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    typeDescription = "未接";
                    break;
            }

            Map<String, String> map = new HashMap<String, String>();
            // Calls with no cached contact name get the placeholder 未备注联系人.
            if (name == null) {
                name = "未备注联系人";
            }
            map.put("name", name);
            map.put("number", number);
            // The end time is the start plus the duration, which is given in seconds: a start at
            // 10:00:00 with duration 90 gives 10:01:30.
            Long endtime = dateLong + duration * 1000;

            map.put("edtime", "" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(endtime)));
            map.put("date", date);
            map.put("duration", "" + duration);
            map.put("type", typeDescription);
            dataList.add(map);

        }
        return dataList;
    }


    /**
     * Uploads the newest call-log entry as this customer's talk record. Index 0 is the most recent
     * call because of the DESC order. Without the call-log permission, or with an empty call log,
     * there is no call to report.
     */
    public void addtonghua() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        List<Map<String, String>> dataList = getDataList();
        if (dataList.isEmpty()) {
            return;
        }
        // Only the newest entry is sent; the code does not check that its number belongs to this
        // customer.
        Map<String, String> map = dataList.get(0);

        // Fields for customer/talk: the customer id, the talk length in seconds, and the start and
        // end times as formatted strings.
        JSONObject jsonObject = new JSONObject();
        String jsonstr = "";
        try {
            jsonObject.put("customerId", kehu.getId());
            jsonObject.put("talkTime", Integer.parseInt(map.get("duration")));
            jsonObject.put("sTime", map.get("date"));
            jsonObject.put("eTime", map.get("edtime"));
            jsonstr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.postJson(App.BASEURL + "customer/talk", jsonstr, headers, new OkCallback() {
            @Override
            public void onResponse(String json) {
                Log.e("onResponse", json);
                Addtonghua addtonghuaReply = new Gson().fromJson(json, Addtonghua.class);
                if (addtonghuaReply.getCode() == 200) {
                    // The follow-up entry is of type 1 and links to the new talk record through
                    // its id as typeId.
                    addgenjin("打电话", "操作方式：手机呼出", addtonghuaReply.getData().getId(), 1);
                }
                // This check runs on every reply, not only on a non-200 code.
                if(addtonghuaReply.getMsg().contains("认证失败")) {
                    Intent intent = new Intent("com.example.renzhen");
                    KehuxqActivity.this.startActivity(intent);
                }

            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailure", msg);
                Toast.makeText(KehuxqActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Posts one follow-up entry to customer/follow. The type values used in this class are 1 for a
     * call, 3 for a stage change and 4 for a new customer. A typeid of 0 leaves typeId out of the
     * body. The follow-up tab is refreshed after any reply, whatever its code.
     */
    public void addgenjin(String title, String content, int typeid, int type) {

        JSONObject jsonObject = new JSONObject();
        String jsonstr = "";
        try {
            jsonObject.put("customerId", kehu.getId());
            jsonObject.put("content", content);
            jsonObject.put("title", title);
            if (typeid != 0) {
                jsonObject.put("typeId", typeid);
            }
            jsonObject.put("type", type);
            jsonstr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.postJson(App.BASEURL + "customer/follow", jsonstr, headers, new OkCallback() {
            @Override
            public void onResponse(String json) {
                Log.e("onResponse", json);
                Httpfanhui httpfanhui = new Gson().fromJson(json, Httpfanhui.class);
                genjinFragment.updatelist();

            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailure", msg);
            }
        });


    }

    /**
     * Creates the current customer on the server with POST customer/customer; the customer starts
     * at the first stage of the dictionary, set on the bean before the body is built.
     */
    public void addkehu() {
        JSONObject jsonObject = new JSONObject();
        String jsonstr = "";
        try {
            kehu.setDealPro(Integer.parseInt(App.getDealPro().getData().get(0).getDictValue()));
            jsonObject.put("phone", kehu.getPhone());
            jsonObject.put("name", kehu.getName());
            jsonObject.put("companyName", kehu.getCompanyName());
            jsonObject.put("level", kehu.getLevel());
            jsonObject.put("remark", kehu.getRemark());
            jsonObject.put("logoUrl", kehu.getLogoUrl());
            jsonObject.put("source", kehu.getSource());
            jsonObject.put("dealPro", kehu.getDealPro());
            jsonObject.put("birth", kehu.getBirth());
            jsonObject.put("trades", kehu.getTrades());
            jsonObject.put("position", kehu.getPosition());
            jsonObject.put("email", kehu.getEmail());
            jsonObject.put("wechatNo", kehu.getWechatNo());
            jsonObject.put("nickname", kehu.getNickname());
            jsonObject.put("address", kehu.getAddress());
            jsonObject.put("phoneAddress", kehu.getPhoneAddress());
            jsonObject.put("sex", kehu.getSex());
            jsonstr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.postJson(App.BASEURL + "customer/customer", jsonstr, headers, new OkCallback() {
            @Override
            public void onResponse(String json) {
                Log.e("onResponse", json);
                Addkehu addkehuReply = new Gson().fromJson(json, Addkehu.class);
                // On 200 the server id and create time go into the bean, the footer switches to
                // the normal actions, and the call that led here is uploaded now that a customer
                // id exists. The order matters: addtonghua sends kehu.getId(), so the id must be
                // set first.
                if (addkehuReply.getCode() == 200) {
                    footadd.setVisibility(View.GONE);
                    footlayout.setVisibility(View.VISIBLE);
                    kehu.setId(addkehuReply.getData().getId());
                    kehu.setCreateTime(addkehuReply.getData().getCreateTime());
                    myadapter.notifyDataSetChanged();
                    addtonghua();
                    String dealProStr = "";

                    // Each dictionary lookup turns a stored numeric value into its label and
                    // leaves an empty string when no entry matches.
                    for (int i = 0; i < App.getDealPro().getData().size(); i++) {
                        if (addkehuReply.getData().getDealPro() == Integer.parseInt(App.getDealPro().getData().get(i).getDictValue())) {
                            dealProStr = App.getDealPro().getData().get(i).getDictLabel();
                        }
                    }
                    String sourceStr = "";
                    for (int i = 0; i < App.getSource().getData().size(); i++) {
                        if (addkehuReply.getData().getSource() == Integer.parseInt(App.getSource().getData().get(i).getDictValue())) {
                            sourceStr = App.getSource().getData().get(i).getDictLabel();
                        }
                    }
                    String tradesStr = "";
                    for (int i = 0; i < App.getTrades().getData().size(); i++) {
                        if (addkehuReply.getData().getTrades() == Integer.parseInt(App.getTrades().getData().get(i).getDictValue())) {
                            tradesStr = App.getTrades().getData().get(i).getDictLabel();
                        }
                    }
                    String sex = "";
                    if (!StrUtil.isEmpty(addkehuReply.getData().getSex())) {
                        sex = addkehuReply.getData().getSex();
                    }
                    // Null fields turn into the text "null" when concatenated; the replace below
                    // strips it before the summary is posted as the type 4 entry.
                    String content1 = "姓名：" + addkehuReply.getData().getName() + "\n手机：" + addkehuReply.getData().getPhone() + "\n邮箱：" + addkehuReply.getData().getEmail() + "\n微信号：" + addkehuReply.getData().getWechatNo()
                            + "\n微信昵称：" + addkehuReply.getData().getNickname() + "\n性别：" + sex + "\n星级：" + addkehuReply.getData().getLevel() + "颗星" + "\n行业：" + tradesStr + "\n来源：" + sourceStr + "\n备注：" + addkehuReply.getData().getRemark()
                            + "\n跟进状态：" + dealProStr;
                    addgenjin("加入客户池", content1.replace("null", ""), 0, 4);
                } else {
                    if(addkehuReply.getMsg().contains("认证失败")) {
                        Intent intent = new Intent("com.example.renzhen");
                        KehuxqActivity.this.startActivity(intent);
                    }
                    Toast.makeText(KehuxqActivity.this, addkehuReply.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailure", msg);
                Toast.makeText(KehuxqActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Read-only switch from the intent: 0 allows editing, and it is passed on to the fragments and
     * to the edit screen.
     */
    int nocaozuo = 0;

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the system
     * request with the given code and returns false, so the caller stops and the user has to retry
     * after granting.
     */
    public boolean checkReadPermission(String perName, int requestCode) {
        boolean flag = true;

        //判断是否有权限
        int permission = ContextCompat.checkSelfPermission(KehuxqActivity.this, perName);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(KehuxqActivity.this, new String[]{perName}, requestCode);
            flag = false;
        }

        return flag;
    }

    /**
     * Request code passed to requestPermissions for CALL_PHONE.
     */
    public static final int REQUEST_CALL = 22;

    /**
     * Request code passed to requestPermissions for SEND_SMS.
     */
    public static final int REQUEST_SMS = 23;

    /**
     * Opens the system dialer with the number filled in, not an immediate call, and arms
     * canjumpfankui so the later "挂断" message reopens this page; nothing happens until CALL_PHONE
     * is granted.
     */
    public void call(String number) {


        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL)) {
            canjumpfankui = true;
            Intent phoneIntent = new Intent(
                    "android.intent.action.DIAL");
            phoneIntent.setData(Uri.parse("tel:" + number));
            startActivity(phoneIntent);
        }
    }

    /**
     * Set true when a call starts from this page and cleared while onGetMessage handles a hang-up,
     * so one hang-up reopens the page only once.
     */
    boolean canjumpfankui = false;


    /**
     * Bottom sheet listing the close reasons from App.getClosereson(). Picking one sets the
     * customer to the last, closed stage with that reason: with stage values 1 to 5 and a reason
     * valued 2, it calls updatekehu(5, last stage remark, 2).
     */
    public void yuanyinDialog() {
        final Dialog bottomDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_jieshu, null);
        ListView listview = contentView.findViewById(R.id.listview);
        contentView.findViewById(R.id.quxiaoioc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        List<Closereson.DataBean> dataBeanList = App.getClosereson().getData();
        // Only getCount and getView matter to the ListView here; each row shows the reason's
        // remark text.
        BaseAdapter myBaseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return dataBeanList.size();
            }

            @Override
            public Object getItem(int i) {
                return dataBeanList.size();
            }

            @Override
            public long getItemId(int i) {
                return dataBeanList.size();
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                view = LayoutInflater.from(KehuxqActivity.this).inflate(R.layout.item_main, null);
                TextView tv_num = view.findViewById(R.id.tv_num);
                tv_num.setText(dataBeanList.get(i).getRemark());
                return view;
            }
        };

        listview.setAdapter(myBaseAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                bottomDialog.dismiss();
                updatekehu(Integer.parseInt(App.getDealPro().getData().get(App.getDealPro().getData().size() - 1).getDictValue()), App.getDealPro().getData().get(App.getDealPro().getData().size() - 1).getRemark(), Integer.parseInt(dataBeanList.get(i).getDictValue()));
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setContentView(contentView);
        // Sheet layout: full width, height wrapping the list, pinned to the bottom with the decor
        // padding removed.
        Window window = bottomDialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
        }
        bottomDialog.show();
    }

    /**
     * Full-height bottom sheet for writing an SMS to the customer's phone; 发送 sends it through the
     * SmsManager from onCreate.
     */
    private void showSmsDialog() {
        final Dialog bottomDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialogadd_layout, null);
        TextView title = contentView.findViewById(R.id.title);
        TextView name = contentView.findViewById(R.id.name);
        TextView save = contentView.findViewById(R.id.save);
        TextView quxiao = contentView.findViewById(R.id.quxiao);
        EditText neirong = contentView.findViewById(R.id.neirong);
        title.setText("短信编辑");
        save.setText("发送");
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SmsManager throws on an empty number and without SEND_SMS: the sheet stays open,
                // and the user taps 发送 again once the permission is granted.
                if (StrUtil.isEmpty(kehu.getPhone())) {
                    Toast.makeText(KehuxqActivity.this, "电话不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!checkReadPermission(Manifest.permission.SEND_SMS, REQUEST_SMS)) {
                    return;
                }
                bottomDialog.dismiss();
                ArrayList<String> smss = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                    // divideMessage splits the text into parts that each fit one SMS, and each
                    // part is sent on its own with no sent or delivery callbacks.
                    smss = smsManager.divideMessage(neirong.getText().toString());
                }
                for (int i = 0; i < smss.size(); i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                        smsManager.sendTextMessage(kehu.getPhone(), null, smss.get(i), null, null);
                    }
                }
            }
        });


        // Unlike the close-reason sheet, this one fills the screen height, leaving room for the
        // text box.
        bottomDialog.setContentView(contentView);
        Window window = bottomDialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
        }
        bottomDialog.show();

    }
}
