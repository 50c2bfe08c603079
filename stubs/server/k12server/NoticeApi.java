// Stand-in for the school platform's server, which cannot be had: the notices.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * noticep/* the home-school notices (to classes, read by the parents), noticet/* the school
 * notices (to teachers): lists paged by last_id (newest first, key searches the text), add, edit
 * by the author, one notice with who has not read it, and the classes or teachers a notice can
 * go to; attachment/add registers a file of a notice; pm/set_all_read marks the school notices read.
 */
class NoticeApi {
    static final int PAGE = 10;

    static void register() {
        K12Server.route("noticep/list", NoticeApi::noticepList);
        K12Server.route("noticep/add", req -> noticepSave(req, null));
        K12Server.route("noticep/edit", req -> noticepSave(req, "noticep_id"));
        K12Server.route("noticep/info", NoticeApi::noticepInfo);
        K12Server.route("noticep/object", NoticeApi::noticepObject);
        K12Server.route("noticet/list", NoticeApi::noticetList);
        K12Server.route("noticet/add", req -> noticetSave(req, null));
        K12Server.route("noticet/edit", req -> noticetSave(req, "noticet_id"));
        K12Server.route("noticet/info", NoticeApi::noticetInfo);
        K12Server.route("noticet/object", NoticeApi::noticetObject);
        K12Server.route("attachment/add", NoticeApi::attachmentAdd);
        K12Server.route("pm/set_all_read", NoticeApi::setAllRead);
    }

    /** Home-school notices, newest first: a teacher sees all, a parent those of the child's class. */
    static Reply noticepList(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonObject child = user.has("child") ? K12Server.find("accounts", "user_id", user.get("child").getAsInt()) : null;
        JsonArray rows = new JsonArray();
        for (JsonElement element : K12Server.table("noticep")) {
            JsonObject notice = element.getAsJsonObject();
            if (!matches(notice, req) || (child != null && !ids(notice, "classes").contains(child.get("class_id")))) {
                continue;
            }
            JsonObject row = summary(notice);
            row.addProperty("noticep", notice.get("id").getAsInt());
            row.addProperty("name", notice.get("name").getAsString());
            row.add("object", classNames(ids(notice, "classes")));
            row.addProperty("dz_num", notice.get("dz_num").getAsInt());
            rows.add(row);
        }
        return page(rows, req.intParam("last_id", 0), "noticep");
    }

    /** School notices to the teacher (or by the teacher), newest first. */
    static Reply noticetList(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement element : K12Server.table("noticet")) {
            JsonObject notice = element.getAsJsonObject();
            if (!matches(notice, req) || !(ids(notice, "teachers").contains(user.get("teacher_id"))
                    || notice.get("teacher_id").equals(user.get("teacher_id")))) {
                continue;
            }
            JsonObject row = summary(notice);
            row.addProperty("noticet_id", notice.get("id").getAsInt());
            row.addProperty("teacher_name", notice.get("name").getAsString());
            for (String field : new String[]{"questionnaire_id", "questionnaire_start_time", "questionnaire_end_time"}) {
                row.add(field, notice.has(field) ? notice.get(field) : new com.google.gson.JsonPrimitive(0));
            }
            rows.add(row);
        }
        return page(rows, req.intParam("last_id", 0), "noticet_id");
    }

    /** Saves a new notice (idParam null) or the author's edit of one: the "data" JSON of the screen. */
    static Reply noticepSave(Req req, String idParam) {
        JsonObject user = K12Server.userOf(req);
        JsonObject data = parse(req.param("data"));
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        if (data == null || data.get("content").getAsString().trim().isEmpty()) {
            return Reply.fail("请填写公告内容");
        }
        JsonObject object = data.getAsJsonObject("object");
        JsonArray classes = split(object.get("class").getAsString());
        for (JsonElement grade : split(object.get("grade").getAsString())) {
            for (JsonElement item : K12Server.table("classes")) {
                if (item.getAsJsonObject().get("grade_id").equals(grade)) {
                    classes.add(item.getAsJsonObject().get("class_id"));
                }
            }
        }
        if (classes.size() == 0) {
            return Reply.fail("请选择发布对象");
        }
        JsonObject row = saved(user, idParam == null ? null : req.param(idParam), "noticep", data);
        if (row == null) {
            return Reply.fail("该公告不存在或无权编辑");
        }
        row.add("classes", classes);
        JsonObject reply = new JsonObject();
        reply.addProperty("noticep", row.get("id").getAsInt());
        return Reply.ok(reply);
    }

    static Reply noticetSave(Req req, String idParam) {
        JsonObject user = K12Server.userOf(req);
        JsonObject data = parse(req.param("data"));
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        if (data == null || data.get("content").getAsString().trim().isEmpty()) {
            return Reply.fail("请输入通知内容");
        }
        JsonArray teachers = split(data.get("object").getAsString());
        if (teachers.size() == 0) {
            return Reply.fail("请选择发布对象");
        }
        JsonObject row = saved(user, idParam == null ? null : req.param(idParam), "noticet", data);
        if (row == null) {
            return Reply.fail("该通知不存在或无权编辑");
        }
        row.add("teachers", teachers);
        JsonObject reply = new JsonObject();
        reply.addProperty("noticet_id", row.get("id").getAsInt());
        return Reply.ok(reply);
    }

    /**
     * One home-school notice, with per class the students whose parents have not read it; a
     * parent's opening marks it read for the child.
     */
    static Reply noticepInfo(Req req) {
        JsonObject user = K12Server.userOf(req);
        JsonObject notice = K12Server.find("noticep", "id", req.param("id"));
        if (user == null || notice == null) {
            return Reply.fail(user == null ? "登录已失效，请重新登录" : "该公告不存在");
        }
        JsonObject child = user.has("child") ? K12Server.find("accounts", "user_id", user.get("child").getAsInt()) : null;
        if (child != null && !ids(notice, "read_students").contains(child.get("student_id"))) {
            ids(notice, "read_students").add(child.get("student_id"));
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("noticep", notice.get("id").getAsInt());
        detail.addProperty("name", notice.get("name").getAsString());
        detail.add("create_time", notice.get("create_time"));
        detail.add("content", notice.get("content"));
        detail.add("pictures", pictures(notice));
        detail.add("object", classNames(ids(notice, "classes")));
        detail.addProperty("power", notice.get("teacher_id").equals(user.get("teacher_id")) ? 1 : 0);
        JsonArray targets = new JsonArray();
        JsonArray unreadClasses = new JsonArray();
        int count = 0;
        for (JsonElement classId : ids(notice, "classes")) {
            JsonObject item = K12Server.find("classes", "class_id", classId.getAsInt());
            JsonObject target = target(item);
            target.addProperty("checked", true);
            targets.add(target);
            JsonArray students = new JsonArray();
            for (JsonElement element : K12Server.table("student_files")) {
                JsonObject student = element.getAsJsonObject();
                if (student.get("class_id").equals(classId) && !ids(notice, "read_students").contains(student.get("student_id"))) {
                    JsonObject unread = new JsonObject();
                    unread.add("student_name", student.get("name"));
                    unread.add("sequence_no", student.get("sequence_no"));
                    unread.add("sex", student.get("sex"));
                    unread.addProperty("avatar", "");
                    students.add(unread);
                }
            }
            count += students.size();
            JsonObject unreadClass = new JsonObject();
            unreadClass.add("class_id", classId);
            unreadClass.add("class_name", item.get("name"));
            unreadClass.add("list", students);
            unreadClasses.add(unreadClass);
        }
        detail.add("targets", targets);
        JsonObject unread = new JsonObject();
        unread.addProperty("count", count);
        unread.add("class_list", unreadClasses);
        detail.add("unread", unread);
        return Reply.ok(detail);
    }

    /** One school notice; opening it marks it read for the teacher. Unread teachers by letter. */
    static Reply noticetInfo(Req req) {
        JsonObject user = K12Server.userOf(req);
        JsonObject notice = K12Server.find("noticet", "id", req.param("id"));
        if (user == null || notice == null) {
            return Reply.fail(user == null ? "登录已失效，请重新登录" : "该通知不存在");
        }
        if (ids(notice, "teachers").contains(user.get("teacher_id")) && !ids(notice, "read_teachers").contains(user.get("teacher_id"))) {
            ids(notice, "read_teachers").add(user.get("teacher_id"));
        }
        java.util.TreeMap<String, JsonArray> byLetter = new java.util.TreeMap<>();
        int count = 0;
        for (JsonElement element : K12Server.table("im_teachers")) {
            JsonObject teacher = element.getAsJsonObject();
            if (ids(notice, "teachers").contains(teacher.get("teacher_id")) && !ids(notice, "read_teachers").contains(teacher.get("teacher_id"))) {
                JsonObject unread = new JsonObject();
                unread.add("teacher_name", teacher.get("name"));
                unread.add("sex", teacher.get("sex"));
                byLetter.computeIfAbsent(teacher.get("first_letter").getAsString(), k -> new JsonArray()).add(unread);
                count++;
            }
        }
        JsonArray list = new JsonArray();
        for (java.util.Map.Entry<String, JsonArray> letter : byLetter.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("first_letter", letter.getKey());
            group.add("detail", letter.getValue());
            list.add(group);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("noticet_id", notice.get("id").getAsInt());
        detail.add("teacher_name", notice.get("name"));
        detail.add("create_time", notice.get("create_time"));
        detail.add("content", notice.get("content"));
        detail.add("pictures", pictures(notice));
        detail.addProperty("power", notice.get("teacher_id").equals(user.get("teacher_id")) ? 1 : 0);
        JsonObject unread = new JsonObject();
        unread.addProperty("count", count);
        unread.add("list", list);
        detail.add("unread", unread);
        return Reply.ok(detail);
    }

    /** The classes a home-school notice can go to. */
    static Reply noticepObject(Req req) {
        JsonArray targets = new JsonArray();
        for (JsonElement item : K12Server.table("classes")) {
            targets.add(target(item.getAsJsonObject()));
        }
        return Reply.ok(targets);
    }

    /** The teachers a school notice can go to. */
    static Reply noticetObject(Req req) {
        JsonArray teachers = new JsonArray();
        for (JsonElement element : K12Server.table("im_teachers")) {
            JsonObject teacher = new JsonObject();
            teacher.add("teacher_id", element.getAsJsonObject().get("teacher_id"));
            teacher.add("name", element.getAsJsonObject().get("name"));
            teachers.add(teacher);
        }
        return Reply.ok(teachers);
    }

    static Reply attachmentAdd(Req req) {
        if (req.param("attachment", "").isEmpty() || req.param("hash", "").isEmpty()) {
            return Reply.fail("附件信息不完整");
        }
        JsonObject attachment = new JsonObject();
        for (String field : new String[]{"attachment", "filename", "filekind", "filesize", "filetype", "sort", "hash", "playtime", "modules_type"}) {
            attachment.addProperty(field, req.param(field, ""));
        }
        K12Server.table("notice_attachments").add(attachment);
        return Reply.ok(null);
    }

    /** function_id 2: every school notice to the teacher counts as read. */
    static Reply setAllRead(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        for (JsonElement element : K12Server.table("noticet")) {
            JsonObject notice = element.getAsJsonObject();
            if (ids(notice, "teachers").contains(user.get("teacher_id")) && !ids(notice, "read_teachers").contains(user.get("teacher_id"))) {
                ids(notice, "read_teachers").add(user.get("teacher_id"));
            }
        }
        return Reply.ok(null);
    }

    /** rows (newest first) after last_id, one page, with the last_id of the next page or -1. */
    static Reply page(JsonArray rows, int lastId, String idField) {
        JsonArray list = new JsonArray();
        int next = -1;
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (lastId > 0 && row.get(idField).getAsInt() >= lastId) {
                continue;
            }
            if (list.size() == PAGE) {
                next = list.get(PAGE - 1).getAsJsonObject().get(idField).getAsInt();
                break;
            }
            list.add(row);
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("last_id", next);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pagenation", pagenation);
        return Reply.list(list, data);
    }

    /** The integer array field of a row, created empty when missing. */
    static JsonArray ids(JsonObject row, String field) {
        if (!row.has(field)) {
            row.add(field, new JsonArray());
        }
        return row.getAsJsonArray(field);
    }

    static JsonArray classNames(JsonArray classIds) {
        JsonArray names = new JsonArray();
        for (JsonElement id : classIds) {
            JsonObject item = K12Server.find("classes", "class_id", id.getAsInt());
            names.add(item == null ? "" : item.get("name").getAsString());
        }
        return names;
    }

    private static boolean matches(JsonObject notice, Req req) {
        return notice.get("content").getAsString().contains(req.param("key", ""));
    }

    /** The fields both lists show. */
    private static JsonObject summary(JsonObject notice) {
        JsonObject row = new JsonObject();
        row.addProperty("aid", 0);
        row.add("avatar", notice.get("avatar"));
        row.add("sex", notice.get("sex"));
        row.add("create_time", notice.get("create_time"));
        row.add("content", notice.get("content"));
        JsonArray pictures = pictures(notice);
        row.addProperty("picture", pictures.size() == 0 ? "" : pictures.get(0).getAsString());
        boolean voice = false;
        for (JsonElement resource : ids(notice, "resources")) {
            voice |= resource.getAsString().endsWith(".mp3");
        }
        row.addProperty("exist_voice", voice ? 1 : 0);
        row.addProperty("exist_vote", notice.has("vote") && notice.getAsJsonObject("vote").size() > 0 ? 1 : 0);
        row.addProperty("pl_num", notice.get("pl_num").getAsInt());
        return row;
    }

    private static JsonArray pictures(JsonObject notice) {
        JsonArray pictures = new JsonArray();
        for (JsonElement resource : ids(notice, "resources")) {
            if (resource.getAsString().matches("(?i).*\\.(jpg|jpeg|png)$")) {
                pictures.add(resource);
            }
        }
        return pictures;
    }

    private static JsonObject target(JsonObject item) {
        JsonObject target = new JsonObject();
        target.add("id", item.get("class_id"));
        target.add("name", item.get("name"));
        target.addProperty("type", 1);
        target.addProperty("xingzheng_type", 1);
        return target;
    }

    /**
     * The notice saved: a new row of the table (id null), or the row of that id when the user
     * wrote it; null when there is no such row of the user's.
     */
    private static JsonObject saved(JsonObject user, String id, String table, JsonObject data) {
        JsonObject row = id == null ? null : K12Server.find(table, "id", id);
        if (id == null) {
            JsonArray rows = K12Server.table(table);
            row = new JsonObject();
            row.addProperty("id", rows.size() == 0 ? 1 : rows.get(rows.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
            row.add("teacher_id", user.get("teacher_id"));
            row.add("name", user.get("name"));
            row.add("sex", user.get("sex"));
            row.add("avatar", user.get("avatar"));
            row.addProperty("create_time", System.currentTimeMillis() / 1000);
            row.addProperty("pl_num", 0);
            row.addProperty("dz_num", 0);
            rows.add(row);
        } else if (row == null || !row.get("teacher_id").equals(user.get("teacher_id"))) {
            return null;
        }
        row.add("content", data.get("content"));
        row.add("vote", data.get("vote"));
        row.add("resources", data.get("resources"));
        return row;
    }

    private static JsonObject parse(String text) {
        try {
            return text == null ? null : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "3,5" as [3,5]; "" as []. */
    static JsonArray split(String ids) {
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(Integer.parseInt(id.trim()));
            }
        }
        return list;
    }
}
