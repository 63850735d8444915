/*
 * Screen for adding a customer: it collects phone, name, company, log and remark text, a star
 * level, a progress label and a logo picture picked from the gallery, then saves them in two
 * server calls. onCreate reads the login data and an optional phone number from the launching
 * intent, and fills the progress labels from the app-wide deal-progress list. A commit click
 * validates the fields, and addfile uploads the picture. The upload's response message becomes the
 * logoUrl that addkehu posts with the rest of the record. Star taps and gallery results update
 * levelint and imageviewfile, and the commit path reads both later.
 */
package com.rennolor.testrecorder.ui.kehu;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.bean.DealPro;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.view.LineBreakLayout;
import com.rennolor.testrecorder.utils.StrUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加客户
 */
@ContentView(R.layout.activity_addkehu)
public class AddkehuActivity extends Base2Activity implements View.OnClickListener {
    @ViewInject(R.id.backimage)
    ImageView backimage;
    @ViewInject(R.id.logo)
    ImageView logo;
    @ViewInject(R.id.commit)
    Button commit;
    @ViewInject(R.id.kehuname)
    EditText kehuname;
    @ViewInject(R.id.kehuphone)
    EditText kehuphone;
    @ViewInject(R.id.companyName)
    EditText companyName;
    @ViewInject(R.id.rizhi)
    EditText rizhi;
    @ViewInject(R.id.beizhu)
    EditText beizhu;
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
    @ViewInject(R.id.jindu)
    LineBreakLayout gvjindu;

    /**
     * Login data passed by the launching intent; its token authorizes both the upload and the
     * customer post.
     */
    Loginbean loginbean;
    /**
     * Chosen star level, 1 to 5 once a star is tapped; it stays 0 otherwise and is then sent as
     * the string "0".
     */
    int levelint=0;
    /**
     * Star views in on-screen order, filled in onCreate, so index i pairs with entry i of both
     * drawable arrays.
     */
    ArrayList<ImageView> xingimg=new ArrayList<>();
    /**
     * Drawable each star shows while it is not the chosen one.
     */
    Integer[] hexingimg = new Integer[]{
            R.drawable.gx11,   R.drawable.gx21, R.drawable.gx31,  R.drawable.gx41,
             R.drawable.gx51};
    /**
     * Drawable shown only by the chosen star.
     */
    Integer[] xuxingimg = new Integer[]{
            R.drawable.gx1,   R.drawable.gx2, R.drawable.gx3,  R.drawable.gx4,
            R.drawable.gx5};

    /**
     * Output file and URI for a camera capture, both set by openCamera.
     */
    private File mFile;
    private static final int ALBUM_CODE = 100;
    private static final int CAMERA_CODE = 200;
    private Uri mImageUri;
    /**
     * Gallery picture to upload; commit refuses to submit while it is null.
     */
    File imageviewfile;
    /**
     * Optional phone number from the intent extra "haoma", copied into the phone field by
     * initData.
     */
    String haomast;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Binds the layout and the annotated view fields before the base onCreate runs.
        x.view().inject(AddkehuActivity.this);
        super.onCreate(savedInstanceState);
        loginbean = (Loginbean) getIntent().getSerializableExtra("loginbean");
        haomast=getIntent().getStringExtra("haoma");
        // Order matters: updatexingimage uses the list index as the star number minus one.
        xingimg.add(xing1);
        xingimg.add(xing2);
        xingimg.add(xing3);
        xingimg.add(xing4);
        xingimg.add(xing5);
        List<String> jinduLabels = new ArrayList<>();//标签1
        jinduLabels.clear();

        // One label per deal-progress entry, in list order; addkehu later maps the selected label
        // text back to its entry through the same remark.
        for (int i=0;i<App.getDealPro().getData().size();i++){
            jinduLabels.add(App.getDealPro().getData().get(i).getRemark());
        }
        gvjindu.setLables(jinduLabels, false);
    }

    @Override
    protected void initData() {
        initListener();
        backimage.setVisibility(View.VISIBLE);
        text.setText("添加客户");
        // Without a number from the intent, the phone field keeps its layout default.
        if(haomast!=null){
            kehuphone.setText(haomast);
        }

    }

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
        if (v.getId() == R.id.commit) {
            String phone = (kehuphone.getText() + "").trim();
            String name = (kehuname.getText() + "").trim();
            String companyName1 = (companyName.getText() + "").trim();
            String logBook = (rizhi.getText() + "").trim();
            String remark = (beizhu.getText() + "").trim();
            // Checks run in this order and stop at the first failure with a toast: log, company,
            // name, phone, then picture. The star level and the progress label are optional.
            if (StrUtil.isEmpty(logBook)) {
                Toast.makeText(myContext, "日志不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (StrUtil.isEmpty(companyName1)) {
                Toast.makeText(myContext, "公司名称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (StrUtil.isEmpty(name)) {
                Toast.makeText(myContext, "名字不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (StrUtil.isEmpty(phone)) {
                Toast.makeText(myContext, "电话不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (imageviewfile==null) {
                Toast.makeText(myContext, "图案不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the upload starts here; the customer record is posted from the upload's
            // response.
            addfile(phone, name, companyName1, logBook, remark);

        }
        else if(v.getId()==R.id.logo){
            pickFromAlbum();
        }
        else if (v.getId() == R.id.backimage) {
            finish();

        }else if(v.getId()==R.id.xing1){
            updatexingimage(1);
        }else if(v.getId()==R.id.xing2){
            updatexingimage(2);

      }else if(v.getId()==R.id.xing3){
            updatexingimage(3);

        }else if(v.getId()==R.id.xing4){
            updatexingimage(4);

        }else if(v.getId()==R.id.xing5){
            updatexingimage(5);

        }
    }

    /**
     * Sets the level and gives only the tapped star its xuxingimg drawable, while every other star
     * reverts to hexingimg. For level 3, index 2 shows gx3, and indexes 0, 1, 3 and 4 show gx11,
     * gx21, gx41 and gx51.
     */
    public void updatexingimage(int level) {
        levelint=level;
        for (int i = 0; i < 5; i++) {
            if (level - 1 == i) {
                xingimg.get(i).setImageResource(xuxingimg[i]);
            } else {
                xingimg.get(i).setImageResource(hexingimg[i]);
            }
        }
    }

    private void pickFromAlbum() {
        // Without the storage permission, the request goes out first; onRequestPermissionsResult
        // then opens the gallery if the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openAlbum();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ALBUM_CODE);
        }
    }

    private void openAlbum() {
        // Picks from the external images collection; the chosen item comes back to
        // onActivityResult under ALBUM_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, ALBUM_CODE);
    }

    private void takePhoto() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            //第二个参数是需要申请的权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission of the result is checked, and the action is chosen by its name
        // rather than by requestCode: camera opens the camera, and storage opens the gallery. A
        // denial or an empty result does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Manifest.permission.CAMERA.equals(permissions[0])) {
                openCamera();
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                openAlbum();
            }
        }
    }

    private void openCamera() {
        // Timestamped name in the external cache directory, so each capture gets a new file.
        mFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mImageUri = Uri.fromFile(mFile);
        } else {
            mImageUri = FileProvider.getUriForFile(this, "com.rennolor.fileprovider", mFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size picture to mImageUri instead of returning it in the
        // result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, CAMERA_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_CODE) {

        } else if (requestCode == ALBUM_CODE) {
            // imageviewfile is set only from an album pick, which is what the
            // submit check relies on.
            if (resultCode == RESULT_OK) {
                // A picture the gallery gives no file path for leaves the logo as it was.
                File picked = getFileFromUri(data.getData(), this);
                if (picked != null) {
                    imageviewfile = picked;
                    x.image().bind(logo, imageviewfile.getPath());
                }
            }
        }
    }

    /**
     * Turns a gallery URI into a local file: content URIs are resolved through the media path
     * column, file URIs by their path, and any other scheme yields null.
     */
    public File getFileFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        switch (uri.getScheme()) {
            case ContentResolver.SCHEME_CONTENT:
                return getFileFromContentUri(uri, context);
            case ContentResolver.SCHEME_FILE:
                return new File(uri.getPath());
            default:
                return null;
        }
    }

    private File getFileFromContentUri(Uri contentUri, Context context) {
        if (contentUri == null) {
            return null;
        }
        File file = null;
        String filePath;
        // The DATA column holds the file-system path of the media item.
        String[] filePathColumn = {MediaStore.DownloadColumns.DATA};
        ContentResolver contentResolver = context.getContentResolver();
        // Only the first row is read. The result is null when the query returns no cursor, no row
        // or no path column, or the path column is empty.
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

        public void addfile(String kehuphonest,String kehunamest,String companyNamest,String rizhist,String beizhust){

            // Uploads the picture as the multipart field "file", with the login token as the
            // Authorization header.
            OkHttp.upload(App.BASEURL + "common/qnyupload", "Authorization", loginbean.getdbToken(), "file",
                    imageviewfile.getPath(), new OkCallback() {
                        @Override
                        public void onResponse(String jsonString) {
                            Gson gson = new Gson();

                            Httpfanhui bean = gson.fromJson(jsonString, Httpfanhui.class);
                            // The upload response's msg is passed on as the logo URL for the
                            // customer record.
                            addkehu(bean.getMsg(),kehuphonest,kehunamest,companyNamest,rizhist,beizhust);

                            // This check runs after addkehu has already been started with the same
                            // message.
                            if (bean.getMsg().contains("认证失败")) {
                                Intent intent = new Intent("com.example.renzhen");
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            Toast.makeText(myContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
    }
    /**
     * Builds the customer JSON and posts it. It runs inside the upload callback, so it reads
     * gvjindu and levelint as they are when the upload answers, not as they were at commit.
     */
    public void addkehu(String logoUrl,String kehuphonest,String kehunamest,String companyNamest,String rizhist,String beizhust) {
        String valueJSON = "";
        JSONObject jsonObject = new JSONObject();
        try {
            int dealproid=0;
            // dealPro stays 0 when no label is selected or when the first selected label matches
            // no remark. Otherwise the first entry with that remark wins, and its dictValue is
            // parsed as the id; for example, a label whose entry has dictValue "2" sends dealPro
            // 2.
            int selectedCount=gvjindu.getLableSelected().size();
            if(selectedCount>0){
                String prost=gvjindu.getLableSelected().get(0);
                for (int i=0;i<App.getDealPro().getData().size();i++){
                    if(prost.equals(App.getDealPro().getData().get(i).getRemark())){
                        dealproid=Integer.parseInt(App.getDealPro().getData().get(i).getDictValue());
                        break;
                    }
                }
            }
            jsonObject.put("phone", kehuphonest);
            jsonObject.put("name", kehunamest);
            jsonObject.put("companyName", companyNamest);
            jsonObject.put("dealPro",dealproid);
            // level is sent as a string, while dealPro is sent as a number.
            jsonObject.put("level",""+levelint);
            jsonObject.put("logBook", rizhist);
            jsonObject.put("remark", beizhust);
            jsonObject.put("logoUrl", logoUrl);


            valueJSON = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same token as the upload, sent as the Authorization header of the JSON post.
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("Authorization", loginbean.getdbToken());
        OkHttp.postJson(App.BASEURL + "customer/customer", valueJSON, mHeaderMap, new OkCallback() {
            @Override
            public void onResponse(String jsonString) {
                com.flag.lib.Log.e("onResponse", jsonString);
                Gson gson = new Gson();
                Loginbean bean = gson.fromJson(jsonString, Loginbean.class);
                // Code 200 closes the screen. Any other code keeps it open, and a message
                // containing the authentication-failure text also opens the screen for
                // com.example.renzhen. The server message is toasted in both cases.
                if (bean.getCode() == 200) {
                    finish();
                } else {
                    if (bean.getMsg().contains("认证失败")) {
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                }
                Toast.makeText(myContext, bean.getMsg(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(String msg) {
                com.flag.lib.Log.e("onFailure", msg);
                Toast.makeText(myContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    }
