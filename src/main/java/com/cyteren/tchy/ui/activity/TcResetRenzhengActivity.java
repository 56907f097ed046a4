/*
 * Lets the user pick one photo, compress it and submit it for a face check that marks the account
 * as verified. Tapping the image asks for storage and camera permissions, then opens a
 * single-image gallery picker. The chosen path is compressed with Luban, previewed, and kept in
 * photoStr as Base64. The submit button does nothing but show a toast until photoStr is set;
 * otherwise it shows a loading dialog and passes the Base64 string to FaceUtils. On success the
 * cached user gets is_true "1", the TcChexiaoRenzheng screen and this one close, and
 * CodeUtils.parkinfoRefresh is raised.
 */
package com.cyteren.tchy.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcActivityManagement;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.ui.dialog.TcFaceLodingDialog;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.FaceInterface;
import com.cyteren.tchy.utils.FaceUtils;
import com.cyteren.tchy.utils.GlideEngine;
import com.cyteren.tchy.utils.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TcResetRenzhengActivity extends BaseActivity implements TcOnClickListener {


    /**
     * Base64 text of the compressed photo. Only the Luban success callback sets it and only the
     * delete button clears it; null means there is nothing to submit.
     */
    private String photoStr;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_resetrenzheng;
    }

    private TcFaceLodingDialog faceLodingDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        faceLodingDialog = new TcFaceLodingDialog(this);
        // Clicks on these four views all reach OnClickListener below, which switches on the view
        // id.
        v.setOnClickListener(this, R.id.delet_img, R.id.img_view, R.id.renzheng_view, R.id.back_img);
        v.setText(R.id.title_tv, "真人认证");
        // The illustration depends on TcUserUtil.isFemale(); the choice is made once, when the
        // screen is built.
        v.setImageResource(R.id.iv_renzheng, TcUserUtil.isFemale() ? R.mipmap.img_face_certification_female : R.mipmap.img_face_certification);

    }


    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.delet_img:
                v.setVisible(R.id.delet_img, false);
                v.setImageResource(R.id.img_view, R.mipmap.btn_addimg70);
                // Clearing photoStr together with the preview keeps the submit check in step with
                // what the user sees. Without it, a deleted photo could still be sent.
                photoStr = null;
                break;
            case R.id.img_view:
                openImag(1, 1);
                break;
            case R.id.renzheng_view:
                // Null means no photo has finished compressing, so the face check is never started
                // without an image.
                if (photoStr == null) {
                    TcToastUtils.show("请选择照片");
                    return;
                }
                faceLodingDialog.show();
                FaceUtils.getInstance().startImgFace(this, photoStr, true, new FaceInterface() {
                    @Override
                    public void succeed() {
                        // Dismissal is posted with runOnUiThread, so it runs on the main thread
                        // whichever thread delivers the callback.
                        runOnUiThread(() -> faceLodingDialog.dismiss());
                        User user = TcUserUtil.getUser();
                        user.setIs_true("1");
                        // The updated user is stored back through TcUserUtil so later reads of the
                        // cached user see is_true "1".
                        TcUserUtil.commitUser(user);
                        TcActivityManagement.getInstance().finishOneActivity(TcChexiaoRenzheng.class);
                        finish();
                        // The flag is set after finish() has been requested; it only records that
                        // a refresh is wanted elsewhere.
                        CodeUtils.parkinfoRefresh = true;
                    }

                    @Override
                    public void failed(String msg) {
                        // On failure the screen stays open and keeps the photo, so the user can
                        // read the message and submit again.
                        runOnUiThread(() -> {
                            TcToastUtils.show(msg);
                            faceLodingDialog.dismiss();
                        });
                    }
                });
                break;
        }
    }

    //请求权限
    private void openImag(int is_img, int num) {
        // The picker opens only from onGranted. If any of the three permissions is refused, only
        // the toast is shown.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

                .onGranted(permissions -> {
                    startImg(is_img, num);
                })
                .onDenied(permissions -> {
                    TcToastUtils.show("请给予相关权限，否则无法正常使用本功能");
                })
                .start();
    }

    //选择图片
    private void startImg(int type, int num) {
        PictureParameterStyle pictureParameterStyle = ViewUtils.getPictureStyle(getApplicationContext());
        // maxSelectNum(num) with minSelectNum(1): with num 1, as passed from the image click,
        // exactly one image can be picked.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .setPictureStyle(pictureParameterStyle)
                .maxSelectNum(num)
                .minSelectNum(1)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .imageSpanCount(4)
                .isReturnEmpty(true)

                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        List<String> list = new ArrayList<>();
                        list.addAll(CodeUtils.getPaths(result));
                        // Only type 1 leads to compression; openImag is called with 1 here, so
                        // every picked result goes to luban.
                        if (type == 1) {
                            luban(list);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void luban(List<String> mPaths) {
        // ignoreBy(100) makes Luban leave files under 100 KB uncompressed. The filter drops empty
        // paths and .gif files before compression.
        Luban.with(this)
                .load(mPaths)
                .ignoreBy(100)
                .setFocusAlpha(false)
                // 跳过空路径和 gif
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Runs once per compressed file; with one picked image this sets the
                        // preview and photoStr a single time.
                        Glide.with(TcResetRenzhengActivity.this).load(file).into(v.getImageView(R.id.img_view));
                        v.setVisible(R.id.delet_img, true);
                        photoStr = CodeUtils.fileToBase64(file);
                    }

                    // A failed compression leaves the preview, the delete button and photoStr as
                    // they were.
                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }


}
