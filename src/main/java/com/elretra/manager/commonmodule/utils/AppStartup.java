/*
 * Sends the installed versionCode to 3in1/public/check_version and decides from the answer. A
 * need_upgrade of 1 shows a dialog that cannot be dismissed and leads to the download URL. Every
 * outcome, including failure and an empty answer, ends in notifyChecked, so the single static
 * listener hears once per check whether an upgrade is needed. The listener must be set before
 * checkVersion is called, because it is read when the answer arrives.
 */
package com.elretra.manager.commonmodule.utils;

import android.app.Activity;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;

import java.io.Serializable;

/**
 * Start-up version check: asks the server whether this build must be upgraded. A needed upgrade
 * is offered in a dialog; otherwise (or when the check fails) the listener goes on.
 */
public class AppStartup {
    /**
     * Static and single: a second setListener replaces the first, and it outlives any one
     * activity.
     */
    private static StartupListener listener;

    public static void setListener(StartupListener startupListener) {
        listener = startupListener;
    }

    public static void checkVersion(final Activity activity, final boolean silent) {
        int versionCode;
        try {
            // If the package info cannot be read, 0 is sent, so the server sees the oldest
            // possible build.
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
        HttpUtils2.request(activity, "3in1/public/check_version")
                .addParams("platform", "android")
                .addParams("version_code", String.valueOf(versionCode))
                .build().execute(new ResponseCallback<BaseModel<VersionModel>>() {
            @Override
            public void onSuccess(BaseModel<VersionModel> response) {
                VersionModel version = response.getData();
                // Missing data counts as no upgrade; only exactly 1 means upgrade, so 0 or 2 do
                // not.
                boolean needUpgrade = version != null && version.need_upgrade == 1;
                if (needUpgrade) {
                    showUpgradeDialog(activity, version);
                }
                // Called even after the dialog opens, so the listener learns true while the dialog
                // blocks the screen.
                notifyChecked(needUpgrade);
            }

            @Override
            public void onFail(ws_ret ret) {
                // silent only hides the error toast; the listener is still told false.
                if (!silent) {
                    ToastUtils.show(activity, ret.getMsg());
                }
                notifyChecked(false);
            }

            @Override
            public void onNoData(ws_ret ret) {
                notifyChecked(false);
            }
        });
    }

    private static void notifyChecked(boolean needUpgrade) {
        if (listener != null) {
            listener.onUpdateChecked(needUpgrade);
        }
    }

    /**
     * Not cancelable, so back or an outside tap cannot close it; the one button opens version.url
     * in a viewer and finishes the activity.
     */
    private static void showUpgradeDialog(final Activity activity, final VersionModel version) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version.version_name)
                .setMessage(version.desc)
                .setCancelable(false)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
                    activity.finish();
                })
                .show();
    }

    public interface StartupListener {
        void onUpdateChecked(boolean needUpgrade);
    }

    public static class VersionModel implements Serializable {
        int need_upgrade;
        int version_code;
        String version_name;
        String url;
        String desc;
    }
}
