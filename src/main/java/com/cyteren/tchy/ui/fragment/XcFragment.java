/*
 * Shows the signed-in user's album as a four-column grid of at most eight cells, and uploads new
 * photos or, when the user's is_goddess value is "1", a video. Photos go from a permission request
 * to PictureSelector, then Luban compression, then an optional per-image face check, and finally
 * recognitionImg posts them as base64. A video goes from the picker to a first-frame face check,
 * then SiliCompressor on an io thread, a size check, and a multipart OkHttp upload on a worker
 * thread. Each successful upload calls getImgs, which replaces myListImg; the click handlers and
 * the limit checks read that shared list. Privacy and clean_snapcha requests update the privacy
 * dialog and the stored user.
 */
package com.cyteren.tchy.ui.fragment;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcImageAdapter;
import com.cyteren.tchy.base.BaseFragment;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.MyListImg;
import com.cyteren.tchy.bean.PictureTailoring;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.activity.TcMyImgsActivity;
import com.cyteren.tchy.ui.activity.TcRedImgActivity;
import com.cyteren.tchy.ui.activity.TcShowImgActivity;
import com.cyteren.tchy.ui.dialog.TcFaceLodingDialog;
import com.cyteren.tchy.ui.dialog.TcHuifuDialog;
import com.cyteren.tchy.ui.dialog.TcImagPrivacyDialog;
import com.cyteren.tchy.ui.dialog.TcImgPayDialog;
import com.cyteren.tchy.ui.dialog.TcImgPayDialog2;
import com.cyteren.tchy.ui.dialog.TcSelectDialog;
import com.cyteren.tchy.ui.dialog.TcSelectDialog2;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.FaceInterface;
import com.cyteren.tchy.utils.FaceUtils;
import com.cyteren.tchy.utils.FileSizeUtil;
import com.cyteren.tchy.utils.GlideEngine;
import com.cyteren.tchy.utils.LogUtil;
import com.cyteren.tchy.utils.ViewUtils;
import com.iceteck.silicompressorr.FileUtils;
import com.iceteck.silicompressorr.SiliCompressor;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//相册
public class XcFragment extends BaseFragment implements TcOnClickListener {

    /**
     * Backs the adapter and holds no more than the first eight entries of the list; myListImg
     * keeps the full list.
     */
    private ArrayList<MyListImg.ImgData> images;
    private TcImageAdapter adapter;
    /**
     * Filled in asynchronously by picture_tailoring and null until that reply arrives; only
     * startImg reads it, and only when type is 2.
     */
    private PictureTailoring pictureTailoring;
    /**
     * Full album from the last getImgs reply; the grid clicks, the upload limit and the
     * TcRedImgActivity launches all read it.
     */
    private MyListImg myListImg;
    private TcSelectDialog selectDialog;
    private TcImagPrivacyDialog imagPrivacyDialog;
    private TcImgPayDialog imgPayDialog;
    public TcImgPayDialog2 imgPayDialog2;
    private TcHuifuDialog huifuDialog;
    private TcSelectDialog2 selectDialog2;
    private TcFaceLodingDialog faceLodingDialog;


    private final String TAG = "XcFragment";
    /**
     * Collects the video-compression subscriptions so that onDestroy can cancel any that are still
     * running.
     */
    public CompositeDisposable mDisposable;

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_xc;
    }

    boolean refresh = true;


    /**
     * Creates the disposable container, the grid, the dialogs and their callbacks, then loads the
     * album and the user-dependent labels; the listeners are registered before any request can
     * answer.
     */
    @Override
    protected void init() {

        mDisposable = new CompositeDisposable();

        v.setOnClickListener(this, R.id.up_img_empty, R.id.up_img,
                R.id.red_view, R.id.imgyinsi_view, R.id.huifu_tv);
        images = new ArrayList<>();
        adapter = new TcImageAdapter(R.layout.item_imag, images);
        adapter.isMyFragment = true;
        // With more than eight entries the eighth cell (position 7) opens the whole album instead
        // of a single picture; e.g. with 12 entries, positions 0 to 6 open TcShowImgActivity at
        // that index and position 7 opens TcMyImgsActivity.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (myListImg.getList().size() > 8 && position == 7) {
                mIntent.putExtra("imgs", myListImg);
                skipActivity(TcMyImgsActivity.class);
            } else {
                mIntent.putExtra("imgs", myListImg);
                mIntent.putExtra("position", position);
                skipActivity(TcShowImgActivity.class);
            }
        });
        // Four columns with vertical scrolling turned off; at most eight cells means at most two
        // rows.
        v.setRecyclerViewLayoutManager(R.id.recycler_view,
                new GridLayoutManager(getContext(), 4) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                }).setAdapter(adapter);
        // Gives the click handlers an empty list to read until the first getImgs reply replaces
        // it.
        myListImg = new MyListImg();
        selectDialog = new TcSelectDialog(getActivity());
        selectDialog.setOnSelect(new TcSelectDialog.OnSelect() {
            @Override
            public void opImg() {
                // Type 1 never enables cropping in startImg, and at most three pictures can be
                // picked at once.
                openImag(1, 3);
            }

            @Override
            public void opVideo() {
                refresh = false;
                openSelectVideo();
            }
        });
        selectDialog2 = new TcSelectDialog2(getActivity());
        selectDialog2.setOnSelect(new TcSelectDialog2.OnSelect() {
            @Override
            public void opImg() {

                mIntent.putExtra("imgs", myListImg);
                mIntent.putExtra("type", "img");
                skipActivity(TcRedImgActivity.class);
            }

            @Override
            public void opVideo() {
                // Video mode opens only if some entry has type "2" and attestation_photo "1". For
                // example, a single type "2" entry with attestation_photo "0" leaves isout false
                // and shows the toast.
                boolean isout = false;
                for (int i = 0; i < myListImg.getList().size(); i++) {
                    if (myListImg.getList().get(i).getType().equals("2")) {
                        if (myListImg.getList().get(i).getAttestation_photo().equals("1")) {
                            isout = true;
                            break;
                        }
                    }
                }
                if (isout) {
                    mIntent.putExtra("imgs", myListImg);
                    mIntent.putExtra("type", "video");
                    skipActivity(TcRedImgActivity.class);
                } else {
                    TcToastUtils.show("请先上传一个本人视频");
                }
            }
        });
        faceLodingDialog = new TcFaceLodingDialog(getActivity());
        imagPrivacyDialog = new TcImagPrivacyDialog(getActivity());
        imagPrivacyDialog.setOnTimeListener(new TcImagPrivacyDialog.OnTimeListener() {
            @Override
            public void onTime(int i) {
                // Choice 1 opens the pay dialog; choice 2 posts privacy type "1" with a currency
                // of "0".
                if (i == 1) {
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    imgPayDialog.show();
                }
                if (i == 2) {
                    setAlbumPrivacy("1", "0");
                }
            }
        });

        imagPrivacyDialog.setOnJiemuBack(title -> {
            v.setText(R.id.xiangce_tv, title);
        });

        imgPayDialog = new TcImgPayDialog(getActivity(), this);
        imgPayDialog2 = new TcImgPayDialog2(getActivity(), this);
        huifuDialog = new TcHuifuDialog(getActivity(), this);
        // Loads the album over the network and sets the labels from the stored user without
        // waiting for the reply.
        getImgs();
        initUserInfo();
    }

    /**
     * Sets the upload label, the red_view visibility, the privacy label and the is_seeme row from
     * the stored user; privacy_type values other than "1" and "2" leave xiangce_tv unchanged.
     */
    private void initUserInfo() {
        if (TcUserUtil.getUser().getIs_goddess().equals("1")) {
            v.setText(R.id.up_img, "上传照片/视频+");
            v.setVisible(R.id.red_view,true);
        } else {
            v.setText(R.id.up_img, "上传照片+");
            v.setVisible(R.id.red_view,false);
        }
        if (TcUserUtil.getUser().getPrivacy_type().equals("1")) {
            imagPrivacyDialog.gongkai();
            v.setText(R.id.xiangce_tv, "公开");
        }
        if (TcUserUtil.getUser().getPrivacy_type().equals("2")) {
            imagPrivacyDialog.fuFei(TcUserUtil.getUser().getAlbum_currency());
            v.setText(R.id.xiangce_tv, "付费解锁（" + TcUserUtil.getUser().getAlbum_currency() + "币）");
        }
        // When Constants.mIsXaoMi is set, is_seeme is forced to "0" on the user object, so the
        // is_seeme row below is hidden whatever value the server sent.
        if (Constants.mIsXaoMi) {
            TcUserUtil.getUser().setIs_seeme("0");
        }
        if (TcUserUtil.getUser().getIs_seeme().equals("0")) {
            v.setVisible(R.id.is_seeme, false);
        } else {
            v.setVisible(R.id.is_seeme, true);
            // Any is_seeme value other than "0" is put into the message as it is, e.g. "3" yields
            // a count of 3.
            v.setText(R.id.shuliang_tv, String.format("已有%1$s个人焚毁了你的照片", TcUserUtil.getUser().getIs_seeme()));
        }

    }


    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.up_img_empty:
            case R.id.up_img:
                // Users whose is_goddess is "1" first choose between photo and video; all other
                // users go straight to the photo picker.
                if (TcUserUtil.getUser().getIs_goddess().equals("1")) {
                    // Showing a dialog on a finishing activity fails, so the click is dropped
                    // instead.
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    selectDialog.show();
                } else {
                    openImag(1, 3);
                }
                break;
            case R.id.imgyinsi_view:
                if (getActivity().isFinishing()) {
                    return;
                }
                imagPrivacyDialog.show();
                break;
            case R.id.huifu_tv:
                if (getActivity().isFinishing()) {
                    return;
                }
                huifuDialog.show();
                break;
            case R.id.red_view:
                selectDialog2.show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Returns early when the fragment is detached, because both calls need getActivity() for their
     * handlers and dialogs.
     */
    public void refresh() {

        if (getActivity() == null) {
            return;
        }
        getImgs();
        initUserInfo();
    }

    private void openImag(int type, int max) {

        // Starts the crop-setting request before asking for permissions; its reply can land after
        // startImg has run, which only matters for type 2.
        picture_tailoring();
        // Storage and camera permissions must all be granted before the picker opens; on denial
        // only a toast is shown.
        AndPermission.with(this).runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).onGranted(permissions -> {
            refresh = true;
            startImg(type, max);
        }).onDenied(permissions -> TcToastUtils.show("请给予相关权限，否则无法正常使用本功能")).start();

    }

    public void picture_tailoring() {
        Map<String, String> param = new HashMap<>();
        param.put("target", "picture_tailoring");
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, param, new TcResponseHandler<PictureTailoring>(getActivity()) {

            @Override
            public void onSucceed(PictureTailoring data) {
                pictureTailoring = data;
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG, msg);
            }
        });
    }


    /**
     * Cropping is enabled only when type is 2 and the server's is_tailoring is "1"; both calls
     * shown pass type 1, so they get no cropping.
     */
    private void startImg(int type, int max) {
        boolean isout = false;
        //裁切图片
        if (type == 2) {
            if (pictureTailoring != null) {
                if (pictureTailoring.getIs_tailoring().equals("1")) {
                    isout = true;
                }
            }
        }
        PictureParameterStyle mPictureParameterStyle = ViewUtils.getPictureStyle(getContext());
        // Picks images only, 1 to max items, four per row, square aspect for any crop, portrait
        // orientation, with the picker's own compression starting at 200.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureStyle(mPictureParameterStyle)
                .isDragFrame(true)
                .freeStyleCropEnabled(type == 2)
                .circleDimmedLayer(false)
                .minimumCompressSize(200)
                .maxSelectNum(max)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .withAspectRatio(1, 1)
                .isEnableCrop(isout)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result == null) return;
                        List<String> path = new ArrayList<>();
                        path.addAll(CodeUtils.getPaths(result));
                        // The existing count plus the new picks may not exceed the server's
                        // max_num. For example, with max_num 9 and 7 existing entries, 3 picks
                        // give 10 and are rejected with nothing uploaded, while 2 picks give
                        // exactly 9 and go on.
                        int num = myListImg.getMax_num();
                        if (myListImg.getList().size() + path.size() > num) {

                            TcToastUtils.show("相册最多可上传"+num + "张照片");
                            return;
                        }
                        // isReturnEmpty(true) allows an empty result; in that case only the
                        // empty-state view is shown again.
                        if (path.size() > 0) {
                            v.setVisible(R.id.imghide_view, false);
                            luban(path);
                        } else {
                            v.setVisible(R.id.imghide_view, true);
                        }

                    }

                    @Override
                    public void onCancel() {
                        refresh = true;
                    }
                });


    }

    /**
     * Posts album_list for the current user, then rebuilds the grid and the empty-state views from
     * the reply.
     */
    private void getImgs() {

        showLoding();
        Map<String, String> param = new HashMap<>();
        param.put("target", "album_list");
        param.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.ALBUM_URL, param, new TcResponseHandler<MyListImg>(getActivity()) {

            @Override
            public void onSucceed(MyListImg data) {
                hideLoding();
                if (data.getList().size() > 0) {
                    v.setVisible(R.id.imghide_view, false);
                } else {
                    v.setVisible(R.id.imghide_view, true);
                }
                images.clear();
                // The grid takes at most eight entries, while adapter.size gets the full count;
                // e.g. 12 entries give 8 cells and a size of 12.
                if (data.getList().size() > 8) {
                    for (int i = 0; i < 8; i++) {
                        images.add(data.getList().get(i));
                    }
                } else {
                    images.addAll(data.getList());
                }
                adapter.size = data.getList().size();
                adapter.notifyDataSetChanged();
                // Replaced only after the grid is rebuilt; if the request fails, the previous list
                // stays in place.
                myListImg = data;

                // Also switches the recycler and rl_up together with the empty view: all three
                // follow whether the list is empty.
                if (myListImg.getList().size() > 0) {
                    v.setVisibility(R.id.imghide_view, View.GONE);
                    v.setVisibility(R.id.recycler_view, View.VISIBLE);
                    v.setVisibility(R.id.rl_up, View.VISIBLE);
                } else {
                    v.setVisibility(R.id.imghide_view, View.VISIBLE);
                    v.setVisibility(R.id.recycler_view, View.GONE);
                    v.setVisibility(R.id.rl_up, View.GONE);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG, msg);
                hideLoding();
            }
        });

    }

    /**
     * Picks exactly one MP4 video, three per row, in any orientation.
     */
    private void openSelectVideo() {
        PictureParameterStyle mPictureParameterStyle = ViewUtils.getPictureStyle(getContext());
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .querySpecifiedFormatSuffix(PictureMimeType.ofMP4())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .setPictureStyle(mPictureParameterStyle)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .isReturnEmpty(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result == null) return;
                        List<String> path = new ArrayList<>();
                        path.addAll(CodeUtils.getPaths(result));
                        if (path.size() > 0) {
                            String video = path.get(0);
                            // Takes one frame of the chosen video; its base64 text serves both as
                            // the face-check input and as the image form field of the upload.
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();//创建MediaMetadataRetriever对象
                            retriever.setDataSource(video);
                            Bitmap bitmap = retriever.getFrameAtTime();
                            String imgPath = CodeUtils.bitmapToBase64(bitmap);
                            getActivity().runOnUiThread(() -> {
                                showLoding();
                            });

                            // Both outcomes go on to compression and upload; the face result only
                            // decides whether attestation_photo is sent as "1" or "0".
                            FaceUtils.getInstance().startImgFace(getActivity(), imgPath, false, new FaceInterface() {
                                @Override
                                public void succeed() {
                                    compressVideo(video, "1", imgPath);
                                    refresh = true;
                                }

                                @Override
                                public void failed(String msg) {
                                    compressVideo(video, "0", imgPath);
                                    refresh = true;
                                }
                            });
                        }

                    }

                    @Override
                    public void onCancel() {
                        refresh = true;
                    }
                });
    }

    /**
     * subscribeOn runs the compression in map on an io thread, and observeOn hands the result back
     * on the main thread. Any compression error falls back to uploading the original file, so the
     * user's pick is not lost.
     */
    private void compressVideo(String path, String attestation_photo, String image) {
        showLoding();
        Disposable disposable = Observable.just(path).map(s -> {
            return videoCompression(s);
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                    uploadVideo(s, attestation_photo, image);
                }, throwable -> {
                    // 压缩失败时上传原视频
                    uploadVideo(path, attestation_photo, image);
                });
        mDisposable.add(disposable);
    }

    /**
     * Writes the compressed copy into the folder from FileUtils.getVideoPath and returns that
     * copy's path.
     */
    private String videoCompression(String path) throws Exception {
        return SiliCompressor.with(mContext).compressVideo(path, FileUtils.getVideoPath(mContext));
    }

    private void uploadVideo(String video, String attestation_photo, String image) {
        File file = new File(video);
        // The size is measured with unit code 3, and a value above 10 stops the upload and ends
        // the loading state; the check runs on whichever file won, compressed or original.
        double size = FileSizeUtil.getFileOrFilesSize(video, 3);
        if (size > 10) {
            TcToastUtils.show("视频文件过大");
            hideLoding();
            return;
        }
        upVideo(file, attestation_photo, image);

    }

    /**
     * Builds a multipart form with the file, target, user_id, token, attestation_photo and the
     * base64 frame, and sends it with 20-second connect and read timeouts. OkHttp calls back off
     * the main thread, so the UI work is posted through runOnUiThread.
     */
    private void upVideo(File file, String attestation_photo, String image) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS).build();
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                RequestBody requestBody = new MultipartBody.Builder().addFormDataPart("video", file.getName(), fileBody)
                        .addFormDataPart("target", "upload_video")
                        .addFormDataPart("user_id", TcUserUtil.getUser().getUser_id())
                        .addFormDataPart("token", TcUserUtil.getUser().getToken())
                        .addFormDataPart("attestation_photo", attestation_photo)
                        .addFormDataPart("image", image)
                        .setType(MultipartBody.FORM).build();
                Request mrequest = new Request.Builder().url(Constants.UPLOAD_VIDEO_URL).post(requestBody).build();
                client.newCall(mrequest).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("tag---", "onFailure= " + e.toString());
                        // The page may have left its screen while the upload ran: then nothing is shown.
                        activity.runOnUiThread(() -> {
                            if (getActivity() == null) {
                                return;
                            }
                            hideLoding();
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read only for the log; any reply that arrives, whatever its
                        // status, ends the loading state and reloads the album.
                        Log.i("tag---", "onResponse: " + response.body().string());
                        activity.runOnUiThread(() -> {
                            if (getActivity() == null) {
                                return;
                            }
                            hideLoding();
                            getImgs();
                        });

                    }
                });
            }
        }.start();
    }

    /**
     * If the user's is_true is not "1", every image gets flag 0 and goes up at once. Otherwise
     * each image is face-checked, and each callback appends its flag and its path together, so
     * index i of both lists always describes the same file, in order of completion. For example,
     * with three files the third callback to finish starts the upload.
     */
    private void upMoreImg(List<File> path) {
        List<Integer> flags = new ArrayList<>();
        List<String> photoStrs = new ArrayList<>();
        if (!TcUserUtil.getUser().getIs_true().equals("1")) {
            for (int i = 0; i < path.size(); i++) {
                flags.add(0);
                File file = path.get(i);
                photoStrs.add(file.getAbsolutePath());
            }
            showLoding();
            recognitionImg(photoStrs, flags);
        } else {
            faceLodingDialog.show();
            for (int i = 0; i < path.size(); i++) {
                File file = path.get(i);
                String img = CodeUtils.imageToBase64(file.getAbsolutePath());
                FaceUtils.getInstance().startImgFace(getActivity(), img, false, new FaceInterface() {
                    @Override
                    public void succeed() {
                        flags.add(1);
                        photoStrs.add(file.getAbsolutePath());
                        if (flags.size() == path.size()) {
                            getActivity().runOnUiThread(() -> {
                                recognitionImg(photoStrs, flags);
                            });
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        flags.add(0);
                        photoStrs.add(file.getAbsolutePath());
                        if (flags.size() == path.size()) {
                            getActivity().runOnUiThread(() -> {
                                recognitionImg(photoStrs, flags);
                            });
                        }
                    }
                });
            }
        }

    }

    /**
     * Builds {"data":{"img_list":[{"img":base64,"attestation_photo":0 or 1},...]}} with fastjson
     * and sends it as the param string; either result dismisses the face loading dialog.
     */
    private void recognitionImg(List<String> path, List<Integer> flags) {


        com.alibaba.fastjson.JSONObject paramJson = new com.alibaba.fastjson.JSONObject();
        //生成请求参数的json对象
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        //写入key-value参数：图片的base64编码
        JSONArray imgArry = new JSONArray();
        for (int i = 0; i < path.size(); i++) {
            com.alibaba.fastjson.JSONObject imgJson = new com.alibaba.fastjson.JSONObject();
            imgJson.put("img", CodeUtils.imageToBase64(path.get(i)));
            imgJson.put("attestation_photo", flags.get(i));
            imgArry.add(imgJson);
        }

        jsonObject.put("img_list", imgArry);
        paramJson.put("data", jsonObject);
        Map<String, String> param = new HashMap<>();
        param.put("target", "upload_image");
        param.put("user_id", TcUserUtil.getUser().getUser_id());
        param.put("param", paramJson.toJSONString());
        TcHttpUtils.getInstance().post(Constants.UPLOAD_ALBUM_URL, param, new TcResponseHandler<MyListImg>(getActivity()) {

            @Override
            public void onSucceed(MyListImg msg) {
                hideLoding();
                getImgs();
                if (faceLodingDialog.isShowing()) {
                    faceLodingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG, msg);
                hideLoding();
                if (faceLodingDialog.isShowing()) {
                    faceLodingDialog.dismiss();
                }
                refresh = true;
            }
        });
    }

    /**
     * Luban compresses each picked image whose path is non-empty and not a .gif; files at or below
     * 200 KB are not shrunk.
     */
    private void luban(List<String> path) {
        List<File> yasuoimgs = new ArrayList<>();
        // Pictures that fail to compress are counted too, so the others still go up.
        int[] failed = {0};
        Luban.with(getContext())
                .load(path)
                .ignoreBy(200)
                .setFocusAlpha(false)
                .filter(imgPath -> !(TextUtils.isEmpty(imgPath) || imgPath.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        yasuoimgs.add(file);
                        // The upload starts once successes plus failures equal the number picked.
                        // For example, with 3 picked and 1 failing, the last of those three
                        // callbacks finds 2 + 1 = 3 and uploads the two compressed files.
                        if (yasuoimgs.size() + failed[0] == path.size()) {
                            upMoreImg(yasuoimgs);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("tag---luban onError=" + e.toString());
                        TcToastUtils.show("图片压缩失败");
                        // The pre-increment counts this failure before the comparison; if every
                        // image fails, the list is empty and nothing is uploaded.
                        if (yasuoimgs.size() + ++failed[0] == path.size() && !yasuoimgs.isEmpty()) {
                            upMoreImg(yasuoimgs);
                        }
                    }
                }).launch();
    }

    /**
     * Posts the privacy type and currency; on success it updates only the dialog's state, and the
     * stored user's privacy fields are left as they were.
     */
    public void setAlbumPrivacy(String type, String alum) {
        showLoding();
        Map<String, String> param = new HashMap<>();
        param.put("target", "set_album_privacy");
        param.put("user_id", TcUserUtil.getUser().getUser_id());
        param.put("privacy_type", type);
        param.put("currency", alum);
        TcHttpUtils.getInstance().post(Constants.ALBUM_URL, param, new TcResponseHandler<TcBaseBean>(getActivity()) {

            @Override
            public void onSucceed(TcBaseBean msg) {
                if (type.equals("1")) {
                    imagPrivacyDialog.gongkai();
                }
                if (type.equals("2")) {
                    imagPrivacyDialog.fuFei(alum);
                }
                hideLoding();
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG, msg);
                hideLoding();
            }
        });

    }

    /**
     * Posts clean_snapcha; on success it hides the is_seeme row and commits is_seeme "0" to the
     * stored user, so a later initUserInfo keeps the row hidden.
     */
    public void huifu() {
        Map<String, String> param = new HashMap<>();
        param.put("target", "clean_snapcha");
        param.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.ALBUM_URL, param, new TcResponseHandler<TcBaseBean>(getActivity()) {

            @Override
            public void onSucceed(TcBaseBean msg) {
                v.setVisible(R.id.is_seeme, false);
                User user = TcUserUtil.getUser();
                user.setIs_seeme("0");
                TcUserUtil.commitUser(user);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG, msg);
            }
        });

    }


    /**
     * Cancels compressions still pending, so that their upload callbacks do not run after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable.clear();
        }
        super.onDestroy();
    }
}
