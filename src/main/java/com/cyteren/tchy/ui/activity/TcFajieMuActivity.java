/*
 * Lets the user compose and publish a program post: a theme (category), the desired counterpart, a
 * date, a time-of-day slot, two on/off options and up to five photos. init wires the picker
 * dialogs that write their choices into the screen's text views, and starts the category request
 * whose result builds the theme picker. Tapping the publish button runs http(), which reads those
 * text views back, checks them, may stop at a membership, payment or verification dialog, and
 * otherwise posts the form with the photos as Base64. Photos come in through a permission request,
 * a gallery pick and compression, each step calling the next.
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
import com.bumptech.glide.request.RequestOptions;
import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcInformAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.CategoryData;
import com.cyteren.tchy.bean.DuixiangData;
import com.cyteren.tchy.bean.InformData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcAttestationDialog;
import com.cyteren.tchy.ui.dialog.TcDuixiangDialog;
import com.cyteren.tchy.ui.dialog.TcPrivateChatDialog;
import com.cyteren.tchy.ui.dialog.TcRiliDialog;
import com.cyteren.tchy.ui.dialog.TimeDialog;
import com.cyteren.tchy.utils.ButtonUtil;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.GlideEngine;
import com.cyteren.tchy.utils.LoctionUtils;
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

public class TcFajieMuActivity extends BaseActivity implements TcOnClickListener {
    private TcInformAdapter tcInformAdapter;
    private ArrayList<InformData> informDatas;
    /**
     * categoryDialog stays null until httpCategory succeeds; timeDialog offers the fixed slot
     * labels built in init.
     */
    private TimeDialog timeDialog, categoryDialog;
    private TcRiliDialog riliDialog;
    private TcDuixiangDialog duixiangDialog;
    private ArrayList<String> list;
    private TcAttestationDialog attestationDialog;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_fajiemu;
    }

    private TcPrivateChatDialog privateChatDialog;
    /**
     * Filled from the category response and handed to categoryDialog as its options.
     */
    private ArrayList<CategoryData.Category> broadcastingData = new ArrayList<>();
    /**
     * Starts from the launching intent and is overwritten when a theme is picked in
     * categoryDialog; sent as category_id.
     */
    private String category_id;
    /**
     * Set only by the calendar dialog callback; http() compares it with "不限时间".
     */
    private String activity_time;
    private Switch pinglun_view, yincang_view;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        httpCategory();
        v.setText(R.id.title_text, "发节目");
        // The theme label and its id both come from the launching intent, so a preselected theme
        // needs no tap on the picker.
        v.setText(R.id.zhuti_tv, getIntent().getStringExtra("zhuti"));
        category_id = getIntent().getStringExtra("category_id");
        privateChatDialog = new TcPrivateChatDialog(this);
        pinglun_view = v.getView(R.id.pinglun_view);
        yincang_view = v.getView(R.id.yincang_view);

        riliDialog = new TcRiliDialog(this);
        // The dialog returns two values: the date text shown in time_tv1, and a separate time
        // value kept in activity_time for the request.
        riliDialog.setOnTimeListener((date, time) -> {
            v.setText(R.id.time_tv1, date);
            activity_time = time;
        });

        list = new ArrayList<>();
        list.add("凌晨");
        list.add("上午");
        list.add("中午");
        list.add("下午");
        list.add("晚上");
        list.add("通宵");
        list.add("一整天");
        timeDialog = new TimeDialog<>(this, list);
        timeDialog.setOnTimeListener(new TimeDialog.OnTimeListener() {
            @Override
            public void onTime(Object data) {
                v.setText(R.id.time_tv2, (String) data);
            }
        });

        duixiangDialog = new TcDuixiangDialog(this);
        duixiangDialog.setOnDuixiangBack(new TcDuixiangDialog.OnDuixiangBack() {
            @Override
            public void onId(ArrayList<DuixiangData.DuixiangData2> selected) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < selected.size(); i++) {
                    if (i == selected.size() - 1) {
                        stringBuilder.append(selected.get(i).getHo_name());
                    } else {
                        stringBuilder.append(selected.get(i).getHo_name() + "/");
                    }
                }
                v.setText(R.id.duixiang_tv, stringBuilder.toString());
            }
        });

        attestationDialog = new TcAttestationDialog(this);

        // The list always starts with one empty InformData, whose null file makes the adapter show
        // it as the add-photo tile.
        informDatas = new ArrayList<>();
        informDatas.add(new InformData());
        tcInformAdapter = new TcInformAdapter(R.layout.item_inform, informDatas);
        tcInformAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only the trailing item with no file opens the gallery, limited to one photo per
            // pick; any other tap passes that photo's path to the full-screen viewer.
            if (position == informDatas.size() - 1 && informDatas.get(position).getFile() == null) {
                openImag(1, 1);
            } else {
                mIntent.putExtra("imgpath", informDatas.get(position).getFile().getPath());
                skipActivity(TcLookImgActivity.class);
            }

        });
        tcInformAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //删除图片，没有添加按钮时补上一个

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
        // Three columns with vertical scrolling turned off, so the grid takes its height from its
        // contents and does not scroll by itself.
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        }).setAdapter(tcInformAdapter);

        // A successful payment sets buy and calls http() again. buy skips both the membership and
        // the verification gates, so the same form is submitted without showing a dialog a second
        // time.
        payDialog.setPayCallBack(new PayCallBack() {
            @Override
            public void onSucceed(String type) {
                buy = true;
                http();
            }

            @Override
            public void onFailure(String type) {

            }
        });
        v.setOnClickListener(this, R.id.duixiang_view, R.id.tv_login, R.id.time_view2, R.id.time_view1, R.id.back_img, R.id.zhuti_tv);

    }

    /**
     * Set just before the post and cleared in both callbacks, so taps made while a request is in
     * flight are ignored.
     */
    boolean isHttp = false;
    private boolean buy = false;

    private void http() {
        if (isHttp) {
            return;
        }
        // Checks run in screen order and stop at the first empty field. The two time fields build
        // their prompt from the field's own hint with "请" in front.
        if (v.getText(R.id.zhuti_tv).isEmpty()) {
            TcToastUtils.show("请选择节目主题");
            return;
        }
        if (v.getText(R.id.duixiang_tv).isEmpty()) {
            TcToastUtils.show("请选择期望对象");
            return;
        }
        if (v.getText(R.id.time_tv1).isEmpty()) {
            TcToastUtils.show("请" + v.getTextView(R.id.time_tv1).getHint().toString());
            return;
        }
        if (v.getText(R.id.time_tv2).isEmpty()) {
            TcToastUtils.show("请" + v.getTextView(R.id.time_tv2).getHint().toString());
            return;
        }
        // With sex "1", no VIP and no purchase, the payment dialog opens at 84 coins under type
        // "12", and nothing is sent.
        if (TcUserUtil.getUser().getSex().equals("1") && TcUserUtil.getUser().getIs_vip().equals("0") && !buy) {
            privateChatDialog.money = 84;
            privateChatDialog.type = "12";
            privateChatDialog.to_user_id = "0";
            privateChatDialog.showInfo("发节目", "成为会员，免费发布", "付费发布（84币）", TcUserUtil.getUser().getIs_vip());
            return;
        }
        // With sex "2" and is_true not "1", the verification dialog opens instead, and nothing is
        // sent unless buy is already set.
        if (TcUserUtil.getUser().getSex().equals("2") && !TcUserUtil.getUser().getIs_true().equals("1") && !buy) {
            attestationDialog.showFabu("节目");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // The add tile has no file, so it is skipped. Each photo becomes {"img": <Base64>} inside
        // param.data.img_list.
        for (int i = 0; i < informDatas.size(); i++) {
            if (informDatas.get(i).getFile() != null) {
                JSONObject img = new JSONObject();
                img.put("img", CodeUtils.imageToBase64(informDatas.get(i).getFile().getAbsolutePath()));
                jsonArray.add(img);
            }
        }
        data.put("img_list", jsonArray);
        jsonObject.put("data", data);
        Map<String, String> map = new HashMap<>();
        map.put("target", "add_program");
        map.put("category_id", category_id);
        map.put("category_name", v.getText(R.id.zhuti_tv));
        map.put("date", v.getText(R.id.time_tv1));
        map.put("hope_object", v.getText(R.id.duixiang_tv));
        map.put("time", v.getText(R.id.time_tv2));
        // "不限时间" is sent as the fixed activity_time "2088-08-08"; any other value is passed
        // through as it is. date is set to time_tv1 in both branches.
        if (activity_time.equals("不限时间")) {
            map.put("date", v.getText(R.id.time_tv1));
            map.put("activity_time", "2088-08-08");
        } else {
            map.put("date", v.getText(R.id.time_tv1));
            map.put("activity_time", activity_time);
        }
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
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("param", jsonObject.toJSONString());
        //没有定位时经纬度传空
        if (LoctionUtils.getInstance().latitude == 0) {
            map.put("lat", "");
            map.put("lng", "");
        } else {
            map.put("lat", LoctionUtils.getInstance().latitude + "");
            map.put("lng", LoctionUtils.getInstance().longitude + "");
        }
        isHttp = true;
        showLoding();

        TcHttpUtils.getInstance().post(Constants.UPLOAD_BANNER_URL, map, new TcResponseHandler<TcBaseBean>(TcFajieMuActivity.this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                TcFajieMuActivity.this.hideLoding();
                isHttp = false;
                TcToastUtils.show("发布成功");
                // Sets a shared flag before closing, so another screen that reads it can refresh
                // its list.
                CodeUtils.broadcastRefresh = true;
                TcFajieMuActivity.this.finish();

            }

            @Override
            public void onFailure(String msg) {
                TcFajieMuActivity.this.hideLoding();
                isHttp = false;
            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        // Every id handled here was registered in the setOnClickListener call at the end of init.
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.duixiang_view:
                duixiangDialog.show();
                break;
            case R.id.time_view1:
                riliDialog.show();
                break;
            case R.id.time_view2:
                timeDialog.show();
                break;
            case R.id.tv_login:
                // Ignores a rapid second tap; the isHttp guard in http() covers taps that arrive
                // while a request is running.
                if (!ButtonUtil.isFastDoubleClick()) {
                    http();
                }
                break;
            case R.id.zhuti_tv:
                // categoryDialog is created only after the category request succeeds, so a tap
                // before the categories have loaded, or after they failed, opens nothing.
                if (categoryDialog != null) {
                    categoryDialog.show();
                }
                break;
        }
    }

    /**
     * 获取分类
     */
    private void httpCategory() {


        Map<String, String> map = new HashMap<>();
        map.put("target", "category");
        // Failure leaves categoryDialog null and is not reported, so the theme row only works if
        // the launching intent already set it or the request succeeds.
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, map, new TcResponseHandler<CategoryData>(TcFajieMuActivity.this) {


            @Override
            public void onSucceed(CategoryData data) {
                // A new dialog is built on each success. broadcastingData is cleared before the
                // refill so the options are not duplicated.
                if (data != null) {
                    broadcastingData.clear();
                    broadcastingData.addAll(data.getList());
                    categoryDialog = new TimeDialog<>(TcFajieMuActivity.this, broadcastingData);
                    categoryDialog.setOnTimeListener(new TimeDialog.OnTimeListener() {
                        @Override
                        public void onTime(Object data) {
                            // Only a Category item updates the theme; the shown title and the id
                            // that is sent change together.
                            if (data instanceof CategoryData.Category) {
                                v.setText(R.id.zhuti_tv, ((CategoryData.Category) data).getTitle());
                                category_id = ((CategoryData.Category) data).getId();
                            }

                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * type ==1 时压缩所选图片并加入列表
     *
     * @param type
     * @param maxNum 最多可选张数
     */
    private void openImag(int type, int maxNum) {

        // Asks for storage and camera permissions at runtime. Only a grant goes on to the gallery;
        // a denial shows a toast.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .onGranted(permissions -> {
                    // 权限的一些操作
                    startImg(type, maxNum);
                })
                .onDenied(permissions -> {
                    // 没有权限的一些操作
                    TcToastUtils.show("请给予相关权限，否则无法正常使用本功能");
                })
                .start();

    }

    private void startImg(int type, int maxNum) {
        //图片选择框布局配置
        PictureParameterStyle pictureStyle = ViewUtils.getPictureStyle(getApplicationContext());

        // minSelectNum 1 with isReturnEmpty(true); the result goes through CodeUtils.getPaths, and
        // only type 1 passes it on to compression.
        PictureSelector.create(TcFajieMuActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .setPictureStyle(pictureStyle)
                .maxSelectNum(maxNum)
                .minSelectNum(1)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        List<String> pathLis = new ArrayList<>();
                        pathLis.addAll(CodeUtils.getPaths(result));
                        if (type == 1) {
                            RequestOptions.circleCropTransform();
                            luban(pathLis);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });


    }

    private void luban(List<String> paths) {
        // Luban leaves files under 100 KB uncompressed. The filter drops empty paths and GIFs, so
        // those are never added to the grid.
        Luban.with(this)
                .load(paths)                                   // 传人要压缩的图片列表
                .ignoreBy(100)                                  // 忽略不压缩图片的大小
                .setFocusAlpha(false)
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }


                    @Override
                    public void onSuccess(File file) {

                        // The new photo is appended after the add tile. The add tile is then
                        // removed and appended again at the end, and if the list reaches six the
                        // sixth entry is dropped. Trace with four photos: [p1..p4, tile] → add p5
                        // → remove tile → [p1..p5] → add tile → six items → the tile at index 5 is
                        // dropped, leaving five photos and no add tile.
                        InformData informData = new InformData();
                        informData.setFile(file);
                        informDatas.add(informData);
                        //图片压缩完成，设置相应的图片
                        for (int i = 0; i < informDatas.size(); i++) {
                            if (informDatas.get(i).getFile() == null) {
                                informDatas.remove(i);
                            }
                        }
                        informDatas.add(new InformData());
                        if (informDatas.size() == 6) {
                            informDatas.remove(5);
                        }
                        tcInformAdapter.notifyDataSetChanged();


                    }


                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用


                    }
                }).launch();    //启动压缩

    }
}
