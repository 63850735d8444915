/*
 * Lets the user edit their profile and optionally replace the avatar, then sends the edits to the
 * server. onCreate fills the form from the Userbean extra and builds the sex and trade label
 * groups. Tapping the logo opens a bottom sheet whose choices pass through permission checks to
 * the album or camera, and onActivityResult stores the chosen picture in imageviewfile. On commit,
 * a chosen picture is compressed and uploaded first, the returned URL becomes imageurl, and only
 * then does updateuser PUT the JSON profile; without a picture updateuser runs at once. A 200
 * reply closes the screen with RESULT_OK.
 */
package com.rennolor.testrecorder.ui.my;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Trades;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.ui.view.LineBreakLayout;
import com.rennolor.testrecorder.utils.ImageCompressUtils;
import com.rennolor.testrecorder.utils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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
 * The layout is set through the xUtils ContentView annotation, and every ViewInject field below is
 * filled by the inject call at the start of onCreate.
 */
@ContentView(R.layout.activity_updateuser)
public class UserupdateActivity extends Base2Activity implements View.OnClickListener {

    @ViewInject(R.id.logo)
    ImageView logo;
    @ViewInject(R.id.name)
    EditText name;
    @ViewInject(R.id.sex)
    LineBreakLayout sexgv;

    @ViewInject(R.id.shouji)
    EditText shouji;
    @ViewInject(R.id.youxiang)
    EditText youxiang;
    @ViewInject(R.id.weixin)
    EditText weixin;
    @ViewInject(R.id.gongsi)
    EditText gongsi;
    @ViewInject(R.id.hangye)
    LineBreakLayout hangye;
    @ViewInject(R.id.commit)
    TextView commit;
    /**
     * Read from the userbean extra. updateuser takes userId and userName from it, so a commit
     * needs it to be present.
     */
    Userbean userbean;
    /**
     * Starts as the current avatar URL and is replaced by the upload reply's msg. updateuser sends
     * it only when imageviewfile is set.
     */
    String imageurl;
    @ViewInject(R.id.zhiwu)
    EditText zhiwu;
    @ViewInject(R.id.nianxian)
    EditText nianxian;

    @ViewInject(R.id.xinmima)
    EditText xinmima;
    @ViewInject(R.id.yuanmim)
    EditText yuanmim;
    @ViewInject(R.id.queren)
    EditText queren;


    File imageviewfile;//选择图片的值
    int levelint = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fills the ViewInject fields from the layout; the form reads further down in this method
        // rely on those fields being set.
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        userbean = (Userbean) getIntent().getSerializableExtra("userbean");
        // Each call-log permission is requested on its own, both with code 1000.
        // onRequestPermissionsResult reacts only to camera and storage grants, so granting these
        // opens nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, 1000);//自己定义的code
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALL_LOG}, 1000);//自己定义的code
        }
        findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no Userbean extra the form stays empty and neither label group gets any labels.
        if (userbean != null) {
            name.setText(userbean.getUser().getNickName());
            shouji.setText(userbean.getUser().getPhonenumber());
            weixin.setText(userbean.getUser().getWechatNum());
            youxiang.setText(userbean.getUser().getEmail());
            gongsi.setText(userbean.getUser().getCompanyName());
            zhiwu.setText(userbean.getUser().getPostion());
            nianxian.setText(userbean.getUser().getWorkNum()+"");
            imageurl = userbean.getUser().getAvatar();
            ImageLoader.getInstance().displayImage(imageurl, logo, Xutils.getDisplayImageOptions());

            List<String> selectedSex = new ArrayList<>();
            // Sex "0" preselects 男 and "1" preselects 女; any other value leaves both labels
            // unselected.
            if(userbean.getUser().getSex().equals("0")){
                selectedSex.add("男");
            }else if(userbean.getUser().getSex().equals("1")){
                selectedSex.add("女");
            }
            List<String> sexLabels = new ArrayList<>();
            sexLabels.add("男");
            sexLabels.add("女");
            sexgv.setLableSelected(selectedSex);
            sexgv.setLables(sexLabels, false);

            List<String> selectedHangye = new ArrayList<>();
            List<String> hangyeLabels = new ArrayList<>();
            // Every trade remark becomes a label, and the entry whose dictValue parses to the
            // user's trades number is preselected. For example, trades 3 selects the entry whose
            // dictValue is "3". A dictValue that is not a number makes parseInt throw
            // NumberFormatException here.
            for (int i = 0; i < App.getTrades().getData().size(); i++) {
                hangyeLabels.add(App.getTrades().getData().get(i).getRemark());
                if (userbean.getUser().getTrades() == Integer.parseInt(App.getTrades().getData().get(i).getDictValue())) {
                    selectedHangye.add(App.getTrades().getData().get(i).getRemark());
                }
            }
            hangye.setLableSelected(selectedHangye);
            hangye.setLables(hangyeLabels, false);
        }
    }

    @Override
    protected void initData() {
        // backimage and text are not declared in this class, so they come from Base2Activity; this
        // only shows the back button and sets the title.
        backimage.setVisibility(View.VISIBLE);
        text.setText("个人资料");
        initListener();
    }

    @Override
    protected void initListener() {
        logo.setOnClickListener(this);
        backimage.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no new picture the profile is sent at once. Otherwise the image is uploaded first,
        // and updateuser runs only after the upload succeeds.
        if (v.getId() == R.id.commit) {
            if (imageviewfile == null) {
                updateuser();
            } else {
                addfile();
            }
        }else if (v.getId() == R.id.logo) {
            chosePhotoDialog();
        }else if (v.getId() == R.id.backimage) {
            finish();
        }
    }



    /**
     * Album access is gated on WRITE_EXTERNAL_STORAGE. If it is granted the picker opens at once;
     * otherwise the grant arrives in onRequestPermissionsResult, which then opens the album.
     */
    private void pickFromAlbum() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openAlbum();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ALBUM_CODE);
        }
    }
    private void openAlbum() {

        // Picks from the external images table; the choice returns under ALBUM_CODE as a link in
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, ALBUM_CODE);
    }
    private void takePhoto() {
        // Same gate as the album path, but on CAMERA; a later grant opens the camera from
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission in the result is examined, and the request code is ignored. A
        // denial or an empty result does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Manifest.permission.CAMERA.equals(permissions[0])) {
                openCamera();
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                openAlbum();
            }
        }
    }
    /**
     * Kept in fields so onActivityResult can still reach the capture file after the camera app
     * returns.
     */
    private File mFile;
    private Uri mImageUri;
    private static final int CAMERA_CODE = 200;
    private static final int ALBUM_CODE = 100;
    private void openCamera() {
        // Placed in the app's external cache directory and named by System.currentTimeMillis, so
        // each capture gets a fresh file.
        mFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Below Android N a plain file link is passed to the camera. From N on, handing a file
        // link to another app is refused, so a FileProvider content link is built instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mImageUri = Uri.fromFile(mFile);
        } else {
            mImageUri = FileProvider.getUriForFile(this, "com.rennolor.fileprovider", mFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full picture into mFile rather than returning a
        // thumbnail in data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, CAMERA_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The picture is taken from mFile, not from data, because the camera wrote to
                    // the EXTRA_OUTPUT target. A cancelled capture leaves imageviewfile unchanged.
                    imageviewfile = mFile;
                    ImageLoader.getInstance().displayImage("file://"+imageviewfile.getPath(),logo,Xutils.getDisplayImageOptions());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == ALBUM_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // getFileFromUri returns null for schemes other than file and content, or when no
                // path is found: then the picture shown and sent stays as it was.
                File picked = getFileFromUri(data.getData(),this);
                if (picked != null) {
                    imageviewfile = picked;
                    ImageLoader.getInstance().displayImage("file://"+imageviewfile.getPath(),logo,Xutils.getDisplayImageOptions());
                }
            }
        }
    }
    /**
     * 根据 Uri 获取 File 对象。
     *
     * @param uri     文件的 Uri，用于定位文件。
     * @param context 上下文对象，用于获取 ContentResolver。
     * @return 返回文件的 File 对象。如果 Uri 无效或无法获取文件路径，则返回 null。
     */
    public File getFileFromUri(Uri uri, Context context) {
        // 判断 Uri 是否为空，如果为空则直接返回 null
        if (uri == null) {
            return null;
        }

        File file = null;
        // 检查 Uri 的 Scheme 是否为 file
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            // 直接通过路径创建 File 对象
            file = new File(uri.getPath());
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // 通过 ContentResolver 和游标来获取文件路径
            file = getFileFromContentUri(uri, context);
        }
        return file;
    }

    /**
     * 通过 Content Resolver 获取文件路径。
     *
     * @param uri     文件的 Uri，用于定位文件。
     * @param context 上下文对象，用于获取 ContentResolver。
     * @return 返回文件的 File 对象。如果 Uri 无效或无法获取文件路径，则返回 null。
     */
    private File getFileFromContentUri(Uri uri, Context context) {
        // 判断 Uri 是否为空，如果为空则直接返回 null
        if (uri == null) {
            return null;
        }

        // 使用 ContentResolver 查询 Uri 对应的文件路径
        String filePath = null;
        // Asks only for the MediaStore DATA column, the file-system path the provider keeps for
        // the row.
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // Only the first row of the query is read; a link with no row has no path.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }

        // 通过路径创建 File 对象
        return !TextUtils.isEmpty(filePath) ? new File(filePath) : null;
    }


    public void addfile() {
        // Uploads the compressed copy, not the original, as the multipart field "file", with the
        // login token from the base class in the Authorization header.
        String compressedPath = ImageCompressUtils.compressBmpFromBmp(imageviewfile.getPath());
        OkHttp.upload(App.BASEURL+"common/qnyupload", "Authorization",loginbean.getdbToken(), "file", compressedPath, new OkCallback() {
            @Override
            public void onFailure(String errMsg) {
                // On a transport failure only a toast is shown; updateuser does not run, so none
                // of the form edits are sent.
                Toast.makeText(myContext, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String text) {
                Log.e("onResponse", text);
                Httpfanhui httpfanhui = new Gson().fromJson(text, Httpfanhui.class);
                // On code 200 the msg field holds the uploaded image URL, which updateuser then
                // sends as the avatar.
                if (httpfanhui.getCode() == 200) {
                    imageurl = httpfanhui.getMsg();
                    updateuser();
                } else {
                    // Other failure codes show nothing. A message containing the
                    // authentication-failure text also starts the screen registered for that
                    // intent action.
                    if (httpfanhui.getMsg().contains("认证失败")) {
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                }
            }
        });
    }



    public void updateuser() {
        JSONObject jsonObject = new JSONObject();
        // trades stays 0 when no trade label is selected or the selected remark matches no entry.
        int trades = 0;
        String str = "";
        try {
            // Only the first selected label counts. For example, a selected remark whose entry has
            // dictValue "5" sends trades 5.
            if(hangye.getLableSelected().size()>0){
                for (int i = 0; i < App.getTrades().getData().size(); i++) {
                    if (hangye.getLableSelected().get(0).equals(App.getTrades().getData().get(i).getRemark())) {
                        trades = Integer.parseInt(App.getTrades().getData().get(i).getDictValue());
                        break;
                    }
                }
            }
            // Sex is sent as 2 when nothing is chosen, 1 for 女 and 0 for anything else, so a
            // selected 男 maps back to the "0" read in onCreate.
            if(sexgv.getLableSelected().size()==0){
                jsonObject.put("sex",2);
            }else if(sexgv.getLableSelected().get(0).equals("女")){
                jsonObject.put("sex",1);
            }else{
                jsonObject.put("sex",0);
            }
            jsonObject.put("userId", userbean.getUser().getUserId());
            jsonObject.put("userName", userbean.getUser().getUserName());
            // Appending "" turns each field's Editable into plain text.
            jsonObject.put("nickName", (name.getText()) + "");
            jsonObject.put("phonenumber", shouji.getText() + "");
            jsonObject.put("wechatNum", weixin.getText() + "");
            jsonObject.put("email", youxiang.getText() + "");  // User's email address
            // The avatar goes out only after a new picture was chosen. By then addfile has already
            // replaced imageurl with the uploaded URL.
            if (imageviewfile != null)
                jsonObject.put("avatar", imageurl);
            jsonObject.put("trades", trades);
            jsonObject.put("companyName", gongsi.getText() + "");
            jsonObject.put("postion", zhiwu.getText() + "");  // User's position
            jsonObject.put("trades", trades);
            jsonObject.put("workNum", nianxian.getText() + "");
            str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        // Sends the JSON body with PUT and the same Authorization token used for the upload.
        OkHttp.putJson(App.BASEURL+"system/user", str, headers, new OkCallback() {
            @Override
            public void onFailure(String errMsg) {
                Log.e("onFailure", errMsg);
                Toast.makeText(myContext, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String text) {
                Log.e("onResponse", text);
                // The reply is parsed as a Loginbean only for its code and msg. This local
                // variable hides the inherited loginbean that supplies the token.
                Loginbean loginbean = new Gson().fromJson(text, Loginbean.class);
                if (loginbean.getCode() == 200) {
                    // The screen's own launch intent is reused as the result, and the Userbean
                    // read in onCreate is put under "user"; this method does not change that
                    // object.
                    Intent intent = getIntent();
                    intent.putExtra("user", userbean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // The authentication-failure text also starts the screen for that action, and
                    // in every non-200 case the server message is shown in a toast.
                    if (loginbean.getMsg().contains("认证失败")) {
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                    Toast.makeText(myContext, loginbean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Leaving this screen deletes every stored Kehulist.RowsBean row from the xUtils
            // database; a DbException is only printed.
            Xutils.getDb().delete(Kehulist.RowsBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void chosePhotoDialog() {
        // Builds a bottom sheet with album, camera and cancel choices. The album and camera
        // choices start their flow first and then dismiss the dialog.
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog2,
                null);
        //初始化控件
        TextView choosePhoto = inflate.findViewById(R.id.abroad_choosephoto);
        TextView takePhoto = inflate.findViewById(R.id.abroad_takephoto);
        TextView cancel = inflate.findViewById(R.id.abroad_choose_cancel);

        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromAlbum();
                dialog.dismiss();
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Zero decor padding together with a MATCH_PARENT width lets the sheet span the whole
            // screen width, with gravity pinning it to the bottom.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams mParams = dialogWindow.getAttributes();

            if (mParams != null) {
                mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;    // 高度自适应
                mParams.width = WindowManager.LayoutParams.MATCH_PARENT;    // 宽度充满屏幕
                mParams.gravity = Gravity.BOTTOM;   // 底部显示

                //将属性设置给窗体
                dialogWindow.setAttributes(mParams);
            }
        }
        dialog.show();
    }

}
