/*
 * Prepares an APK named by the start intent in the DownLoad folder of external storage, then
 * either offers to install it or downloads it. onStartCommand builds the target File and drops the
 * request if the file's canonical path leaves that folder. It then checks the file against the
 * supplied MD5. A match posts a notification with a later button and an install button; otherwise
 * NotifyUtil downloads the URL while showing progress. The service stops itself once the
 * notification is posted or the download ends.
 */
package com.norrovel.dating.lib.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;
import com.norrovel.dating.lib.utils.Md5Utils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.io.File;
import java.io.IOException;

/**
 * 下载apk
 */

@SuppressLint("Registered")
public class DownloadService extends Service {


    private Context mContext;

    /**
     * Taken from uptime once per service instance and truncated to int; every PendingIntent this
     * instance builds reuses it.
     */
    private int requestCode = (int) SystemClock.uptimeMillis();
    private Uri mFromFile;
    private File mFile;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = DownloadService.this;
        // A null intent, or one without a download URL, does nothing and falls through to the
        // default return.
        if (intent != null) {
            if (intent.getStringExtra("EXTRA_DOWNLOADURL") != null) {
                String downloadurl = intent.getStringExtra("EXTRA_DOWNLOADURL");
                String MD5 = intent.getStringExtra("EXTRA_DOWNLOADURL_MD5");
                String appName = intent.getStringExtra("EXTRA_DOWNLOADURL_APPNAME");
                File appDir = new File(Environment.getExternalStorageDirectory().getPath(), "DownLoad");
                if (appDir.exists() || !appDir.exists()) {
                    appDir.mkdirs();
                }
                // The name is the app label followed by the caller's appName, so repeated requests
                // with the same appName point at the same file, which is what lets an earlier
                // download be reused.
                mFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DownLoad", PackageUtils.getAppLabel() + appName + ".apk");
                // appName comes from the intent, so a value with path segments such as .. could
                // resolve outside DownLoad; such a request stops the service before anything is
                // written or shown.
                if (!isInsideDir(appDir, mFile)) {
                    stopSelf();
                    return super.onStartCommand(intent, flags, startId);
                }
                // Both conditions are needed: an existing file whose checksum fails is treated
                // like a missing one and is downloaded again to the same path.
                if (mFile.exists() && Md5Utils.md5CheckSum(mFile, MD5)) {
                    // 安装
                    int android_actionbar_icon = R.drawable.ic_launcher;

                    /*********下次**********/
                    int android_leftbutton = R.drawable.android_leftbutton;
                    Intent android_leftbuttonIntent = new Intent();
                    android_leftbuttonIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent android_leftbuttonPendingIntent = PendingIntent.getActivity(mContext, requestCode, android_leftbuttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    /*****直接安装*******/
                    int android_rightbutton = R.drawable.android_rightbutton;
                    Intent android_rightbuttonIntent = new Intent();
                    android_rightbuttonIntent.setAction(Intent.ACTION_VIEW);
                    mFromFile = Uri.fromFile(mFile);
                    // The FileProvider content URI plus the read grant lets the package installer
                    // open a file that belongs to this app.
                    android_rightbuttonIntent.setDataAndType(FileProviderUriUtil.getUriForFile(App.getInstance(), mFile), "application/vnd.android.package-archive");
                    android_rightbuttonIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    final String channelId = ViewUtils.getString(R.string.update_service);

                    PendingIntent android_rightbuttonPendingIntent = PendingIntent.getActivity(DownloadService.this, requestCode, android_rightbuttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotifyUtil notifyUtil = new NotifyUtil(mContext, 6,channelId);
                    notifyUtil.notify_button(android_actionbar_icon, android_leftbutton, "later",
                            android_leftbuttonPendingIntent, android_rightbutton, "install",
                            android_rightbuttonPendingIntent, "you have a new message",
                            DownloadService.this.getString(R.string.str_system_download_none), "",
                            true, true, false);
                    // The notification's PendingIntents outlive the service, so it can stop right
                    // after posting.
                    stopSelf();
                } else {
                    Intent installIntent = new Intent();
                    installIntent.setAction(Intent.ACTION_VIEW);
                    mFromFile = Uri.fromFile(mFile);
                    installIntent.setDataAndType(FileProviderUriUtil.getUriForFile(App.getInstance(), mFile), "application/vnd.android.package-archive");
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    PendingIntent installPendingIntent = PendingIntent.getActivity(DownloadService.this, requestCode, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // 下载
                    int android_actionbar_icon = R.drawable.ic_launcher;
                    String ticker = getString(R.string.str_system_downloading_gm);
                    String msg = getString(R.string.str_system_updata_app);
                    final String channelId = ViewUtils.getString(R.string.update_service);
                    String notify_no_net = getString(R.string.str_system_downloading_gm);
                    NotifyUtil notifyUtil = new NotifyUtil(DownloadService.this,7,channelId);
                    // This path string must resolve to the same file as mFile, because the install
                    // PendingIntent above already points at mFile.
                    notifyUtil.notify_progress(installPendingIntent, android_actionbar_icon, ticker, msg, notify_no_net,
                            false, false, false, downloadurl, Environment.getExternalStorageDirectory().getPath() + "/DownLoad/" + PackageUtils.getAppLabel() + appName + ".apk",
                            new NotifyUtil.DownLoadListener() {

                                @Override
                                public void OnSuccess(File file) {
                                    // The service stays alive for the whole download and stops on
                                    // success and failure alike.
                                    mFile = file;
                                    stopSelf();
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    stopSelf();
                                }
                            });
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    /**
     * Canonical paths resolve .. and symbolic links before the comparison. Adding a trailing
     * separator stops a sibling such as DownLoadX from passing as a prefix of DownLoad. For
     * example, DownLoad/../x.apk canonicalises to a path outside the folder and returns false. An
     * IOException also counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
