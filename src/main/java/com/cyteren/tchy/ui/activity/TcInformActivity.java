/*
 * Lets the user file an anonymous report against the user whose id arrives in the "to_user_id"
 * extra: choose one reason, write a description and attach one to five images. Images go from a
 * permission check to the picture picker, through Luban compression, and into informDatas, which
 * the grid adapter displays. On submit, every attached file and the description are base64-encoded
 * and posted in one request. informDatas also holds the grid's add cell: a trailing entry with no
 * file acts as the add button, and it is dropped once five images are attached.
 */
package com.cyteren.tchy.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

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
import com.cyteren.tchy.utils.CodeUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TcInformActivity extends BaseActivity implements TcOnClickListener {

    /**
     * Holds the attached images in display order, plus at most one trailing entry with a null file
     * that the grid shows as the add cell. The adapter, both click handlers, the compression
     * callback and submit all read or rewrite this shared list.
     */
    private ArrayList<InformData> informDatas;
    private TcInformAdapter tcInformAdapter;
    /**
     * Holds reason code "1" to "6" from the last tapped reason row. It stays null until a row is
     * tapped, and submission is blocked while it is null.
     */
    private  String report_reason;
    private String to_user_id;
    private CheckBox checkbox_view1,checkbox_view2,checkbox_view3,checkbox_view4,checkbox_view5,checkbox_view6;
    /**
     * Keeps all six boxes together so each reason row can clear them before checking its own,
     * which makes the boxes act as a single choice.
     */
    private CheckBox[] checkBoxes;


    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_inform;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        v.setText(R.id.title_tv,"匿名举报");
        to_user_id=getIntent().getStringExtra("to_user_id");

        TextView textView = v.getTextView(R.id.tishi_tv);
        // Reason row 5 and the notice text are shown only when the current user's sex is "1";
        // otherwise both are hidden.
        if (TcUserUtil.getUser().getSex().equals("1")){
            v.setVisible(R.id.report_reason_view5,true);
            String str="如果你在72小时内向她支付过 解锁私聊/查看相册 费用，则核实举报属实后，系统将自动退回相关的支付金额。";
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(28);
            // Characters 15 to 23 (the end index 24 is exclusive) are the phrase between the two
            // spaces in str. They are drawn red at 28 pixels, because AbsoluteSizeSpan with one
            // argument takes a pixel size.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 15, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(sizeSpan,15, 24,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
            v.setVisible(R.id.report_reason_view5,false);
        }

        informDatas = new ArrayList<>();
        informDatas.add(new InformData());
        tcInformAdapter=new TcInformAdapter(R.layout.item_inform,informDatas);
        tcInformAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the trailing placeholder opens the picker for a single image. Tapping any
            // other cell opens TcLookImgActivity with that entry's file path, so every
            // non-placeholder entry must have a file set.
            if (position==informDatas.size()-1&&informDatas.get(position).getFile()==null){
                openImag(1,1);
            }else {
                mIntent.putExtra("imgpath",informDatas.get(position).getFile().getPath());
                skipActivity(TcLookImgActivity.class);
            }
        });
        tcInformAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // On delete, the tapped entry is removed, and a placeholder is appended only if none
            // remains. Example: with five images and no placeholder, deleting one leaves four
            // files, so a placeholder is added back and the add cell reappears. With three images
            // plus a placeholder, nothing is added.
            informDatas.remove(position);
            boolean isAllTrue = true;
            for (int i = 0; i < informDatas.size(); i++) {
                if (informDatas.get(i).getFile() == null) {
                    isAllTrue = false;
                }
            }
            if (isAllTrue) {
                informDatas.add(new InformData());
            }
            adapter.notifyDataSetChanged();
        });
        // The grid uses three columns, and vertical scrolling is turned off in the layout manager,
        // so the grid itself does not scroll.
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new GridLayoutManager(this,3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        }).setAdapter(tcInformAdapter);

        checkbox_view1= v.getView(R.id.checkbox_view1);
        checkbox_view2= v.getView(R.id.checkbox_view2);
        checkbox_view3= v.getView(R.id.checkbox_view3);
        checkbox_view4= v.getView(R.id.checkbox_view4);
        checkbox_view5= v.getView(R.id.checkbox_view5);
        checkbox_view6= v.getView(R.id.checkbox_view6);
        checkBoxes=new CheckBox[]{checkbox_view1,checkbox_view2,checkbox_view3,checkbox_view4,checkbox_view5,checkbox_view6};

        v.setOnClickListener(this, R.id.back_img,R.id.wangji_tv,R.id.report_reason_view1,R.id.report_reason_view2,R.id.report_reason_view3,R.id.report_reason_view4,R.id.report_reason_view5,R.id.report_reason_view6);
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()){
            case R.id.back_img://退出
                finish();
                break;

            case R.id.report_reason_view1:
                // Each reason case clears all six boxes, checks its own box and records its code,
                // so only the last tapped reason is kept.
                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setChecked(false);
                }
                checkbox_view1.setChecked(true);
                report_reason="1";
                break;
            case R.id.report_reason_view2:
                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setChecked(false);
                }
                checkbox_view2.setChecked(true);
                report_reason="2";
                break;
            case R.id.report_reason_view3:
                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setChecked(false);
                }
                checkbox_view3.setChecked(true);
                report_reason="3";
                break;
            case R.id.report_reason_view4:
                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setChecked(false);
                }
                checkbox_view4.setChecked(true);
                report_reason="4";
                break;
            case R.id.report_reason_view5:
                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setChecked(false);
                }
                checkbox_view5.setChecked(true);
                report_reason="5";
                break;
            case R.id.report_reason_view6:
                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setChecked(false);
                }
                checkbox_view6.setChecked(true);
                report_reason="6";
                break;

            case R.id.wangji_tv://提交举报
                http();
                break;

        }
    }

    private void http(){
        // The checks run in order and stop at the first failure: a reason is chosen, the
        // description is not empty, then at least one image is attached. A size below 2 means the
        // list holds only the placeholder; with five images and no placeholder the size is 5,
        // which passes.
        if (report_reason==null){
            TcToastUtils.show("请选择举报原因");
            return;
        }else if (v.getText(R.id.info_edt).isEmpty()){
            TcToastUtils.show("请填写举报描述");
            return;
        }else if (informDatas.size()<2){
            TcToastUtils.show("请上传相关图片");
            return;
        }

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Only entries that have a file are sent, so the placeholder is skipped. Each image
        // becomes an {"img": base64} object in data.img_list, and the whole param object is sent
        // as one JSON string field.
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
        map.put("target", "anonymous_report");
        map.put("report_reason",report_reason);
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        // The description is base64-encoded, while the reason and both user ids are sent as plain
        // strings.
        map.put("describe",CodeUtils.base64(v.getText(R.id.info_edt)));
        map.put("to_user_id",to_user_id);
        map.put("param", param.toJSONString());
        TcHttpUtils.getInstance().post(Constants.UPLOAD_REPORT_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            // On success the user sees a toast and the screen closes; the failure override adds no
            // handling of its own.
            @Override
            public void onSucceed(TcBaseBean info) {
                TcToastUtils.show("举报成功");
                finish();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


    private void luban(List<String> paths) {
        // Compresses the picked files and adds each result to informDatas, with onSuccess called
        // once per file. Files of 100 KB or less, and paths the filter rejects (empty or ending in
        // .gif), are not compressed.
        Luban.with(this)
                .load(paths)                                   // 传人要压缩的图片列表
                .ignoreBy(100)                                  // 忽略不压缩图片的大小
                .setFocusAlpha(false)
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))// 设置压缩规则
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Rebuilds the list: append the new image, drop the placeholder, append a
                        // fresh placeholder, then remove it if the list reaches six entries, which
                        // caps attachments at five. Example: four images plus the placeholder is 5
                        // entries; adding the image gives 6, dropping the placeholder gives 5,
                        // appending one gives 6, so the trailing placeholder is removed and five
                        // images remain with no add cell.
                        InformData informData = new InformData();
                        informData.setFile(file);
                        informDatas.add(informData);
                        for (int i = 0; i < informDatas.size(); i++) {
                            if (informDatas.get(i).getFile() == null) {
                                informDatas.remove(i);
                            }
                        }
                        informDatas.add(new InformData());
                        if (informDatas.size() == 6) {
                            informDatas.remove(informDatas.size() - 1);
                        }
                       tcInformAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();    //启动压缩
    }


    private void openImag(int type, int maxNum) {
        // Asks at runtime for storage read/write and camera permissions. The picker opens only
        // when they are granted; otherwise a toast says the feature needs them.
        AndPermission.with(this).runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .onGranted((List<String> permissions) -> startImg(type, maxNum))
                .onDenied(permissions -> TcToastUtils.show("请给予相关权限，否则无法正常使用本功能"))
                .start();
    }

    private void startImg(int type, int maxNum) {
        // Opens the gallery for images only, requiring between 1 and maxNum selections. It uses a
        // four-column grid with Glide loading the thumbnails, and the resulting paths go through
        // the type check below.
        PictureParameterStyle style = ViewUtils.getPictureStyle(getApplicationContext());
        PictureSelector.create(TcInformActivity.this).openGallery(PictureMimeType.ofImage())
                .setPictureStyle(style) //自定义相册样式
                .maxSelectNum(maxNum)// 最大图片选择数量 int
                .minSelectNum(1)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .imageSpanCount(4)    //每行显示个数
                .isReturnEmpty(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                               @Override
                               public void onResult(List<LocalMedia> result) {
                                   List<String> paths = new ArrayList<>();
                                   paths.addAll(CodeUtils.getPaths(result));
                                   // Only type 1 leads to compression and adding to the list; other
                                   // values drop the selection.
                                   if (type == 1) {
                                       luban(paths);
                                   }
                               }

                               @Override
                               public void onCancel() {
                               }
                           }
                );
    }

}
