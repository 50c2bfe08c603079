// Stand-in for the school platform's server, which cannot be had: the teacher home's menus.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The teacher home: its three menus, the teacher's grades and classes and their students. */
class TeacherHomeApi {

    static void register() {
        K12Server.route("school_public/2b_app_office_menu_v5_1", req -> menu(req, "office_menu"));
        K12Server.route("school_public/2b_app_teach_menu_v5_1", req -> menu(req, "teach_menu"));
        K12Server.route("school_public/2b_app_manage_menu_v5_1", req -> menu(req, "manage_menu"));
        K12Server.route("school_public/grade_class_power_merge", TeacherHomeApi::gradeClassPowerMerge);
        K12Server.route("school_public/class_students", TeacherHomeApi::classStudents);
    }

    /** {"menu": [...]} of the school's menu table, for a logged-in account. */
    static Reply menu(Req req, String table) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonObject data = new JsonObject();
        data.add("menu", K12Server.table(table).deepCopy());
        return Reply.ok(data);
    }

    /** The grades and classes of all the teacher's groups, merged: {"list": [grade with class_list]}. */
    static Reply gradeClassPowerMerge(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        Map<Integer, JsonObject> grades = new LinkedHashMap<>();
        Map<Integer, Boolean> seen = new LinkedHashMap<>();
        for (JsonObject cls : classesOf(user)) {
            int gradeId = cls.get("grade_id").getAsInt();
            int classId = cls.get("class_id").getAsInt();
            if (seen.put(classId, true) != null) {
                continue;
            }
            JsonObject grade = grades.get(gradeId);
            if (grade == null) {
                grade = new JsonObject();
                grade.addProperty("grade_id", gradeId);
                grade.addProperty("grade_name", cls.get("grade_name").getAsString());
                grade.add("class_list", new JsonArray());
                grades.put(gradeId, grade);
            }
            JsonObject item = new JsonObject();
            item.addProperty("class_id", classId);
            item.addProperty("class_name", cls.get("grade_name").getAsString() + cls.get("class_name").getAsString());
            grade.getAsJsonArray("class_list").add(item);
        }
        JsonArray list = new JsonArray();
        grades.values().forEach(list::add);
        return Reply.list(list);
    }

    /** The students (accounts of role 0) of the teacher's classes: {"list": [...]}. */
    static Reply classStudents(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        Map<Integer, String> classNames = new LinkedHashMap<>();
        for (JsonObject cls : classesOf(user)) {
            classNames.put(cls.get("class_id").getAsInt(), cls.get("grade_name").getAsString() + cls.get("class_name").getAsString());
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("role").getAsInt() == 0 && account.has("class_id")
                    && classNames.containsKey(account.get("class_id").getAsInt())) {
                JsonObject student = new JsonObject();
                student.addProperty("student_id", account.get("student_id").getAsInt());
                student.addProperty("name", account.get("name").getAsString());
                student.addProperty("class_name", classNames.get(account.get("class_id").getAsInt()));
                list.add(student);
            }
        }
        return Reply.list(list);
    }

    /** The class entries of every group of the teacher (grade_id, grade_name, class_id, class_name). */
    private static Iterable<JsonObject> classesOf(JsonObject user) {
        java.util.List<JsonObject> classes = new java.util.ArrayList<>();
        if (user.has("group")) {
            for (JsonElement group : user.getAsJsonArray("group")) {
                for (JsonElement detail : group.getAsJsonObject().getAsJsonArray("detail")) {
                    classes.add(detail.getAsJsonObject());
                }
            }
        }
        return classes;
    }
}
