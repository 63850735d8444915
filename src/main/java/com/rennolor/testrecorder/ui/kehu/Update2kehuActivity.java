/*
 * Shows a form for one customer record and saves it to the server. The form is filled from the
 * serialized bean in the launching intent when there is one, and left blank otherwise. On commit,
 * a newly picked logo is first compressed and uploaded in addfile. Then addkehu sends a POST for a
 * new record, or updatekehu sends a PUT for an existing one. A successful save then goes through
 * addgenjin, which posts a follow-up note summarizing the record and closes the screen. The
 * methods share state through fields: imageurl, sourceid, tradesid and levelint carry the values
 * the request bodies read, and imageviewfile decides whether an upload comes first.
 */
package com.rennolor.testrecorder.ui.kehu;

import android.Manifest;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bigkoo.pickerview.TimePickerView;
import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.bean.Addkehu;
import com.rennolor.testrecorder.ui.bean.DealPro;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Source;
import com.rennolor.testrecorder.ui.bean.Trades;
import com.rennolor.testrecorder.ui.view.LineBreakLayout;
import com.rennolor.testrecorder.utils.ImageCompressUtils;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

/**
 * The xUtils ContentView annotation supplies the layout, and the ViewInject fields are bound only
 * when x.view().inject runs in onCreate. Until then every injected view field is null.
 */
@ContentView(R.layout.activity_updatekehu)
public class Update2kehuActivity extends Base2Activity implements View.OnClickListener {
    @ViewInject(R.id.logo)
    ImageView logo;
    /**
     * Holds the picture chosen from the camera or the gallery, and stays null while no new logo
     * has been picked. onClick uses that null test to decide whether to upload before saving.
     */
    File imageviewfile;
    @ViewInject(R.id.sex)
    LineBreakLayout sexgv;
    @ViewInject(R.id.commit)
    TextView commit;
    @ViewInject(R.id.kehuphone)
    EditText kehuphone;
    @ViewInject(R.id.kehuname)
    EditText kehuname;
    @ViewInject(R.id.companyName)
    EditText companyName;
    @ViewInject(R.id.beizhu)
    EditText beizhu;
    @ViewInject(R.id.laiyuan)
    LineBreakLayout gvlaiyuan;
    @ViewInject(R.id.hangye)
    LineBreakLayout gvhangye;
    @ViewInject(R.id.rizhi)
    TextView rizhi;
    @ViewInject(R.id.address)
    EditText address;
    @ViewInject(R.id.diqu)
    TextView diqu;
    @ViewInject(R.id.zhiwei)
    EditText zhiwei;
    @ViewInject(R.id.wxhao)
    EditText wxhao;
    @ViewInject(R.id.wxname)
    EditText wxname;
    @ViewInject(R.id.youxiang)
    EditText youxiang;

    @ViewInject(R.id.shengri)
    TextView shengri;

    @ViewInject(R.id.progressBar2)
    ProgressBar progressBar2;
    /**
     * Star level from 0 to 5, sent as level. 0 means no star is highlighted. It is set by
     * updatexingimage and copied from the bean in onCreate.
     */
    int levelint = 0;

    /**
     * Read from the launching intent. Any nonzero value leaves the commit button without a
     * listener, so the form cannot be saved.
     */
    int nocaozuo;
    /**
     * Defaults to the code of the first source dictionary entry, parsed from its dictValue when
     * the activity object is constructed. A bean in the intent or a selected source label replaces
     * it before anything is sent.
     */
    int sourceid = Integer.parseInt(App.getSource().getData().get(0).getDictValue());
    /**
     * Defaults to the first trade entry's code, in the same way as sourceid, and is replaced in
     * the same cases.
     */
    int tradesid = Integer.parseInt(App.getTrades().getData().get(0).getDictValue());
    String sexst = "男";
    /**
     * URL sent as logoUrl. It is the bean's existing logo, the URL returned by the upload in
     * addfile, or null for a new record with no picture.
     */
    String imageurl;
    /**
     * Customer passed in as the kehu extra. Null selects the add path (POST). Non-null selects the
     * update path, which is a PUT, or no request at all when the bean's id is -1.
     */
    Kehulist.RowsBean kehubean;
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

    /**
     * Star views in order xing1 to xing5, so index i is the star for level i + 1.
     */
    ArrayList<ImageView> xingimg = new ArrayList<ImageView>();

    /**
     * Images for the stars that are not the current level, indexed like xingimg.
     */
    Integer[] hexingimg = new Integer[]{R.drawable.gx11,
            R.drawable.gx21, R.drawable.gx31, R.drawable.gx41, R.drawable.gx51
    };
    /**
     * Image for the one star whose index equals the level minus 1.
     */
    Integer[] xuxingimg = new Integer[]{R.drawable.gx1,
            R.drawable.gx2, R.drawable.gx3, R.drawable.gx4, R.drawable.gx5
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the layout is set and the view fields are bound
        // before the base class's onCreate runs.
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        nocaozuo = getIntent().getIntExtra("nocaozuo", 0);
        kehubean = (Kehulist.RowsBean) getIntent().getSerializableExtra("kehu");

        // The call-log read and write permissions are requested separately, both with request code
        // 1000. onRequestPermissionsResult takes no action for either of them.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_CALL_LOG},
                    1000);
        }
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_CALL_LOG},
                    1000);
        }
        xingimg.add(xing1);
        xingimg.add(xing2);
        xingimg.add(xing3);
        xingimg.add(xing4);
        xingimg.add(xing5);
        // This has to follow the five add calls above, since updatexingimage reads xingimg indexes
        // 0 to 4. With level 0 every star shows its hexingimg image.
        updatexingimage(0);
        // Cancel closes the screen without saving.
        findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Edit mode copies every bean field into the form and preselects the chips that match the
        // bean's sex, trade and source codes.
        if (kehubean != null) {
            sourceid = kehubean.getSource();
            tradesid = kehubean.getTrades();
            sexst = "" + kehubean.getSex();
            kehuphone.setText(kehubean.getPhone());
            kehuname.setText(kehubean.getName());
            companyName.setText(kehubean.getCompanyName());
            rizhi.setText(kehubean.getCreateTime());
            beizhu.setText(kehubean.getRemark());
            imageurl = kehubean.getLogoUrl();
            ImageLoader.getInstance().displayImage(imageurl, logo, Xutils.getDisplayImageOptions());
            List<String> sexSelected = new ArrayList<String>();
            // Stored codes: "1" is 女, any other non-empty code but "0" is 男; null, "" or "0"
            // leaves both labels unselected.
            if (kehubean.getSex() != null) {
                if (kehubean.getSex().length() > 0 && !kehubean.getSex().equals("0")) {
                    sexSelected.add(kehubean.getSex().equals("1") ? "女" : "男");
                }
            }
            List<String> sexLabels = new ArrayList<String>();
            sexLabels.add("男");
            sexLabels.add("女");
            // The selection is set before setLables, in the same order used for trades and sources
            // below.
            sexgv.setLableSelected(sexSelected);
            sexgv.setLables(sexLabels, false);

            List<String> hangyeLabels = new ArrayList<String>();
            List<String> hangyeSelected = new ArrayList<String>();
            // Each label shows a trade entry's remark. An entry is preselected when its dictValue
            // parses to the bean's trades code.
            for (int i = 0; i < App.getTrades().getData().size(); i++) {
                hangyeLabels.add(App.getTrades().getData().get(i).getRemark());
                if (kehubean.getTrades() == Integer.parseInt(App.getTrades().getData().get(i).getDictValue())) {
                    hangyeSelected.add(App.getTrades().getData().get(i).getRemark());
                }
            }
            gvhangye.setLableSelected(hangyeSelected);
            gvhangye.setLables(hangyeLabels, false);

            List<String> laiyuanLabels = new ArrayList<String>();
            List<String> laiyuanSelected = new ArrayList<String>();
            for (int i = 0; i < App.getSource().getData().size(); i++) {
                laiyuanLabels.add(App.getSource().getData().get(i).getRemark());
                if (kehubean.getSource() == Integer.parseInt(App.getSource().getData().get(i).getDictValue())) {
                    laiyuanSelected.add(App.getSource().getData().get(i).getRemark());
                }
            }
            gvlaiyuan.setLableSelected(laiyuanSelected);
            gvlaiyuan.setLables(laiyuanLabels, false);
            // levelint is set here and again inside updatexingimage. A level of 3 highlights only
            // the third star.
            levelint = kehubean.getLevel();
            updatexingimage(kehubean.getLevel());
            shengri.setText(kehubean.getBirth());
            address.setText(kehubean.getAddress());
            diqu.setText(kehubean.getPhoneAddress());
            // Position and email are shown as empty text when StrUtil.isEmpty reports them empty,
            // and as their string form otherwise.
            if (StrUtil.isEmpty(kehubean.getPosition())) {
                zhiwei.setText("");
            } else {
                zhiwei.setText("" + kehubean.getPosition());
            }
            if (StrUtil.isEmpty(kehubean.getEmail())) {
                youxiang.setText("");
            } else {
                youxiang.setText("" + kehubean.getEmail());

            }
            wxhao.setText(kehubean.getWechatNo());
            wxname.setText(kehubean.getNickname());
        } else {
            List<String> sexLabels = new ArrayList<String>();
            sexLabels.add("男");
            sexLabels.add("女");
            sexgv.setLables(sexLabels, false);
            List<String> hangyeLabels = new ArrayList<String>();
            for (int i = 0; i < App.getTrades().getData().size(); i++) {
                hangyeLabels.add(App.getTrades().getData().get(i).getRemark());
            }
            gvhangye.setLables(hangyeLabels, false);
            List<String> laiyuanLabels = new ArrayList<String>();
            for (int i = 0; i < App.getSource().getData().size(); i++) {
                laiyuanLabels.add(App.getSource().getData().get(i).getRemark());
            }
            gvlaiyuan.setLables(laiyuanLabels, false);
        }

    }

    /**
     * Highlights only the star at index n - 1 and resets the other four. For example, n = 3 gives
     * xuxingimg[2] to xing3 and hexingimg images to xing1, xing2, xing4 and xing5. With n = 0 no
     * index matches, so no star is highlighted. The loop reads all five xingimg entries, so the
     * list must be filled first.
     */
    public void updatexingimage(int n) {
        levelint = n;
        for (int i = 0; i < 5; i++) {
            if (n - 1 == i) {
                xingimg.get(i).setImageResource(xuxingimg[i]);
            } else {
                xingimg.get(i).setImageResource(hexingimg[i]);
            }
        }
    }

    /**
     * Makes the title bar's back image visible and sets its text, then registers the click
     * listeners.
     */
    @Override
    protected void initData() {
        backimage.setVisibility(View.VISIBLE);
        text.setText("客户详情");
        initListener();
    }

    @Override
    protected void initListener() {
        logo.setOnClickListener(this);
        backimage.setOnClickListener(this);
        // Without this listener a tap on commit does nothing, which keeps the screen read-only
        // when nocaozuo is nonzero.
        if (nocaozuo == 0) {
            commit.setOnClickListener(this);
        }
        xing1.setOnClickListener(this);
        xing2.setOnClickListener(this);
        xing3.setOnClickListener(this);
        xing4.setOnClickListener(this);
        xing5.setOnClickListener(this);
        shengri.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Saving reads and trims four text fields here; addkehu and updatekehu read the other
        // fields themselves. The progress bar shown here is hidden either by the update response
        // or by addgenjin's response.
        if (v.getId() == R.id.commit) {

            String kehuphonest = ("" + kehuphone.getText()).trim();
            String kehunamest = ("" + kehuname.getText()).trim();
            String companyNamest = ("" + companyName.getText()).trim();
            String beizhust = ("" + beizhu.getText()).trim();
            progressBar2.setVisibility(View.VISIBLE);
            // When a new logo was picked, the image is uploaded first, and addfile runs add or
            // update itself once the returned URL is in imageurl. Otherwise the current imageurl
            // is sent: the customer's existing logo, or null for a new record.
            if (null == imageviewfile) {
                if (kehubean == null) {
                    addkehu(kehuphonest, kehunamest, companyNamest, beizhust);
                } else {
                    updatekehu(kehuphonest, kehunamest, companyNamest, beizhust);
                }

            } else {

                addfile(kehuphonest, kehunamest, companyNamest, beizhust);

            }
        } else if (v.getId() == R.id.logo) {
            chosePhotoDialog();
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
        } else if (v.getId() == R.id.shengri) {
            // The picker shows year, month and day columns only and starts at today's date. The
            // picked date is written into the birthday field as yyyy-MM-dd through getTime.
            TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    shengri.setText(getTime(date));
                }
            }).setType(new boolean[]{true, true, true, false, false, false}).build();
            pvTime.setDate(Calendar.getInstance());
            pvTime.show();


        }


    }

    /**
     * Album access requests WRITE_EXTERNAL_STORAGE with ALBUM_CODE. When it is granted,
     * onRequestPermissionsResult opens the album.
     */
    private void pickFromAlbum() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openAlbum();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ALBUM_CODE);
        }
    }

    /**
     * Used both as a permission request code and as the request code for the gallery result. The
     * two go to different callbacks.
     */
    private static final int ALBUM_CODE = 100;

    /**
     * Starts ACTION_PICK over the external image collection. The picked Uri comes back in
     * onActivityResult under ALBUM_CODE.
     */
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, ALBUM_CODE);
    }


    /**
     * 拍照动态权限
     */
    private static final int CAMERA_CODE = 200;

    /**
     * Opens the camera at once when CAMERA is already granted. Otherwise it requests the
     * permission and leaves onRequestPermissionsResult to open the camera.
     */
    private void takePhoto() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
        }
    }

    /**
     * 申请权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first permission and its result are checked, and the action is chosen by the
        // permission name, not by the request code. A grant for any other permission, such as the
        // call-log ones, triggers nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //判断权限
            if (Manifest.permission.CAMERA.equals(permissions[0])) {
                openCamera();
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                openAlbum();
            }
        }

    }

    /**
     * 启动 相机
     */
    private Uri mImageUri;
    private File mFile;

    /**
     * The target file is created in the external cache dir, named by the current time in
     * milliseconds plus .jpg. It is kept in mFile because the camera writes to EXTRA_OUTPUT and
     * its result intent is never read, so onActivityResult needs the path from here.
     */
    private void openCamera() {
        mFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        /**
         * 针对Android版本的兼容
         * Android7.0的调整
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below Android 7.0 a plain file Uri is passed. From 7.0 on, the camera gets a content
            // Uri from FileProvider with this authority, which must match the provider declared in
            // the manifest.
            mImageUri = Uri.fromFile(mFile);
        } else {
            mImageUri = FileProvider.getUriForFile(this, "com.rennolor.fileprovider", mFile);
            //注意 第二参数为清单文件里面
        }
        //开启系统相机
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, CAMERA_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery leaves imageviewfile as it was, so an earlier pick still
        // gets uploaded.
        if (requestCode == CAMERA_CODE) {
            //获取相机返回结果
            if (resultCode == RESULT_OK) {
                try {
                    imageviewfile = mFile;
                    ImageLoader.getInstance().displayImage("file://" + imageviewfile.getPath(), logo, Xutils.getDisplayImageOptions());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == ALBUM_CODE) {
            //获取相册 返回数据
            if (resultCode == RESULT_OK) {
                // A picture the gallery gives no file path for leaves the logo as it was.
                File picked = getFileFromUri(data.getData(), this);
                if (picked != null) {
                    imageviewfile = picked;
                    ImageLoader.getInstance().displayImage("file://" + imageviewfile.getPath(), logo, Xutils.getDisplayImageOptions());
                }


            }
        }
    }

    /**
     * 根据URI获取多媒体文件的真实路径
     *
     * @param uri
     * @param context
     * @return 文件
     */
    public File getFileFromUri(Uri uri, Context context) {
        // Resolves a gallery Uri to a File. Content Uris go through the MediaStore query, file
        // Uris use their path, and any other scheme gives null.
        if (uri == null) {
            return null;
        }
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
     * 根据URI获取多媒体文件的真实路径
     *
     * @param contentUri
     * @param context
     * @return 文件
     */
    private File getFileFromContentUri(Uri contentUri, Context context) {
        if (contentUri == null) {
            return null;
        }
        File file = null;
        String filePath;
        // The file path comes from the MediaStore DATA column of the first row. The method returns
        // null when the query gives no cursor, no row, no such column or an empty path.
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(contentUri, filePathColumn, null,
                null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // moveToFirst is tested before getString, so a cursor with no rows gives null.
            // columnIndex is -1 when the provider has no DATA column, and that case also gives
            // null.
            filePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            // The cursor is closed once the path has been read, before the File is built.
            cursor.close();
            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
            }
        }
        return file;
    }

    /**
     * Compresses the picked image with ImageCompressUtils and uploads the compressed path as
     * multipart field file, with the Authorization token. On code 200 the response msg is taken as
     * the logo URL and the save proceeds. A message containing 认证失败 starts the activity for that
     * intent action. A transport failure only shows a toast.
     */
    public void addfile(final String kehuphonest, final String kehunamest, final String companyNamest, final String beizhust) {
        String path = ImageCompressUtils.compressBmpFromBmp(imageviewfile.getPath());

        OkHttp.upload(App.BASEURL + "common/qnyupload", "Authorization", loginbean.getdbToken(), "file", path, new OkCallback() {
            @Override
            public void onResponse(String string) {
                Httpfanhui bean = new Gson().fromJson(string, Httpfanhui.class);


                if (bean.getCode() == 200) {
                    // imageurl must be set before addkehu or updatekehu runs, since both put it
                    // into logoUrl.
                    imageurl = bean.getMsg();
                    if (kehubean == null) {
                        addkehu(kehuphonest, kehunamest, companyNamest, beizhust);
                    } else {
                        updatekehu(kehuphonest, kehunamest, companyNamest, beizhust);
                    }
                } else if (bean.getMsg().contains("认证失败")) {
                    Intent i = new Intent("com.example.renzhen");
                    startActivity(i);
                }
            }

            @Override
            public void onFailure(String string) {
                Toast.makeText(myContext, string, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Builds the PUT body from the form and mirrors every sent value into kehubean. The bean
     * handed back as the result therefore matches what was saved.
     */
    public void updatekehu(final String kehuphonest, final String kehunamest, String companyNamest, String beizhust) {
        String json = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // The first selected source label is mapped back to its code by matching remarks, and
            // the first matching entry wins. With no selection, sourceid keeps the bean's code or
            // the default.
            if (gvlaiyuan.getLableSelected().size() > 0) {
                for (int i = 0; i < App.getSource().getData().size(); i++) {
                    if (gvlaiyuan.getLableSelected().get(0).equals(App.getSource().getData().get(i).getRemark())) {
                        sourceid = Integer.parseInt(App.getSource().getData().get(i).getDictValue());
                        break;
                    }
                }
            }
            if (gvhangye.getLableSelected().size() > 0) {
                for (int i = 0; i < App.getTrades().getData().size(); i++) {
                    if (gvhangye.getLableSelected().get(0).equals(App.getTrades().getData().get(i).getRemark())) {
                        tradesid = Integer.parseInt(App.getTrades().getData().get(i).getDictValue());
                        break;
                    }
                }
            }
            // id and userId come from the bean, so the request targets the record that was passed
            // in.
            jsonObject.put("id", kehubean.getId());
            jsonObject.put("phone", kehuphonest);
            jsonObject.put("name", kehunamest);
            jsonObject.put("companyName", companyNamest);
            jsonObject.put("level", levelint);
            jsonObject.put("remark", beizhust);
            jsonObject.put("logoUrl", imageurl);
            jsonObject.put("source", sourceid);

            jsonObject.put("address", "" + address.getText());
            jsonObject.put("phoneAddress", "" + diqu.getText());
            jsonObject.put("birth", "" + shengri.getText());
            jsonObject.put("trades", tradesid);

            Log.e("获取客户来源", sourceid + "---");
            Log.e("获取客户行业", tradesid + "---");

            jsonObject.put("position", "" + zhiwei.getText());
            jsonObject.put("email", "" + youxiang.getText());
            jsonObject.put("wechatNo", "" + wxhao.getText());
            jsonObject.put("nickname", "" + wxname.getText());
            jsonObject.put("userId", kehubean.getUserId());
            // Sex is sent as 1 for 女, 2 for 男, and an empty string when nothing is selected. The
            // same code is copied into the bean by reading it back from the JSON.
            if (sexgv.getLableSelected().size() > 0) {
                jsonObject.put("sex", sexgv.getLableSelected().get(0).equals("女") ? "1" : "2");
            } else {
                jsonObject.put("sex", "");
            }
            kehubean.setPhone(kehuphonest);
            kehubean.setName(kehunamest);
            kehubean.setCompanyName(companyNamest);
            kehubean.setLevel(levelint);
            kehubean.setRemark(beizhust);
            kehubean.setLogoUrl(imageurl);
            kehubean.setAddress("" + address.getText());
            kehubean.setPhoneAddress("" + diqu.getText());
            kehubean.setSource(sourceid);
            kehubean.setBirth("" + shengri.getText());
            kehubean.setTrades(tradesid);
            kehubean.setPosition("" + zhiwei.getText());
            kehubean.setEmail("" + youxiang.getText());
            kehubean.setWechatNo("" + wxhao.getText());
            kehubean.setNickname("" + wxname.getText());
            kehubean.setSex(jsonObject.getString("sex"));
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An id of -1 skips the server. The edited bean goes back to the caller as the kehu extra
        // with RESULT_OK, and the screen closes at once.
        if (kehubean.getId() == -1) {
            Intent intent = getIntent();
            intent.putExtra("kehu", kehubean);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", loginbean.getdbToken());
            // PUT to customer/customer with the token. On code 200 the result intent is set before
            // the follow-up is posted, so the caller gets the bean with RESULT_OK even when the
            // follow-up request fails.
            OkHttp.putJson(App.BASEURL + "customer/customer", json, headers, new OkCallback() {
                @Override
                public void onResponse(String string) {
                    Log.e("onResponse", string);
                    Gson gson = new Gson();

                    progressBar2.setVisibility(View.GONE);
                    Addkehu addkehu = gson.fromJson(string, Addkehu.class);
                    if (addkehu.getCode() == 200) {
                        Intent intent = getIntent();
                        intent.putExtra("kehu", kehubean);
                        setResult(RESULT_OK, intent);
                        // Codes in the response are turned into display labels with dictLabel. The
                        // loops have no break, so the last matching entry wins, and a code with no
                        // match leaves an empty string.
                        String dealProst = "";
                        for (int j = 0; j < App.getDealPro().getData().size(); j++) {
                            if (addkehu.getData().getDealPro() == Integer.parseInt(App.getDealPro().getData().get(j).getDictValue())) {
                                dealProst = App.getDealPro().getData().get(j).getDictLabel();
                            }
                        }
                        String sourcest = "";
                        for (int j = 0; j < App.getSource().getData().size(); j++) {
                            if (addkehu.getData().getSource() == Integer.parseInt(App.getSource().getData().get(j).getDictValue())) {
                                sourcest = App.getSource().getData().get(j).getDictLabel();
                            }
                        }
                        String tradesst = "";
                        for (int j = 0; j < App.getTrades().getData().size(); j++) {
                            if (addkehu.getData().getTrades() == Integer.parseInt(App.getTrades().getData().get(j).getDictValue())) {
                                tradesst = App.getTrades().getData().get(j).getDictLabel();
                            }
                        }
                        String sex = "";
                        if (!StrUtil.isEmpty(addkehu.getData().getSex())) {
                            sex = addkehu.getData().getSex();
                        }
                        // The summary puts name, phone, email, wechatNo, nickname, sex code, star
                        // count, trade, source, remark and follow status on one line each. It
                        // becomes the follow-up content.
                        String msg = "姓名：" + addkehu.getData().getName() + "\n手机：" + addkehu.getData().getPhone() + "\n邮箱：" +
                                addkehu.getData().getEmail() + "\n微信号：" + addkehu.getData().getWechatNo() + "\n微信昵称：" + addkehu.getData().getNickname() + "\n性别："
                                + sex + "\n星级：" + addkehu.getData().getLevel() + "颗星\n行业：" + tradesst + "\n来源：" + sourcest + "\n备注：" +
                                addkehu.getData().getRemark() + "\n跟进状态：" + dealProst;
                        addgenjin(addkehu, "加入客户池", msg, 0, 4);
                    } else {
                        // A message containing 认证失败 starts the activity for that intent action.
                        // Any non-200 message is also shown as a toast.
                        if (addkehu.getMsg().contains("认证失败")) {
                            Intent i = new Intent("com.example.renzhen");
                            startActivity(i);
                        }
                        Toast.makeText(Update2kehuActivity.this, addkehu.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(String string) {
                    Log.e("onFailure", string);
                    Toast.makeText(myContext, string, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the POST body for a new customer. Unlike updatekehu, it sends no id, userId or
     * phoneAddress, and it sets dealPro to the code of the first DealPro entry.
     */
    public void addkehu(final String kehuphonest, final String kehunamest, String companyNamest, String beizhust) {
        String json = "";
        JSONObject jsonObject = new JSONObject();
        try {
            if (gvlaiyuan.getLableSelected().size() > 0) {
                for (int i = 0; i < App.getSource().getData().size(); i++) {
                    if (gvlaiyuan.getLableSelected().get(0).equals(App.getSource().getData().get(i).getRemark())) {
                        sourceid = Integer.parseInt(App.getSource().getData().get(i).getDictValue());
                        break;
                    }
                }
            }
            if (gvhangye.getLableSelected().size() > 0) {
                for (int i = 0; i < App.getTrades().getData().size(); i++) {
                    if (gvhangye.getLableSelected().get(0).equals(App.getTrades().getData().get(i).getRemark())) {
                        tradesid = Integer.parseInt(App.getTrades().getData().get(i).getDictValue());
                        break;
                    }
                }
            }
            jsonObject.put("dealPro", Integer.parseInt(App.getDealPro().getData().get(0).getDictValue()));
            jsonObject.put("phone", kehuphonest);
            jsonObject.put("name", kehunamest);
            jsonObject.put("companyName", companyNamest);
            jsonObject.put("level", levelint);
            jsonObject.put("logoUrl", imageurl);
            jsonObject.put("source", sourceid);

            jsonObject.put("address", "" + address.getText());
            jsonObject.put("birth", "" + shengri.getText());
            jsonObject.put("trades", tradesid);


            jsonObject.put("position", "" + zhiwei.getText());
            jsonObject.put("email", "" + youxiang.getText());
            jsonObject.put("remark", beizhust);

            jsonObject.put("wechatNo", "" + wxhao.getText());
            jsonObject.put("nickname", "" + wxname.getText());
            if (sexgv.getLableSelected().size() == 0) {
                jsonObject.put("sex", "");
            } else {
                jsonObject.put("sex", sexgv.getLableSelected().get(0).equals("女") ? "1" : "2");
            }


            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        // POST to customer/customer. A 200 response carries the saved record, whose id addgenjin
        // uses as customerId.
        OkHttp.postJson(App.BASEURL + "customer/customer", json, headers, new OkCallback() {
            @Override
            public void onResponse(String string) {
                Log.e("onResponse", string);
                Gson gson = new Gson();

                Addkehu addkehu = gson.fromJson(string, Addkehu.class);
                // The progress bar is not hidden here on success; addgenjin hides it when its own
                // response arrives.
                if (addkehu.getCode() == 200) {
                    String dealProst = "";
                    for (int j = 0; j < App.getDealPro().getData().size(); j++) {
                        if (addkehu.getData().getDealPro() == Integer.parseInt(App.getDealPro().getData().get(j).getDictValue())) {
                            dealProst = App.getDealPro().getData().get(j).getDictLabel();
                        }
                    }
                    String sourcest = "";
                    for (int j = 0; j < App.getSource().getData().size(); j++) {
                        if (addkehu.getData().getSource() == Integer.parseInt(App.getSource().getData().get(j).getDictValue())) {
                            sourcest = App.getSource().getData().get(j).getDictLabel();
                        }
                    }
                    String tradesst = "";
                    for (int j = 0; j < App.getTrades().getData().size(); j++) {
                        if (addkehu.getData().getTrades() == Integer.parseInt(App.getTrades().getData().get(j).getDictValue())) {
                            tradesst = App.getTrades().getData().get(j).getDictLabel();
                        }
                    }
                    String sex = "";
                    if (!StrUtil.isEmpty(addkehu.getData().getSex())) {
                        sex = addkehu.getData().getSex();
                    }
                    String msg = "姓名：" + addkehu.getData().getName() + "\n手机：" + addkehu.getData().getPhone() + "\n邮箱：" +
                            addkehu.getData().getEmail() + "\n微信号：" + addkehu.getData().getWechatNo() + "\n微信昵称：" + addkehu.getData().getNickname() + "\n性别："
                            + sex + "\n星级：" + addkehu.getData().getLevel() + "颗星\n行业：" + tradesst + "\n来源：" + sourcest + "\n备注：" +
                            addkehu.getData().getRemark() + "\n跟进状态：" + dealProst;
                    Log.e("获取添加数据", msg);
                    addgenjin(addkehu, "加入客户池", msg, 0, 4);
                } else {
                    if (addkehu.getMsg().contains("认证失败")) {
                        Intent i = new Intent("com.example.renzhen");
                        startActivity(i);
                    }
                    Toast.makeText(myContext, addkehu.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String string) {
                Log.e("onFailure", string);
                Toast.makeText(myContext, string, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Deletes every stored Kehulist.RowsBean row from the xUtils database whenever this
            // screen is destroyed, whatever the outcome of the save.
            Xutils.getDb().delete(Kehulist.RowsBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole call log, in the provider's default sort order, into one map per call with
     * the keys name, number, date, duration and type. The date is formatted as yyyy-MM-dd HH:mm:ss
     * in the default time zone. Duration stays the raw count of seconds as text, so 75 becomes
     * "75". Types other than incoming, outgoing and missed get an empty label.
     */
    private List<Map<String, String>> getDataList() {
        //query 第 1 个参数：Uri  , 第 2 个参数：要返回的列的名称的数组，如果是 null , 相当于 select *, 返回所有字段； ", 第 3 个参数：相当于 SQL 中的 where 子句   , 第 4 个参数：如果第 3 个参数有问号，就需要在这里指定第 3 个参数中的问号映射的内容  , 第 5 个参数： 指定排序的方式
        Cursor cursor = getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                new String[]{
                        CallLog.Calls.CACHED_NAME,// 通话记录的联系人
                        CallLog.Calls.NUMBER,// 通话记录的电话号码
                        CallLog.Calls.DATE,// 通话记录的日期
                        CallLog.Calls.DURATION,// 通话时长
                        CallLog.Calls.TYPE
                },
                null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        List<Map<String, String>> dataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // 遍历结果集， 获取记录
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)); // 对应索引 0  0是名字
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)); // 对应索引 1  1是号码
            // 通话时间, 需要进行转换操作
            long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)); // 对应索引 2 2是通话时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = sdf.format(new Date(date));
            // 通话时长
            int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION)); // 对应索引 3 3是时长
            // 通话类型，  呼入， 呼出， 未接
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)); // 对应索引 4  4是类型
            // 不同的呼叫状态对应不同的值
            String typeStr = "";
            switch (type) {
                case CallLog.Calls.INCOMING_TYPE: // 呼入
                    typeStr = "打入";
                    break;
                case CallLog.Calls.OUTGOING_TYPE: // 呼出
                    typeStr = "打出";
                    break;
                case CallLog.Calls.MISSED_TYPE: // 未接
                    typeStr = "未接";
                    break;
            }
            Map<String, String> map = new HashMap<>();
            // Calls with no cached contact name get the placeholder 未备注联系人.
            if (name == null) {
                name = "未备注联系人";
            }
            map.put("name", name);
            map.put("number", number);
            map.put("date", dateStr);
            map.put("duration", duration + "");
            map.put("type", typeStr);
            // 将每条通话记录放到 map 中
            // 将每个 map 对象放到 List 中
            dataList.add(map);
        }
        return dataList;
    }

    /**
     * Formats a picked date as a four-digit year, two-digit month and two-digit day. This is the
     * birthday text that is later sent as birth.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 显示修改头像的dialog
     */
    public void chosePhotoDialog() {
        // Bottom action sheet with album, camera and cancel choices. Each choice dismisses the
        // dialog after starting its action.
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog2, null);
        TextView albumTV = inflate.findViewById(R.id.abroad_choosephoto);
        TextView cameraTv = inflate.findViewById(R.id.abroad_takephoto);
        TextView cancelTV = inflate.findViewById(R.id.abroad_choose_cancel);
        albumTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromAlbum();
                dialog.dismiss();
            }
        });
        cameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照
                takePhoto();
                dialog.dismiss();
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Zero padding, MATCH_PARENT width and BOTTOM gravity make the sheet span the screen width
        // at the bottom, with its height fitting the content.
        if (dialogWindow != null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
            }
        }
        dialog.show();
    }

    /**
     * Posts a follow-up record to customer/follow for the customer id in bean's data, with the
     * given title and content. typeId is left out of the body when it is 0, which is what both
     * callers pass. type is sent as given, and both callers pass 4. Any response hides the
     * progress bar, but only code 200 closes the screen; a failure is only logged.
     */
    public void addgenjin(Addkehu bean, String title, String content, int typeId, int type) {
        String json = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerId", bean.getData().getId());
            jsonObject.put("content", content);
            jsonObject.put("title", title);
            if (typeId != 0) {
                jsonObject.put("typeId", typeId);
            }
            jsonObject.put("type", type);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.postJson(App.BASEURL + "customer/follow", json, headers, new OkCallback() {
            @Override
            public void onResponse(String string) {
                Log.e("onResponse", string);
                Gson gson = new Gson();
                Httpfanhui httpfanhui = gson.fromJson(string, Httpfanhui.class);
                progressBar2.setVisibility(View.GONE);
                if (httpfanhui.getCode() == 200) {
                    finish();
                }
            }

            @Override
            public void onFailure(String string) {
                Log.e("onFailure", string);
            }
        });
    }
}
