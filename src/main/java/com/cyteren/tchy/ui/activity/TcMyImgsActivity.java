/*
 * Shows a four-column grid of album images, either the signed-in user's own album or another
 * user's, chosen by the nomy intent flag. The own album reloads from the server on start and can
 * be reordered by drag, with the new id order posted back. It can also take new photos through a
 * chain of pick, compress, optional face check and upload: openImag, startImg, luban, upMoreImg,
 * recognitionImg. images is the list the adapter shows; refreshes clear and refill it in place.
 * onResume picks up edits made on the viewer screens through static fields on CodeUtils.
 */
package com.cyteren.tchy.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcMyImgsAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.MyListImg;
import com.cyteren.tchy.global.Constants;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/*
 * 我的相册
 * */
public class TcMyImgsActivity extends BaseActivity implements TcOnClickListener {
    private RecyclerView recycler_view;
    private TcMyImgsAdapter adapter;
    /**
     * Backs the adapter; it is refreshed with clear and addAll and never reassigned, so the
     * adapter keeps showing this same list.
     */
    private ArrayList<MyListImg.ImgData> images;
    /**
     * Album as received from the intent, carrying max_num for the upload limit; it is handed to
     * the viewer screens on item tap, so its list is reset to images after each change.
     */
    private MyListImg myListImg;
    private String to_user_id;
    private boolean nomy;//是否是我自己的相册  true:不是 false:是
    /**
     * Created only for the own album; its only users are the upload steps, which start from
     * deete_tv, a view hidden in the other case.
     */
    private TcFaceLodingDialog faceLodingDialog;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_myimgs;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        recycler_view = v.getView(R.id.recycler_view);
        v.setOnClickListener(TcMyImgsActivity.this, R.id.deete_tv, R.id.back_img);
        myListImg = (MyListImg) getIntent().getSerializableExtra("imgs");
        to_user_id = getIntent().getStringExtra("to_user_id");
        nomy = getIntent().getBooleanExtra("nomy", false);
        if (nomy) {
            v.setText(R.id.title_tv, "她的相册");
            v.setVisible(R.id.hide_tv, false);
            v.setVisible(R.id.deete_tv, false);
        } else {
            v.setText(R.id.title_tv, "我的相册");
            faceLodingDialog = new TcFaceLodingDialog(this);
        }

        images = new ArrayList<>();
        // images starts as a copy of the intent's list, so the grid shows something before getImgs
        // answers; for another user's album this is the only data source.
        images.addAll(myListImg.getList());
        adapter = new TcMyImgsAdapter(R.layout.item_imag, images);
        adapter.nomy = nomy;
        // Taps open the full-screen viewer at the tapped position; the other user's viewer also
        // gets to_user_id, the own viewer does not.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            //区分对方相册和自己的相册
            if (nomy) {
                mIntent.putExtra("imgs", myListImg);
                mIntent.putExtra("position", position);
                mIntent.putExtra("to_user_id", to_user_id);
                skipActivity(TcOppositeImgActivity.class);
            } else {
                mIntent.putExtra("imgs", myListImg);
                mIntent.putExtra("position", position);
                skipActivity(TcShowImgActivity.class);
            }
        });
        recycler_view.setLayoutManager(new GridLayoutManager(TcMyImgsActivity.this, 4));
        // Dragging is enabled only for the own album.
        if (!nomy) {
            //true:不是 false:是
            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            itemTouchHelper.attachToRecyclerView(recycler_view);
            adapter.setOnItemDragListener(new OnItemDragListener() {
                @Override
                public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                }

                // images, the list the adapter was built over, holds the moved order by drag end;
                // it is copied into myListImg and sent to the server.
                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                    myListImg.setList(images);
                    imgSort();
                }
            });
            adapter.enableDragItem(itemTouchHelper);
        }
        recycler_view.setAdapter(adapter);

        // Only the own album is refreshed from the server; another user's album relies on the
        // intent data.
        if (!nomy) {
            getImgs();
        }
    }

    //相册图片排序
    private void imgSort() {
        // Joins image ids with commas and no trailing comma: ids 7, 3, 9 give "7,3,9".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            if (i == images.size() - 1) {
                stringBuilder.append(images.get(i).getImg_id());
            } else {
                stringBuilder.append(images.get(i).getImg_id() + ",");
            }
        }
        Map<String, String> mMap = new HashMap();
        mMap.put("target", "sort");
        mMap.put("img_id_group", stringBuilder.toString());
        mMap.put("user_id", TcUserUtil.getUser().getUser_id());
        // Both callbacks are empty: the grid already shows the new order, and the outcome is not
        // checked.
        TcHttpUtils.getInstance().post(Constants.ALBUM_URL, mMap, new TcResponseHandler<TcBaseBean>(TcMyImgsActivity.this) {
            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onSucceed(TcBaseBean tcBaseBean) {

            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.deete_tv:
                // Picker type 1 with at most 3 picks per round; startImg only acts on type 1.
                openImag(1, 3);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen may leave a new album in CodeUtils.myListImg and set a flag; the other
        // user's album uses isImgsRefresh, the own album isMyImgsRefresh. Both the shared album
        // and the flag are reset after use so the change is applied once.
        if (nomy) {
            if (CodeUtils.myListImg != null && CodeUtils.isImgsRefresh) {
                images.clear();
                images.addAll(CodeUtils.myListImg.getList());
                adapter.notifyDataSetChanged();
                myListImg.setList(images);
                CodeUtils.myListImg = null;
                CodeUtils.isImgsRefresh = false;
            }
        } else {
            if (CodeUtils.myListImg != null && CodeUtils.isMyImgsRefresh) {
                images.clear();
                images.addAll(CodeUtils.myListImg.getList());
                adapter.notifyDataSetChanged();
                myListImg.setList(images);
                CodeUtils.myListImg = null;
                CodeUtils.isMyImgsRefresh = false;
            }
        }
    }

    private void openImag(int type, int count) {
        // Storage and camera permissions must be granted before the picker opens; on denial only a
        // toast is shown.
        AndPermission.with(this).runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA")
                .onGranted(permissions -> {
                    startImg(type, count);
                })
                .onDenied(permissions -> TcToastUtils.show("请给予相关权限，否则无法正常使用本功能"))
                .start();
    }

    private void startImg(int type, int count) {
        // Opens an image-only gallery allowing 1 to count picks in a four-column picker.
        PictureParameterStyle mPictureParameterStyle = ViewUtils.getPictureStyle(getApplicationContext());
        PictureSelector.create(TcMyImgsActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .setPictureStyle(mPictureParameterStyle)
                .maxSelectNum(count)
                .minSelectNum(1)
                .imageSpanCount(4)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isReturnEmpty(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        List<String> resultSelects = new ArrayList<>();
                        // Selected media are turned into file paths by CodeUtils.getPaths.
                        resultSelects.addAll(CodeUtils.getPaths(result));
                        if (type == 1) {
                            int max_num = myListImg.getMax_num();
                            // The limit counts stored plus newly picked images: with max_num 10, 8
                            // stored and 3 picked, 11 > 10 shows the toast and nothing is
                            // uploaded; 8 stored and 2 picked makes 10 and passes.
                            if (myListImg.getList().size() + resultSelects.size() > max_num) {
                                TcToastUtils.show("相册最多可上传" + max_num + "张照片");
                                return;
                            }
                            luban(resultSelects);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void luban(final List<String> paths) {
        // Compressed files gathered across callbacks; its size is compared with paths.size() to
        // know when the batch is done.
        final List<File> yasuoimgs = new ArrayList<>();
        // Luban leaves images under 100 KB uncompressed, and the filter returns false for empty or
        // .gif paths.
        Luban.with(TcMyImgsActivity.this)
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
                        yasuoimgs.add(file);
                        // If any file reports onError the count never reaches paths.size(), so
                        // nothing is uploaded and no dialog is shown.
                        if (yasuoimgs.size() == paths.size()) {
                            upMoreImg(yasuoimgs);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }

    private void recognitionImg(List<String> strs, List<Integer> flags) {
        // Builds the param form field as
        // {"data":{"img_list":[{"img":<base64>,"attestation_photo":<flag>},...]}}; strs and flags
        // are read at the same index, so they must have equal length and matching order.
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < strs.size(); i++) {
            JSONObject img = new JSONObject();
            String img64 = CodeUtils.imageToBase64(strs.get(i));
            img.put("img", img64);
            img.put("attestation_photo", flags.get(i));
            jsonArray.add(img);
        }
        data.put("img_list", jsonArray);
        jsonObject.put("data", data);
        Map<String, String> mMap = new HashMap();
        mMap.put("target", "upload_image");
        mMap.put("user_id", TcUserUtil.getUser().getUser_id());
        mMap.put("param", jsonObject.toJSONString());
        // The server answers with the newly stored images, which are appended after the current
        // ones; the dialog opened in upMoreImg is closed on both success and failure.
        TcHttpUtils.getInstance().post(Constants.UPLOAD_ALBUM_URL, mMap, new TcResponseHandler<MyListImg>(TcMyImgsActivity.this) {
            @Override
            public void onSucceed(MyListImg uploaded) {
                images.addAll(uploaded.getList());
                adapter.notifyDataSetChanged();
                myListImg.setList(images);
                faceLodingDialog.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                faceLodingDialog.dismiss();

            }
        });
    }

    private void upMoreImg(List<File> files) {
        // The loading dialog stays up until recognitionImg's request returns.
        faceLodingDialog.show();
        List<Integer> flags = new ArrayList<>();
        List<String> imgPaths = new ArrayList<>();
        //非认证用户不执行认证流程
        if (!TcUserUtil.getUser().getIs_true().equals("1")) {
            // All images go up with flag 0, without a face check, in file order.
            for (int i = 0; i < files.size(); i++) {
                flags.add(0);
                imgPaths.add(files.get(i).getAbsolutePath());
            }
            recognitionImg(imgPaths, flags);
            return;
        }
        List<String> strs = new ArrayList<>();
        // Each file is face-checked; succeed adds flag 1, failed adds flag 0, and either adds the
        // path in the same call, so strs and flags stay paired but follow callback order, not file
        // order. The callback that brings flags to files.size() posts the upload on the UI thread:
        // with 3 files that is the third answer, whichever file it belongs to.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String img64 = CodeUtils.imageToBase64(file.getAbsolutePath());
            FaceUtils.getInstance().startImgFace(TcMyImgsActivity.this, img64, false, new FaceInterface() {
                @Override
                public void succeed() {
                    flags.add(1);
                    strs.add(file.getAbsolutePath());
                    if (flags.size() == files.size()) {
                        runOnUiThread(() -> recognitionImg(strs, flags));
                    }
                }

                @Override
                public void failed(String msg) {
                    strs.add(file.getAbsolutePath());
                    flags.add(0);
                    if (flags.size() == files.size()) {
                        runOnUiThread(() -> recognitionImg(strs, flags));
                    }
                }
            });
        }
    }
    private void getImgs() {
        Map<String, String> mMap = new HashMap();
        mMap.put("target", "album_list");
        mMap.put("user_id", TcUserUtil.getUser().getUser_id());
        // The callback's parameter shadows the field, hence the explicit
        // TcMyImgsActivity.this.myListImg below.
        TcHttpUtils.getInstance().post(Constants.ALBUM_URL, mMap, new TcResponseHandler<MyListImg>(this) {
            @Override
            public void onSucceed(MyListImg myListImg) {
                // Replaces the intent copy with the server list; on failure the intent data stays.
                images.clear();
                images.addAll(myListImg.getList());
                adapter.notifyDataSetChanged();
                TcMyImgsActivity.this.myListImg.setList(myListImg.getList());
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
}
