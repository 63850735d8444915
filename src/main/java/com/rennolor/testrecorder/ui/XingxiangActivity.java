/*
 * Lets the user take a photo, type a short message and publish both as a new entry. The photo
 * button opens a bottom popup; granting the permission request with code 111 launches the camera,
 * which writes into a cache file whose URI is kept in mImageUri. A successful capture result marks
 * that file as the one to upload. ClickShangchuan checks the text and photo, compresses the file
 * and uploads it; postXingxiang then posts the returned image address with the text and a weeks
 * value, and the screen closes on success. StartJilu opens the list of earlier entries.
 */
package com.rennolor.testrecorder.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.utils.ImageCompressUtils;
import com.rennolor.testrecorder.utils.TimeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XingxiangActivity extends AppCompatActivity {


    private ImageView imageHead;


    /**
     * Capture target created by openCamera; onActivityResult copies it into imageviewfile only
     * when the camera returns RESULT_OK.
     */
    private File mFile;
    private Uri mImageUri;
    private Loginbean loginbean;
    private EditText contentEdit;
    private Bitmap photo;
    String imageUrl;
    /**
     * The photo that ClickShangchuan will upload; it stays null until a capture succeeds, and
     * while null the upload is refused.
     */
    private File imageviewfile;
    private Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingxiang);
        Intent intent = getIntent();
        // The extra key here is "loginbean". Its token authorizes both upload requests, and
        // StartJilu forwards it under a different key.
        loginbean = (Loginbean) intent.getSerializableExtra("loginbean");
        initView();
    }

    public void ClickCloase(View view) {

        finish();
    }

    public void ClickZhaopian(View view) {

        getHead();
    }

    private void getHead() {

        PopupWindow popupWindow = new PopupWindow(this);
        View root = getLayoutInflater().inflate(R.layout.layout_head_pw, null);

        // The popup fills the screen width and is only as tall as its content; each button below
        // dismisses it itself.
        PopupWindow pw = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View text_pc = root.findViewById(R.id.text_pc);

        View takePhoto = root.findViewById(R.id.tack_photo);

        View cancle = root.findViewById(R.id.cancle);


        text_pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                // Request code 111 is the only one that onRequestPermissionsResult follows with a
                // camera launch.
                ActivityCompat.requestPermissions(XingxiangActivity.this, mPermissionList, 111);
                pw.dismiss();
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                // onRequestPermissionsResult handles code 222 with an empty case, so this option
                // only asks for the permissions.
                ActivityCompat.requestPermissions(XingxiangActivity.this, mPermissionList, 222);
                pw.dismiss();


            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        // Focusable plus outside-touchable, with the background set, lets a tap outside or the
        // back key close the popup.
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        //设置PopupWindow的对齐方式
        pw.showAtLocation(imageHead, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111:
                // Indexes follow mPermissionList order: 0 is CAMERA and 1 is
                // READ_EXTERNAL_STORAGE. A denial sends the user to this app's settings page.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();


                } else {
                    Toast.makeText(XingxiangActivity.this, "请授权相机权限！", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);

                }
                // This is checked separately from the camera result, so each denied permission
                // gets its own message and settings launch. A granted camera with denied storage
                // still opens the camera first.
                if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(XingxiangActivity.this, "请授权读写手机存储权限！", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);

                }

                break;
            case 222:


                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    private void openCamera() {
        //创建File对象，用于储存拍照后的图片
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
            //通过FileProvder创建一个content类型的Uri，进行封装

            mImageUri = FileProvider.getUriForFile(XingxiangActivity.this, "com.rennolor.fileprovider", mFile);

        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定图片的输出地址为imageUri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        //启动相机
        startActivityForResult(intent, 1);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                imageHead.setVisibility(View.VISIBLE);
                // The camera wrote the image to the mImageUri given as EXTRA_OUTPUT, so the result
                // intent's data is not read. A cancelled capture leaves any earlier photo
                // selected.
                imageviewfile = mFile;
                Log.e("获取数据", mImageUri.getPath() + "---------");
                Glide.with(this).load(mImageUri).into(imageHead);
                try {
                    // The decoded bitmap is kept in the bitmap field; the upload reads the file,
                    // not this bitmap.
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mImageUri));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Writes the bitmap as JPEG at quality 50 to the given path, replacing any file there; write
     * errors are only printed.
     */
    public void saveBitmapFile(Bitmap bitmap, String file) {

        File file1 = new File(file);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file1));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initView() {

        imageHead = findViewById(R.id.imageHead);
        contentEdit = findViewById(R.id.editText4);

    }


    public void ClickShangchuan(View view) {

        // The text is trimmed, so text made only of spaces counts as empty.
        String content = contentEdit.getText().toString().trim();
        if (content == null || content.equals("")) {
            Toast.makeText(this, "请输入鼓励话语", Toast.LENGTH_SHORT).show();
            return;

        }

        if (imageviewfile == null) {

            Toast.makeText(this, "请上传照片", Toast.LENGTH_SHORT).show();
            return;
        }

        if (content == null || content.equals("")) {
            Toast.makeText(this, "请输入鼓励话语", Toast.LENGTH_SHORT).show();
            return;

        }

        // The compressed copy's path is what gets uploaded, not the capture itself.
        String compressedPath = ImageCompressUtils.compressBmpFromBmp(imageviewfile.getPath());

        // Multipart upload with the token in the Authorization header and the image under the form
        // field "file". On code 200 the image address comes back in msg.
        OkHttp.upload(App.BASEURL + "common/qnyupload", "Authorization", loginbean.getdbToken(), "file", compressedPath, new OkCallback() {
            @Override
            public void onResponse(String data) {
                Httpfanhui httpfanhui = new Gson().fromJson(data, Httpfanhui.class);
                if (httpfanhui.getCode() == 200) {

                    imageUrl = httpfanhui.getMsg();

                    // The entry is created only after the upload succeeds, because it needs the
                    // returned address.
                    postXingxiang(imageUrl);

                } else if (httpfanhui.getMsg().contains("认证失败")) {
                    Intent intent = new Intent("com.example.renzhen");
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String errStr) {

                Toast.makeText(XingxiangActivity.this, errStr, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void postXingxiang(String imageUrl) {
        String json = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imgUrl", imageUrl);
            // The text is read again from the field untrimmed, so surrounding spaces that passed
            // the check are sent as typed.
            jsonObject.put("content", contentEdit.getText() + "");
            // weeks is computed by TimeUtils from the current time at posting, not from when the
            // photo was taken.
            jsonObject.put("weeks", TimeUtils.getWeek(TimeUtils.getnowTime()));
            json = jsonObject.toString();
            Log.e("获取数据", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> header = new HashMap<>();

        header.put("Authorization", loginbean.getdbToken());

        OkHttp.postJson(App.BASEURL + "figure/figure", json, header, new OkCallback() {
            @Override
            public void onResponse(String data) {

                Log.e("onResponse", data);

                // Only the code and msg of the response are used. This local shadows the loginbean
                // field, whose token is already in the header.
                Loginbean loginbean = new Gson().fromJson(data, Loginbean.class);
                if (loginbean.getCode() == 200) {
                    Toast.makeText(XingxiangActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {

                    // On an authentication failure the re-authentication action is started, and
                    // the server message is still shown below.
                    if (loginbean.getMsg().contains("认证失败")) {
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                    Toast.makeText(XingxiangActivity.this, loginbean.getMsg(), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(String errStr) {
                Log.e("onFailure", errStr);
                Toast.makeText(XingxiangActivity.this, errStr, Toast.LENGTH_SHORT).show();
            }

        });
    }

    public void StartJilu(View view) {
        Intent intent = new Intent(XingxiangActivity.this, XingXiangListActivity.class);
        // XingXiangListActivity reads this object under "login", unlike the "loginbean" key this
        // activity itself reads.
        intent.putExtra("login", loginbean);
        startActivity(intent);
    }
}
