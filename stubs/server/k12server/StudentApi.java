// Stand-in for the school platform's server, which cannot be had: students' leave, attendance and files.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * The teacher's student screens: the leave pages of a class (app/vacation/*, student_leave/*), the
 * class-card attendance (classcard/attendance_sheet/*), a student's file (record/*,
 * school/setting/student_info, app/archives/*) and the teacher's own avatar
 * (school_public/save_avatar). Students are the rows of student_files.
 */
class StudentApi {

    static void register() {
        K12Server.route("app/vacation/app_vacation_list", StudentApi::vacationList);
        K12Server.route("student_leave/del", StudentApi::leaveDel);
        K12Server.route("student_leave/telephone", StudentApi::leaveTelephone);
        K12Server.route("classcard/attendance_sheet/day_details", StudentApi::dayDetails);
        K12Server.route("classcard/attendance_sheet/sign", StudentApi::sign);
        K12Server.route("record/grade_option", StudentApi::gradeOption);
        K12Server.route("school/setting/student_info", StudentApi::studentInfo);
        K12Server.route("record/leave", StudentApi::leaveCount);
        K12Server.route("record/activity", StudentApi::practice);
        K12Server.routePrefix("app/archives/app_archives/", StudentApi::archive);
        K12Server.route("school_public/save_avatar", StudentApi::saveAvatar);
    }

    // ---- leave ----

    /**
     * The leave page of a class: type 0 the current leaves (pending or confirmed), each with
     * "delete" and "call the parent"; type 1 the history (ended leaves).
     */
    static Reply vacationList(Req req) {
        if (K12Server.userOf(req) == null) {
            return page("请假", "<p class=\"empty\">登录已失效，请重新登录</p>");
        }
        boolean current = req.intParam("type", 0) == 0;
        StringBuilder rows = new StringBuilder();
        for (JsonElement element : K12Server.table("student_leaves")) {
            JsonObject leave = element.getAsJsonObject();
            int status = leave.get("status").getAsInt();
            if (!leave.get("class_id").getAsString().equals(req.param("class_id", "")) || (status == 2) == current) {
                continue;
            }
            int id = leave.get("student_leave_id").getAsInt();
            JsonObject student = K12Server.find("student_files", "student_id", leave.get("student_id").getAsInt());
            rows.append("<li id=\"leave-").append(id).append("\"><b>").append(html(student.get("name").getAsString()))
                    .append("</b> ").append(leave.get("type").getAsInt() == 2 ? "病假" : "事假")
                    .append(" <span>").append(new String[]{"待确认", "已确认", "已销假"}[status]).append("</span><br>")
                    .append(html(leave.get("begin_time").getAsString())).append(" 至 ").append(html(leave.get("end_time").getAsString()))
                    .append("<br>请假事由：").append(html(leave.get("remark").getAsString()));
            if (current) {
                rows.append("<br><a href=\"javascript:del(").append(id).append(")\">删除</a> <a href=\"javascript:call(")
                        .append(id).append(")\">联系家长</a>");
            }
            rows.append("</li>");
        }
        String body = rows.length() == 0 ? "<p class=\"empty\">暂无请假记录</p>" : "<ul>" + rows + "</ul>";
        return page(current ? "当前请假" : "历史请假", body + "<script>"
                + "function del(id){if(!confirm('确定删除这条请假吗？'))return;"
                + "fetch('/student_leave/del',{method:'POST',credentials:'same-origin',headers:{'Content-Type':'application/x-www-form-urlencoded'},"
                + "body:'type=1&student_leave_id='+id}).then(function(r){return r.json();})"
                + ".then(function(r){if(r.code==1)location.reload();else alert(r.msg);});}"
                + "function call(id){fetch('/student_leave/telephone?student_leave_id='+id,{credentials:'same-origin'})"
                + ".then(function(r){return r.json();}).then(function(r){if(r.code==1)location.href='tel:'+r.data.list[0].mobile;else alert(r.msg);});}"
                + "</script>");
    }

    /** Deletes a leave: a teacher any leave not yet ended (type 1), a parent the child's pending one (type 0). */
    static Reply leaveDel(Req req) {
        JsonObject user = K12Server.userOf(req);
        JsonObject leave = K12Server.find("student_leaves", "student_leave_id", req.intParam("student_leave_id", -1));
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        if (leave == null) {
            return Reply.fail("该请假不存在");
        }
        int status = leave.get("status").getAsInt();
        boolean teacher = user.get("role").getAsInt() == 1;
        boolean ownChild = user.has("child") && childStudentId(user) == leave.get("student_id").getAsInt();
        if (teacher ? status == 2 : !ownChild || status != 0) {
            return Reply.fail("该请假不能删除");
        }
        K12Server.table("student_leaves").remove(leave);
        return Reply.ok(null);
    }

    /**
     * Phone numbers: of the parent of a leave's student (student_leave_id given), else of the head
     * teacher of the parent's child's class. {"list": [{"name", "mobile"}]}.
     */
    static Reply leaveTelephone(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        if (req.param("student_leave_id") != null) {
            JsonObject leave = K12Server.find("student_leaves", "student_leave_id", req.intParam("student_leave_id", -1));
            JsonObject student = leave == null ? null : K12Server.find("student_files", "student_id", leave.get("student_id").getAsInt());
            if (student != null) {
                list.add(phone(student.get("parent_name").getAsString(), student.get("parent_mobile").getAsString()));
            }
        } else if (user.has("child")) {
            JsonObject child = K12Server.find("accounts", "user_id", user.get("child").getAsInt());
            JsonObject cls = K12Server.find("classes", "class_id", child.get("class_id").getAsInt());
            JsonObject head = cls == null ? null : K12Server.find("accounts", "teacher_id", cls.get("head_teacher_id").getAsInt());
            if (head != null) {
                list.add(phone(head.get("name").getAsString(), head.get("mobile").getAsString()));
            }
        }
        return Reply.list(list);
    }

    // ---- attendance ----

    /**
     * The sign periods of a class on a date. A period has its sign list (every student of the
     * class with sign_in / sign_out 1 or 0) and counts when the date is today or was recorded;
     * otherwise no sign list.
     */
    static Reply dayDetails(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        String classId = req.param("class_id", "");
        String date = req.param("date", "");
        boolean today = LocalDate.now().toString().equals(date);
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("attendance_periods")) {
            JsonObject period = element.getAsJsonObject();
            if (!period.get("class_id").getAsString().equals(classId)) {
                continue;
            }
            int signId = period.get("sign_id").getAsInt();
            JsonObject row = period.deepCopy();
            JsonArray signs = new JsonArray();
            int actual = 0;
            int late = 0;
            boolean recorded = false;
            for (JsonElement s : K12Server.table("student_files")) {
                JsonObject student = s.getAsJsonObject();
                if (!student.get("class_id").getAsString().equals(classId)) {
                    continue;
                }
                JsonObject record = signOf(date, signId, student.get("student_id").getAsInt());
                recorded |= record != null;
                JsonObject sign = new JsonObject();
                sign.addProperty("student_id", student.get("student_id").getAsInt());
                sign.addProperty("name", student.get("name").getAsString());
                sign.addProperty("sign_in", record == null ? 0 : record.get("sign_in").getAsInt());
                sign.addProperty("sign_out", record == null ? 0 : record.get("sign_out").getAsInt());
                actual += sign.get("sign_in").getAsInt();
                late += record == null ? 0 : record.get("late").getAsInt();
                signs.add(sign);
            }
            if (recorded || today) {
                row.add("sign_list", signs);
                row.addProperty("total", signs.size());
                row.addProperty("actual", actual);
                row.addProperty("late_num", late);
                row.addProperty("not_sign_num", signs.size() - actual);
            }
            list.add(row);
        }
        return Reply.list(list);
    }

    /** Signs a student of the class in (type 1) or out (type 2) for a period of the date. */
    static Reply sign(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        String date = req.param("date", "");
        int signId = req.intParam("sign_id", -1);
        int studentId = req.intParam("student_id", -1);
        JsonObject student = K12Server.find("student_files", "student_id", studentId);
        if (student == null || !student.get("class_id").getAsString().equals(req.param("class_id", ""))) {
            return Reply.fail("该学生不在本班");
        }
        JsonObject record = signOf(date, signId, studentId);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("date", date);
            record.addProperty("sign_id", signId);
            record.addProperty("student_id", studentId);
            record.addProperty("sign_in", 0);
            record.addProperty("sign_out", 0);
            record.addProperty("late", 0);
            K12Server.table("attendance_signs").add(record);
        }
        record.addProperty(req.intParam("type", 1) == 2 ? "sign_out" : "sign_in", 1);
        return Reply.ok(null);
    }

    private static JsonObject signOf(String date, int signId, int studentId) {
        for (JsonElement element : K12Server.table("attendance_signs")) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("date").getAsString().equals(date) && record.get("sign_id").getAsInt() == signId
                    && record.get("student_id").getAsInt() == studentId) {
                return record;
            }
        }
        return null;
    }

    // ---- student file ----

    /** The school years of the student, newest first. */
    static Reply gradeOption(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("student_grades")) {
            JsonObject grade = element.getAsJsonObject();
            if (grade.get("student_id").getAsString().equals(req.param("student_id", ""))) {
                JsonObject row = grade.deepCopy();
                row.remove("student_id");
                list.add(row);
            }
        }
        return Reply.list(list);
    }

    static Reply studentInfo(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonObject student = K12Server.find("student_files", "student_id", req.param("student_id", ""));
        if (student == null) {
            return Reply.noData();
        }
        JsonObject info = new JsonObject();
        for (String field : new String[]{"student_id", "name", "avatar", "sex", "sequence_no", "grade_name", "class_name"}) {
            info.add(field, student.get(field));
        }
        return Reply.ok(info);
    }

    /** The student's leave counts in a school year: [事假, 病假]. */
    static Reply leaveCount(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        int[] counts = new int[3];
        for (JsonElement element : K12Server.table("student_leaves")) {
            JsonObject leave = element.getAsJsonObject();
            if (leave.get("student_id").getAsString().equals(req.param("student_id", ""))
                    && leave.get("grade_id").getAsString().equals(req.param("grade_id", ""))) {
                counts[leave.get("type").getAsInt()]++;
            }
        }
        JsonArray list = new JsonArray();
        for (int type = 1; type <= 2; type++) {
            JsonObject row = new JsonObject();
            row.addProperty("type", type);
            row.addProperty("name", type == 1 ? "事假" : "病假");
            row.addProperty("count", counts[type]);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    /** The student's comprehensive practice records of a school year, newest first, limit at a time after last_id. */
    static Reply practice(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        int lastId = req.intParam("last_id", 0);
        int limit = req.intParam("limit", 10);
        JsonArray list = new JsonArray();
        JsonArray records = K12Server.table("practice_records");
        int next = -1;
        int[] summary = new int[3]; // count, finish, recommend of the student's records of the year
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject record = records.get(i).getAsJsonObject();
            int id = record.get("id").getAsInt();
            if (!record.get("student_id").getAsString().equals(req.param("student_id", ""))
                    || !record.get("grade_id").getAsString().equals(req.param("grade_id", ""))) {
                continue;
            }
            summary[0]++;
            summary[1] += record.has("finish") ? record.get("finish").getAsInt() : 0;
            summary[2] += record.has("is_recommend") ? record.get("is_recommend").getAsInt() : 0;
            if ((lastId > 0 && id >= lastId) || next != -1) {
                continue;
            }
            if (list.size() == limit) {
                next = list.get(list.size() - 1).getAsJsonObject().get("id").getAsInt();
                continue;
            }
            list.add(record.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("last_id", next);
        data.addProperty("count", summary[0]);
        data.addProperty("finish", summary[1]);
        data.addProperty("recommend", summary[2]);
        return Reply.list(list, data);
    }

    /** Whether a report card row (student_archives or diathesis_comments) is of the page's term_id and semester. */
    private static boolean ofTermAndSemester(JsonObject row, Req req) {
        return row.get("term_id").getAsString().equals(req.param("term_id", ""))
                && row.get("semester").getAsString().equals(req.param("semester", ""));
    }

    /**
     * The archive pages of a student: exams, physicals, evaluates (of a school year), cards and the
     * quality_report of a term's semester with the parents' and teachers' published comments.
     */
    static Reply archive(Req req) {
        String kind = req.path().substring("app/archives/app_archives/".length());
        JsonObject student = K12Server.find("student_files", "student_id", req.param("student_id", ""));
        if (K12Server.userOf(req) == null || student == null) {
            return page("学生档案", "<p class=\"empty\">暂无数据</p>");
        }
        StringBuilder rows = new StringBuilder();
        if (kind.equals("cards")) {
            for (String field : new String[]{"name", "sequence_no", "grade_name", "class_name", "parent_name"}) {
                rows.append("<tr><td>").append(field).append("</td><td>").append(html(student.get(field).getAsString())).append("</td></tr>");
            }
        }
        boolean report = kind.equals("quality_report");
        for (JsonElement element : K12Server.table("student_archives")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("student_id").getAsString().equals(req.param("student_id", "")) && item.get("kind").getAsString().equals(kind)
                    && (report ? ofTermAndSemester(item, req) : item.get("grade_id").getAsString().equals(req.param("grade_id", "")))) {
                rows.append("<tr><td>").append(html(item.get("label").getAsString())).append("</td><td>")
                        .append(html(item.get("value").getAsString())).append("</td></tr>");
            }
        }
        for (JsonElement element : K12Server.table("diathesis_comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (report && comment.get("student_id").getAsString().equals(req.param("student_id", "")) && ofTermAndSemester(comment, req)) {
                JsonObject author = K12Server.find("accounts", "user_id", comment.get("user_id").getAsInt());
                boolean teacher = author != null && author.get("role").getAsInt() == 1;
                rows.append(teacher ? "<tr><td>教师评语</td><td>" : "<tr><td>家长评语</td><td>").append(html(comment.get("content").getAsString())).append("</td></tr>");
            }
        }
        return page(student.get("name").getAsString(), rows.length() == 0 ? "<p class=\"empty\">暂无数据</p>" : "<table>" + rows + "</table>");
    }

    // ---- profile ----

    /** The account's new avatar (the url of an uploaded file). */
    static Reply saveAvatar(Req req) {
        JsonObject user = K12Server.userOf(req);
        String avatar = req.param("avatar", "");
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        if (avatar.isEmpty()) {
            return Reply.fail("请选择头像");
        }
        user.addProperty("avatar", avatar);
        JsonObject data = new JsonObject();
        data.addProperty("avatar", avatar);
        return Reply.ok(data);
    }

    // ---- helpers ----

    private static int childStudentId(JsonObject parent) {
        JsonObject child = K12Server.find("accounts", "user_id", parent.get("child").getAsInt());
        return child == null ? -1 : child.get("student_id").getAsInt();
    }

    private static JsonObject phone(String name, String mobile) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("mobile", mobile);
        return row;
    }

    private static Reply page(String title, String body) {
        String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body>"
                + body + "</body></html>";
        return Reply.bytes(text.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
