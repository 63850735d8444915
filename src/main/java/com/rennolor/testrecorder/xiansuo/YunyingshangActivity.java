/*
 * Collects five choices (city, carrier, start segment, middle segment and count) into text views
 * and checks that all are filled before a final action. Tapping a view calls onClick, which stores
 * the choice kind in pickerType and either hands the city view to CityUtils3.parseData or opens a
 * bottom popup through setAddressSelectorPopup. CommonPopWindow then calls back getChildView,
 * which fills the picker from the list matching pickerType and, on confirm, writes the shared name
 * into the matching text view. pickerType must therefore be set before each popup is built, and it
 * must keep that value until confirm.
 */
package com.rennolor.testrecorder.xiansuo;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.view.CommonPopWindow;
import com.rennolor.testrecorder.ui.view.PickerScrollView;
import com.rennolor.testrecorder.utils.CityUtils3;
import com.rennolor.testrecorder.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class YunyingshangActivity extends AppCompatActivity implements View.OnClickListener, CommonPopWindow.ViewClickListener {

    private PickerScrollView addressSelector;
    private EditText editWeihao;
    private TextView textChengshi;
    private TextView textViewyunyingshang;
    private TextView textKaishi;
    private TextView textZhongjian;
    private TextView textSize;
    private List<String> chengshilist = new ArrayList<>();
    private List<String> yunyingshanglist = new ArrayList<>();
    private List<String> kaishilist = new ArrayList<>();
    private List<String> kaishilist2 = new ArrayList<>();
    private List<String> kaishilist3 = new ArrayList<>();
    private List<String> zhongjianlist = new ArrayList<>();
    private List<String> sizelist = new ArrayList<>();
    /**
     * Read twice per popup, once when the picker is filled and once when confirm writes the
     * result, so both reads see the value onClick stored.
     */
    private int pickerType = 0;//0城市，1运营商，2开始，3中间，4数量
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunyingshang);
        getListData();
        initView();
    }

    public void ClickCloase(View v) {
        finish();
    }

    /**
     * Checks the fields in the order city, carrier, start, middle, count and shows a toast only
     * for the first empty one. With all five filled it shows a fixed message; editWeihao is not
     * read here.
     */
    public void ClickShengCheng(View v) {
        // Appending "" turns the CharSequence returned by getText into a String for
        // StrUtil.isEmpty.
        String chengshi = textChengshi.getText() + "";
        String yunyingshang = textViewyunyingshang.getText() + "";
        String kaishi = textKaishi.getText() + "";
        String zhongjian = textZhongjian.getText() + "";
        String size = textSize.getText() + "";
        if (StrUtil.isEmpty(chengshi)) {
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
        } else if (StrUtil.isEmpty(yunyingshang)) {
            Toast.makeText(this, "请选择运营商", Toast.LENGTH_SHORT).show();
        } else if (StrUtil.isEmpty(kaishi)) {
            Toast.makeText(this, "请选择开始号段", Toast.LENGTH_SHORT).show();
        } else if (StrUtil.isEmpty(zhongjian)) {
            Toast.makeText(this, "请选择中间号段", Toast.LENGTH_SHORT).show();
        } else if (StrUtil.isEmpty(size)) {
            Toast.makeText(this, "请选择数量", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "为获取导数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All five choice views get this activity as their click listener, so each tap goes through
     * the single onClick below, which tells them apart by view id.
     */
    private void initView() {
        textChengshi = findViewById(R.id.textChengshi);
        textViewyunyingshang = findViewById(R.id.textViewyunyingshang);
        textKaishi = findViewById(R.id.textKaishi);
        textZhongjian = findViewById(R.id.textZhongjian);
        textSize = findViewById(R.id.textSize);
        editWeihao = findViewById(R.id.editWeihao);
        textChengshi.setOnClickListener(this);
        textViewyunyingshang.setOnClickListener(this);
        textKaishi.setOnClickListener(this);
        textZhongjian.setOnClickListener(this);
        textSize.setOnClickListener(this);
    }

    /**
     * Builds the fixed option lists. The start lists hold 22, 12 and 9 entries, one list per
     * carrier entry. The middle list gets 19 + 50 + 70 + 100 + 1 + 30 + 100 + 10 + 40 = 420
     * entries, in the order they are added.
     */
    private void getListData() {

        yunyingshanglist = new ArrayList<>();
        kaishilist = new ArrayList<>();
        zhongjianlist = new ArrayList<>();
        sizelist = new ArrayList<>();

        yunyingshanglist.add("中国移动");
        yunyingshanglist.add("中国联通");
        yunyingshanglist.add("中国电信");

        kaishilist.add("134");
        kaishilist.add("135");
        kaishilist.add("136");
        kaishilist.add("137");
        kaishilist.add("138");
        kaishilist.add("139");
        kaishilist.add("147");
        kaishilist.add("150");
        kaishilist.add("151");
        kaishilist.add("152");
        kaishilist.add("157");
        kaishilist.add("158");
        kaishilist.add("159");
        kaishilist.add("165");
        kaishilist.add("172");
        kaishilist.add("178");
        kaishilist.add("182");
        kaishilist.add("183");
        kaishilist.add("184");
        kaishilist.add("187");
        kaishilist.add("188");
        kaishilist.add("198");

        kaishilist2.add("130");
        kaishilist2.add("131");
        kaishilist2.add("132");
        kaishilist2.add("145");
        kaishilist2.add("155");
        kaishilist2.add("156");
        kaishilist2.add("166");
        kaishilist2.add("171");
        kaishilist2.add("175");
        kaishilist2.add("176");
        kaishilist2.add("185");
        kaishilist2.add("186");

        kaishilist3.add("133");
        kaishilist3.add("149");
        kaishilist3.add("153");
        kaishilist3.add("173");
        kaishilist3.add("177");
        kaishilist3.add("180");
        kaishilist3.add("181");
        kaishilist3.add("189");
        kaishilist3.add("199");

        // The zero is prepended so these nineteen entries ("0100" to "0118") have four digits,
        // like every other entry in zhongjianlist.
        for (int i = 100; i < 119; i++) {
            zhongjianlist.add("0" + i);
        }

        // These values already have four digits, so no prefix is added; for example, i = 2600
        // gives "2600" and the loop stops after "2649".
        for (int i = 2600; i < 2650; i++) {
            zhongjianlist.add("" + i);
        }

        for (int i = 3630; i < 3700; i++) {
            zhongjianlist.add("" + i);
        }

        for (int i = 3900; i < 4000; i++) {
            zhongjianlist.add("" + i);
        }
        // A single value added between two ranges, so it appears after "3999" and before "8860" in
        // the picker.
        zhongjianlist.add("4444");
        for (int i = 8860; i < 8890; i++) {
            zhongjianlist.add("" + i);
        }

        for (int i = 9290; i < 9390; i++) {
            zhongjianlist.add("" + i);
        }

        for (int i = 9740; i < 9750; i++) {
            zhongjianlist.add("" + i);
        }

        for (int i = 9940; i < 9980; i++) {
            zhongjianlist.add("" + i);
        }

        // Counts are stored as text; ClickShengCheng only checks that one was chosen.
        sizelist.add("20");
        sizelist.add("50");
        sizelist.add("100");
        sizelist.add("200");

    }


    /**
     * Each branch sets pickerType before the popup is created, because getChildView reads it
     * during the build to choose the list.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textChengshi) {
            pickerType = 0;
            CityUtils3.parseData(this, textChengshi);
        } else if (v.getId() == R.id.textViewyunyingshang) {
            pickerType = 1;
            setAddressSelectorPopup(textViewyunyingshang);
        } else if (v.getId() == R.id.textKaishi) {
            // The start picker needs a carrier, because getChildView picks kaishilist, kaishilist2
            // or kaishilist3 by comparing the carrier text.
            String yunyingshang = textViewyunyingshang.getText() + "";
            // Trimming makes a carrier text of only spaces count as empty.
            yunyingshang = yunyingshang.trim();
            if (StrUtil.isEmpty(yunyingshang)) {
                Toast.makeText(this, "请选择运营商", Toast.LENGTH_SHORT).show();
            } else {
                pickerType = 2;
                setAddressSelectorPopup(textKaishi);
            }
        } else if (v.getId() == R.id.textZhongjian) {
            // The middle-segment picker has the same carrier check, although zhongjianlist is the
            // same for every carrier.
            String yunyingshang = textViewyunyingshang.getText() + "";
            yunyingshang = yunyingshang.trim();
            if (StrUtil.isEmpty(yunyingshang)) {
                Toast.makeText(this, "请选择运营商", Toast.LENGTH_SHORT).show();
            } else {
                pickerType = 3;
                setAddressSelectorPopup(textZhongjian);
            }
        } else if (v.getId() == R.id.textSize) {
            // The count picker has no precondition, since sizelist does not depend on another
            // choice.
            pickerType = 4;
            setAddressSelectorPopup(textSize);
        }
    }


    /**
     * Opens the picker popup at the bottom, anchored to the tapped view, with a height of 30% of
     * the screen; for example, 2000 px gives Math.round(600.0f) = 600 px. This activity is passed
     * as the click listener so that CommonPopWindow calls getChildView with the inflated layout.
     */
    private void setAddressSelectorPopup(View view) {

        int heightPixels = getResources().getDisplayMetrics().heightPixels;

        CommonPopWindow.newBuilder()
                .setView(R.layout.popxuanze)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, Math.round(heightPixels * 0.3f))
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.7f)
                .setBackgroundDrawable(new ColorDrawable(999999))
                .build(this)
                .showAsBottom(view);
    }

    /**
     * Called by CommonPopWindow with the popup and its inflated view; only the popxuanze layout is
     * wired, and any other layout id is ignored.
     */
    @Override
    public void getChildView(final PopupWindow mPopupWindow, View view, int layoutResId) {

        if (layoutResId == R.layout.popxuanze) {
            TextView imgGuan = view.findViewById(R.id.img_guanbi);
            TextView textView44 = view.findViewById(R.id.textView44);
            // The popup shares this layout with other screens, and that label is hidden here.
            textView44.setVisibility(View.GONE);
            TextView imgQixao = view.findViewById(R.id.img_qixao);

            PickerScrollView pickerScrollView = view.findViewById(R.id.address);

            // Confirming without scrolling writes the first item shown, or "" when none is shown.
            name = "";
            if (pickerType == 0) {
                pickerScrollView.setData(chengshilist);
            } else if (pickerType == 1) {
                pickerScrollView.setData(yunyingshanglist);
                name = yunyingshanglist.get(0);
            } else if (pickerType == 2) {
                // If the carrier text matches none of the three entries, no data is set and name
                // stays "", so confirm would clear textKaishi.
                if (textViewyunyingshang.getText().equals("中国移动")) {
                    pickerScrollView.setData(kaishilist);
                    name = kaishilist.get(0);
                } else if (textViewyunyingshang.getText().equals("中国联通")) {
                    pickerScrollView.setData(kaishilist2);
                    name = kaishilist2.get(0);
                } else if (textViewyunyingshang.getText().equals("中国电信")) {
                    pickerScrollView.setData(kaishilist3);
                    name = kaishilist3.get(0);
                }

            } else if (pickerType == 3) {
                pickerScrollView.setData(zhongjianlist);
                name = zhongjianlist.get(0);
            } else if (pickerType == 4) {
                pickerScrollView.setData(sizelist);
                name = sizelist.get(0);
            }
            // Puts the picker on item 0, which keeps the visible item in line with the value
            // already stored in name.
            pickerScrollView.setSelected(0);
            pickerScrollView.setOnSelectListener(new PickerScrollView.onSelectListener() {
                @Override
                public void onSelect(String pickers) {
                    // name is the single value shared by all five pickers. It is set to the first
                    // item on opening and changes when the picker reports a selection; the confirm
                    // button below writes whatever it holds at that moment.
                    name = pickers;
                }
            });
            imgQixao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed first and the stored name is then written; pickerType
                    // still holds the value set when this popup opened.
                    mPopupWindow.dismiss();
                    if (pickerType == 0) {
                        textChengshi.setText(name);
                    } else if (pickerType == 1) {
                        textViewyunyingshang.setText(name);
                    } else if (pickerType == 2) {
                        textKaishi.setText(name);
                    } else if (pickerType == 3) {
                        textZhongjian.setText(name);
                    } else if (pickerType == 4) {
                        textSize.setText(name);
                    }
                }
            });
            // Closing without confirming leaves every text view unchanged; any scrolled value left
            // in name is reset when the next popup opens.
            imgGuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
