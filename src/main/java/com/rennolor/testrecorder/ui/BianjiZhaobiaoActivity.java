/*
 * Edits a list of up to 5 subscription keywords and a region, then returns them to the caller.
 * Keywords saved under "guanjizi" are loaded on create, and remainingKeywords is reduced by their
 * count. Adding from the input field and tapping a grid item to remove it both change the shared
 * list, refresh the adapter and update the counter and the add row. ClickChakan sends the
 * keywords, the region text and its parts back with result code 2, and saves the keywords. A text
 * watcher keeps the input to at most 6 characters.
 */
package com.rennolor.testrecorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.GridViewAdapterGuanjianzi;
import com.rennolor.testrecorder.utils.CityUtils;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class BianjiZhaobiaoActivity extends AppCompatActivity{
    private TextView guanjianziSize, textMap;
    private Button buttonAdd;
    private EditText editTextAdd;
    private GridViewAdapterGuanjianzi adapterGuanjianzi;
    private GridView gridView;
    private LinearLayout linearlayout, linearLayout4;
    /**
     * The adapter gets this list. After each change it is passed again through setListTitle, and
     * then notifyDataSetChanged is called.
     */
    private List<String> list = new ArrayList<>();
    /**
     * remainingKeywords counts free slots out of 5; maxKeywordLength is the longest keyword, in
     * characters, that the input accepts.
     */
    private int remainingKeywords = 5, maxKeywordLength = 6;
    /**
     * These hold the region's parts from the stored "dizhi2" value. Any part that stays empty is
     * left out of the result intent.
     */
    private String options1= "", options2= "", options3= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianji_zhaobiao);
        // Nothing happens here when no list was saved. With 3 saved keywords, for example, the
        // counter becomes 5 - 3 = 2.
        List<String> keywordList = SharedPrefrenceUtils.getStringList(this,"guanjizi");
        if (keywordList != null){
            list.addAll(keywordList);
            remainingKeywords = remainingKeywords - keywordList.size();
        }
        initView();
    }

    //退出
    public void ClickCloase(View view) {
        finish();
    }
    //选择地区
    public void ClickMap(View view) {
        // The picker shows the pick in textMap and stores it under "dizhi2" when it answers.
        CityUtils.parseData(this, textMap);
    }
    public void ClickChakan(View view) {
        if (!StrUtil.isEmpty(textMap.getText() + "")) {
            String str = SharedPrefrenceUtils.getString(this, "dizhi2");
            // Stored as "province,city,area".
            String[] dizhi1 = str.split(",");
            options1 = dizhi1[0];
            options2 = dizhi1[1];
            options3 = dizhi1[2];
        }
        //把数据返回上一个页面
        Intent intent = new Intent();
        // The cast holds because list is always the ArrayList created in its field initializer.
        intent.putStringArrayListExtra("data", (ArrayList<String>) list);
        intent.putExtra("map", textMap.getText() + "");
        if (!StrUtil.isEmpty(options1)){
            intent.putExtra("options1", options1 + "");
        }
        if (!StrUtil.isEmpty(options2)){
            intent.putExtra("options2", options2 + "");
        }
        if (!StrUtil.isEmpty(options3)){
            intent.putExtra("options3", options3 + "");
        }
        // Keywords are only saved on this path. ClickCloase finishes without a result and without
        // saving, so changes made in this screen are dropped.
        setResult(2, intent);
        SharedPrefrenceUtils.putStringList(this,"guanjizi",list);//保存关键字
        finish();
    }

    private void initView() {
        guanjianziSize = findViewById(R.id.guanjianziSize);//剩余订阅关键词
        editTextAdd = findViewById(R.id.editTextAdd);
        buttonAdd = findViewById(R.id.buttonAdd);
        linearlayout = findViewById(R.id.linearlayout);
        gridView = findViewById(R.id.gridView);
        linearLayout4 = findViewById(R.id.linearLayout4);
        textMap = findViewById(R.id.textMap);

        adapterGuanjianzi = new GridViewAdapterGuanjianzi(list, this);
        gridView.setAdapter(adapterGuanjianzi);//设置适配器
        guanjianziSize.setText(remainingKeywords + "");//设置剩余关键词
        // The controls are matched to the loaded list: the keyword area shows if any keyword
        // exists, and the input row is hidden when all 5 are used.
        if (list.size() > 0){
            linearlayout.setVisibility(View.VISIBLE);
        }
        if (list.size() == 5){
            linearLayout4.setVisibility(View.GONE);
        }

        //删除消息
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as the list index.
                list.remove(position);
                adapterGuanjianzi.setListTitle(list);
                adapterGuanjianzi.notifyDataSetChanged();
                remainingKeywords++;//加1
                guanjianziSize.setText(remainingKeywords + "");//设置剩余关键词
                if (list.size() == 0){
                    linearlayout.setVisibility(View.GONE);
                }
                // After a removal the list always has fewer than 5 items, so this branch runs each
                // time. It undoes the full-list state that the add button was put in.
                if (list.size() <5){
                    linearLayout4.setVisibility(View.VISIBLE);
                    buttonAdd.setText("+添加");
                    buttonAdd.setBackgroundResource(R.drawable.xiansuodingzhi2);
                    buttonAdd.setClickable(true);
                }
            }
        });

        //添加
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strAdd = editTextAdd.getText() + "";
                // Empty input only shows a toast. Otherwise the text is appended as it is,
                // duplicates included, and the field is not cleared.
                if (StrUtil.isEmpty(strAdd)){
                    Toast.makeText(BianjiZhaobiaoActivity.this,"请输入关键字",Toast.LENGTH_SHORT).show();
                }else{
                    list.add(strAdd);//添加关键字

                    linearlayout.setVisibility(View.VISIBLE);
                    adapterGuanjianzi.setListTitle(list);
                    adapterGuanjianzi.notifyDataSetChanged();
                    remainingKeywords--;//减1
                    guanjianziSize.setText(remainingKeywords + "");//设置剩余关键词
                    // At 5 keywords the input row is hidden and the button is made unclickable, so
                    // this button cannot push the counter below 0.
                    if (list.size() == 5){
                        linearLayout4.setVisibility(View.GONE);
                        buttonAdd.setText("解锁更多关键词");
                        buttonAdd.setBackgroundResource(R.drawable.xiansuodingzhi3);
                        buttonAdd.setClickable(false);
                    }
                }
            }
        });

        //关键词:限制输入字数
        editTextAdd.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;//指针
            private int selectionEnd;//末尾位置
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This keeps the text as it was before the change, for the length check in
                // afterTextChanged.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //限制输入的字数
                int number  = s.length();
                selectionStart = editTextAdd.getSelectionStart();
                selectionEnd = editTextAdd.getSelectionEnd();
                // Above maxKeywordLength (6) characters, the character before the cursor is
                // removed. For example, typing a 7th character drops it again.
                if (temp.length() > maxKeywordLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // The selection end is saved first because setText resets the cursor. setText
                    // also runs this watcher again on the shortened text.
                    int tempSelection = selectionEnd;
                    editTextAdd.setText(s);
                    editTextAdd.setSelection(tempSelection);
                }
            }
        });

    }
}
