// Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate), which no registry serves; the chat service cannot be reached from this build.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
