// Stand-in for the school platform's server, which cannot be had: contacts and the IM server's
// message store (the chat itself goes over ChatServer's WebSocket).
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * im/teacher_list_2c, im/parent_list_2b, 3in1/phone_book/parent_by_class and the IM server's
 * message/* (recent, history, del_recent). Seed: im_teachers, im_classes (class_type 3 is a
 * group that cannot be chosen as a whole), im_students with their parents (activated: the parent
 * uses the app), im_messages {msgid, sendid, recid, type 1 text / 2 image / 3 voice, data,
 * voice_length, created (ms), read, deleted_by}.
 */
class ImApi {

    static void register() {
        K12Server.route("im/teacher_list_2c", ImApi::teachers);
        K12Server.route("im/parent_list_2b", ImApi::imParents);
        K12Server.route("3in1/phone_book/parent_by_class", ImApi::phoneBook);
        K12Server.route("message/recent.json", ImApi::recent);
        K12Server.route("message/history.json", ImApi::history);
        K12Server.route("message/del_recent.json", ImApi::deleteRecent);
    }

    /** A parent sees the teachers of the child's classes; a teacher every other teacher; by letter. */
    static Reply teachers(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        List<Integer> classIds = new ArrayList<>();
        if (user.has("child")) {
            JsonObject child = K12Server.find("im_students", "user_id", user.get("child").getAsInt());
            if (child != null) {
                for (JsonElement id : child.getAsJsonArray("class_ids")) {
                    classIds.add(id.getAsInt());
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : K12Server.table("im_teachers")) {
            JsonObject teacher = element.getAsJsonObject();
            boolean shown = user.has("child") ? sharesClass(teacher, classIds)
                    : teacher.get("user_id").getAsInt() != user.get("user_id").getAsInt();
            if (shown) {
                JsonObject row = teacher.deepCopy();
                row.remove("class_ids");
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("first_letter").getAsString())
                .thenComparing(row -> row.get("name").getAsString()));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return Reply.list(list);
    }

    private static boolean sharesClass(JsonObject teacher, List<Integer> classIds) {
        for (JsonElement id : teacher.getAsJsonArray("class_ids")) {
            if (classIds.contains(id.getAsInt())) {
                return true;
            }
        }
        return false;
    }

    /** The teacher's classes, each with its parents as chat partners (name: child + relation). */
    static Reply imParents(Req req) {
        return classGroups(req, false);
    }

    /** The teacher's classes, each with its students and the phones of their parents. */
    static Reply phoneBook(Req req) {
        return classGroups(req, true);
    }

    private static Reply classGroups(Req req, boolean byStudent) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("im_classes")) {
            JsonObject klass = element.getAsJsonObject();
            if (!contains(klass.getAsJsonArray("teacher_ids"), user.get("user_id").getAsInt())) {
                continue;
            }
            JsonArray members = new JsonArray();
            int activated = 0;
            for (JsonElement s : K12Server.table("im_students")) {
                JsonObject student = s.getAsJsonObject();
                if (!contains(student.getAsJsonArray("class_ids"), klass.get("class_id").getAsInt())) {
                    continue;
                }
                if (byStudent) {
                    JsonObject row = new JsonObject();
                    row.addProperty("user_id", student.get("user_id").getAsInt());
                    row.addProperty("name", student.get("name").getAsString());
                    row.addProperty("avartar", student.get("avatar").getAsString());
                    row.addProperty("sex", student.get("sex").getAsString());
                    JsonArray phones = new JsonArray();
                    boolean jihuo = false;
                    for (JsonElement p : student.getAsJsonArray("parents")) {
                        JsonObject parent = p.getAsJsonObject();
                        JsonObject info = new JsonObject();
                        info.addProperty("user_id", parent.get("user_id").getAsInt());
                        info.addProperty("name", parent.get("name").getAsString());
                        info.addProperty("tel", parent.get("tel").getAsString());
                        info.addProperty("parent_type", parent.get("parent_type").getAsInt());
                        phones.add(info);
                        jihuo |= parent.get("activated").getAsBoolean();
                    }
                    row.add("parent_list", phones);
                    row.addProperty("jihuo", jihuo);
                    activated += jihuo ? 1 : 0;
                    members.add(row);
                } else {
                    for (JsonElement p : student.getAsJsonArray("parents")) {
                        JsonObject parent = p.getAsJsonObject();
                        JsonObject row = new JsonObject();
                        row.addProperty("user_id", parent.get("user_id").getAsInt());
                        row.addProperty("name", student.get("name").getAsString() + relation(parent.get("parent_type").getAsInt()));
                        row.addProperty("avartar", "");
                        row.addProperty("sex", parent.get("sex").getAsString());
                        row.addProperty("parent_type", parent.get("parent_type").getAsInt());
                        row.addProperty("jihuo", parent.get("activated").getAsBoolean());
                        activated += parent.get("activated").getAsBoolean() ? 1 : 0;
                        members.add(row);
                    }
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("class_id", klass.get("class_id").getAsInt());
            group.addProperty("className", klass.get("class_name").getAsString());
            group.addProperty("classType", klass.get("class_type").getAsString());
            group.addProperty("jihuoCount", activated);
            group.add("parentModels", members);
            list.add(group);
        }
        return Reply.list(list);
    }

    private static boolean contains(JsonArray array, int value) {
        for (JsonElement element : array) {
            if (element.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    static String relation(int parentType) {
        return parentType == 1 ? "爸爸" : parentType == 2 ? "妈妈" : "家长";
    }

    /**
     * Who a user of the chat is: a teacher, a parent (named by the child, with parent_type) or an
     * account: {name, avatar, sex, personType 1 teacher / 2 parent, parent_type}.
     */
    static JsonObject personOf(int userId) {
        JsonObject person = new JsonObject();
        JsonObject teacher = K12Server.find("im_teachers", "user_id", userId);
        if (teacher != null) {
            person.addProperty("name", teacher.get("name").getAsString());
            person.addProperty("avatar", teacher.get("avatar").getAsString());
            person.addProperty("sex", teacher.get("sex").getAsString());
            person.addProperty("personType", 1);
            person.addProperty("parent_type", 0);
            return person;
        }
        for (JsonElement s : K12Server.table("im_students")) {
            for (JsonElement p : s.getAsJsonObject().getAsJsonArray("parents")) {
                JsonObject parent = p.getAsJsonObject();
                if (parent.get("user_id").getAsInt() == userId) {
                    person.addProperty("name", s.getAsJsonObject().get("name").getAsString());
                    person.addProperty("avatar", "");
                    person.addProperty("sex", parent.get("sex").getAsString());
                    person.addProperty("personType", 2);
                    person.addProperty("parent_type", parent.get("parent_type").getAsInt());
                    return person;
                }
            }
        }
        JsonObject account = K12Server.find("accounts", "user_id", userId);
        person.addProperty("name", account == null ? String.valueOf(userId) : account.get("name").getAsString());
        person.addProperty("avatar", account == null ? "" : account.get("avatar").getAsString());
        person.addProperty("sex", account == null ? "1" : account.get("sex").getAsString());
        person.addProperty("personType", account == null ? 1 : account.get("role").getAsInt());
        person.addProperty("parent_type", 0);
        return person;
    }

    /** Keeps a message sent over the chat and returns the stored record. */
    static JsonObject store(int sendId, JsonObject message) {
        JsonObject record = new JsonObject();
        record.addProperty("msgid", message.get("msgid").getAsString());
        record.addProperty("sendid", sendId);
        record.addProperty("recid", message.get("recid").getAsInt());
        record.addProperty("type", message.has("type") ? message.get("type").getAsInt() : 1);
        record.addProperty("data", message.get("data").getAsString());
        record.addProperty("voice_length", message.has("voice_length") ? message.get("voice_length").getAsInt() : 0);
        record.addProperty("created", String.valueOf(System.currentTimeMillis()));
        record.addProperty("read", 0);
        K12Server.table("im_messages").add(record);
        return record;
    }

    /** A message as the app's SocketMsgModel reads it, seen by user me. */
    private static JsonObject model(JsonObject msg, int me) {
        int sendId = msg.get("sendid").getAsInt();
        int peer = sendId == me ? msg.get("recid").getAsInt() : sendId;
        JsonObject row = personOf(peer);
        row.addProperty("user_id", peer);
        row.addProperty("msg_id", msg.get("msgid").getAsString());
        row.addProperty("msg_type", msg.get("type").getAsInt());
        row.addProperty("content", msg.get("data").getAsString());
        row.addProperty("voice_length", msg.get("voice_length").getAsInt());
        row.addProperty("msg_created", msg.get("created").getAsString());
        row.addProperty("msg_send_success", 1);
        row.addProperty("is_resend", 0);
        row.addProperty("is_frome_me", sendId == me);
        return row;
    }

    /** The messages of user me, not deleted by me, oldest first. */
    private static List<JsonObject> messagesOf(int me) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement element : K12Server.table("im_messages")) {
            JsonObject msg = element.getAsJsonObject();
            boolean involved = msg.get("sendid").getAsInt() == me || msg.get("recid").getAsInt() == me;
            if (involved && !(msg.has("deleted_by") && contains(msg.getAsJsonArray("deleted_by"), me))) {
                mine.add(msg);
            }
        }
        mine.sort(Comparator.comparingLong(msg -> Long.parseLong(msg.get("created").getAsString())));
        return mine;
    }

    private static int peerOf(JsonObject msg, int me) {
        int sendId = msg.get("sendid").getAsInt();
        return sendId == me ? msg.get("recid").getAsInt() : sendId;
    }

    /** One row per conversation: its last message and the count of unread ones, newest first. */
    static Reply recent(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        int me = user.get("user_id").getAsInt();
        Map<Integer, JsonObject> last = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new LinkedHashMap<>();
        for (JsonObject msg : messagesOf(me)) {
            int peer = peerOf(msg, me);
            last.put(peer, msg);
            boolean isUnread = msg.get("recid").getAsInt() == me && msg.get("read").getAsInt() == 0;
            unread.put(peer, unread.getOrDefault(peer, 0) + (isUnread ? 1 : 0));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> entry : last.entrySet()) {
            JsonObject row = model(entry.getValue(), me);
            row.addProperty("unreadCount", String.valueOf(unread.get(entry.getKey())));
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> Long.parseLong(row.get("msg_created").getAsString())).reversed());
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return Reply.list(list);
    }

    /** The conversation with user_id, oldest first; what it sent to me is read from now on. */
    static Reply history(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        int me = user.get("user_id").getAsInt();
        int peer = req.intParam("user_id", 0);
        JsonArray list = new JsonArray();
        for (JsonObject msg : messagesOf(me)) {
            if (peerOf(msg, me) == peer) {
                list.add(model(msg, me));
                if (msg.get("recid").getAsInt() == me) {
                    msg.addProperty("read", 1);
                }
            }
        }
        return Reply.list(list);
    }

    /** Takes the conversation with user_id out of my recent list (the other side keeps it). */
    static Reply deleteRecent(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        int me = user.get("user_id").getAsInt();
        int peer = req.intParam("user_id", 0);
        for (JsonObject msg : messagesOf(me)) {
            if (peerOf(msg, me) == peer) {
                if (!msg.has("deleted_by")) {
                    msg.add("deleted_by", new JsonArray());
                }
                msg.getAsJsonArray("deleted_by").add(me);
            }
        }
        return Reply.ok(null);
    }
}
