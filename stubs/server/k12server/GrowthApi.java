// Stand-in for the school platform's server, which cannot be had: growth records (成长记录).
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * micro_blog_new/*, praise/*, comment/* and the teacher's classes and students (activity/*).
 * Records (growth_records) carry a sub-label of growth_labels; praises and comments are kept per
 * function_id and content_id (22: a growth record).
 */
class GrowthApi {
    /** Records per page of list_app when no limit is given. */
    static final int PAGE = 5;

    static void register() {
        K12Server.route("micro_blog_new/list_app_new", GrowthApi::classTabs);
        K12Server.route("micro_blog_new/list_app", GrowthApi::list);
        K12Server.route("micro_blog_new/label_list", GrowthApi::labels);
        K12Server.route("micro_blog_new/recommend", req -> setFlag(req, "recommend"));
        K12Server.route("micro_blog_new/set_show", req -> setFlag(req, "is_show"));
        K12Server.route("micro_blog_new/delete", GrowthApi::delete);
        K12Server.route("micro_blog_new/batch_publish", GrowthApi::publish);
        K12Server.route("praise/add", GrowthApi::praise);
        K12Server.route("praise/cancel", GrowthApi::unpraise);
        K12Server.route("comment/add", GrowthApi::comment);
        K12Server.route("comment/list", GrowthApi::comments);
        K12Server.route("activity/class_course_list", GrowthApi::classes);
        K12Server.route("activity/class_student_list", GrowthApi::students);
    }

    /** The teacher's classes as tabs; head_teacher "1" for a class the teacher heads. */
    static Reply classTabs(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject klass : classesOf(req)) {
            JsonObject row = new JsonObject();
            row.addProperty("class_id", klass.get("class_id").getAsString());
            row.addProperty("grade_id", klass.get("grade_id").getAsString());
            row.addProperty("name", klass.get("name").getAsString());
            row.addProperty("head_teacher", klass.get("head_teacher").getAsString());
            list.add(row);
        }
        return Reply.list(list);
    }

    /**
     * The records that match every non-empty filter (label_id 0: any label), newest first, a page after last_id.
     * Hidden records (is_show 0) only reach a head teacher (is_teacher 1). show_total and
     * recommend_total count all matching records, whatever the recommend filter.
     */
    static Reply list(Req req) {
        JsonObject user = K12Server.userOf(req);
        String studentId = req.param("student_id", "");
        String classId = req.param("class_id", "");
        String gradeId = req.param("grade_id", "");
        String term = req.param("term", "");
        String labelId = req.param("label_id", "");
        boolean onlyRecommended = "1".equals(req.param("recommend"));
        boolean headTeacher = "1".equals(req.param("is_teacher"));
        int lastId = req.intParam("last_id", 0);
        int limit = req.intParam("limit", PAGE);
        List<JsonObject> matching = new ArrayList<>();
        int recommended = 0;
        for (JsonElement element : K12Server.table("growth_records")) {
            JsonObject record = element.getAsJsonObject();
            JsonObject label = subLabel(record.get("sub_label_id").getAsInt());
            if ((!studentId.isEmpty() && !record.get("student_id").getAsString().equals(studentId))
                    || (!classId.isEmpty() && !record.get("class_id").getAsString().equals(classId))
                    || (!gradeId.isEmpty() && !gradeId.equals(gradeOf(record)))
                    || (!term.isEmpty() && !record.get("term").getAsString().equals(term))
                    || (!labelId.isEmpty() && !"0".equals(labelId) && !labelId.equals(label.get("id").getAsString())
                    && !labelId.equals(label.get("parent_id").getAsString()))
                    || (!headTeacher && record.get("is_show").getAsInt() == 0)) {
                continue;
            }
            matching.add(record);
            recommended += record.get("recommend").getAsInt() == 1 ? 1 : 0;
        }
        matching.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonArray list = new JsonArray();
        boolean more = false;
        for (JsonObject record : matching) {
            if ((lastId > 0 && record.get("id").getAsInt() >= lastId)
                    || (onlyRecommended && record.get("recommend").getAsInt() != 1)) {
                continue;
            }
            if (list.size() == limit) {
                more = true;
                break;
            }
            list.add(item(record, user));
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("last_id", more ? list.get(list.size() - 1).getAsJsonObject().get("id").getAsInt() : -1);
        pagenation.addProperty("show_total", matching.size());
        pagenation.addProperty("recommend_total", recommended);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pagenation", pagenation);
        return Reply.list(list, data);
    }

    /** The labels with their sub-labels, each with its number of records. */
    static Reply labels(Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("growth_labels")) {
            JsonObject label = element.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonElement child : label.getAsJsonArray("child")) {
                int childCount = countOf(child.getAsJsonObject().get("id").getAsInt());
                child.getAsJsonObject().addProperty("count", childCount);
                count += childCount;
            }
            label.addProperty("count", count);
            list.add(label);
        }
        return Reply.list(list);
    }

    /** Sets a record's recommend or is_show flag to the value given under that name. */
    static Reply setFlag(Req req, String flag) {
        JsonObject record = K12Server.find("growth_records", "id", req.param("id", ""));
        if (record == null) {
            return Reply.fail("记录不存在");
        }
        record.addProperty(flag, "1".equals(req.param(flag)) ? 1 : 0);
        return Reply.ok(new JsonObject());
    }

    static Reply delete(Req req) {
        JsonObject record = K12Server.find("growth_records", "id", req.param("id", ""));
        if (record == null) {
            return Reply.fail("记录不存在");
        }
        K12Server.table("growth_records").remove(record);
        return Reply.ok(new JsonObject());
    }

    /** One record per chosen student, with the text, the sub-label and the stored pictures. */
    static Reply publish(Req req) {
        JsonObject user = K12Server.userOf(req);
        String content = req.param("content", "").trim();
        String students = req.param("student_id", "");
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        if (content.isEmpty()) {
            return Reply.fail("个性发展记录内容不能为空");
        }
        if (subLabel(req.intParam("sub_label_id", -1)) == null) {
            return Reply.fail("请为您的个性发展记录添加标签!");
        }
        if (students.isEmpty()) {
            return Reply.fail("请选择学生!");
        }
        // the pictures as the app reads them: the address of each uploaded file
        StringBuilder pics = new StringBuilder();
        for (String key : req.param("pics", "").split(",")) {
            pics.append(key.isEmpty() ? "" : (pics.length() == 0 ? "" : ",") + K12Server.url() + "/files/" + key);
        }
        JsonArray records = K12Server.table("growth_records");
        for (String studentId : students.split(",")) {
            JsonObject student = K12Server.find("class_students", "student_id", studentId);
            if (student == null) {
                return Reply.fail("学生不存在");
            }
            JsonObject klass = K12Server.find("teacher_classes", "class_id", student.get("class_id").getAsString());
            int id = nextId(records, "id");
            JsonObject record = new JsonObject();
            record.addProperty("id", id);
            record.addProperty("student_id", student.get("student_id").getAsInt());
            record.addProperty("class_id", student.get("class_id").getAsInt());
            record.addProperty("term", klass.get("grade_id").getAsString());
            record.addProperty("sub_label_id", req.intParam("sub_label_id", -1));
            record.addProperty("content", content);
            record.addProperty("pics", pics.toString());
            record.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            record.addProperty("is_show", 1);
            record.addProperty("recommend", 0);
            record.addProperty("source", user.get("name").getAsString());
            record.addProperty("comment_index_id", 1000 + id);
            record.add("attachment", new JsonArray());
            records.add(record);
        }
        return Reply.ok(new JsonObject());
    }

    static Reply praise(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        if (praiseOf(req, user) == null) {
            JsonObject praise = new JsonObject();
            praise.addProperty("function_id", req.param("function_id", ""));
            praise.addProperty("content_id", req.param("content_id", ""));
            praise.addProperty("user_id", user.get("user_id").getAsInt());
            praise.addProperty("name", user.get("name").getAsString());
            K12Server.table("praises").add(praise);
        }
        return Reply.ok(new JsonObject());
    }

    static Reply unpraise(Req req) {
        JsonObject user = K12Server.userOf(req);
        JsonObject praise = user == null ? null : praiseOf(req, user);
        if (praise == null) {
            return Reply.fail("尚未点赞");
        }
        K12Server.table("praises").remove(praise);
        return Reply.ok(new JsonObject());
    }

    static Reply comment(Req req) {
        JsonObject user = K12Server.userOf(req);
        String content = req.param("content", "").trim();
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        if (content.isEmpty()) {
            return Reply.fail("评论内容不能为空");
        }
        JsonArray comments = K12Server.table("comments");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextId(comments, "id"));
        comment.addProperty("comment_index_id", req.param("comment_index_id", ""));
        comment.addProperty("function_id", req.param("function_id", ""));
        comment.addProperty("content_id", req.param("content_id", ""));
        comment.addProperty("user_id", user.get("user_id").getAsInt());
        comment.addProperty("name", user.get("name").getAsString());
        comment.addProperty("content", content);
        comment.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        comments.add(comment);
        return Reply.ok(comment);
    }

    /** The comments of one content (or of one comment_index_id), oldest first. */
    static Reply comments(Req req) {
        JsonArray list = new JsonArray();
        String index = req.param("comment_index_id", "");
        if (!index.isEmpty()) {
            for (JsonElement element : K12Server.table("comments")) {
                if (element.getAsJsonObject().get("comment_index_id").getAsString().equals(index)) {
                    list.add(element);
                }
            }
            return Reply.list(list);
        }
        for (JsonObject comment : commentsOf(req.param("function_id", ""), req.param("content_id", ""))) {
            list.add(comment);
        }
        return Reply.list(list);
    }

    /** The teacher's classes (type 3: those the teacher may write growth records for). */
    static Reply classes(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject klass : classesOf(req)) {
            JsonObject row = new JsonObject();
            row.addProperty("class_id", klass.get("class_id").getAsString());
            row.addProperty("class_name", klass.get("name").getAsString());
            row.addProperty("is_xuanxiu", klass.get("is_xuanxiu").getAsInt());
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("class_list", list);
        return Reply.list(list, data);
    }

    static Reply students(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject student : GuidingApi.studentsOf(req.param("class_id", ""))) {
            list.add(student);
        }
        return Reply.list(list);
    }

    /** A record as the feed shows it: names, label, counts and whether the user praised it. */
    private static JsonObject item(JsonObject record, JsonObject user) {
        JsonObject item = record.deepCopy();
        JsonObject student = K12Server.find("class_students", "student_id", record.get("student_id").getAsString());
        JsonObject label = subLabel(record.get("sub_label_id").getAsInt());
        item.addProperty("student_name", student.get("name").getAsString());
        item.addProperty("sex", student.get("sex").getAsInt());
        item.addProperty("avatar", "");
        item.addProperty("label_name", label.get("parent_name").getAsString());
        item.addProperty("sub_label_name", label.get("name").getAsString());
        String contentId = record.get("id").getAsString();
        JsonArray names = new JsonArray();
        int status = 0;
        for (JsonElement element : K12Server.table("praises")) {
            JsonObject praise = element.getAsJsonObject();
            if ("22".equals(praise.get("function_id").getAsString()) && contentId.equals(praise.get("content_id").getAsString())) {
                JsonObject name = new JsonObject();
                name.addProperty("name", praise.get("name").getAsString());
                names.add(name);
                if (user != null && praise.get("user_id").getAsInt() == user.get("user_id").getAsInt()) {
                    status = 1;
                }
            }
        }
        item.add("praise_names", names);
        item.addProperty("praise_total", names.size());
        item.addProperty("status", status);
        item.addProperty("comment_total", commentsOf("22", contentId).size());
        return item;
    }

    /** The grade of a record's class (from the classes the teachers hold), or "". */
    private static String gradeOf(JsonObject record) {
        JsonObject klass = K12Server.find("teacher_classes", "class_id", record.get("class_id").getAsString());
        return klass == null ? "" : klass.get("grade_id").getAsString();
    }

    /** A sub-label with its label's id and name (parent_id, parent_name), or null. */
    private static JsonObject subLabel(int id) {
        for (JsonElement element : K12Server.table("growth_labels")) {
            JsonObject label = element.getAsJsonObject();
            for (JsonElement child : label.getAsJsonArray("child")) {
                if (child.getAsJsonObject().get("id").getAsInt() == id) {
                    JsonObject found = child.getAsJsonObject().deepCopy();
                    found.addProperty("parent_id", label.get("id").getAsInt());
                    found.addProperty("parent_name", label.get("name").getAsString());
                    return found;
                }
            }
        }
        return null;
    }

    private static int countOf(int subLabelId) {
        int count = 0;
        for (JsonElement element : K12Server.table("growth_records")) {
            count += element.getAsJsonObject().get("sub_label_id").getAsInt() == subLabelId ? 1 : 0;
        }
        return count;
    }

    private static List<JsonObject> classesOf(Req req) {
        JsonObject user = K12Server.userOf(req);
        List<JsonObject> classes = new ArrayList<>();
        for (JsonElement element : K12Server.table("teacher_classes")) {
            JsonObject klass = element.getAsJsonObject();
            if (user != null && user.has("teacher_id") && klass.get("teacher_id").getAsInt() == user.get("teacher_id").getAsInt()) {
                classes.add(klass);
            }
        }
        return classes;
    }

    private static JsonObject praiseOf(Req req, JsonObject user) {
        for (JsonElement element : K12Server.table("praises")) {
            JsonObject praise = element.getAsJsonObject();
            if (praise.get("function_id").getAsString().equals(req.param("function_id", ""))
                    && praise.get("content_id").getAsString().equals(req.param("content_id", ""))
                    && praise.get("user_id").getAsInt() == user.get("user_id").getAsInt()) {
                return praise;
            }
        }
        return null;
    }

    private static List<JsonObject> commentsOf(String functionId, String contentId) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : K12Server.table("comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (comment.get("function_id").getAsString().equals(functionId) && comment.get("content_id").getAsString().equals(contentId)) {
                comments.add(comment);
            }
        }
        return comments;
    }

    private static int nextId(JsonArray table, String field) {
        int max = 0;
        for (JsonElement element : table) {
            max = Math.max(max, element.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }
}
