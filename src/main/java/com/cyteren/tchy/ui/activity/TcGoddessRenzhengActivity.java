/*
 * Lets the user build a grid of uploaded images and videos and submit their server URLs as an
 * authentication request, which is refused unless at least one entry is a video. Tapping the
 * trailing empty cell opens a dialog with two branches. The image branch asks for permissions,
 * picks one image, compresses it with Luban and posts it as base64 through upImgs. The video
 * branch picks one MP4, compresses it on an io thread, checks its size and posts it as multipart
 * through upVideo. Both uploads add the item to informDatas, the list the adapter draws, then
 * rebuild the placeholder cell, and http() collects the stored URLs for submission.
 */
package com.cyteren.tchy.ui.activity;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONArray;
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
import com.cyteren.tchy.bean.UpImgs;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcSelectDialog;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.FileSizeUtil;
import com.cyteren.tchy.utils.GlideEngine;
import com.cyteren.tchy.utils.ViewUtils;
import com.google.gson.Gson;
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
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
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

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TcGoddessRenzhengActivity extends BaseActivity implements TcOnClickListener {

    /**
     * Holds the video compression subscriptions so onDestroy can dispose any still running.
     */
    public CompositeDisposable mDisposable;
    private TcSelectDialog selectDialog;
    private TcInformAdapter tcInformAdapter;
    /**
     * Backing list of the grid adapter, mutated in place and followed by notifyDataSetChanged. An
     * entry with a null file is the "add" placeholder, and at most one is kept, at the end.
     */
    private ArrayList<InformData> informDatas = new ArrayList<>();


    @Override
    protected void init(Bundle savedInstanceState) {
        // Created first because starCompression adds to it and onDestroy checks it.
        mDisposable = new CompositeDisposable();

        hideTopView();
        v.setOnClickListener(this, R.id.renzheng_view, R.id.back_img);

        // The same flag picks the wording of the video-required toast in http().
        if (App.isHuaWei) {
            v.setText(R.id.title_tv, "美女认证");
        } else {
            v.setText(R.id.title_tv, "女神认证");
        }


        // The dialog routes to the image flow with type 1 and a limit of one picture, or to the
        // video picker.
        selectDialog = new TcSelectDialog(this);
        selectDialog.setOnSelect(new TcSelectDialog.OnSelect() {
            @Override
            public void opImg() {
                //图片
                openImag(1, 1);
            }

            @Override
            public void opVideo() {
                //视频
                openSelectVideo();
            }
        });

        // The grid starts with a single placeholder, so the first cell is the add button.
        InformData informData = new InformData();
        informDatas.add(informData);
        tcInformAdapter = new TcInformAdapter(R.layout.item_inform, informDatas);
        // Only the last cell with no file counts as the add button. Entries with type 0 open the
        // image viewer with their file path. Any other type, such as the 2 given to videos in
        // uploadVideo, opens the video preview with the stored path.
        tcInformAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == informDatas.size() - 1 && informDatas.get(position).getFile() == null) {
                selectDialog.show();
            } else {
                if (informDatas.get(position).getType() == 0) {
                    mIntent.putExtra("imgpath", informDatas.get(position).getFile().getPath());
                    skipActivity(TcLookImgActivity.class);
                } else {
                    mIntent.putExtra("file", informDatas.get(position).getPath());
                    skipActivity(VideoPreviewActivity.class);
                }
            }
        });

        // The child click deletes the entry at position, then re-adds a placeholder when every
        // remaining entry has a file. For example, with five filled cells and no placeholder,
        // deleting one leaves four and appends a placeholder. Deleting from a list that already
        // ends in a placeholder adds none. Emptying the list also gets a placeholder, because the
        // check passes on zero entries.
        tcInformAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            informDatas.remove(position);
            boolean isall = true;
            for (int i = 0; i < informDatas.size(); i++) {
                if (informDatas.get(i).getFile() == null) {
                    isall = false;
                }
            }
            if (isall) {
                informDatas.add(new InformData());
            }
            adapter.notifyDataSetChanged();

        });


        // Three columns, with vertical scrolling of the grid itself turned off.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        v.setRecyclerViewLayoutManager(R.id.recycler_view, gridLayoutManager).setAdapter(tcInformAdapter);

    }


    /**
     * Uploads the video file as a multipart form on a new thread and updates the grid only after
     * the server returns a parseable URL. A failed call only hides the loading indicator. The
     * informData passed in already holds the file, type 2 and path.
     */
    private void upVideo(File file, InformData informData) {
        showLoding();
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Each call builds its own client with 20-second connect and read timeouts.
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)//连接超时
                        .readTimeout(20, TimeUnit.SECONDS)//读取返回数据超时
                        .build();
                MediaType mediaType = MediaType.parse("application/octet-stream");
                if (file != null) {
                    RequestBody imagRequest = RequestBody.create(mediaType, file);

                    // The video goes in the "param" part under its file name, next to the fixed
                    // target and the current user's id and token.
                    MultipartBody multipartBody = new MultipartBody.Builder()
                            .addFormDataPart("param", file.getName(), imagRequest)
                            .addFormDataPart("target", "upload_video")
                            .addFormDataPart("user_id", TcUserUtil.getUser().getUser_id())
                            .addFormDataPart("token", TcUserUtil.getUser().getToken())
                            .setType(MultipartBody.FORM)
                            .build();
                    Request request = new Request.Builder()
                            .url(Constants.UPLOAD_NVSHEN_URL)
                            .post(multipartBody).build();


                    httpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i("tag", "onFailure= " + e.toString());
                            hideLoding();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String result = response.body().string();
                            Log.i("tag", "onResponse: " + result);
                            hideLoding();
                            // The JSON is parsed on the UI thread. A missing or empty list is
                            // caught like bad JSON, and the grid stays unchanged.
                            runOnUiThread(() -> {
                                try {
                                    Gson gson = new Gson();
                                    JSONObject jsonObject = new JSONObject(result);
                                    UpImgs upImgs = gson.fromJson(jsonObject.getJSONObject("data").toString(), UpImgs.class);
                                    // The first URL in the response list becomes this entry's URL.
                                    // The video flag set next is what lets http() pass its video
                                    // check.
                                    informData.setUrl(upImgs.getList().get(0).getUrl());
                                    informData.setVideo(true);
                                    informDatas.add(informData);
                                    // Appending the new item and then dropping null-file entries
                                    // moves the placeholder behind it. Example: [P, A] becomes
                                    // [A], then [A, P] below. With four items, [A1..A4, P] gains
                                    // A5, loses P and gains P again, giving six entries. The size
                                    // check then removes index 5, so the grid stops at five items
                                    // with no add cell.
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

                                } catch (JSONException | RuntimeException e) {
                                    Log.i("tag", e.toString());
                                    e.printStackTrace();
                                }
                            });
                        }
                    });

                }

            }
        };
        thread.start();
    }


    /**
     * Sends one compressed image as base64 inside a JSON string shaped
     * {"data":{"list":[{"img":...}]}}, passed as the "param" form field. On success the grid is
     * updated the same way as for videos.
     */
    private void upImgs(InformData informData) {
        showLoding();
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        JSONArray jsonArray = new JSONArray();
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("img", CodeUtils.fileToBase64(informData.getFile()));
        jsonArray.add(object);

        data.put("list", jsonArray);
        jsonObject.put("data", data);
        Map<String, String> map = new HashMap<>();

        map.put("target", "upload_picture");
        map.put("param", jsonObject.toJSONString());
        map.put("user_id", TcUserUtil.getUser().getUser_id());

        TcHttpUtils.getInstance().post(Constants.UPLOAD_AUTHENTICATION_URL, map, new TcResponseHandler<UpImgs>(this) {
            @Override
            public void onSucceed(UpImgs upImgs) {
                // Image entries never get the video flag, so images alone cannot satisfy the check
                // in http().
                informData.setUrl(upImgs.getList().get(0).getUrl());
                informDatas.add(informData);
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

                hideLoding();
            }

            @Override
            public void onFailure(String code) {
                hideLoding();
            }
        });

    }


    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {

            case R.id.back_img:
                finish();
                break;
            case R.id.renzheng_view:
                //  发送认证
                http();
                break;
        }
    }

    /**
     * Builds a {"data":{"list":[{"url":...}]}} payload from every entry that has a file, which
     * leaves out the placeholder. It sends the payload with target set_goddess_auth and closes the
     * screen once the server accepts.
     */
    private void http() {

        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        JSONArray jsonArray = new JSONArray();
        boolean isShiping = false;
        for (int i = 0; i < informDatas.size(); i++) {
            if (informDatas.get(i).getFile() != null) {
                com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                object.put("url", informDatas.get(i).getUrl());
                if(informDatas.get(i).isVideo()){
                    isShiping = true;
                }
                jsonArray.add(object);
            }
        }

        // The video check runs before the empty check. An empty grid therefore shows the
        // video-required toast, because no entry can be flagged as a video.
        if(!isShiping){
            if (App.isHuaWei) {
                TcToastUtils.show("美女认证必须上传视频");
            } else {
                TcToastUtils.show("女神认证必须上传视频");
            }
            return;
        }
        if (jsonArray.size() == 0) {
            TcToastUtils.show("请上传照片或视频");
            return;
        }
        data.put("list", jsonArray);
        jsonObject.put("data", data);
        Map<String, String> map = new HashMap<>();
        map.put("target", "set_goddess_auth");
        map.put("param", jsonObject.toJSONString());
        map.put("user_id", TcUserUtil.getUser().getUser_id());

        // A success toast is shown and the activity finishes. The failure callback here does
        // nothing.
        TcHttpUtils.getInstance().post(Constants.AUTHENTICATION_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                TcToastUtils.show("提交成功");
                finish();
            }

            @Override
            public void onFailure(String code) {

            }
        });
    }

    /**
     * 相册选择视频
     */
    private void openSelectVideo() {
        // Opens the gallery limited to MP4 videos with exactly one selection, and passes the first
        // returned path to starCompression.
        PictureParameterStyle pictureParameterStyle = ViewUtils.getPictureStyle(getApplicationContext());
        PictureSelector.create(TcGoddessRenzhengActivity.this)
                .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频 ofAudio()
                .querySpecifiedFormatSuffix(PictureMimeType.ofMP4()) //查询指定后缀格式资源
                .setPictureStyle(pictureParameterStyle) //自定义主题
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .imageEngine(GlideEngine.createGlideEngine())
                .isReturnEmpty(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result == null) {
                            return;
                        }
                        List<String> imgsPath = new ArrayList<>();
                        imgsPath.addAll(CodeUtils.getPaths(result));

                        if (imgsPath.size() > 0) {
                            String path = imgsPath.get(0);
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            mmr.setDataSource(path);
                            starCompression(path);
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    /**
     * 开始视频压缩，失败时上传原视频
     */
    private void starCompression(final String path) {
        showLoding();
        // The compression in map runs on an io thread because of subscribeOn, and the results
        // arrive on the main thread. Any error, including a compressor exception, falls back to
        // uploading the original path, so a picked video always reaches the size check.
        Disposable subscribe = Observable.just(path).map(new Function<String, String>() {
            @Override
            public String apply(String source) throws Exception {
                return videoCompression(source);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String compressedPath) throws Exception {
                        uploadVideo(compressedPath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        uploadVideo(path);
                    }
                });
        // Tracked so that leaving the screen disposes a compression still in progress and its
        // callbacks no longer run.
        mDisposable.add(subscribe);
    }

    /**
     * 视频压缩
     */
    private String videoCompression(String path) throws Exception {
        // Writes the compressed copy into the directory from FileUtils.getVideoPath and returns
        // the new file's path. An exception propagates to the error consumer in starCompression.
        return SiliCompressor.with(TcGoddessRenzhengActivity.this)
                .compressVideo(path, FileUtils.getVideoPath(TcGoddessRenzhengActivity.this));
    }


    private void uploadVideo(String path) {
        File file = new File(path);

        // 大小单位为 MB
        double size = FileSizeUtil.getFileOrFilesSize(path, 3);
        // Unit argument 3 means megabytes, per the comment above. Anything over 10 MB is rejected
        // before upload, and the loading shown since starCompression is hidden.
        if (size > 10) {
            hideLoding();
            TcToastUtils.show("视频文件过大");
            return;
        }

        // Type 2 marks the entry as non-image for the grid click handler, and the absolute path is
        // what VideoPreviewActivity receives.
        InformData informData = new InformData();
        informData.setFile(file);
        informData.setType(2);
        informData.setPath(file.getAbsolutePath());
        upVideo(file, informData);

    }


    /**
     * Requests storage and camera permissions before opening the picker. Denial only shows a
     * toast.
     */
    private void openImag(int type, int maxCount) {
        AndPermission.with(this).runtime().permission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}).onGranted(it -> {
            startImg(type, maxCount);
        }).onDenied(it -> {
            TcToastUtils.show("请给予相关权限，否则无法正常使用本功能");
        }).start();
    }

    /**
     * Opens the image gallery with between one and maxCount selections. Only type 1, the value the
     * dialog passes, hands the picked paths to Luban, and other types do nothing with the result.
     */
    private void startImg(int type, int maxCount) {
        PictureParameterStyle pictureParameterStyle = ViewUtils.getPictureStyle(getApplicationContext());
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .setPictureStyle(pictureParameterStyle)
                .maxSelectNum(maxCount)
                .minSelectNum(1)
                .imageSpanCount(4)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isReturnEmpty(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        List<String> paths = new ArrayList<>();
                        paths.addAll(CodeUtils.getPaths(result));
                        if (type == 1) {
                            luban(paths);
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }




    private void luban(List<String> imgsPath) {
        // Luban leaves files under 100 KB uncompressed, and the filter drops empty paths and GIFs
        // before compression. Each compressed file is uploaded on its own through upImgs, and
        // errors are ignored.
        Luban.with(this).load(imgsPath)
                .ignoreBy(100)
                .setFocusAlpha(false)
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        InformData informData = new InformData();
                        informData.setFile(file);
                        upImgs(informData);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();

    }



    /**
     * Disposing before super.onDestroy stops pending compression callbacks from calling back into
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable.clear();
        }
        super.onDestroy();
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_goddessrenzheng;
    }


}
