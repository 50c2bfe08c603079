/*
 * Sends HTTP requests set up on a Builder through one static OkHttpClient and turns each reply
 * into callback calls. Each entry point (execute, upload, downLoad) calls onBefore on the caller's
 * thread, resolves the URL and enqueues the call. On OkHttp's worker thread it then either reads
 * the whole body for handleBody or streams it to a file through save. Every outcome goes through
 * deliver, which posts to the main looper. The Builder's tag is put on each request so that cancel
 * can find its calls later.
 */
package android.jiang.com.library;

import android.jiang.com.library.callback.CallBack;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's HTTP requests on one shared OkHttpClient. Build one with {@link Builder}; the reply
 * envelope {"code":1,"msg":"...","data":...} goes to the callback: code 1 onSuccess, 0 onNoData,
 * anything else onFail, then onAfter, all on the main thread. Code 403 (the server no longer knows
 * the session) also posts the EventBus event 403, on which the home screens end the login.
 */
public class OkHttpRequest {
    /**
     * Both messages reach callers inside a ws_ret with code -1. NET_ERROR covers a bad URL and any
     * I/O failure; PARSE_ERROR covers a body that is not the expected JSON.
     */
    static final String NET_ERROR = "网络连接失败，请稍后重试";
    static final String PARSE_ERROR = "数据解析失败";

    /**
     * These are outcome kinds for deliver, not server codes: FAIL is 2 here, while a server's
     * failure code is passed on unchanged inside the ws_ret.
     */
    private static final int SUCCESS = 1;
    private static final int NO_DATA = 0;
    private static final int FAIL = 2;
    private static final int SESSION_EXPIRED = 403;
    /**
     * Download progress is posted once per 64 KiB written and once at the end, so a large file
     * does not flood the main thread.
     */
    private static final long PROGRESS_STEP = 64 * 1024;

    /**
     * One client is shared by every request so that cancel can search a single dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    private static final Gson gson = new Gson();

    private OkHttpRequest() {
    }

    /** Cancels the queued and running requests made with this tag; they call back nothing more. */
    public static void cancel(Object tag) {
        // A null tag returns at once instead of failing on tag.equals.
        if (tag == null) {
            return;
        }
        // Both lists are searched because a call may still be waiting or already running. The
        // failure paths check isCanceled and then deliver nothing, so such a callback can see
        // onBefore without onAfter.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * The one place where the server is chosen: when the system property k12.server is set (for
     * example http://127.0.0.1:8765) the request keeps its path and query but goes to that
     * scheme, host and port. Null when the URL cannot be parsed.
     */
    static HttpUrl resolve(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return null;
        }
        String server = System.getProperty("k12.server");
        // An unset, empty or unparseable property leaves the URL as it was parsed.
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target == null) {
            return parsed;
        }
        // The port is copied from the target, so a target without a port gets its scheme's default
        // (80 for http, 443 for https), not the original URL's port.
        return parsed.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
    }

    public static class Builder {
        private String url;
        /**
         * This is false by default, so a Builder without get() posts a form.
         */
        private boolean get;
        /** Transient: callers log a builder with Gson, and the tag is a screen. */
        private transient Object tag;
        /**
         * addUnsafeNonAscii lets header values carry non-ASCII text, which plain add would reject.
         */
        private final Headers.Builder headers = new Headers.Builder();
        /**
         * Insertion order is kept for the query, form and multipart parts; adding a key again
         * replaces its earlier value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        /**
         * Only execute and upload read this flag; downLoad ignores it.
         */
        private boolean notConvert;
        /**
         * Only upload uses file; only downLoad uses path and fileName.
         */
        private String file;
        private String path;
        private String fileName;

        public Builder url(String fullUrl) {
            this.url = fullUrl;
            return this;
        }

        public Builder get() {
            this.get = true;
            return this;
        }

        public Builder post() {
            this.get = false;
            return this;
        }

        public Builder with(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder tag(Object tag) {
            return with(tag);
        }

        public Builder addHeader(String name, String value) {
            if (name != null && value != null) {
                headers.addUnsafeNonAscii(name, value);
            }
            return this;
        }

        public Builder addParams(String key, String value) {
            // Null becomes an empty string, so the form and query builders always receive a
            // string.
            params.put(key, value == null ? "" : value);
            return this;
        }

        public Builder addParams(String key, Object value) {
            // String.valueOf turns 3 into "3" and true into "true".
            return addParams(key, value == null ? "" : String.valueOf(value));
        }

        // true: onSuccess gets the raw body String, no envelope check and no parsing.
        public Builder notConvert(boolean notConvert) {
            this.notConvert = notConvert;
            return this;
        }

        public Builder file(String localPath) {
            this.file = localPath;
            return this;
        }

        public Builder path(String dir) {
            this.path = dir;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder build() {
            return this;
        }

        /** The request: GET sends the params in the query, POST as a form. */
        public void execute(CallBack<?> callBack) {
            CallBack<Object> cb = cast(callBack);
            // onBefore runs before the URL is checked, so even an unparseable URL ends in onFail
            // and onAfter.
            cb.onBefore();
            HttpUrl httpUrl = resolve(url);
            if (httpUrl == null) {
                deliver(cb, FAIL, new ws_ret(-1, NET_ERROR));
                return;
            }
            Request.Builder request = newRequest();
            // GET appends the params to any query already in the URL; POST sends them URL-encoded
            // in the body.
            if (get) {
                request.url(withQuery(httpUrl)).get();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                request.url(httpUrl).post(form.build());
            }
            send(request.build(), cb);
        }

        /** Multipart POST of the file (field "file") and the params. */
        public void upload(CallBack<?> callBack) {
            CallBack<Object> cb = cast(callBack);
            cb.onBefore();
            HttpUrl httpUrl = resolve(url);
            // The URL is checked first, so a bad URL reports the network message even when the
            // file is also missing.
            File upload = file == null ? null : new File(file);
            if (httpUrl == null) {
                deliver(cb, FAIL, new ws_ret(-1, NET_ERROR));
                return;
            }
            // isFile is false for both a missing path and a directory.
            if (upload == null || !upload.isFile()) {
                deliver(cb, FAIL, new ws_ret(-1, "文件不存在"));
                return;
            }
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
            String name = upload.getName();
            // The MIME type is guessed from the extension, so a.jpg gives image/jpeg; an unknown
            // extension falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(name);
            RequestBody content = RequestBody.create(
                    MediaType.parse(type == null ? "application/octet-stream" : type), upload);
            // built by hand: createFormData would refuse a file name that is not ASCII
            Headers disposition = new Headers.Builder().addUnsafeNonAscii("Content-Disposition",
                    "form-data; name=\"file\"; filename=\"" + name.replace("\"", "%22") + "\"").build();
            // A double quote in the name has already been written as %22, so it cannot end the
            // filename value early.
            body.addPart(MultipartBody.Part.create(disposition, content));
            send(newRequest().url(httpUrl).post(body.build()).build(), cb);
        }

        /** GET that writes the body to path/fileName; onProgress(bytes so far), onSuccess(File). */
        public void downLoad(CallBack<?> callBack) {
            final CallBack<Object> cb = cast(callBack);
            cb.onBefore();
            HttpUrl httpUrl = resolve(url);
            if (httpUrl == null) {
                deliver(cb, FAIL, new ws_ret(-1, NET_ERROR));
                return;
            }
            httpUrl = withQuery(httpUrl);
            String name = fileName;
            // Without a fileName, the last path segment is used: .../files/report.pdf?v=2 is saved
            // as report.pdf.
            if (name == null || name.isEmpty()) {
                name = httpUrl.pathSegments().get(httpUrl.pathSize() - 1);
            }
            // save opens this file with FileOutputStream, which overwrites an existing file.
            final File target = new File(path, name);
            client.newCall(newRequest().url(httpUrl).get().build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) {
                        deliver(cb, FAIL, new ws_ret(-1, NET_ERROR));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // Only status 200 counts; a 206, for example, fails with 206 as both the
                        // code and part of the message.
                        if (response.code() != 200) {
                            deliver(cb, FAIL, new ws_ret(response.code(), "服务器错误" + response.code()));
                            return;
                        }
                        // The success post is queued after the last progress post on the same
                        // looper, so onProgress(total) arrives before onSuccess(File).
                        save(response.body().byteStream(), target, cb);
                        deliver(cb, SUCCESS, target);
                    } catch (IOException e) {
                        // On any I/O failure, including a cancel during the transfer, the partial
                        // file is deleted.
                        target.delete();
                        if (!call.isCanceled()) {
                            deliver(cb, FAIL, new ws_ret(-1, NET_ERROR));
                        }
                    } finally {
                        // Closing the response also releases the stream that save read from.
                        response.close();
                    }
                }
            });
        }

        private Request.Builder newRequest() {
            // The same tag goes on every request so that cancel(tag) can match it.
            return new Request.Builder().headers(headers.build()).tag(tag);
        }

        private HttpUrl withQuery(HttpUrl httpUrl) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
            return builder.build();
        }

        private void send(Request request, final CallBack<Object> cb) {
            // notConvert is copied now, on the caller's thread, so later changes to the Builder do
            // not reach this call.
            final boolean raw = notConvert;
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) {
                        deliver(cb, FAIL, new ws_ret(-1, NET_ERROR));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String body;
                    try {
                        if (response.code() != 200) {
                            deliver(cb, FAIL, new ws_ret(response.code(), "服务器错误" + response.code()));
                            return;
                        }
                        // string() reads the whole body into memory, and the finally block closes
                        // the response before parsing.
                        body = response.body().string();
                    } catch (IOException e) {
                        if (!call.isCanceled()) {
                            deliver(cb, FAIL, new ws_ret(-1, NET_ERROR));
                        }
                        return;
                    } finally {
                        response.close();
                    }
                    if (!call.isCanceled()) {
                        // Envelope parsing and the Gson conversion run on the worker thread; only
                        // the deliver posts reach the main thread.
                        handleBody(cb, body, raw);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static CallBack<Object> cast(CallBack<?> callBack) {
        // The Object given to onSuccess fits T only because handleBody chooses between the raw
        // String and a value parsed into resultType's type.
        return (CallBack<Object>) callBack;
    }

    private static void save(InputStream in, File target, CallBack<Object> cb) throws IOException {
        File dir = target.getParentFile();
        // Missing parent folders are created first. If that fails, opening the stream throws
        // FileNotFoundException, an IOException that downLoad handles.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            long total = 0;
            long reported = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                // With 8192-byte reads, the eighth read brings the total to 65536 and triggers the
                // first report; the next comes at 131072 or at the first read past it.
                if (total - reported >= PROGRESS_STEP) {
                    reported = total;
                    progress(cb, total);
                }
            }
            // The final total is always posted, so even a small file produces one onProgress.
            progress(cb, total);
        } finally {
            out.close();
        }
    }

    private static void handleBody(CallBack<Object> cb, String body, boolean raw) {
        // Raw mode skips the envelope, so even a reply with a failing code reaches onSuccess as
        // text.
        if (raw) {
            deliver(cb, SUCCESS, body);
            return;
        }
        int code;
        String msg;
        try {
            // The catch covers a body that is not a JSON object, a missing "code" (a
            // NullPointerException) and a non-numeric code.
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            code = root.get("code").getAsInt();
            JsonElement msgElement = root.get("msg");
            msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
        } catch (RuntimeException e) {
            deliver(cb, FAIL, new ws_ret(-1, PARSE_ERROR));
            return;
        }
        // For example, {"code":0} goes to onNoData with code 0, while {"code":5} goes to onFail
        // with code 5 and msg "".
        if (code == 0) {
            deliver(cb, NO_DATA, new ws_ret(0, msg));
            return;
        }
        if (code != 1) {
            if (code == SESSION_EXPIRED) {
                // The Integer 403 is posted before the failure is delivered to the callback.
                EventBus.getDefault().post(SESSION_EXPIRED);
            }
            deliver(cb, FAIL, new ws_ret(code, msg));
            return;
        }
        // The type comes from the callback's class, so new CallBack<Foo>(){} resolves to Foo.
        Type type = resultType(cb.getClass());
        if (type == null || type == String.class || type == Object.class) {
            deliver(cb, SUCCESS, body);
            return;
        }
        Object result;
        try {
            // The whole body, envelope included, is parsed, so T models code, msg and data rather
            // than data alone.
            result = gson.fromJson(body, type);
        } catch (RuntimeException e) {
            deliver(cb, FAIL, new ws_ret(-1, PARSE_ERROR));
            return;
        }
        deliver(cb, SUCCESS, result);
    }

    /**
     * The T of CallBack&lt;T&gt; as the concrete class fixes it, following type variables through
     * the classes in between (ResponseCallback&lt;T&gt; extends CallBack&lt;T&gt;). Null if unknown.
     */
    static Type resultType(Class<?> cls) {
        // bound maps each type variable of the class reached so far to what the class below fixed
        // it to. For X extends ResponseCallback<List<Foo>>, the first step maps ResponseCallback's
        // T to List<Foo>, the second maps CallBack's T to that, and the loop then stops.
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> current = cls;
        while (current != null && current != CallBack.class) {
            Type parent = current.getGenericSuperclass();
            Map<TypeVariable<?>, Type> next = new HashMap<>();
            if (parent instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) parent;
                current = (Class<?>) parameterized.getRawType();
                TypeVariable<?>[] variables = current.getTypeParameters();
                Type[] arguments = parameterized.getActualTypeArguments();
                for (int i = 0; i < variables.length; i++) {
                    // Arguments can use the child class's variables, so they are substituted
                    // through the previous map first.
                    next.put(variables[i], substitute(arguments[i], bound));
                }
            } else {
                // A parent written without type arguments fixes nothing, so the map empties and
                // the result becomes null.
                current = current.getSuperclass();
            }
            bound = next;
        }
        // Null here means the walk passed Object without meeting CallBack.
        if (current == null) {
            return null;
        }
        Type type = bound.get(CallBack.class.getTypeParameters()[0]);
        if (type instanceof WildcardType) {
            // The upper bound turns ? extends Foo into Foo, but ? super Foo into Object, which
            // falls back to the raw body.
            type = ((WildcardType) type).getUpperBounds()[0];
        }
        // A leftover variable, as in a generic subclass created without fixing T, counts as
        // unknown.
        return type instanceof TypeVariable ? null : type;
    }

    private static Type substitute(Type type, Map<TypeVariable<?>, Type> bound) {
        if (type instanceof TypeVariable) {
            Type value = bound.get(type);
            return value == null ? type : value;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Type[] arguments = parameterized.getActualTypeArguments().clone();
            boolean changed = false;
            for (int i = 0; i < arguments.length; i++) {
                Type argument = substitute(arguments[i], bound);
                // An unchanged type is returned as the same instance, so this identity test
                // detects any change.
                changed |= argument != arguments[i];
                arguments[i] = argument;
            }
            // For example, List<T> with T mapped to Foo is rebuilt as List<Foo>.
            return changed ? TypeToken.getParameterized(parameterized.getRawType(), arguments).getType() : type;
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            Type value = substitute(component, bound);
            // For example, T[] with T mapped to Foo becomes Foo[].
            return value == component ? type : TypeToken.getArray(value).getType();
        }
        return type;
    }

    private static void progress(final CallBack<Object> cb, final long bytes) {
        // Posts from one thread to the main looper run in the order they were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onProgress(bytes);
            }
        });
    }

    /** Posts the one outcome to the main thread, followed by onAfter. */
    private static void deliver(final CallBack<Object> cb, final int kind, final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The finally block runs onAfter even if the outcome method throws; the exception
                // still propagates afterwards.
                try {
                    if (kind == SUCCESS) {
                        cb.onSuccess(value);
                    } else if (kind == NO_DATA) {
                        // Every non-success value is a ws_ret built by the callers above.
                        cb.onNoData((ws_ret) value);
                    } else {
                        cb.onFail((ws_ret) value);
                    }
                } finally {
                    cb.onAfter();
                }
            }
        });
    }
}
