// Stand-in for the school platform's server, which cannot be had: the parent's growth records,
// report card, activities, evaluations and comprehensive-development menu.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The parent side of the growth records: who praised a record (praise/list, from GrowthApi's
 * praises), the comprehensive-development menu (school_public/2c_app_studies_menu, studies_menu),
 * the report card's school years and semesters (record/archives_diathesis/*, over StudentApi's
 * student_grades and diathesis_semesters) with the parents' comments, the child's activities
 * (activity/*, school_activities with their activity_modules) and evaluations (evaluate/*,
 * evaluate_tasks and evaluations). A parent's child is the account's child, a student is its own.
 */
class ParentGrowthApi {

    static void register() {
        K12Server.route("praise/list", ParentGrowthApi::praises);
        K12Server.route("school_public/2c_app_studies_menu", ParentGrowthApi::studiesMenu);
        K12Server.route("record/archives_diathesis/term_list", ParentGrowthApi::termList);
        K12Server.route("record/archives_diathesis/add_comment", ParentGrowthApi::addComment);
        K12Server.route("activity/student_activity_list", ParentGrowthApi::activities);
        K12Server.route("activity/student_function_display", ParentGrowthApi::functionDisplay);
        K12Server.route("evaluate/task_list", ParentGrowthApi::tasks);
        K12Server.route("evaluate/task_evaluate", ParentGrowthApi::evaluations);
    }

    /** The names of those who praised a content (function_id, content_id), in praise order. */
    static Reply praises(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("praises")) {
            JsonObject praise = element.getAsJsonObject();
            if (praise.get("function_id").getAsString().equals(req.param("function_id", ""))
                    && praise.get("content_id").getAsString().equals(req.param("content_id", ""))) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", praise.get("user_id").getAsInt());
                row.addProperty("user_name", praise.get("name").getAsString());
                list.add(row);
            }
        }
        return Reply.list(list);
    }

    static Reply studiesMenu(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonObject studies = new JsonObject();
        studies.add("colligate", K12Server.table("studies_menu").deepCopy());
        JsonObject data = new JsonObject();
        data.add("studies", studies);
        return Reply.ok(data);
    }

    /**
     * The student's school years in the order of record/grade_option, each with the semesters
     * that have a report card.
     */
    static Reply termList(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        String studentId = req.param("student_id", "");
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("student_grades")) {
            JsonObject grade = element.getAsJsonObject();
            if (!grade.get("student_id").getAsString().equals(studentId)) {
                continue;
            }
            JsonArray semesters = new JsonArray();
            for (JsonElement s : K12Server.table("diathesis_semesters")) {
                JsonObject semester = s.getAsJsonObject();
                if (semester.get("student_id").getAsString().equals(studentId)
                        && semester.get("term_id").getAsInt() == grade.get("term_id").getAsInt()) {
                    JsonObject row = semester.deepCopy();
                    row.remove("student_id");
                    row.remove("term_id");
                    semesters.add(row);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("term_id", grade.get("term_id").getAsInt());
            row.addProperty("grade_id", grade.get("grade_id").getAsInt());
            row.add("semester_list", semesters);
            list.add(row);
        }
        return Reply.list(list);
    }

    /** A parent's comment on the child's report card of a term and semester, or a teacher's on the student given. */
    static Reply addComment(Req req) {
        JsonObject user = K12Server.userOf(req);
        boolean teacher = user != null && user.get("role").getAsInt() == 1;
        JsonObject child = teacher ? K12Server.find("student_files", "student_id", req.param("student_id", "")) : K12Server.childOf(req);
        String content = req.param("content", "").trim();
        if (user == null || child == null) {
            return teacher ? Reply.fail("没有这个学生") : Reply.noChild(user);
        }
        if (content.isEmpty()) {
            return Reply.fail("请输入评语");
        }
        if (!req.param("student_id", "").equals(child.get("student_id").getAsString())) {
            return Reply.fail("只能评价自己的孩子");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("student_id", child.get("student_id").getAsInt());
        comment.addProperty("term_id", req.intParam("term_id", 0));
        comment.addProperty("semester", req.intParam("semester", 1));
        comment.addProperty("user_id", user.get("user_id").getAsInt());
        comment.addProperty("content", content);
        K12Server.table("diathesis_comments").add(comment);
        return Reply.ok(comment);
    }

    /** The activities of the child's class of one type (1 德育活动, 2 学科活动). */
    static Reply activities(Req req) {
        JsonObject child = K12Server.childOf(req);
        if (child == null) {
            return Reply.noChild(K12Server.userOf(req));
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("school_activities")) {
            JsonObject activity = element.getAsJsonObject();
            if (activity.get("class_id").getAsInt() == child.get("class_id").getAsInt()
                    && activity.get("type").getAsString().equals(req.param("type", "1"))) {
                list.add(activity.deepCopy());
            }
        }
        return Reply.list(list);
    }

    /** The modules of an activity, each with whether it is shown (display 1). */
    static Reply functionDisplay(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("activity_modules")) {
            JsonObject module = element.getAsJsonObject();
            if (module.get("activity_id").getAsString().equals(req.param("activity_id", ""))) {
                JsonObject row = module.deepCopy();
                row.remove("activity_id");
                list.add(row);
            }
        }
        return Reply.list(list);
    }

    /** The child's evaluation tasks. */
    static Reply tasks(Req req) {
        JsonObject child = K12Server.childOf(req);
        if (child == null) {
            return Reply.noChild(K12Server.userOf(req));
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("evaluate_tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (task.get("student_id").getAsInt() == child.get("student_id").getAsInt()) {
                list.add(task.deepCopy());
            }
        }
        return Reply.list(list);
    }

    /** The evaluations of a task by one kind of evaluator (0 parent, 1 self, 2 peer, 3 teacher). */
    static Reply evaluations(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("evaluations")) {
            JsonObject evaluation = element.getAsJsonObject();
            if (evaluation.get("task_id").getAsString().equals(req.param("task_id", ""))
                    && evaluation.get("type").getAsString().equals(req.param("type", ""))) {
                list.add(evaluation.deepCopy());
            }
        }
        return Reply.list(list);
    }
}
