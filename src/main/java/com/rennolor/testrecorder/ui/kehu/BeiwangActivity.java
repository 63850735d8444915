/*
 * Shows and edits the memo list of one customer, who arrives with the login data as serialized
 * Intent extras. Every onResume calls getData, which fetches the rows for that customer and swaps
 * in a new Myadapter when rows come back. A tap opens a bottom dialog that adds or updates a memo,
 * and a long press opens a popup that deletes one; the dialog's delete icon also deletes. All of
 * these share the memos field, and every request sends the login token as the Authorization
 * header. Responses are parsed with Gson, and code 200 counts as success; a msg containing a fixed
 * marker text starts the activity for action com.example.renzhen.
 */
package com.rennolor.testrecorder.ui.kehu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.bean.Beiwanglist;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Jilu;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeiwangActivity  extends Base2Activity {
    /**
     * Customer passed under the extra "kehu". Its id limits the list query and is attached to
     * every new memo.
     */
    Kehulist.RowsBean kehu;
    /**
     * Read from the extra "loginbean". Its token is sent with every request here, so both extras
     * must be present before onResume triggers the first load.
     */
    private Loginbean loginbean;
    ListView list;
    Myadapter myadapter;
     /**
      * The last list that came back with non-null rows. It stays null until then, and the adapter,
      * the click handlers and the edit and delete calls all index into it.
      */
     Beiwanglist memos;
    TextView xinzeng;
    TextView text;
    ImageView add;
    Dialog dialog;

    /**
     * Keeps the most recent delete popup so the success callback in getDelete can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Read once in onCreate. getPopView uses it to turn a row's top edge into an offset measured
     * from the bottom of the screen.
     */
    private int mScreenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beiwang);
        kehu= (Kehulist.RowsBean) getIntent().getSerializableExtra("kehu");
        loginbean= (Loginbean) getIntent().getSerializableExtra("loginbean");
        list=findViewById(R.id.list);
        xinzeng=findViewById(R.id.xinzeng);
        text =findViewById(R.id.text);
        add=findViewById(R.id.add);
        text.setText("备忘录");
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdialog("",-1);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index in memos, so showdialog opens in edit mode for
                // that memo.
                showdialog(memos.getRows().get(position).getContent(),position);
            }
        });
        mScreenHeight = getScreenHeight();
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                getPopView(view, memos, i, list);
                // Returning true consumes the long press, so the list does not also run the item
                // click and open the edit dialog.
                return true;
            }
        });
    }

    /**
     *在长按条目上方弹出的删除popview
     * @param root
     * @param beiwanglist
     * @param position
     * @param listView
     */
    private void getPopView(View root, Beiwanglist beiwanglist, int position, ListView listView) {
        // Shows a delete action just above the long-pressed row. The delete is sent by the memo id
        // read from beiwanglist at the moment of the click.
        View popView =getLayoutInflater().inflate(R.layout.popviewdelete, null);
        popupWindow = new PopupWindow();
        popupWindow.setContentView(popView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        TextView textTop = popView.findViewById(R.id.textTop);
        TextView textDelete = popView.findViewById(R.id.textDelete);
        textTop.setVisibility(View.GONE);
        textDelete.setText("删除备忘录");
        textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDelete(beiwanglist.getRows().get(position).getId());
            }
        });
        // Worked example: with a 1920 px screen and the row's top at y = 600, the offset is 1320.
        // Because gravity is BOTTOM, the popup's bottom edge sits 1320 px above the screen bottom,
        // which is the row's top.
        int[] rowLocation = new int[2];
        root.getLocationOnScreen(rowLocation);
        popupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, mScreenHeight - rowLocation[1]);
    }


    //获取屏幕高度
    private int getScreenHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Deletes by server id. On code 200 it dismisses the popup and reloads the whole list, where
     * delebeiwang removes the row locally instead.
     */
    private void getDelete(Integer id) {
        Map<String,String>head=new HashMap<>();
        head.put("Authorization",loginbean.getdbToken());
        OkHttp.delete(App.BASEURL+"customer/memos/"+id, head, null, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponseGaode",result);
                Gson gson=new Gson();
                Jilu jilu = gson.fromJson(result, Jilu.class);
                if (jilu.getCode() == 200) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    getData();
                }else{
                    // For any other code, navigation happens only when msg contains the marker.
                    // Other failures are only logged.
                    if(jilu.getMsg().contains("认证失败")){
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(String reason) {
                Log.e("onFailureGoade",reason);
                Toast.makeText(BeiwangActivity.this, reason, Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Reloads the memo list. The list and its adapter are replaced only when rows are present;
     * otherwise the previous adapter and its data stay on screen.
     */
    public void getData(){
        Map<String,String> head=new HashMap<>();
        head.put("Authorization",loginbean.getdbToken());
        Map para=new HashMap<>();
        // The customer id goes in as a query parameter. The raw Map type places no limit on the
        // id's value type.
        para.put("customerId",kehu.getId());
        OkHttp.get(App.BASEURL+"customer/memos/list", head, para, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse",result);
                Gson gson=new Gson();
                Beiwanglist beiwanglist = gson.fromJson(result, Beiwanglist.class);
                if(beiwanglist.getRows()!=null){
                    memos = beiwanglist;
                    myadapter=new Myadapter();
                    list.setAdapter(myadapter);
                }
                // The marker check runs whether or not rows were present, so an adapter can
                // already be set when the auth screen is started.
                if(beiwanglist.getMsg().contains("认证失败")){
                    Intent intent = new Intent("com.example.renzhen");
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String reason) {
                Log.e("onFailure",reason);
                Toast.makeText(BeiwangActivity.this, reason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first start right after onCreate, so no separate initial load is needed.
        // The list is fetched again each time the activity returns to the foreground.
        getData();
    }

    /**
     * Reads memos at call time, so it always shows whatever list was last assigned.
     */
    class Myadapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Safe to call only after memos is set. getData creates this adapter just after
            // assigning memos.
            return memos.getRows().size();
        }

        @Override
        public Object getItem(int i) {
            return memos.getRows().get(i);
        }

        @Override
        public long getItemId(int i) {
            return memos.getRows().size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call and ignores the recycled view passed in, so no row
            // state carries over between positions.
            view= LayoutInflater.from(BeiwangActivity.this).inflate(R.layout.luyin_item,null);
            TextView time =view.findViewById(R.id.time);
            TextView name =view.findViewById(R.id.name);
            TextView texttitle =view.findViewById(R.id.texttitle);
            // Shows the same content twice: once with a "..." prefix and once as the title.
            name.setText("..."+memos.getRows().get(i).getContent());
            texttitle.setText(memos.getRows().get(i).getContent());
            time.setText(memos.getRows().get(i).getCreateTime());
            return view;
        }
    }

    @Override
    protected void initData() {
        // backimage and initData come from Base2Activity. Here they only reveal the back button
        // and set the title again.
        backimage.setVisibility(View.VISIBLE);
        text.setText("备忘录");

    }


    @Override
    protected void initListener() {

    }

    /**
     * i is -1 for a new memo and a row index into memos when editing one. s is the prefilled
     * text.
     */
    private void showdialog(String s, int i) {
        // Creates a new Dialog on each call. The listeners below dismiss whichever dialog the
        // field holds when they run, which is this one unless another showdialog has run since.
        dialog = new Dialog(BeiwangActivity.this, R.style.ActionSheetDialogStyle);
        LayoutInflater factory = LayoutInflater.from(BeiwangActivity.this);
        final View view = factory.inflate(R.layout.dialogadd_layout, null);
        TextView title = view.findViewById(R.id.title);
        TextView save = view.findViewById(R.id.save);
        TextView quxiao = view.findViewById(R.id.quxiao);
        EditText neirong= view.findViewById(R.id.neirong);
        ImageView scimg=view.findViewById(R.id.scimg);
        title.setText("备忘录");
        neirong.setText(s);
        view.findViewById(R.id.bianjilaoyt).setVisibility(View.VISIBLE);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        scimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the row index, not the id, so the row must still be at position i in
                // memos when this runs. A new memo (i == -1) is only discarded.
                if (i >= 0) {
                    delebeiwang(i);
                }
                dialog.dismiss();

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request is sent. getData then starts a reload at
                // the same time as the add or update, and each of those reloads again after
                // success, so the final list comes from that later reload.
                dialog.dismiss();
                // Concatenating with "" turns the Editable into a String, so an empty field gives
                // "".
                String s=neirong.getText()+"";
                if(i>=0){
                    updatebeiwang(s,i);
                }else{
                    addbeiwang(s);
                }
                getData();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Zero padding, MATCH_PARENT in both directions and BOTTOM gravity make the dialog fill
        // the window from the bottom edge. Its appearance comes from ActionSheetDialogStyle.
        if (null != dialog && dialogWindow!=null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (null != lp) {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
            }
        }
        dialog.show();
    }

    /**
     * Shows s in an alert dialog with a single button that only closes it.
     */
    private void showTwo(String s) {
        new AlertDialog.Builder(BeiwangActivity.this).setTitle("详情").setMessage(s).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }



    /**
     * On success the row is removed locally at index i instead of being reloaded. This assumes
     * memos has not been replaced since i was taken.
     */
    public void delebeiwang(int i) {
        Map<String,String> head=new HashMap<>();
        head.put("Authorization",loginbean.getdbToken());
        // The id is read before the request starts, so the server deletes whichever memo was at
        // index i when the icon was tapped.
        Integer id=memos.getRows().get(i).getId();
        OkHttp.delete(App.BASEURL+"customer/memos/"+id, head, null, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse",result);
                Gson gson=new Gson();
                Httpfanhui httpfanhui = gson.fromJson(result, Httpfanhui.class);
                if(httpfanhui.getCode()==200){
                    // Removes the row locally and refreshes the adapter without a reload.
                    // myadapter is set here, because edit mode can only be opened from a row it
                    // displays.
                    memos.getRows().remove(i);
                    myadapter.notifyDataSetChanged();
                }
                // The server's msg is shown on success and on failure codes alike.
                Toast.makeText(BeiwangActivity.this, httpfanhui.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String reason) {
                Toast.makeText(BeiwangActivity.this, reason, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void addbeiwang(String content) {
        JSONObject root=new JSONObject();
        // If a put throws, body stays an empty string and is still posted.
        String body="";
        try {
            root.put("customerId",kehu.getId());
            root.put("content",content);
            body=root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,String> head=new HashMap<>();
        head.put("Authorization",loginbean.getdbToken());
        OkHttp.postJson(App.BASEURL+"customer/memos", body, head, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse",result);
                Gson gson=new Gson();
                Httpfanhui httpfanhui = gson.fromJson(result, Httpfanhui.class);
                // Reloads the list instead of inserting locally, so the new memo is shown in the
                // form the server returns it.
                if(httpfanhui.getCode()==200){
                    getData();
                }else{
                    if(httpfanhui.getMsg().contains("认证失败")){
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                }
                Toast.makeText(BeiwangActivity.this, httpfanhui.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String reason) {
                Log.e("onFailure",reason);
                Toast.makeText(BeiwangActivity.this, reason, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void updatebeiwang(String s, int i) {
        JSONObject root=new JSONObject();
        String body="";
        try {
            // The body carries only the row's server id and the new content, with no customerId.
            // The id is read from memos at index i when the call is made.
            root.put("id",memos.getRows().get(i).getId());
            root.put("content",s);
            body=root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,String> head=new HashMap<>();
        head.put("Authorization",loginbean.getdbToken());
        OkHttp.putJson(App.BASEURL+"customer/memos", body, head, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse",result);
                Gson gson=new Gson();
                Httpfanhui httpfanhui = gson.fromJson(result, Httpfanhui.class);
                if(httpfanhui.getCode()==200){
                    // Applies the new text at once so the row updates before the reload. The
                    // following getData then replaces memos with the server's copy.
                    memos.getRows().get(i).setContent(s);
                    if(myadapter!=null) {
                        myadapter.notifyDataSetChanged();
                    }
                    getData();
                }else{
                    if(httpfanhui.getMsg().contains("认证失败")){
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                }
                Toast.makeText(BeiwangActivity.this, httpfanhui.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String reason) {
                Log.e("onFailure",reason);
                Toast.makeText(BeiwangActivity.this, reason, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
