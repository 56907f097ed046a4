/*
 * Builds and submits a post made of text, up to nine compressed photos, a comment switch and a
 * same-sex-hide switch. Photos flow from the permission request in openImag to the PictureSelector
 * gallery in startImg, then through Luban compression in luban, where each result is appended to
 * informDatas. That list is kept ending in a file-less placeholder tile while fewer than nine
 * photos exist. The submit button runs http(), which validates the form, may stop at a paywall or
 * verification dialog, and otherwise posts the photos as base64 JSON. A successful payment sets
 * buy and calls http() again with the same form.
 */
package com.cyteren.tchy.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcInformAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.InformData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcAttestationDialog;
import com.cyteren.tchy.ui.dialog.TcPrivateChatDialog;
import com.cyteren.tchy.utils.ButtonUtil;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.GlideEngine;
import com.cyteren.tchy.utils.LoctionUtils;
import com.cyteren.tchy.utils.LogUtil;
import com.cyteren.tchy.utils.PayCallBack;
import com.cyteren.tchy.utils.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TcFadongtaiActivity extends BaseActivity implements TcOnClickListener {

    private TcInformAdapter tcInformAdapter;
    private TcPrivateChatDialog privateChatDialog;
    private TcAttestationDialog attestationDialog;

    /**
     * Photo entries carry a File; the entry with a null file is the add tile. The adapter is bound
     * to this same list, so every change is followed by notifyDataSetChanged.
     */
    private ArrayList<InformData> informDatas;
    private Switch pinglun_view;
    private Switch yincang_view;
    /**
     * Blocks a second submit while a request is in flight; it is set just before the post and
     * cleared in both callbacks.
     */
    boolean isHttp = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_text, "发动态");
        pinglun_view = v.getView(R.id.pinglun_view);
        yincang_view = v.getView(R.id.yincang_view);
        v.setOnClickListener(this, R.id.back_img, R.id.tv_login);
        privateChatDialog = new TcPrivateChatDialog(this);
        // When payDialog reports success, buy skips both gating checks in http() and the post is
        // retried with the current form.
        payDialog.setPayCallBack(new PayCallBack() {
            @Override
            public void onSucceed(String msg) {
                buy = true;
                http();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
        attestationDialog = new TcAttestationDialog(this);
        informDatas = new ArrayList<>();
        // Starts with only the placeholder, so the grid first shows just the add tile.
        informDatas.add(new InformData());
        tcInformAdapter = new TcInformAdapter(R.layout.item_inform, informDatas);
        tcInformAdapter.setOnItemClickListener((adapter, view, i) -> {
            // Only the last entry with no file opens the gallery, for as many photos as the nine
            // still allow besides that placeholder; any other entry has a file and opens the preview.
            if (i == informDatas.size() - 1 && informDatas.get(i).getFile() == null) {
                // Example: three photos plus the placeholder give size 4, so 10 - 4 = 6 can still
                // be picked, which matches 9 - 3.
                openImag(1, 10 - informDatas.size());
            } else {
                mIntent.putExtra("imgpath", informDatas.get(i).getFile().getPath());
                skipActivity(TcLookImgActivity.class);
            }
        });
        // The child click removes entry i, then adds a placeholder only if none is left. For
        // example, removing one photo from a full grid of nine brings the add tile back.
        tcInformAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            informDatas.remove(i);
            boolean addImg = true;
            for (int j = 0; j < informDatas.size(); j++) {
                if (informDatas.get(j).getFile() == null) {
                    addImg = false;
                }
            }
            if (addImg) {
                informDatas.add(new InformData());
            }
            adapter.notifyDataSetChanged();
        });
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        }).setAdapter(tcInformAdapter);
    }

    private boolean buy = false;

    private void http() {
        if (isHttp) return;
        if (v.getText(R.id.msg_tv).isEmpty()) {
            TcToastUtils.show("请填写内容");
            return;
        }
        // A single entry can only be the placeholder, so fewer than two entries means no photo has
        // been added yet.
        if (informDatas.size() < 2) {
            TcToastUtils.show("请上传照片");
            return;
        }
        // For sex "1" without VIP and not yet paid, the chat dialog is set up with price 84, type
        // "12" and target "0", and the submit stops. Paying re-enters through the pay callback.
        if (TcUserUtil.getUser().getSex().equals("1") && TcUserUtil.getUser().getIs_vip().equals("0") && !buy) {
            privateChatDialog.money = 84;
            privateChatDialog.type = "12";
            privateChatDialog.to_user_id = "0";
            privateChatDialog.showInfo("发动态", "成为会员，免费发布", "付费发布（84币）", TcUserUtil.getUser().getIs_vip());
            return;
        }


        // For sex "2" whose is_true is not "1", the attestation dialog is shown instead. Here buy
        // also skips the check.
        if (TcUserUtil.getUser().getSex().equals("2") && !TcUserUtil.getUser().getIs_true().equals("1") && !buy) {
            attestationDialog.showFabu("动态");
            return;
        }


        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
        // Only entries with a file are encoded, so the placeholder is skipped. Each photo becomes
        // {"img": base64} inside data.img_list, and the whole object is sent as the "param"
        // string.
        for (int i = 0; i < informDatas.size(); i++) {
            if (informDatas.get(i).getFile() != null) {
                JSONObject img = new JSONObject();
                img.put("img", CodeUtils.imageToBase64(informDatas.get(i).getFile().getAbsolutePath()));
                jsonArray.add(img);
            }
        }
        data.put("img_list", jsonArray);
        param.put("data", data);
        Map<String, String> map = new HashMap<>();
        map.put("target", "add_dynamic");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        // The message text is sent base64-encoded through CodeUtils.base64.
        map.put("msg", CodeUtils.base64(v.getText(R.id.msg_tv)));
        if (pinglun_view.isChecked()) {
            map.put("is_comment", "1");
        } else {
            map.put("is_comment", "0");
        }
        if (yincang_view.isChecked()) {
            map.put("equally_sex_hide", "1");
        } else {
            map.put("equally_sex_hide", "0");
        }
        map.put("param", param.toJSONString());

        // A latitude of exactly 0 is taken as no location, and both lat and lng are sent as empty
        // strings.
        if (LoctionUtils.getInstance().latitude == 0) {
            map.put("lat", "");
            map.put("lng", "");
        } else {
            map.put("lat", LoctionUtils.getInstance().latitude + "");
            map.put("lng", LoctionUtils.getInstance().longitude + "");
        }
        isHttp = true;
        showLoding();
        TcHttpUtils.getInstance().post(Constants.UPLOAD_BANNER_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                // On success the loading view is hidden, CodeUtils.broadcastRefresh is set to true
                // and the screen is closed.
                hideLoding();
                isHttp = false;
                TcToastUtils.show("发布成功");
                CodeUtils.broadcastRefresh = true;
                finish();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the message is only logged. Clearing isHttp lets the user submit
                // again.
                LogUtil.e(msg);
                hideLoding();
                isHttp = false;
            }
        });

    }


    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_login:
                // Rapid repeat taps are dropped before http() runs, in addition to the isHttp
                // guard.
                if (ButtonUtil.isFastDoubleClick())
                    return;
                http();
                break;
        }
    }

    /**
     * 打开相册
     **/
    private void openImag(int type, int size) {
        // Storage and camera permissions are requested. The gallery opens only when they are
        // granted; if they are denied, a toast is shown.
        AndPermission.with(this).runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA")
                .onGranted(permissions -> {
                    startImg(type, size);
                }).onDenied(permissions -> {
            TcToastUtils.show("请给予相关权限，否则无法正常使用本功能");
        })
                .start();
    }

    /**
     * 开启图库
     **/
    private void startImg(int type, int size) {
        PictureParameterStyle picStyle = ViewUtils.getPictureStyle(getApplicationContext());
        // maxSelectNum(size) caps the pick at the free slots computed by the caller, and at least
        // one image must be chosen.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .setPictureStyle(picStyle)
                .maxSelectNum(size)
                .minimumCompressSize(100)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        List<String> paths = new ArrayList<>();
                        paths.addAll(CodeUtils.getPaths(result));
                        // Only type 1 goes on to compression; the click handler always passes 1.
                        if (type == 1) {
                            luban(paths);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 压缩图片
     **/
    private void luban(List<String> paths) {
        Luban.with(this)
                .load(paths)
                .ignoreBy(100) // 小于100K 不进行压缩
                .setFocusAlpha(false)
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Called once per compressed file. The file is appended, the placeholder
                        // is removed from the list and then re-added at the end, so it stays last.
                        InformData informData = new InformData();
                        informData.setFile(file);
                        informDatas.add(informData);
                        for (int i = 0; i < informDatas.size(); i++) {
                            if (informDatas.get(i).getFile() == null) {
                                informDatas.remove(i);
                            }
                        }
                        informDatas.add(new InformData());
                        // Ten entries means nine photos plus the placeholder. For example, eight
                        // photos plus the tile, then one more photo, gives ten entries, and the
                        // tile at index 9 is dropped so no add tile remains.
                        if (informDatas.size() == 10) informDatas.remove(9);
                        tcInformAdapter.notifyDataSetChanged();
                    }

                    // Compression errors are ignored, and the failed file is simply not added.
                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_fadongtai;
    }

}
