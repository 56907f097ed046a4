package com.tencent.qcloud.tim.uikit.tongcheng;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.cyteren.tchy.utils.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.List;

/**
 * The app's own chat-input actions. The chat screen says what each action does (it opens the map
 * picker, uploads and sends a picked picture, starts a voice link); the chat input layout calls
 * them from its buttons. openImg picks one picture and hands it to myImg.
 */
public abstract class MyTypeMsg {

    /**
     * 发送位置
     */
    public abstract void location();

    /**
     * 发送图片：the picture the user picked
     */
    public abstract void myImg(Uri uri);

    /**
     * 连麦
     */
    public abstract void openMicrophone();

    /**
     * 红包
     */
    public abstract void redPacket();

    /**
     * 同城红包
     */
    public abstract void tongChengRedPacket();

    /**
     * Opens the gallery for one picture; the picked one goes to myImg. Nothing is sent when the
     * user picks nothing.
     */
    public void openImg(Activity activity) {
        // Exactly one picture (min and max are both 1). The gallery also offers the camera.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isCamera(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result == null || result.isEmpty() || result.get(0) == null) {
                            return;
                        }
                        // Only the first entry is used; with a maximum of 1 it is the only one.
                        String path = result.get(0).getPath();
                        // A picked item without a path also sends nothing.
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        // From Android Q the picker gives content:// uris instead of file paths.
                        if (PictureMimeType.isContent(path)) {
                            myImg(Uri.parse(path));
                        } else {
                            myImg(Uri.fromFile(new File(path)));
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
