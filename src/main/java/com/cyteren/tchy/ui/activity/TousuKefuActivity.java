/*
 * Collects a complaint about customer service and submits it with one POST. The form has one of
 * five reasons, a date from TcRiliDialog, a time from a TimePickerDialog, up to five images and a
 * description. informDatas backs the image grid. An entry with no file there is the "add"
 * placeholder, which is kept last while there is room for more images. Images are added through a
 * fixed chain: a permission request, then the gallery picker, then Luban compression, then
 * onSuccess appends each file. http() checks the fields in order and stops at the first missing
 * one. It then sends every image as base64 inside a JSON string.
 */
package com.cyteren.tchy.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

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
import com.cyteren.tchy.ui.dialog.TcRiliDialog;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.GlideEngine;
import com.cyteren.tchy.utils.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TousuKefuActivity extends BaseActivity implements TcOnClickListener, TimePickerDialog.OnTimeSetListener {

    private TcRiliDialog riliDialog;
    /**
     * Picked images in grid order; at most one entry has a null file (the placeholder), and it is
     * removed once five images are present.
     */
    private ArrayList<InformData> informDatas;
    private TcInformAdapter tcInformAdapter;
    /**
     * report_reason stays null until a reason row is tapped and then holds "1" to "5"; date is the
     * second string from the calendar dialog and becomes the date part of connect_time.
     */
    private String report_reason, date;
    private TimePickerDialog tpd;
    private CheckBox checkbox_view1, checkbox_view2, checkbox_view3, checkbox_view4, checkbox_view5;
    /**
     * Lets each reason click uncheck all five before checking its own, so at most one box is
     * checked.
     */
    private CheckBox[] checkBoxes;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        v.setText(R.id.title_tv, "投诉客服");
        riliDialog = new TcRiliDialog(this);
        riliDialog.setOnTimeListener(new TcRiliDialog.OnTimeListener() {
            @Override
            public void onTime(String year, String time) {
                // The dialog gives two strings: the first is only displayed, the second is kept
                // for the request.
                v.setText(R.id.time_tv1, year);
                date = time;
            }
        });
        informDatas = new ArrayList<>();
        // The list starts with only the placeholder, so the grid first shows just the add tile.
        informDatas.add(new InformData());
        tcInformAdapter = new TcInformAdapter(R.layout.item_inform, informDatas);
        tcInformAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The add tile is the last entry with no file; it opens the picker for one image. Any
            // other tile opens a full-size preview of its file.
            if (position == informDatas.size() - 1 && informDatas.get(position).getFile() == null) {
                openImag(1, 1);
            } else {
                mIntent.putExtra("imgpath", informDatas.get(position).getFile().getPath());
                skipActivity(TcLookImgActivity.class);
            }
        });
        tcInformAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // After removing the entry, a placeholder is added back only if none is left. Example:
            // five images and no placeholder; deleting one gives four images plus the add tile.
            informDatas.remove(position);
            boolean addImg = true;
            for (int i = 0; i < informDatas.size(); i++) {
                if (informDatas.get(i).getFile() == null) {
                    addImg = false;
                }
            }
            if (addImg) {
                informDatas.add(new InformData());
            }
            adapter.notifyDataSetChanged();
        });
        // Three columns, with vertical scrolling turned off for the grid itself.
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        }).setAdapter(tcInformAdapter);
        v.setOnClickListener(this, R.id.time_tv2, R.id.report_reason_view1, R.id.report_reason_view2, R.id.report_reason_view3,
                R.id.report_reason_view4, R.id.report_reason_view5, R.id.time_tv1, R.id.back_img, R.id.wangji_tv);

        checkbox_view1 = v.getView(R.id.checkbox_view1);
        checkbox_view2 = v.getView(R.id.checkbox_view2);
        checkbox_view3 = v.getView(R.id.checkbox_view3);
        checkbox_view4 = v.getView(R.id.checkbox_view4);
        checkbox_view5 = v.getView(R.id.checkbox_view5);
        checkBoxes = new CheckBox[]{checkbox_view1, checkbox_view2, checkbox_view3, checkbox_view4, checkbox_view5};
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_tousukefu;
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.report_reason_view1:
                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setChecked(false);
                }
                checkbox_view1.setChecked(true);
                report_reason = "1";
                break;
            case R.id.report_reason_view2:
                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setChecked(false);
                }
                checkbox_view2.setChecked(true);
                report_reason = "2";
                break;
            case R.id.report_reason_view3:
                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setChecked(false);
                }
                checkbox_view3.setChecked(true);
                report_reason = "3";
                break;
            case R.id.report_reason_view4:
                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setChecked(false);
                }
                checkbox_view4.setChecked(true);
                report_reason = "4";
                break;
            case R.id.report_reason_view5:
                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setChecked(false);
                }
                checkbox_view5.setChecked(true);
                report_reason = "5";
                break;
            case R.id.time_tv1:
                riliDialog.show();
                break;
            case R.id.time_tv2:
                // The dialog is made once; later taps re-initialize it with the current hour and
                // minute so it always opens at now. The final false selects 12-hour mode.
                Calendar calendar = Calendar.getInstance();
                if (tpd == null) {
                    tpd = TimePickerDialog.newInstance(
                            this,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            false
                    );
                } else {
                    tpd.initialize(
                            this,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND),
                            false
                    );
                }

                tpd.vibrate(true);
                tpd.setVersion(TimePickerDialog.Version.VERSION_1);
                tpd.show(getSupportFragmentManager(), "Timepickerdialog");
                break;
            case R.id.wangji_tv:
                http();
                break;
        }
    }

    private void http() {
        if (report_reason == null) {
            TcToastUtils.show("请选择投诉原因");
            return;
        }
        // An empty date or time field shows that field's own hint as the message.
        if (v.getText(R.id.time_tv1).isEmpty()) {
            TcToastUtils.show("" + v.getTextView(R.id.time_tv1).getHint().toString());
            return;
        }
        if (v.getText(R.id.time_tv2).isEmpty()) {
            TcToastUtils.show("" + v.getTextView(R.id.time_tv2).getHint().toString());
            return;
        }
        // The placeholder alone gives a size of 1, so fewer than two entries means no image has
        // been picked.
        if (informDatas.size() < 2) {
            TcToastUtils.show("请上传图片");
            return;
        }
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray img_list = new JSONArray();
        // Placeholder entries are skipped; each image becomes {"img": base64}, and the whole set
        // is sent as {"data":{"img_list":[...]}} in the "param" string.
        for (int i = 0; i < informDatas.size(); i++) {
            if (informDatas.get(i).getFile() != null) {
                JSONObject object = new JSONObject();
                object.put("img", CodeUtils.imageToBase64(informDatas.get(i).getFile().getAbsolutePath()));
                img_list.add(object);
            }
        }
        data.put("img_list", img_list);
        param.put("data", data);
        Map<String, String> map = new HashMap<>();
        map.put("target", "customer_complain");
        map.put("report_reason", report_reason);
        // This joins the stored calendar date and the displayed time text with a space.
        map.put("connect_time", date + " " + v.getText(R.id.time_tv2));
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        // The free-text description is passed through CodeUtils.base64 before sending.
        map.put("describe", CodeUtils.base64(v.getText(R.id.info_edt)));
        map.put("param", param.toJSONString());
        TcHttpUtils.getInstance().post(Constants.UPLOAD_REPORT_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                TcToastUtils.show("投诉成功，请等待审核");
                finish();
            }

            @Override
            public void onFailure(String error_msg) {

            }
        });
    }

    //    打开相册
    private void openImag(int type, int max_num) {
        // The picker opens only after storage and camera permissions are granted; if they are
        // denied, only a toast is shown.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA")
                .onGranted(permissions -> {
                    startImg(type, max_num);
                })
                .onDenied(permissions -> TcToastUtils.show("请给予相关权限，否则无法正常使用本功能"))
                .start();
    }

    private void startImg(int type, int max_num) {
        PictureParameterStyle pictureStyle = ViewUtils.getPictureStyle(getApplicationContext());
        // Images only, between 1 and max_num of them, with four thumbnails per row.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .setPictureStyle(pictureStyle)
                .maxSelectNum(max_num)
                .minSelectNum(1)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        List<String> paths = new ArrayList<>();
                        paths.addAll(CodeUtils.getPaths(result));
                        // Only type 1 sends the picked paths on to compression; for other types
                        // the result is dropped.
                        if (type == 1) {
                            luban(paths);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void luban(List<String> paths) {
        Luban.with(this)
                .load(paths)
                .ignoreBy(100)
                .setFocusAlpha(false)
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // This is called once per compressed file. The new image is appended after
                        // the placeholder, the placeholder is taken out, and then a fresh one is
                        // put at the end.
                        InformData informData = new InformData();
                        informData.setFile(file);
                        informDatas.add(informData);
                        for (int i = 0; i < informDatas.size(); i++) {
                            if (informDatas.get(i).getFile() == null) {
                                informDatas.remove(i);
                            }
                        }
                        informDatas.add(new InformData());
                        // A size of 6 means five images plus the placeholder; removing index 5
                        // drops the placeholder. Example: four images plus add tile (5) becomes 6
                        // with the new file, 5 without the old placeholder, then 6 with the new
                        // one, and finally five images with no add tile.
                        if (informDatas.size() == 6) {
                            informDatas.remove(5);
                        }
                        tcInformAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // The minute is not zero-padded; 9 and 5 give "9:5", which is also the text that goes into
        // connect_time.
        v.setText(R.id.time_tv2, hourOfDay + ":" + minute);
    }
}
