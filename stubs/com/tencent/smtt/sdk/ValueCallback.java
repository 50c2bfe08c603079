// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt.sdk), which no registry serves; it runs on android.webkit.
package com.tencent.smtt.sdk;

/** A callback for a value the web view hands back later (for example picked files). */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
