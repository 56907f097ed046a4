/*
 * Shows an app update prompt from an UpdateData and, when the user agrees, downloads the APK over
 * HTTP to a fixed file in external storage, then offers to install it. The flow is
 * show(UpdateData), then the update button's storage permission request, then isRequest's
 * unknown-sources check, then downFile's background download, and finally downSuccess or downFial
 * on the UI thread. downLoading reports progress and, on the first chunk, swaps the buttons for
 * the progress bar. A force_update of "1" hides the close icon, and any value other than "0" makes
 * the close and cancel buttons kill the process and makes back do nothing. show(UpdateData) must
 * run before any click, because the handlers read updateData.
 */
package com.cyteren.tchy.ui.dialog;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.LogUtils;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.bean.UpdateData;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateDialog extends BaseDialog implements TcOnClickListener {
    public UpdateDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        v.setOnClickListener(this, R.id.colose_tv, R.id.update_tv, R.id.close_img);
        // Kept in a field because show, downLoading and downFial change its visibility and the
        // download callback sets its max and progress.
        progress_bar = v.getView(R.id.progress_bar);
    }

    private ProgressBar progress_bar;
    private UpdateData updateData;

    /**
     * Resets the dialog to its pre-download state on every call, so a reused dialog shows both
     * buttons again and hides the progress bar.
     */
    public void show(UpdateData updateData) {
        progress_bar.setVisibility(View.GONE);
        v.setVisible(R.id.colose_tv, true);
        v.setVisible(R.id.update_tv, true);
        this.updateData = updateData;
        // The info text is fixed and not taken from updateData; downLoading replaces it once bytes
        // arrive.
        v.setText(R.id.info_tv, "优化了界面显示");
        // equals is called on the value, so force_update must be non-null. "1" blocks outside taps
        // and hides the close icon, and any other value allows both.
        if (updateData.getForce_update().equals("1")) {
            setCanceledOnTouchOutside(false);
            v.setVisible(R.id.close_img, false);
        } else {
            setCanceledOnTouchOutside(true);
            v.setVisible(R.id.close_img, true);
        }
        show();
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_update;
    }

    /**
     * From Android 8.0 (API 26), installing an APK needs the per-app permission to install unknown
     * apps, so the download only starts if it is already granted. Otherwise the user is sent to
     * the settings screen. Nothing here resumes afterwards, so the user must tap update again on
     * return.
     */
    private void isRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (appCompatActivity.getPackageManager().canRequestPackageInstalls()) {//已允许安装未知来源应用，直接下载
                downFile();
            } else {//未允许安装未知来源应用，跳转去开启
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appCompatActivity.startActivity(intent);
            }
        } else {
            downFile();
        }
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.colose_tv:
                // With force_update "0" this only closes the dialog. Any other value ends the
                // app's process, so the old version cannot be used further.
                if (updateData.getForce_update().equals("0"))
                    dismiss();
                else
                    android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case R.id.update_tv:
                // Storage read and write permissions are requested first because the APK is
                // written to the external storage root. If they are denied, a toast is shown and
                // the dialog stays as it was.
                AndPermission.with(getContext())
                        .runtime()
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                isRequest();
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                TcToastUtils.show("请给予相关权限，否则无法正常使用更新功能");
                            }
                        })
                        .start();

                break;
            case R.id.close_img:
                dismiss();
                break;
        }

    }

    private String filePath;

    public void downFile() {
        // The thread only enqueues the call, and OkHttp runs the callbacks on its own worker
        // thread. That is why downFial, downSuccess and downLoading post their UI changes through
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpClient mOkHttpClient = new OkHttpClient();
                Request request = new Request.Builder().get().url(updateData.getUrl()).build();
                mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        appCompatActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TcToastUtils.show("下载失败，请去应用市场重新下载");
                            }
                        });
                        // Besides the toast above, downFial hides the progress bar and restores
                        // both buttons so the user can retry.
                        downFial();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        // Reads in chunks of up to 1024 bytes, and sum grows by each chunk's
                        // length to drive the bar. For example, a 3,000,000-byte APK takes at
                        // least 2930 reads and so at least 2930 progress updates.
                        byte[] buf = new byte[1024];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            // The bar's max is the declared response length cast to int, so
                            // progress is bytes written out of that total. OkHttp reports -1 when
                            // no length is sent.
                            long total = response.body().contentLength();
                            progress_bar.setMax((int) total);
                            if (is != null) {
                                File file = null;
                                // The file has a fixed name in the external storage root, so each
                                // download overwrites the last one; downSuccess rebuilds the same
                                // path to install it.
                                file = new File(Environment.getExternalStorageDirectory(), "tongchenghuayuan" + ".apk");
                                LogUtils.e("app下载路径 file.getAbsolutePath=" + file.getAbsolutePath());
                                fos = new FileOutputStream(file);
                                long sum = 0;
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                    sum += len;
                                    //下载中
                                    downLoading((int) sum);
                                }
                            }
                            fos.flush();
                            if (fos != null)
                                fos.close();
                            // Reached only if nothing above threw; any exception, including a
                            // write error, goes to downFial instead.
                            downSuccess();
                            System.out.println("tag---下载成功");
                        } catch (Exception e) {
                            downFial();
                            System.out.println("tag---下载失败" + e.toString());
                        } finally {
                            // Both streams are closed here again, and close errors are swallowed
                            // so they cannot change the outcome already reported.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * Returns the dialog to its pre-download state on the UI thread, so the update button can be
     * tapped again.
     */
    public void downFial() {
        appCompatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TcToastUtils.show("下载失败，请重新下载");
                progress_bar.setVisibility(View.GONE);
                v.setVisible(R.id.colose_tv, true);
                v.setVisible(R.id.update_tv, true);
            }
        });
    }

    /**
     * Asks in a non-cancelable AlertDialog whether to install the downloaded file, so only its two
     * buttons can close it.
     */
    public void downSuccess() {
        appCompatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle("下载完成");
                builder.setMessage("是否安装");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri apkUri = FileProvider.getUriForFile(appCompatActivity, "com.cyteren.tchy.fileprovider", new File(Environment.getExternalStorageDirectory(), "tongchenghuayuan" + ".apk"));
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tongchenghuayuan" + ".apk")), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        appCompatActivity.startActivity(intent);
                        dialog.dismiss();
                        dismiss();
                        // After the installer is launched, both dialogs close and a UI-thread
                        // Handler kills the process 500 ms later, so the running version exits
                        // while the installer stays up.
                        new Handler() {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }.sendEmptyMessageDelayed(1001, 500);
                    }
                });
                // Cancelling the install follows the same rule as the close button: only
                // force_update "0" lets the app keep running.
                builder.setNegativeButton("取消", (dialog, which) -> {
                    if (updateData.getForce_update().equals("0")) {
                        dialog.dismiss();
                        dismiss();
                    } else
                        android.os.Process.killProcess(android.os.Process.myPid());
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

    }

    /**
     * Back closes the dialog only when force_update is "0"; for any other value it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (updateData.getForce_update().equals("0"))
            super.onBackPressed();
    }

    /**
     * Called for every chunk. The first call sees the bar still GONE and switches the dialog into
     * download mode: it hides both buttons, changes the info text and blocks outside taps. Later
     * calls only set the progress to the running byte total.
     */
    public void downLoading(int sum) {
        appCompatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress_bar.getVisibility() == View.GONE) {
                    progress_bar.setVisibility(View.VISIBLE);
                    v.setVisible(R.id.colose_tv, false);
                    v.setVisible(R.id.update_tv, false);
                    progress_bar.setVisibility(View.VISIBLE);
                    v.setText(R.id.info_tv, "下载更新中...");
                    setCanceledOnTouchOutside(false);
                }
                progress_bar.setProgress(sum);
            }
        });

    }
}
