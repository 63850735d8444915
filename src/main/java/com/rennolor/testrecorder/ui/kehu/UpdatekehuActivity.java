/*
 * Edits one customer record kept in the local database and sends the edited record to the server.
 * On create, the first stored customer row fills the form, the star level and the deal-progress
 * labels. On submit, onClick checks the five text fields and, when a new logo was picked, uploads
 * it through addfile before calling addkehu. addkehu first calls addtonghua, which reports the
 * newest call-log entry and on success records a follow-up through addgenjin; it then PUTs the
 * customer JSON and closes on code 200. levelint, imageurl and imageviewfile carry the form's
 * state between callbacks, and every stored customer row is deleted when the activity is
 * destroyed.
 */
package com.rennolor.testrecorder.ui.kehu;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.bean.Addtonghua;
import com.rennolor.testrecorder.ui.bean.DealPro;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.view.LineBreakLayout;
import com.rennolor.testrecorder.utils.ImageCompressUtils;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.Xutils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
* 客户模块的编辑*/
@ContentView(R.layout.activity_addkehu)
public class UpdatekehuActivity extends Base2Activity implements View.OnClickListener {

    @ViewInject(R.id.backimage)
    ImageView backimage;
    @ViewInject(R.id.companyName)
    EditText companyName;
    @ViewInject(R.id.kehuphone)
    EditText kehuphone;
    @ViewInject(R.id.kehuname)
    EditText kehuname;
    @ViewInject(R.id.xing1)
    ImageView xing1;
    @ViewInject(R.id.xing2)
    ImageView xing2;
    @ViewInject(R.id.xing3)
    ImageView xing3;
    @ViewInject(R.id.xing4)
    ImageView xing4;
    @ViewInject(R.id.xing5)
    ImageView xing5;
    @ViewInject(R.id.rizhi)
    EditText rizhi;
    @ViewInject(R.id.logo)
    ImageView logo;
    @ViewInject(R.id.beizhu)
    EditText beizhu;
    @ViewInject(R.id.commit)
    Button commit;
    /**
     * Customer being edited, read from the local database in onCreate; its id and userId identify
     * the record in the update, talk and follow requests.
     */
    Kehulist.RowsBean kehubean;
    /**
     * Taken from the "loginbean" intent extra; its token is the Authorization value of every
     * request here.
     */
    Loginbean loginbean;
    @ViewInject(R.id.jindu)
    LineBreakLayout gvjindu;
    /**
     * Logo URL sent as logoUrl; it starts as the stored URL and is replaced by the upload reply's
     * msg when a new picture is uploaded.
     */
    String imageurl;
    File imageviewfile;/*被选择的文件*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are injected before super.onCreate, so the annotated fields are already set when
        // any base-class setup runs.
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        loginbean = (Loginbean) getIntent().getSerializableExtra("loginbean");
        try {
            // findFirst gives null when no row is stored; then, as on a DbException, the form is
            // not prefilled.
            kehubean = Xutils.getDb().findFirst(Kehulist.RowsBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        /*请求权限*/
        if (ActivityCompat.checkSelfPermission(UpdatekehuActivity.this,
                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            // Both call-log requests use code 1000; onRequestPermissionsResult acts only on CAMERA
            // and WRITE_EXTERNAL_STORAGE, so their results start nothing there.
            ActivityCompat.requestPermissions(UpdatekehuActivity.this,
                    new String[]{Manifest.permission.READ_CALL_LOG}, 1000);
        }
        if (ActivityCompat.checkSelfPermission(UpdatekehuActivity.this,
                Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(UpdatekehuActivity.this,
                    new String[]{Manifest.permission.WRITE_CALL_LOG}, 1000);
        }
        // All prefilling depends on a stored row, including the star images, which updatexingimage
        // reads from xingimg.
        if (kehubean != null) {
            // updatexingimage reads only indices 0–4. If initData also adds the stars, the list
            // repeats them, but index i still maps to star i+1.
            xingimg.add(xing1);
            xingimg.add(xing2);
            xingimg.add(xing3);
            xingimg.add(xing4);
            xingimg.add(xing5);
            kehuphone.setText(kehubean.getPhone());
            kehuname.setText(kehubean.getName());
            companyName.setText(kehubean.getCompanyName());
            rizhi.setText(kehubean.getLogBook());
            beizhu.setText(kehubean.getRemark());
            // Keeping the stored URL means an update without a new picture resends the same logo.
            imageurl=kehubean.getLogoUrl();
               /*显示图片*/
            Xutils.display(logo, kehubean.getLogoUrl(),0);
            kehubean.getDealPro();
            updatexingimage(kehubean.getLevel());
            // Every deal-progress remark becomes a label, and the remark whose dictValue, parsed
            // as an int, equals the customer's dealPro is preselected. With dictValues "1", "2",
            // "3", remarks A, B, C and dealPro 2, labels are [A, B, C] and selected is [B].
            List<String> jinduSelected = new ArrayList<>();
            List<String> jinduLabels = new ArrayList<>();
            jinduLabels.clear();
            jinduSelected.clear();
            for (int j = 0; j < App.getDealPro().getData().size(); j++) {
                jinduLabels.add(App.getDealPro().getData().get(j).getRemark());
                if (kehubean.getDealPro() == Integer.parseInt(App.getDealPro().getData().get(j).getDictValue())) {
                    jinduSelected.add(App.getDealPro().getData().get(j).getRemark());
                }

            }
            gvjindu.setLableSelected(jinduSelected);
            gvjindu.setLables(jinduLabels, false);
        }
    }
    /**
     * Level sent on submit: 0 until updatexingimage runs, then the stored level or the last star
     * tapped.
     */
    int levelint = 0;
    /*改变星星图标*/
    public void updatexingimage(int xing) {
        levelint = xing;
        for (int i = 0; i < 5; i++) {
            if (xing - 1 == i) {
                xingimg.get(i).setImageResource(xuxingimg[i]);
            } else {
                xingimg.get(i).setImageResource(hexingimg[i]);
            }
        }
    }
    /*星星等级图标*/
    ArrayList<ImageView> xingimg = new ArrayList<>();
    /**
     * Both arrays are indexed like xingimg: entry i is the image for star i+1.
     */
    Integer[] hexingimg = {R.drawable.gx11, R.drawable.gx21, R.drawable.gx31,
            R.drawable.gx41, R.drawable.gx51};
    Integer[] xuxingimg = {R.drawable.gx1, R.drawable.gx2, R.drawable.gx3,
            R.drawable.gx4, R.drawable.gx5};

    /**
     * Sets the header back button and title, fills xingimg with the five stars and wires the click
     * listeners.
     */
    @Override
    protected void initData() {
        backimage.setVisibility(View.VISIBLE);
        text.setText("反馈详情");
        xingimg.add(xing1);
        xingimg.add(xing2);
        xingimg.add(xing3);
        xingimg.add(xing4);
        xingimg.add(xing5);
        initListener();
    }

    /**
     * One listener, this activity, serves every clickable view; onClick tells them apart by view
     * id.
     */
    @Override
    protected void initListener() {
        logo.setOnClickListener(this);
        backimage.setOnClickListener(this);
        commit.setOnClickListener(this);
        xing1.setOnClickListener(this);
        xing2.setOnClickListener(this);
        xing3.setOnClickListener(this);
        xing4.setOnClickListener(this);
        xing5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Submit needs all five fields non-empty after trimming; if any is blank a toast shows and
        // no request is sent.
        if (v.getId() == R.id.commit) {
            // Appending "" turns the Editable into a String before trimming.
            String kehuphone_ = (kehuphone.getText() + "").trim();
            String kehuname_ = (kehuname.getText() + "").trim();
            String companyName_ = (companyName.getText() + "").trim();
            String rizhi_ = (rizhi.getText() + "").trim();
            String beizhu_ = (beizhu.getText() + "").trim();
            if (StrUtil.isEmpty(kehuphone_) || StrUtil.isEmpty(kehuname_) ||
                    StrUtil.isEmpty(companyName_) || StrUtil.isEmpty(rizhi_) || StrUtil.isEmpty(beizhu_)) {
                Toast.makeText(myContext, "不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // A newly picked logo is uploaded first; addfile then runs addkehu with its URL.
            if (imageviewfile == null) {
                addkehu(kehuphone_, kehuname_, companyName_, rizhi_, beizhu_);
            } else {
                addfile(kehuphone_, kehuname_, companyName_, rizhi_, beizhu_);
            }
        } else if (v.getId() == R.id.logo) {
            pickFromAlbum();
        } else if (v.getId() == R.id.backimage) {
            finish();
        } else if (v.getId() == R.id.xing1) {
            updatexingimage(1);

        } else if (v.getId() == R.id.xing2) {
            updatexingimage(2);

        } else if (v.getId() == R.id.xing3) {
            updatexingimage(3);
        } else if (v.getId() == R.id.xing4) {
            updatexingimage(4);
        } else if (v.getId() == R.id.xing5) {
            updatexingimage(5);
        }
    }
    /*检查权限并请求权限*/
    private void pickFromAlbum() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            openAlbum();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, ALBUM_CODE);
        }

    }

    /*打开相册*/
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, ALBUM_CODE);
    }



    /**
     * Same pattern as pickFromAlbum: open the camera now, or ask for CAMERA and let
     * onRequestPermissionsResult open it once granted.
     */
    private void takePhoto() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                .CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .CAMERA}, CAMERA_CODE);
        }
    }

    /*获取权限结果回调*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and it is matched by permission name rather than
        // request code; a denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Manifest.permission
                    .CAMERA.equals(permissions[0])) {
                openCamera();
            } else if (Manifest.permission
                    .WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                openAlbum();
            }
        }
    }

    /*打开相机*/
    private void openCamera() {
        // Target file in the external cache dir, named by the current time in ms, so each capture
        // gets its own file.
        mFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Below API 24 a plain file URI is passed; from API 24 a FileProvider content URI, whose
        // authority must match a provider declared for the app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mImageUri = Uri.fromFile(mFile);
        } else {
            mImageUri = FileProvider.getUriForFile(this, "com.rennolor.fileprovider", mFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);/*只保存为文件不返回Bitmap*/
        startActivityForResult(intent, CAMERA_CODE);
    }

    /*接收被选中的图片*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_CODE) {

        } else if (requestCode == ALBUM_CODE) {
            // Only a successful pick is read; a cancelled pick leaves the logo and imageviewfile
            // unchanged.
            if (resultCode == Activity.RESULT_OK) {
                // imageviewfile keeps the picked file so addfile can compress and upload it later.
                // A picture the gallery gives no file path for leaves the logo as it was.
                File picked = getFileFromUri(data.getData(), this);
                if (picked != null) {
                    imageviewfile = picked;
                    Xutils.display(logo, picked.getPath(),0);
                }

            }

        }
    }

    /**
     * 根据URI获取文件
     */
    public File getFileFromUri(Uri uri, Context context) {
        if (uri == null)
            return null;
        switch (uri.getScheme()) {
            case "content":
                return getFileFromContentUri(uri, context);
            case "file":
                return new File(uri.getPath());
            default:
                return null;
        }
    }

    /**
     * 根据ContentUri来获得File
     */
    private File getFileFromContentUri(Uri contentUri, Context context) {
        if (contentUri == null)
            return null;
        File file = null;
        String filePath;
        // Reads the MediaStore DATA column. If there is no row, no such column or it is empty, the
        // method returns null instead of a File with an empty path.
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
            }
        }
        return file;
    }

    /**
     * Compresses the picked image, then uploads it to common/qnyupload as multipart field "file"
     * with the token. On code 200 the reply's msg becomes imageurl and addkehu runs; if the msg
     * contains "认证失败" the "com.example.renzhen" intent starts. A transport failure shows its
     * message in a toast.
     */
    public void addfile(String kehuphone, String kehuname, String companyName, String rizhi, String beizhu) {
        String path = ImageCompressUtils.compressBmpFromBmp(imageviewfile.getPath());
        OkHttp.upload(App.BASEURL+"common/qnyupload", "Authorization",loginbean.getdbToken(),"file",path, new OkCallback() {

            @Override
            public void onResponse(String response) {
                Httpfanhui httpfanhui=new Gson().fromJson(response,Httpfanhui.class);
                if (httpfanhui.getCode()==200){
                    imageurl=httpfanhui.getMsg();
                    addkehu(kehuphone, kehuname, companyName, rizhi, beizhu);
                }else{
                    if (httpfanhui.getMsg().contains("认证失败")){
                        Intent mIntent = new Intent("com.example.renzhen");
                        startActivity(mIntent);
                    }
                }

            }

            @Override
            public void onFailure(String errMsg) {
                Toast.makeText(myContext,errMsg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * mImageUri and mFile are set by openCamera for the capture intent.
     */
    private Uri mImageUri;
    private File mFile;
    /**
     * Each code serves both as the permission request code and as the activity result code for its
     * action.
     */
    private static final int ALBUM_CODE = 100;
    private static final int CAMERA_CODE = 200;

    /*提交*/
    public void addkehu(String kehuphone, String kehuname, String companyName, String rizhi, String beizhu) {
            addtonghua();
        String jsonString="";
        JSONObject jsonObject = new JSONObject();
        try {
            // dealproid is the dictValue of the first selected label, found by matching its
            // remark. It stays 0 if nothing is selected or no remark matches; with [B] selected
            // and B's dictValue "2" it becomes 2.
            int dealproid=0;
            if (gvjindu.getLableSelected().size()>0){
                for (int j = 0; j < App.getDealPro().getData().size(); j++) {
                    if (gvjindu.getLableSelected().get(0).equals(App.getDealPro().getData().get(j).getRemark())) {
                        dealproid=Integer.parseInt(App.getDealPro().getData().get(j).getDictValue() );
                        break;
                    }
                }
            }
            jsonObject.put("id", kehubean.getId());
            jsonObject.put("phone", kehuphone);
            jsonObject.put("name", kehuname);
            jsonObject.put("companyName", companyName);
            jsonObject.put("logoUrl", imageurl);
            jsonObject.put("dealPro",dealproid);
            // level is sent as a string, so levelint 4 becomes "4".
            jsonObject.put("level", levelint + "");
            jsonObject.put("logBook", rizhi);
            jsonObject.put("remark", beizhu);
            jsonObject.put("userId", kehubean.getUserId());
            // If a JSONException is thrown, jsonString stays "" and that empty body is sent.
            jsonString  = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization",loginbean.getdbToken());
        // The edited record is sent by HTTP PUT to customer/customer with the token header.
        OkHttp.putJson(App.BASEURL + "customer/customer", jsonString, headers, new OkCallback() {

            @Override
            public void onResponse(String response) {
                Log.e("onResponse",response);
                // Only code and msg of the reply are used.
                Loginbean reply=new Gson().fromJson(response,Loginbean.class);
                // Code 200 closes the screen. Any other code shows msg in a toast, and a msg
                // containing "认证失败" also starts the "com.example.renzhen" intent.
                if (reply.getCode()==200){
                    finish();
                }else{
                    if (reply.getMsg().contains("认证失败")){
                        Intent mIntent = new Intent("com.example.renzhen");
                        startActivity(mIntent);
                    }
                    Toast.makeText(myContext,reply.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("onFailure",errMsg);
                Toast.makeText(myContext,errMsg,Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Every stored customer row is removed, so the next open of this screen finds no row
        // unless one is stored again.
        super.onDestroy();
        try {
            Xutils.getDb().delete(Kehulist.RowsBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通话记录--内容提供者
     */
    private List<Map<String, String>> getDataList() {
        // 1.得到内容解析者
        ContentResolver resolver = getContentResolver();
        // 2.内容提供者的访问路径 Uri
        Uri uri = CallLog.Calls.CONTENT_URI;
        // 3.查询系统的电话 记录表需要的字段
        String[] projects = {

                CallLog.Calls.CACHED_NAME,// 姓名
                CallLog.Calls.NUMBER,// 号码
                CallLog.Calls.DATE, // 电话拨打时间
                CallLog.Calls.DURATION,//通话时间
                CallLog.Calls.TYPE,//类型

        };
        // 4.设置查询的条件 用于查找的项目
        // 5.查询排序
        Cursor cursor = resolver.query(uri, projects, null, null, CallLog.Calls.DATE + " DESC");
        //6.解析cursor,得到每一条记录
        List<Map<String, String>> list = new ArrayList<>();
        // Rows come newest first (DATE DESC), so index 0 of the result is the most recent call.
        while (cursor.moveToNext()) {
            // 7.得到当前用记录的要信息
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
            // DATE is epoch ms and is formatted as yyyy-MM-dd HH:mm:ss in the device's default
            // time zone.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(date));
            int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));

            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            String type_name = "";
            // Only incoming, outgoing and missed calls get a label; other types keep an empty
            // string.
            switch (type) {
                case CallLog.Calls.INCOMING_TYPE:
                    type_name = "打入";
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    type_name = "打出";
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    type_name = "未接";
                    break;
                default:
                    break;
            }
            Map<String, String> map = new HashMap<>();
            // A call with no cached contact name gets the "未备注联系人" placeholder.
            if (name==null){
                name="未备注联系人";
            }
            map.put("name", name);
            map.put("number", number);
            map.put("date", time);
            Long alltime = date;

            // DURATION is in seconds, so it is scaled to ms to get the end time: a call starting
            // at 10:00:00 lasting 95 s ends at 10:01:35.
            alltime += duration * 1000;
               /*通话结束的时间*/
            String edtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(alltime));
            map.put("edtime", edtime + "");
            map.put("duration", duration + "");
            map.put("type", type_name);
            list.add(map);
        }
        return list;

    }
    /*添加通话记录*/
    public void addtonghua() {
        String json="";
        // Without the call-log permission, or with an empty call log, there is no call to report.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        List<Map<String, String>> tonghuaList = getDataList();
        if (tonghuaList.isEmpty()) {
            return;
        }
        Map<String, String> m=tonghuaList.get(0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerId",kehubean.getId());
            // duration was stored as a decimal string, so it parses back to the whole seconds.
            jsonObject.put("talkTime", Integer.parseInt(m.get("duration")));
            jsonObject.put("sTime",m.get("date"));
            jsonObject.put("eTime",  m.get("edtime"));
            jsonObject.put("remark",  rizhi.getText()+"");
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.postJson(App.BASEURL + "customer/talk", json, headers, new OkCallback() {

            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Addtonghua addtonghua = new Gson().fromJson(response, Addtonghua.class);
                if (addtonghua.getCode() == 200) {
                    addgenjin(1,addtonghua.getData().getId());
                }
                // The "认证失败" check runs whatever the code is, after any follow-up has already
                // started.
                if (addtonghua.getMsg().contains("认证失败")) {
                    Intent mIntent = new Intent("com.example.renzhen");
                    startActivity(mIntent);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("onFailure", errMsg);
                Toast.makeText(myContext, errMsg, Toast.LENGTH_SHORT).show();
            }
        });

    }
    /*添加跟进记录*/
    public void addgenjin(int type,int typeId) {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("customerId", kehubean.getId());
            jsonObject.put("content", "操作方式：电话呼出");
            jsonObject.put("title", "打电话");
            jsonObject.put("type",type);
            jsonObject.put("typeId", typeId);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> heads = new HashMap<>();
        heads.put("Authorization", loginbean.getdbToken());
        OkHttp.postJson(App.BASEURL + "customer/follow", json, heads, new OkCallback() {

            // The reply is only logged; nothing on screen changes either way.
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Httpfanhui reply = new Gson().fromJson(response, Httpfanhui.class);
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("onFailure", errMsg);
            }
        });
    }


}
