// Stand-in for the school platform's server, which cannot be had: the parent home.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parent home: the school's settings and the class's courses (school_public/*), the chat
 * binding, the letters the IM server kept while the parent was away (message/getofflineinfo.json,
 * from ImApi's im_messages), the child's teachers with their phones (from ImApi's im_teachers),
 * the class circle (classcard/classcircle/*, table class_circle) and the class card's temperature
 * readings (table temperatures). A parent's child is the account's child, a student is its own.
 */
class ParentHomeApi {
    private static final int PAGE = 10;

    static void register() {
        K12Server.route("school_public/school_info", ParentHomeApi::schoolInfo);
        K12Server.route("school_public/class_course", ParentHomeApi::classCourse);
        K12Server.route("school_public/easemob_bind", ParentHomeApi::easemobBind);
        K12Server.route("message/getofflineinfo.json", ParentHomeApi::offline);
        K12Server.route("3in1/phone_book/teacher_by_child", ParentHomeApi::teacherByChild);
        K12Server.route("classcard/classcircle/dynamic_list", ParentHomeApi::circleList);
        K12Server.route("classcard/classcircle/dynamic_del", ParentHomeApi::circleDelete);
        K12Server.route("classcard/classcircle/dynamic_add", ParentHomeApi::circleAdd);
        K12Server.route("classcard/temperature/list", ParentHomeApi::temperatures);
    }

    /** The student account of the request's user: the parent's child, or the student itself. */
    private static JsonObject childOf(JsonObject user) {
        return user.has("child") ? K12Server.find("accounts", "user_id", user.get("child").getAsInt()) : user;
    }

    static Reply schoolInfo(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonObject data = K12Server.data().getAsJsonObject("school").deepCopy();
        data.add("activity_category", K12Server.table("activity_categories").deepCopy());
        return Reply.ok(data);
    }

    static Reply classCourse(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("class_courses")) {
            JsonObject course = element.getAsJsonObject();
            if (course.get("class_id").getAsString().equals(req.param("class_id", ""))) {
                JsonObject row = course.deepCopy();
                row.remove("class_id");
                list.add(row);
            }
        }
        return Reply.list(list);
    }

    /** Keeps the chat account bound to the user (the account field easemob_account). */
    static Reply easemobBind(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        String name = req.param("username", "");
        if (name.isEmpty()) {
            return Reply.fail("请输入账号");
        }
        user.addProperty("easemob_account", name);
        return Reply.ok(null);
    }

    /**
     * The letters of the user (param uid, token) with the teachers, one entry per sender and
     * receiver: sendtype 2 for the user's own, sid the user, tid the teacher; records oldest first.
     */
    static Reply offline(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        int me = user.get("user_id").getAsInt();
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement element : K12Server.table("im_messages")) {
            JsonObject msg = element.getAsJsonObject();
            if (msg.get("sendid").getAsInt() == me || msg.get("recid").getAsInt() == me) {
                messages.add(msg);
            }
        }
        messages.sort(Comparator.comparingLong(msg -> Long.parseLong(msg.get("created").getAsString())));
        Map<String, JsonObject> entries = new LinkedHashMap<>();
        for (JsonObject msg : messages) {
            int send = msg.get("sendid").getAsInt();
            int teacher = send == me ? msg.get("recid").getAsInt() : send;
            JsonObject entry = entries.get(send + ">" + teacher);
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("sendid", send);
                entry.addProperty("sendtype", send == me ? 2 : 1);
                entry.addProperty("sid", me);
                entry.addProperty("tid", teacher);
                entry.addProperty("ptype", 1);
                entry.add("record", new JsonArray());
                entries.put(send + ">" + teacher, entry);
            }
            JsonObject record = new JsonObject();
            record.add("msgid", msg.get("msgid"));
            record.add("type", msg.get("type"));
            record.add("data", msg.get("data"));
            record.add("created", msg.get("created"));
            record.add("voice_length", msg.get("voice_length"));
            entry.getAsJsonArray("record").add(record);
        }
        JsonArray list = new JsonArray();
        entries.values().forEach(list::add);
        return Reply.list(list);
    }

    /** The teachers of the child's classes with their duties and phone, by letter. */
    static Reply teacherByChild(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonObject student = K12Server.find("im_students", "user_id", childOf(user).get("user_id").getAsInt());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : K12Server.table("im_teachers")) {
            JsonObject teacher = element.getAsJsonObject();
            boolean teaches = false;
            for (JsonElement id : teacher.getAsJsonArray("class_ids")) {
                teaches |= student != null && student.getAsJsonArray("class_ids").contains(id);
            }
            if (teaches) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"user_id", "name", "avatar", "sex", "mobile", "group"}) {
                    row.add(field, teacher.get(field));
                }
                row.add("first_letter", teacher.get("first_letter"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("first_letter").getAsString()));
        JsonArray teachers = new JsonArray();
        rows.forEach(teachers::add);
        JsonObject data = new JsonObject();
        data.add("teacher", teachers);
        return teachers.size() == 0 ? Reply.noData() : Reply.ok(data);
    }

    /**
     * The posts of class_id made in the month create_time (yyyy-MM) or before, older than id
     * (0: from the newest), newest first, ten at a time.
     */
    static Reply circleList(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        String month = req.param("create_time", "9999-99");
        int lastId = req.intParam("id", 0);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement element : K12Server.table("class_circle")) {
            JsonObject post = element.getAsJsonObject();
            if (post.get("class_id").getAsString().equals(req.param("class_id", ""))
                    && post.get("create_time").getAsString().substring(0, 7).compareTo(month) <= 0
                    && (lastId <= 0 || post.get("id").getAsInt() < lastId)) {
                posts.add(post);
            }
        }
        posts.sort(Comparator.comparingInt((JsonObject post) -> post.get("id").getAsInt()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject post : posts.subList(0, Math.min(PAGE, posts.size()))) {
            JsonObject row = post.deepCopy();
            JsonObject author = ImApi.personOf(post.get("user_id").getAsInt());
            row.addProperty("name", author.get("name").getAsString());
            row.addProperty("avatar", author.get("avatar").getAsString());
            row.addProperty("is_myself", post.get("user_id").getAsInt() == user.get("user_id").getAsInt() ? 1 : 0);
            list.add(row);
        }
        return Reply.list(list);
    }

    /** Deletes one's own post id made in the month create_time. */
    static Reply circleDelete(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray posts = K12Server.table("class_circle");
        for (int i = 0; i < posts.size(); i++) {
            JsonObject post = posts.get(i).getAsJsonObject();
            if (post.get("id").getAsString().equals(req.param("id", ""))
                    && post.get("create_time").getAsString().startsWith(req.param("create_time", "-"))) {
                if (post.get("user_id").getAsInt() != user.get("user_id").getAsInt()) {
                    return Reply.fail("只能删除自己发布的动态");
                }
                posts.remove(i);
                return Reply.ok(null);
            }
        }
        return Reply.fail("动态不存在");
    }

    /** A new post in class_id: content and pictures (stored file names, comma separated). */
    static Reply circleAdd(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        String content = req.param("content", "");
        String pictures = req.param("pictures", "");
        if (content.isEmpty() && pictures.isEmpty()) {
            return Reply.fail("请输入内容或选择图片");
        }
        int id = 0;
        for (JsonElement element : K12Server.table("class_circle")) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", id + 1);
        post.addProperty("class_id", req.intParam("class_id", 0));
        post.addProperty("user_id", user.get("user_id").getAsInt());
        post.addProperty("content", content);
        post.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonArray list = new JsonArray();
        for (String picture : pictures.split(",")) {
            if (!picture.isEmpty()) {
                list.add(picture);
            }
        }
        post.add("pictures", list);
        K12Server.table("class_circle").add(post);
        return Reply.ok(post);
    }

    /** The child's readings older than id (0: from the newest), newest first, ten at a time. */
    static Reply temperatures(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        int child = childOf(user).get("user_id").getAsInt();
        int lastId = req.intParam("id", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : K12Server.table("temperatures")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("user_id").getAsInt() == child && (lastId <= 0 || row.get("id").getAsInt() < lastId)) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("id").getAsInt()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(PAGE, rows.size()))) {
            JsonObject out = row.deepCopy();
            out.remove("user_id");
            list.add(out);
        }
        return Reply.list(list);
    }
}
