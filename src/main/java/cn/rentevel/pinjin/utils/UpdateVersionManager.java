/*
 * Drives the in-app update flow. checkUpdate compares the server's version number with the app's
 * versionCode and asks the user. On consent, download shows a non-cancelable progress dialog and
 * copies the package over HTTP on a background thread. mHandler carries progress and the final
 * result back to the main thread, which dismisses the dialog and either opens the installer or
 * shows a failure toast. The context passed in must be able to show dialogs.
 */
package cn.rentevel.pinjin.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import cn.rentevel.pinjin.base.BaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：服务器版本号大于本地 versionCode 时提示，同意后下载安装包并打开安装界面
 */
public class UpdateVersionManager {

    private Context mContext;
    private String versionNum;
    private String versionUrl;
    private String content;
    private ProgressDialog mProgressDialog;
    /**
     * Tied to the main Looper, so the download thread can update the dialog and start the
     * installer, which must happen on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateVersionManager(Context context, String versionNum, String versionUrl, String content) {
        this.mContext = context;
        this.versionNum = versionNum;
        this.versionUrl = versionUrl;
        this.content = content;
    }

    public void checkUpdate() {
        // The string is trimmed and parsed as an integer, and parseInt throws on non-numeric
        // input. With "12" against a local versionCode of 11 the dialog appears; with an equal or
        // lower number nothing happens.
        if (Integer.parseInt(versionNum.trim()) > BaseApp.getInstance().getVersionCode()) {
            new AlertDialog.Builder(mContext)
                    .setTitle("发现新版本")
                    .setMessage(content)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download();
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .show();
        }
    }

    private void download() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle("正在下载");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        // Being non-cancelable, the dialog stays up until the worker thread posts its dismissal.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getExternalFilesDir returns null when external storage is unavailable; the cache
                // directory is used in that case.
                File dir = mContext.getExternalFilesDir(null);
                // The same file name is used on every run, so a new download overwrites the
                // previous one.
                final File apk = new File(dir != null ? dir : mContext.getCacheDir(), "update.apk");
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(versionUrl).openConnection();
                    // getContentLength is -1 when the server sends no length; progress then stays
                    // at 0 while the file still downloads.
                    int length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[4096];
                    int len;
                    int count = 0;
                    int shown = 0;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        count += len;
                        // count is multiplied as a long so large files do not overflow an int. For
                        // example, 1,000,000 bytes of 4,000,000 gives 25.
                        final int progress = length > 0 ? (int) (count * 100L / length) : 0;
                        // A post is made only when the whole percentage rises, which gives at most
                        // about 100 UI updates instead of one per 4 KB buffer.
                        if (progress > shown) {
                            shown = progress;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.setProgress(progress);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The anonymous Runnable needs a final copy, and ok stays false if any step above
                // threw.
                final boolean success = ok;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        if (success) {
                            installApk(apk);
                        } else {
                            ToastUtil.shortToast("下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start even when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
