// Stand-in for the school platform's server, which cannot be had: the class-card devices.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * classcard/*: the class cards' announcements (paged by last_id), the device tree, billboard
 * posts, class-style and model-conduct posts, screenshots, the dormitory cards, notices and
 * sign-ins. The id-paged lists take "id" = the last row shown (0 = first page), newest first.
 */
class ClassCardApi {

    static void register() {
        K12Server.route("classcard/notice/list", ClassCardApi::noticeList);
        K12Server.route("classcard/notice/del", ClassCardApi::noticeDel);
        K12Server.route("classcard/notice/info", ClassCardApi::noticeInfo);
        K12Server.route("classcard/notice/object", ClassCardApi::object);
        K12Server.route("classcard/billboard/list", req -> idPage(req, "billboards", "classcard_ids", req.param("classcard_id")));
        K12Server.route("classcard/billboard/del", ClassCardApi::billboardDel);
        K12Server.route("classcard/billboard/add", ClassCardApi::billboardAdd);
        for (String[] area : new String[][]{{"class_style", "class_styles"}, {"conduct", "conducts"}}) {
            K12Server.route("classcard/" + area[0] + "/list", req -> idPage(req, area[1], "class_id", req.param("class_id")));
            K12Server.route("classcard/" + area[0] + "/del", req -> del(req, area[1]));
            K12Server.route("classcard/" + area[0] + "/add", req -> postAdd(req, area[1]));
        }
        K12Server.route("classcard/screenshot/info", ClassCardApi::screenshot);
        K12Server.route("classcard/dormitory/device_list", req -> Reply.list(K12Server.table("dormitory_devices").deepCopy()));
        K12Server.route("classcard_new/school_manage/dormitory/sign_list", req -> Reply.list(K12Server.table("dormitory_buildings").deepCopy()));
        K12Server.route("classcard/dormitory/list", req -> idPage(req, "dormitory_notices", null, null));
        K12Server.route("classcard/dormitory/info", req -> row(K12Server.find("dormitory_notices", "id", req.param("id"))));
        K12Server.route("classcard/dormitory/del", req -> del(req, "dormitory_notices"));
        K12Server.route("classcard/dormitory/add", ClassCardApi::dormitoryAdd);
    }

    /** Announcements of a type (and class), current (past 0) or ended (past 1), newest first. */
    static Reply noticeList(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        String classId = req.param("class_id", "");
        long now = System.currentTimeMillis() / 1000;
        JsonArray rows = new JsonArray();
        for (JsonElement element : K12Server.table("classcard_notices")) {
            JsonObject notice = element.getAsJsonObject();
            boolean ended = !notice.get("end_time").getAsString().equals("0") && notice.get("end_time").getAsLong() < now;
            if (!notice.get("type").getAsString().equals(req.param("type", "1"))
                    || (!classId.isEmpty() && !NoticeApi.ids(notice, "classes").contains(new com.google.gson.JsonPrimitive(Integer.parseInt(classId))))
                    || (req.param("past") != null && ended != req.param("past").equals("1"))) {
                continue;
            }
            rows.add(notice(notice, user));
        }
        return NoticeApi.page(rows, req.intParam("last_id", 0), "id");
    }

    /** With a class: that class leaves the announcement; without (or its only class): it goes. */
    static Reply noticeDel(Req req) {
        JsonObject user = K12Server.userOf(req);
        JsonObject notice = K12Server.find("classcard_notices", "id", req.param("notice_id"));
        if (user == null || notice == null || !notice.get("teacher_id").equals(user.get("teacher_id"))) {
            return Reply.fail("该公告不存在或无权删除");
        }
        JsonArray classes = NoticeApi.ids(notice, "classes");
        String classId = req.param("class_id", "");
        if (!classId.isEmpty() && classes.size() > 1) {
            classes.remove(new com.google.gson.JsonPrimitive(Integer.parseInt(classId)));
        } else {
            K12Server.table("classcard_notices").remove(notice);
        }
        return Reply.ok(null);
    }

    static Reply noticeInfo(Req req) {
        JsonObject user = K12Server.userOf(req);
        JsonObject notice = K12Server.find("classcard_notices", "id", req.param("notice_id"));
        return user == null || notice == null ? Reply.fail("该公告不存在") : Reply.ok(notice(notice, user));
    }

    /** The class cards by grade and class; power 1 on the cards of the teacher's own classes. */
    static Reply object(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray grades = new JsonArray();
        for (JsonElement gradeElement : K12Server.table("grades")) {
            JsonObject grade = gradeElement.getAsJsonObject();
            JsonArray classes = new JsonArray();
            for (JsonElement classElement : K12Server.table("classes")) {
                JsonObject item = classElement.getAsJsonObject();
                JsonObject card = K12Server.find("classcard_devices", "class_id", item.get("class_id").getAsInt());
                if (card != null && item.get("grade_id").equals(grade.get("grade_id"))) {
                    JsonObject row = new JsonObject();
                    row.add("class_id", item.get("class_id"));
                    row.add("class_name", item.get("class_name"));
                    row.add("classcard_id", card.get("classcard_id"));
                    row.addProperty("power", item.get("head_teacher_id").equals(user.get("teacher_id")) ? 1 : 0);
                    classes.add(row);
                }
            }
            JsonObject row = new JsonObject();
            row.add("grade_id", grade.get("grade_id"));
            row.add("grade_name", grade.get("name"));
            row.add("class_list", classes);
            grades.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("grade", grades);
        return Reply.ok(data);
    }

    /** The card leaves the post; a post on no card goes. */
    static Reply billboardDel(Req req) {
        JsonObject post = K12Server.find("billboards", "id", req.param("id"));
        if (post == null) {
            return Reply.fail("该内容不存在");
        }
        JsonArray cards = post.getAsJsonArray("classcard_ids");
        cards.remove(new com.google.gson.JsonPrimitive(req.param("classcard_id", "")));
        if (cards.size() == 0) {
            K12Server.table("billboards").remove(post);
        }
        return Reply.ok(null);
    }

    /** A post (title, pictures/videos) on the given cards, shown always or from start to end. */
    static Reply billboardAdd(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        if (req.param("title", "").trim().isEmpty() || req.param("classcard_ids", "").isEmpty()) {
            return Reply.fail("请输入文件描述并选择设备");
        }
        JsonObject post = newRow("billboards");
        post.addProperty("title", req.param("title"));
        JsonArray cards = new JsonArray();
        for (String card : req.param("classcard_ids").split(",")) {
            cards.add(card);
        }
        post.add("classcard_ids", cards);
        post.addProperty("start_time", req.param("start_time", "0"));
        post.addProperty("end_time", req.param("end_time", "0"));
        post.add("pic_urls", req.param("pic_urls") == null ? new JsonArray() : JsonParser.parseString(req.param("pic_urls")));
        return Reply.ok(null);
    }

    /** A class-style or model-conduct post: text and the keys of its uploaded pictures. */
    static Reply postAdd(Req req, String table) {
        if (req.param("describes", "").trim().isEmpty()) {
            return Reply.fail("请输入描述");
        }
        JsonObject post = newRow(table);
        post.addProperty("class_id", req.intParam("class_id", 0));
        post.addProperty("describes", req.param("describes"));
        post.add("pic_urls", JsonParser.parseString(req.param("pic_urls", "[]")));
        return Reply.ok(null);
    }

    static Reply dormitoryAdd(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null || req.param("title", "").trim().isEmpty() || req.param("content", "").trim().isEmpty()) {
            return Reply.fail(user == null ? "登录已失效，请重新登录" : "请填写标题和内容");
        }
        JsonObject notice = newRow("dormitory_notices");
        notice.addProperty("title", req.param("title"));
        notice.addProperty("content", req.param("content"));
        notice.addProperty("url", "");
        notice.add("create_name", user.get("name"));
        return Reply.ok(null);
    }

    /** The first ask makes the card take a screenshot (status 0); the next one gets it (status 1). */
    static Reply screenshot(Req req) {
        JsonObject shot = K12Server.find("screenshots", "class_id", req.param("class_id"));
        if (shot == null) {
            return Reply.fail("该班级没有班牌");
        }
        boolean asked = shot.has("asked") && shot.get("asked").getAsBoolean();
        shot.addProperty("asked", !asked);
        JsonObject data = new JsonObject();
        data.addProperty("status", asked ? 1 : 0);
        data.addProperty("pic_url", asked ? shot.get("pic_url").getAsString() : "");
        return Reply.ok(data);
    }

    /** Rows of the table (of the owner, if given) before the "id" cursor, newest first, 10 at most. */
    static Reply idPage(Req req, String table, String ownerField, String owner) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        int cursor = req.intParam("id", 0);
        JsonArray rows = K12Server.table(table);
        JsonArray list = new JsonArray();
        for (int i = rows.size() - 1; i >= 0 && list.size() < NoticeApi.PAGE; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            boolean mine = ownerField == null || (row.get(ownerField).isJsonArray()
                    ? row.getAsJsonArray(ownerField).contains(new com.google.gson.JsonPrimitive(String.valueOf(owner)))
                    : row.get(ownerField).getAsString().equals(owner));
            if (mine && (cursor <= 0 || row.get("id").getAsInt() < cursor)) {
                list.add(row.deepCopy());
            }
        }
        return Reply.list(list);
    }

    static Reply del(Req req, String table) {
        JsonObject row = K12Server.find(table, "id", req.param("id"));
        if (K12Server.userOf(req) == null || row == null) {
            return Reply.fail("该内容不存在");
        }
        K12Server.table(table).remove(row);
        return Reply.ok(null);
    }

    private static Reply row(JsonObject row) {
        return row == null ? Reply.fail("该内容不存在") : Reply.ok(row.deepCopy());
    }

    private static JsonObject notice(JsonObject notice, JsonObject user) {
        JsonObject row = notice.deepCopy();
        row.add("object", NoticeApi.classNames(NoticeApi.ids(notice, "classes")));
        row.addProperty("power", notice.get("teacher_id").equals(user.get("teacher_id")) ? 1 : 0);
        return row;
    }

    /** A new last row of the table with the next id and today's date. */
    private static JsonObject newRow(String table) {
        JsonArray rows = K12Server.table(table);
        JsonObject row = new JsonObject();
        row.addProperty("id", rows.size() == 0 ? 1 : rows.get(rows.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
        row.addProperty("upload_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        row.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        rows.add(row);
        return row;
    }
}
