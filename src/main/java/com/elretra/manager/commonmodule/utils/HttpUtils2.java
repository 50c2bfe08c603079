/*
 * Every builder goes through signed, which sets the URL and adds the k12code and k12token headers
 * taken from UserManager's current account. url resolves a relative path against
 * ApiConfig.baseUrl. The many public names are aliases that only choose between POST (request),
 * GET (get), the IM server, or an upload whose method the caller sets. Headers are read when the
 * request is built, so a request built before login carries empty values.
 */
package com.elretra.manager.commonmodule.utils;

import android.content.Context;
import android.jiang.com.library.OkHttpRequest;
import android.text.TextUtils;

import com.elretra.manager.commonmodule.callback.ApiConfig;
import com.elretra.manager.commonmodule.response.PersonalModel;

/**
 * Request builders for the school platform: a relative path goes to ApiConfig.baseUrl, and every
 * request carries the logged-in account's school code and token. The callers use several names
 * for the same POST (request, buildRequest, newRequest, ...) and for GET (get, getRequest).
 */
public class HttpUtils2 {

    /**
     * A path beginning with "http" is kept as is; otherwise exactly one slash joins it to the
     * base, so base "…/api" with "a/b" gives "…/api/a/b". A path that itself starts with "/" would
     * give a double slash.
     */
    private static String url(String path) {
        if (path.startsWith("http")) {
            return path;
        }
        String base = ApiConfig.baseUrl.endsWith("/") ? ApiConfig.baseUrl : ApiConfig.baseUrl + "/";
        return base + path;
    }

    /**
     * Headers are added only for a Context or a support Fragment; a Fragment that has no context
     * yet, or any other object, gets a request without them.
     */
    private static OkHttpRequest.Builder signed(Object context, String fullUrl) {
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(fullUrl).with(context);
        if (context instanceof Context) {
            builder.addHeader("k12code", getSchoolCode((Context) context))
                    .addHeader("k12token", getToken((Context) context));
        } else if (context instanceof android.support.v4.app.Fragment) {
            Context c = ((android.support.v4.app.Fragment) context).getContext();
            if (c != null) {
                builder.addHeader("k12code", getSchoolCode(c)).addHeader("k12token", getToken(c));
            }
        }
        return builder;
    }

    public static OkHttpRequest.Builder request(Object context, String path) {
        return signed(context, url(path)).post();
    }

    public static OkHttpRequest.Builder post(Object context, String path) {
        return request(context, path);
    }

    public static OkHttpRequest.Builder buildRequest(Object context, String path) {
        return request(context, path);
    }

    public static OkHttpRequest.Builder createRequest(Object context, String path) {
        return request(context, path);
    }

    public static OkHttpRequest.Builder newRequest(Object context, String path) {
        return request(context, path);
    }

    public static OkHttpRequest.Builder newBuilder(Object context, String path) {
        return request(context, path);
    }

    public static OkHttpRequest.Builder newPostRequest(Object context, String path) {
        return request(context, path);
    }

    public static OkHttpRequest.Builder postRequest(Object context, String path) {
        return request(context, path);
    }

    public static OkHttpRequest.Builder requestBuilder(Object context, String path) {
        return request(context, path);
    }

    public static OkHttpRequest.Builder taggedRequest(Object context, String path) {
        return request(context, path);
    }

    public static OkHttpRequest.Builder buildClassCardRequest(Object context, String path) {
        return request(context, path);
    }

    public static OkHttpRequest.Builder get(Object context, String path) {
        return signed(context, url(path)).get();
    }

    public static OkHttpRequest.Builder getRequest(Object context, String path) {
        return get(context, path);
    }

    /** A request to the IM server of the account (Utils.getImUrl). */
    public static OkHttpRequest.Builder newImRequest(Context context, String path) {
        // The path is added straight after the IM URL, so the caller supplies any needed
        // separator.
        return signed(context, Utils.getImUrl(context) + path).post();
    }

    /** An upload to the given full URL (Utils.getFileUploadUrl); the caller adds file(...). */
    public static OkHttpRequest.Builder upload(Object context, String uploadUrl) {
        // Neither post() nor get() is called here, so the caller sets the method along with the
        // file parts.
        return signed(context, uploadUrl);
    }

    public static OkHttpRequest.Builder uploadBuilder(Object context, String uploadUrl) {
        return upload(context, uploadUrl);
    }

    public static String getToken(Context context) {
        PersonalModel user = UserManager.getInstance().getUser(context);
        // An empty string rather than null, so a header can always be added even when nobody is
        // logged in.
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    public static String getSchoolCode(Context context) {
        PersonalModel user = UserManager.getInstance().getUser(context);
        return user == null || TextUtils.isEmpty(user.getSchool_code()) ? "" : user.getSchool_code();
    }

    public static String getCode(Context context) {
        return getSchoolCode(context);
    }

    public static String getK12Code(Context context) {
        return getSchoolCode(context);
    }
}
