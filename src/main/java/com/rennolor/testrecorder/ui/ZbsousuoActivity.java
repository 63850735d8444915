/*
 * Search entry screen with a history of past queries kept in shared preferences under "sousuojl".
 * initView loads that list once into SosuoAdapter and registers this activity for the adapter's
 * delete and tap callbacks. ClickSousuo appends the typed text to the stored list and opens
 * ZnsousoListActivity with it as "type". Deleting a row removes the same index from both the shown
 * list and the stored one. The search button's look and clickability follow whether the field is
 * empty.
 */
package com.rennolor.testrecorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.SosuoAdapter;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class ZbsousuoActivity extends AppCompatActivity implements SosuoAdapter.GetButton_tuijian {
    private TextView textSousuo;
    private EditText editText;
    private ListView listView;
    private SosuoAdapter sosuoAdapter;
    private List<String> list = new ArrayList<>();
    private Loginbean login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbsousuo);
        Intent intent = getIntent();
        login = (Loginbean) intent.getSerializableExtra("login");
        initView();

    }

    public void ClickCloase(View view) {

        finish();
    }

    public void ClickSousuo(View view) {

        // A missing stored list starts a new one. The text is appended at the end, with no check
        // for duplicates or empty text.
        List<String> stringList = SharedPrefrenceUtils.getStringList(ZbsousuoActivity.this, "sousuojl");
        if (stringList == null) {
            stringList = new ArrayList<>();
            stringList.add(editText.getText() + "");
        } else {
            stringList.add(editText.getText() + "");
        }
        // The on-screen list is not changed here; it was loaded once in initView.
        SharedPrefrenceUtils.putStringList(ZbsousuoActivity.this, "sousuojl", stringList);
        Intent intent = new Intent(this, ZnsousoListActivity.class);
        intent.putExtra("type", editText.getText() + "");
        intent.putExtra("login", login);
        startActivity(intent);
    }

    private void initView() {

        editText = findViewById(R.id.editText);

        listView = findViewById(R.id.listVIew);

        textSousuo = findViewById(R.id.textSousuo);

        list = SharedPrefrenceUtils.getStringList(ZbsousuoActivity.this, "sousuojl");

        if (list == null){
            list = new ArrayList<>();
        }

        sosuoAdapter = new SosuoAdapter(list, this);
        listView.setAdapter(sosuoAdapter);
        sosuoAdapter.setGetButton_tuijian(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Non-empty text gives the button the znsousuopage2 background and makes it
                // clickable; empty text restores the znsousuopage background and disables clicks.
                if (!StrUtil.isEmpty(editText.getText() + "")) {
                    textSousuo.setBackgroundResource(R.drawable.znsousuopage2);
                    textSousuo.setClickable(true);
                } else {
                    textSousuo.setBackgroundResource(R.drawable.znsousuopage);
                    textSousuo.setClickable(false);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    //删除历史记录
    @Override
    public void getDeleteClick(int pos, List<String> list) {

        // Both removals use the same index, which stays aligned while new searches only append to
        // the stored list. For example, stored [a, b] is shown as [a, b]; a search for c stores
        // [a, b, c]; deleting position 0 then leaves shown [b] and stored [b, c].
        list.remove(pos);
        sosuoAdapter.setList(list);
        sosuoAdapter.notifyDataSetChanged();
        List<String> stringList = SharedPrefrenceUtils.getStringList(ZbsousuoActivity.this, "sousuojl");
        stringList.remove(pos);
        SharedPrefrenceUtils.putStringList(ZbsousuoActivity.this, "sousuojl", stringList);

    }


    //点击单项搜索记录
    @Override
    public void getitemSousuo(int pos, List<String> list) {

        Intent intent = new Intent(this, ZnsousoListActivity.class);
        // The tapped history entry is sent as the query, the same way ClickSousuo sends the typed
        // text.
        intent.putExtra("type", list.get(pos) + "");
        intent.putExtra("login",login);
        startActivity(intent);

    }
}
