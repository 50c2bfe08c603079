// Stand-in for the school platform's server, which cannot be had: one reply.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** A reply: the envelope {"code":..,"msg":..,"data":..}, or bytes, or 404. */
public class Reply {
    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** code 1, msg "ok". */
    public static Reply ok(JsonElement data) {
        return envelope(1, "ok", data);
    }

    /** data {"list": list}, or code 0 "暂无数据" when the list is empty. */
    public static Reply list(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return list(list, data);
    }

    /** data as given (holding list and more, e.g. last_id), or code 0 when list is empty. */
    public static Reply list(JsonArray list, JsonObject data) {
        return list.size() == 0 ? noData() : ok(data);
    }

    public static Reply noData() {
        return envelope(0, "暂无数据", null);
    }

    /** The endpoints' answer to a request without a known login. */
    static final String EXPIRED = "登录已失效，请重新登录";

    /** A failure: code 2 with the message. */
    public static Reply fail(String msg) {
        return envelope(2, msg, null);
    }

    /** An account without a child of its own (a teacher), or no login at all. */
    static Reply noChild(JsonObject user) {
        return fail(user == null ? EXPIRED : "该账号没有关联的学生");
    }

    /** The session is unknown to the server: code 403, on which the app ends its login. */
    static Reply expired() {
        return envelope(403, EXPIRED, null);
    }

    public static Reply bytes(byte[] bytes, String contentType) {
        return new Reply(200, contentType, bytes);
    }

    public static Reply notFound() {
        return new Reply(404, "text/plain", new byte[0]);
    }

    private static Reply envelope(int code, String msg, JsonElement data) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("msg", msg);
        root.add("data", data == null ? JsonNull.INSTANCE : data);
        return new Reply(200, "application/json; charset=utf-8",
                root.toString().getBytes(StandardCharsets.UTF_8));
    }
}
