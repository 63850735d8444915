/*
 * Drives the 形象 flow end to end against the test server. The hub's layou8 entry opens the form,
 * and the test plays the permission dialog and the camera app by hand. It checks the upload in the
 * server's figure table and its file store, then follows the history list to the detail screen.
 * The second test checks the form's two validation toasts, in their order, and checks that the
 * history screen closes itself when there is nothing to show.
 */
package com.rennolor.testrecorder.mianxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.XingXiangListActivity;
import com.rennolor.testrecorder.ui.XingxiangActivity;
import com.rennolor.testrecorder.ui.XingxiangSqActivity;
import com.rennolor.testrecorder.ui.kehu.MianxiaoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 形象: take a photo, upload it with a few words, then find it in the history and open it. */
public class XingxiangTest extends MianxiaoTestBase {

    /**
     * Each call starts at the hub, so a second call (as in the first test) gives a fresh form
     * rather than the one that finished after uploading.
     */
    private XingxiangActivity open() throws Exception {
        MianxiaoActivity hub = open(MianxiaoActivity.class, hubIntent(1));
        hub.findViewById(R.id.layou8).performClick();
        return follow(XingxiangActivity.class);
    }

    @Test
    public void photoIsUploadedAndShownInHistory() throws Exception {
        // The same three permissions are granted up front and echoed in the result, so the form
        // sees a complete grant whichever one it checks.
        String[] camera = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        grant(camera);
        XingxiangActivity form = open();
        click(form.getWindow().getDecorView(), "拍照");
        // 拍照 is tapped twice: first the button on the form, then the matching entry in the popup
        // it opens.
        click(app().getLatestPopupWindow().getContentView(), "拍照");
        // The system's permission dialog answers: granted.
        assertEquals(111, shadowOf(form).getLastRequestedPermission().requestCode);
        // The result must carry the request code 111 asserted above and one grant per requested
        // permission, three here.
        int granted = PackageManager.PERMISSION_GRANTED;
        form.onRequestPermissionsResult(111, camera, new int[]{granted, granted, granted});
        ShadowActivity.IntentForResult shot = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera app writes its picture where it was told to.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file name is the output Uri's last path segment, placed in the form's external cache
        // dir; the test writes a real 64x48 JPEG there so the form has an image to upload.
        try (FileOutputStream f = new FileOutputStream(new File(form.getExternalCacheDir(), out.getLastPathSegment()))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // The result comes back with null data, so the form can only find the picture through the
        // file written above.
        shadowOf(form).receiveResult(shot.intent, Activity.RESULT_OK, null);

        ((TextView) form.findViewById(R.id.editText4)).setText("今天也要加油");
        click(form.getWindow().getDecorView(), "上传");
        // The form closes itself after a successful upload; the toast is checked only once it is
        // finishing.
        waitFor(form::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String url;
        // The table is read under the server's lock, the same monitor the other tests hold to keep
        // the server from answering.
        synchronized (server) {
            JsonObject fig = server.table("figure").get(0);
            assertEquals("今天也要加油", fig.get("content").getAsString());
            url = fig.get("imgUrl").getAsString();
        }
        assertTrue(url.startsWith(server.baseUrl() + "files/"));
        // The stored image must be served back under the relative path files/..., with a non-empty
        // body.
        assertTrue(get(url.substring(server.baseUrl().length())).length() > 0);

        XingxiangActivity again = open();
        click(again.getWindow().getDecorView(), "记录");
        XingXiangListActivity history = follow(XingXiangListActivity.class);
        ListView rows = history.findViewById(R.id.listview);
        // The adapter is set only after the history answer arrives; exactly one row is expected,
        // since this test uploads a single photo.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        XingxiangSqActivity detail = follow(XingxiangSqActivity.class);
        assertEquals("今天也要加油", ((TextView) detail.findViewById(R.id.textName)).getText().toString());
        // The detail screen receives the same url the server stored, not a copy of the image.
        assertEquals(url, detail.getIntent().getStringExtra("url"));
    }

    @Test
    public void uploadNeedsWordsAndPhotoAndEmptyHistoryCloses() throws Exception {
        XingxiangActivity form = open();
        // With both fields empty the words are checked first; the photo toast appears only once
        // text is entered.
        click(form.getWindow().getDecorView(), "上传");
        assertEquals("请输入鼓励话语", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.editText4)).setText("加油");
        click(form.getWindow().getDecorView(), "上传");
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

        click(form.getWindow().getDecorView(), "记录");
        XingXiangListActivity history = follow(XingXiangListActivity.class);
        // With no uploads the history screen finishes itself instead of showing an empty list.
        waitFor(history::isFinishing);
        assertEquals("还未上传过形象", ShadowToast.getTextOfLatestToast());
    }
}
