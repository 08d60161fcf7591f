/*
 * Fetches a JSON version manifest stored next to the game page and compares its newVersion with
 * the installed version code. When the manifest's version is higher, it shows an update dialog,
 * downloads the APK with a progress bar, and starts the system installer. Network and file work
 * run on plain background threads. Dialogs and progress changes go through mHandler, which
 * receives NEW_VERSION, DOWN_UPDATE and DOWN_OVER on the thread that built the object. The static
 * isReadyCheck flag is false while the manifest is fetched and again from the moment an update is
 * found until a failure, a Close or Cancel button, or installAPK sets it back to true. The
 * intercept flag stops the download loop and suppresses installation, and installAPK starts the
 * installer only for an archive with this app's package name and signatures.
 */
package com.zennerio.yisou.bilibili.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.zennerio.yisou.bilibili.R;
import com.zennerio.yisou.bilibili.base.utils.PathUtil;
import com.zennerio.yisou.bilibili.base.utils.StringUtil;
import com.zennerio.yisou.bilibili.base.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNewAppUpdate {
    private String TAG = "MainActivity_Update_Mgr";
    /**
     * Message codes dispatched by mHandler: progress tick, download finished, newer version found.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int NEW_VERSION = 3;
    /**
     * Static, so one gate is shared by every instance; startCheckUpdate returns early while it is
     * false.
     */
    private static boolean isReadyCheck = true;
    private Context mContext;
    private String apkDownloadUrl;
    private ProgressBar mProgress;
    /**
     * Polled before each read in the download thread; once true the loop ends and DOWN_OVER is not
     * sent.
     */
    private boolean intercept = false;
    /**
     * Percentage 0 to 100 written by the download thread and read by mHandler when DOWN_UPDATE
     * arrives.
     */
    private int progress;
    private AlertDialog downloadProgressDialog;
    private String saveFileName = "UpdateRelease.apk";
    private String installFile = "";//下载到本地的地址，待安装
    private boolean isValidForDownloadURL = false;// 地址正常能下载
    private String versionDownloadUrl = "android_version.json";//版本信息下载地址
    private int curVersionCode = 1;//当前版本号
    private boolean forceUpdate = false; //默认强制更新为false, 就是可以取消更新
    /**
     * Fallback length from the manifest, used only when the HTTP response reports no positive
     * content length.
     */
    private int fileTotalSize = 0;// 文件总大小

    /**
     * mHandler is created during construction with the no-argument Handler, so it binds to this
     * thread's Looper; build the object on the UI thread for the dialogs to work.
     */
    public CheckNewAppUpdate(Context context) {
        this.mContext = context;
    }

    /**
     * Does not touch isReadyCheck, so a check stopped here keeps later checks blocked.
     */
    public void stopCheckUpdate() {
        this.intercept = true;
        if (null != downloadProgressDialog) {
            downloadProgressDialog.dismiss();
            downloadProgressDialog = null;
        }
    }

    public void startCheckUpdate(final String gameUrl) {
        if (StringUtil.isEmpty(gameUrl)) {
            Log.d(TAG, "检查更新地址不存在");
            return;
        }
        if (!isReadyCheck) {
            Log.d(TAG, "已经在检查更新中了！！！！！！");
            return;
        }
        isReadyCheck = false;
        // 获取版本信息
        versionDownloadUrl = gameUrl.replace("index.html", "android_version.json");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String remoteData = Utils.getText(versionDownloadUrl);
                    if (StringUtil.isEmpty(remoteData)) {
                        Log.e(TAG, "未获取到版本号信息, 本次不做更新");
                        isReadyCheck = true;
                        return;
                    }
                    // Reset before parsing so that a manifest without "leyou" or without a newer
                    // version leaves later checks open.
                    isReadyCheck = true;
                    JSONObject json = new JSONObject(remoteData);
                    // All update fields come from the nested "leyou" object; without it the method
                    // does nothing more.
                    if (json.has("leyou")) {
                        json = json.getJSONObject("leyou");
                        int newVersionCode = 0;
                        String assetName = null;
                        curVersionCode = Utils.getVersionCode(mContext);

                        // getInt throws JSONException for a non-numeric value, which lands in the
                        // catch below and reopens checks.
                        fileTotalSize = json.has("fileTotalSize") ? json.getInt("fileTotalSize") : 0;

                        apkDownloadUrl = json.has("downloadUrl") ? json.optString("downloadUrl") : "";
                        // An empty download URL turns the dialog's single button into "Close".
                        isValidForDownloadURL = !TextUtils.isEmpty(apkDownloadUrl);

                        // 是否强制更新 forceUpdateVersions."v" + 当前版本号
                        JSONObject forceUpdateVersions = json.has("forceUpdateVersions") ? json.getJSONObject("forceUpdateVersions") : null;
                        if (null != forceUpdateVersions) {
                            // Example: installed version 5 reads key "v5"; optBoolean gives false
                            // when the key is missing.
                            forceUpdate = forceUpdateVersions.optBoolean("v" + curVersionCode);
                        }
                        // 实际新版本号
                        newVersionCode = json.has("newVersion") ? json.getInt("newVersion") : 0;
                        // AssetName名字
                        assetName = json.has("fileName") ? json.getString("fileName") : null;
                        if (!StringUtil.isEmpty(assetName)) {
                            // getName drops directories, e.g. "a/b/Game.apk" gives "Game.apk";
                            // rejecting "." and ".." keeps the file inside the root files
                            // directory.
                            String baseName = new File(assetName).getName();
                            if (!StringUtil.isEmpty(baseName) && !".".equals(baseName) && !"..".equals(baseName)) {
                                saveFileName = baseName;
                            }
                        }
                        installFile = PathUtil.rootFilesPath(mContext) + "/" + saveFileName;
                        // Example: installed 3, manifest 4 shows the dialog; a missing newVersion
                        // reads as 0 and never triggers an update.
                        if (curVersionCode < newVersionCode) {
                            Log.d(TAG, "有新版本，请更新 => " + newVersionCode);
                            // Blocks new checks until the dialog flow resets the flag; the message
                            // moves dialog creation onto mHandler's thread.
                            isReadyCheck = false;
                            mHandler.sendEmptyMessage(NEW_VERSION);
                        } else {
                            Log.d(TAG, "当前已是最新版本");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isReadyCheck = true;
                }
            }
        }).start();
    }

    /**
     * Not cancelable, so the dialog closes only through its buttons.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Discover new version");
        builder.setMessage("A new version has been found. Do you want to update now");
        builder.setCancelable(false);
        builder.setPositiveButton(isValidForDownloadURL ? "Update" : "Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isValidForDownloadURL) {
                    // A URL ending in "apk" is downloaded in-app; any other URL is handed to a
                    // browser.
                    if (apkDownloadUrl.endsWith("apk")) {
                        showDownloadDialog();
                    }else{
                        openBrowser();
                    }
                } else {
                    dialog.dismiss();
                    isReadyCheck = true;
                }
            }
        });
        // The Close button is added only for optional updates with a usable URL, so a forced
        // update offers no way out but the positive button.
        if(!forceUpdate && isValidForDownloadURL){
            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isReadyCheck = true;
                }
            });
        }
        AlertDialog confirm = builder.create();
        confirm.show();
    }

    private void openBrowser() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(apkDownloadUrl);
        intent.setData(content_url);
        mContext.startActivity(intent);
        // Shows the update dialog again after launching the browser, so the prompt is still there
        // when the user returns.
        showUpdateDialog();
    }

    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("New version update");
        builder.setCancelable(false);
        View v = LayoutInflater.from(mContext).inflate(R.layout.progressbar, null);
        // mProgress is assigned before downloadApk starts, because DOWN_UPDATE messages write to
        // it.
        mProgress = v.findViewById(R.id.progress);
        builder.setView(v);

        if(!forceUpdate){
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stops the download loop and prevents installation; the builder's button
                    // already dismisses the dialog.
                    intercept = true; //点击取消正在下载中的交互设置
                    isReadyCheck = true;
                    downloadProgressDialog = null;
                }
            });
        }

        downloadProgressDialog = builder.show();
        downloadApk();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // The animated setProgress(int, boolean) overload exists only from API 24.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mProgress.setProgress(progress, true);
                    } else {
                        mProgress.setProgress(progress);
                    }
                    break;
                case DOWN_OVER:
                    installAPK();
                    break;
                case NEW_VERSION:
                    showUpdateDialog();
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Streams the response into installFile in 1024-byte chunks, sending one DOWN_UPDATE per
     * chunk.
     */
    private void downloadApk() {
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(apkDownloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength(); //内容总长度
                    // getContentLength returns -1 when the server sends no length, so the manifest
                    // size is used instead.
                    if (length <= 0 && fileTotalSize > 0) {
                        length = fileTotalSize;
                    }
                    InputStream is = conn.getInputStream();
                    File file = new File(installFile);
                    FileOutputStream fos = new FileOutputStream(file);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    do {
                        if (intercept) {
                            break;
                        }
                        int numRead = is.read(buf);
                        if (numRead <= 0) {
                            break;
                        }
                        count += numRead;
                        // Example: 51200 of 102400 bytes gives 50; with no known length the bar
                        // stays at 0.
                        progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        fos.write(buf, 0, numRead);
                    } while (true);
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // After an exception, execution still reaches the check below, so DOWN_OVER is
                    // sent unless intercepted, and installAPK's existence and signature checks
                    // decide what happens.
                    isReadyCheck = true;
                }
                if (!intercept) {
                    Log.d(TAG,"下载完成通知安装");
                    mHandler.sendEmptyMessage(DOWN_OVER);
                }
            }
        }.start();
    }

    /**
     * Runs on mHandler's thread, closes the progress dialog, reopens checks, and then gates the
     * install on the file and its signature.
     */
    private void installAPK() {
        if (null != downloadProgressDialog) {//弹出安装后，关闭下载窗口对话框
            downloadProgressDialog.dismiss();
            downloadProgressDialog = null;
        }
        File apkFile = new File(installFile);
        isReadyCheck = true;
        if (!apkFile.exists()){
            return;
        }
        if (!hasSameSignatureAsApp(apkFile)) {
            Log.e(TAG, "安装包签名与当前应用不一致, 不安装");
            return;
        }
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d("Util====",mContext.getPackageName());
            //设置intent的data和Type属性，安装器经 FileProvider 的 content URI 读取安装包。
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            i.setType("application/vnd.android.package-archive");
            i.setData(Uri.fromFile(apkFile));
            // setType and setData each clear the other's value, so this final setDataAndType call
            // sets both.
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(i);
    }

    /**
     * Returns false for an unreadable archive, a different package name, an unknown own package,
     * or an archive with no signatures. Arrays.equals compares the signature arrays element by
     * element, in order.
     */
    private boolean hasSameSignatureAsApp(File apkFile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
