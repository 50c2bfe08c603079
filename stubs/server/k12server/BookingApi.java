// Stand-in for the school platform's server, which cannot be had: parent leave, approvals, classroom booking and lessons.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parent leave and booking: the child's leaves (student_leave/student_list, add, xiaojia;
 * StudentApi has del and telephone), the approvals and classroom bookings (classcard/special/*,
 * tables special_applications and special_classrooms) and the child's lessons per course
 * (lesson_new/student_lesson_list, table student_lessons over LessonApi's lessons).
 */
class BookingApi {
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final int PAGE = 10;
    /** Statuses of an application that hold its classroom time: pending, approved, booked. */
    private static final List<String> HOLDING = java.util.Arrays.asList("1", "2", "15");

    static void register() {
        K12Server.route("student_leave/student_list", BookingApi::leaveList);
        K12Server.route("student_leave/add", BookingApi::leaveAdd);
        K12Server.route("student_leave/xiaojia", BookingApi::leaveEnd);
        K12Server.route("classcard/special/list", BookingApi::specialList);
        K12Server.route("classcard/special/approval", BookingApi::approval);
        K12Server.route("classcard/special/del", BookingApi::specialDel);
        K12Server.route("classcard/special/special_classroom_list", BookingApi::classrooms);
        K12Server.route("classcard/special/slot_list", BookingApi::slots);
        K12Server.route("classcard/special/add", BookingApi::specialAdd);
        K12Server.route("lesson_new/student_lesson_list", BookingApi::lessonList);
    }

    // ---- leave ----

    /**
     * The child's leaves, newest first, PAGE after last_id: times in seconds, status 0 pending / 1
     * confirmed, time_status 1 not begun, 2 under way, 3 over (or ended by 销假).
     */
    static Reply leaveList(Req req) {
        JsonObject child = K12Server.childOf(req);
        if (child == null) {
            return Reply.noChild(K12Server.userOf(req));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : K12Server.table("student_leaves")) {
            JsonObject leave = element.getAsJsonObject();
            if (leave.get("student_id").getAsInt() == child.get("student_id").getAsInt()) {
                rows.add(leave);
            }
        }
        rows.sort((a, b) -> b.get("student_leave_id").getAsInt() - a.get("student_leave_id").getAsInt());
        int lastId = req.intParam("last_id", 0);
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = new JsonArray();
        int next = -1;
        for (JsonObject leave : rows) {
            int id = leave.get("student_leave_id").getAsInt();
            if (lastId > 0 && id >= lastId) {
                continue;
            }
            if (list.size() == PAGE) {
                next = list.get(PAGE - 1).getAsJsonObject().get("student_leave_id").getAsInt();
                break;
            }
            long begin = seconds(leave.get("begin_time").getAsString());
            long end = seconds(leave.get("end_time").getAsString());
            int status = leave.get("status").getAsInt();
            JsonObject row = new JsonObject();
            row.addProperty("student_leave_id", id);
            row.addProperty("type", leave.get("type").getAsInt());
            row.addProperty("begin_time", begin);
            row.addProperty("end_time", end);
            row.addProperty("cancel_time", leave.has("cancel_time") ? seconds(leave.get("cancel_time").getAsString()) : 0);
            row.addProperty("status", Math.min(status, 1));
            row.addProperty("time_status", status == 2 || now > end ? 3 : now < begin ? 1 : 2);
            row.addProperty("remark", leave.get("remark").getAsString());
            list.add(row);
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("last_id", next);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pagenation", pagenation);
        return Reply.list(list, data);
    }

    /** A new leave of the child (student_leave_id 0), or the child's pending one edited. */
    static Reply leaveAdd(Req req) {
        JsonObject child = K12Server.childOf(req);
        if (child == null) {
            return Reply.noChild(K12Server.userOf(req));
        }
        String begin = req.param("begin_time", "").trim();
        String end = req.param("end_time", "").trim();
        String remark = req.param("remark", "").trim();
        if (seconds(begin) < 0 || seconds(end) < 0) {
            return Reply.fail("请按 yyyy-MM-dd HH:mm 填写时间");
        }
        if (seconds(end) <= seconds(begin)) {
            return Reply.fail("结束时间不能早于开始时间");
        }
        if (remark.isEmpty()) {
            return Reply.fail("请填写请假事由");
        }
        int id = req.intParam("student_leave_id", 0);
        JsonObject leave;
        if (id > 0) {
            leave = K12Server.find("student_leaves", "student_leave_id", id);
            if (leave == null || leave.get("student_id").getAsInt() != child.get("student_id").getAsInt()
                    || leave.get("status").getAsInt() != 0) {
                return Reply.fail("该请假不能修改");
            }
        } else {
            leave = new JsonObject();
            leave.addProperty("student_leave_id", nextId("student_leaves", "student_leave_id"));
            leave.addProperty("student_id", child.get("student_id").getAsInt());
            leave.addProperty("class_id", child.get("class_id").getAsInt());
            leave.addProperty("grade_id", child.get("grade_id").getAsInt());
            leave.addProperty("type", 1);
            leave.addProperty("status", 0);
            K12Server.table("student_leaves").add(leave);
        }
        leave.addProperty("begin_time", begin);
        leave.addProperty("end_time", end);
        leave.addProperty("remark", remark);
        return Reply.ok(null);
    }

    /** Ends (销假) the child's leave that is under way: status 2 and the cancel time now. */
    static Reply leaveEnd(Req req) {
        JsonObject child = K12Server.childOf(req);
        JsonObject leave = K12Server.find("student_leaves", "student_leave_id", req.intParam("student_leave_id", -1));
        if (child == null) {
            return Reply.noChild(K12Server.userOf(req));
        }
        long now = System.currentTimeMillis() / 1000;
        if (leave == null || leave.get("student_id").getAsInt() != child.get("student_id").getAsInt()
                || leave.get("status").getAsInt() == 2 || now < seconds(leave.get("begin_time").getAsString())
                || now > seconds(leave.get("end_time").getAsString())) {
            return Reply.fail("该请假不能销假");
        }
        leave.addProperty("status", 2);
        leave.addProperty("cancel_time", LocalDateTime.now().format(MINUTE));
        return Reply.ok(null);
    }

    // ---- approvals and bookings ----

    /** type 1: the applications waiting for the user's approval; type 2: the user's own applications, newest first. */
    static Reply specialList(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        boolean pending = req.intParam("type", 1) == 1;
        int me = user.get("user_id").getAsInt();
        JsonArray list = new JsonArray();
        JsonArray table = K12Server.table("special_applications");
        for (int i = table.size() - 1; i >= 0; i--) {
            JsonObject app = table.get(i).getAsJsonObject();
            boolean mine = pending ? app.get("approver_id").getAsInt() == me && app.get("status").getAsString().equals("1")
                    : app.get("user_id").getAsInt() == me;
            if (mine) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "type", "originator", "create_time", "form_type", "status"}) {
                    row.add(field, app.get(field));
                }
                if (app.has("classroom_id")) {
                    String date = app.get("appointment_date").getAsString();
                    row.addProperty("class_start_time", date + " " + app.get("begin_time").getAsString());
                    row.addProperty("class_end_time", date + " " + app.get("end_time").getAsString());
                }
                list.add(row);
            }
        }
        return Reply.list(list);
    }

    /** Approves an application waiting for the user. */
    static Reply approval(Req req) {
        JsonObject user = K12Server.userOf(req);
        JsonObject app = K12Server.find("special_applications", "id", req.intParam("id", -1));
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        if (app == null || app.get("approver_id").getAsInt() != user.get("user_id").getAsInt()
                || !app.get("status").getAsString().equals("1")) {
            return Reply.fail("该申请不能审核");
        }
        app.addProperty("status", "2");
        return Reply.ok(null);
    }

    /** Cancels (deletes) one of the user's own applications. */
    static Reply specialDel(Req req) {
        JsonObject user = K12Server.userOf(req);
        JsonObject app = K12Server.find("special_applications", "id", req.intParam("id", -1));
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        if (app == null || app.get("user_id").getAsInt() != user.get("user_id").getAsInt()) {
            return Reply.fail("该预约不存在");
        }
        K12Server.table("special_applications").remove(app);
        return Reply.ok(null);
    }

    /** The special classrooms on a date; status 1 when every quarter hour from 06:00 to 22:00 is held. */
    static Reply classrooms(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        String date = req.param("date", "");
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("special_classrooms")) {
            JsonObject room = element.getAsJsonObject().deepCopy();
            int held = 0;
            for (JsonObject app : holding(room.get("classroom_id").getAsInt(), date)) {
                held += minutes(app.get("end_time").getAsString()) - minutes(app.get("begin_time").getAsString());
            }
            room.addProperty("status", held >= 16 * 60 ? 1 : 0);
            list.add(room);
        }
        return Reply.list(list);
    }

    /** The held time ranges of a classroom on a date (an empty list when it is free) and their count. */
    static Reply slots(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonObject app : holding(req.intParam("classroom_id", -1), req.param("date", ""))) {
            JsonObject row = new JsonObject();
            row.add("begin_time", app.get("begin_time"));
            row.add("end_time", app.get("end_time"));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("appointment_num", list.size());
        return Reply.ok(data);
    }

    /** Books a classroom on a date from begin_time to end_time (HH:mm): a pending application to the room's approver. */
    static Reply specialAdd(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonObject room = K12Server.find("special_classrooms", "classroom_id", req.intParam("classroom_id", -1));
        String date = req.param("appointment_date", "");
        String begin = req.param("begin_time", "");
        String end = req.param("end_time", "");
        try {
            LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            return Reply.fail("请选择日期");
        }
        if (room == null) {
            return Reply.fail("该教室不存在");
        }
        if (minutes(begin) < 0 || minutes(end) <= minutes(begin)) {
            return Reply.fail("请选择时间");
        }
        for (JsonObject app : holding(room.get("classroom_id").getAsInt(), date)) {
            if (minutes(begin) < minutes(app.get("end_time").getAsString()) && minutes(app.get("begin_time").getAsString()) < minutes(end)) {
                return Reply.fail("该时间段已被预约");
            }
        }
        JsonObject app = new JsonObject();
        app.addProperty("id", nextId("special_applications", "id"));
        app.addProperty("user_id", user.get("user_id").getAsInt());
        app.addProperty("approver_id", room.get("approver_id").getAsInt());
        app.addProperty("type", 3);
        app.addProperty("originator", user.get("name").getAsString());
        app.addProperty("form_type", "课程预约");
        app.addProperty("create_time", LocalDate.now().toString());
        app.addProperty("classroom_id", room.get("classroom_id").getAsInt());
        app.addProperty("appointment_date", date);
        app.addProperty("begin_time", begin);
        app.addProperty("end_time", end);
        app.addProperty("remark", req.param("remark", ""));
        app.addProperty("status", "1");
        K12Server.table("special_applications").add(app);
        return Reply.ok(null);
    }

    // ---- lessons ----

    /** The child's lessons of a course (0: every course), newest first, PAGE after last_id. */
    static Reply lessonList(Req req) {
        JsonObject child = K12Server.childOf(req);
        if (child == null) {
            return Reply.noChild(K12Server.userOf(req));
        }
        int course = req.intParam("course_id", 0);
        int lastId = req.intParam("last_id", 0);
        JsonArray list = new JsonArray();
        int next = -1;
        JsonArray table = K12Server.table("student_lessons");
        for (int i = table.size() - 1; i >= 0; i--) {
            JsonObject record = table.get(i).getAsJsonObject();
            int id = record.get("id").getAsInt();
            JsonObject lesson = K12Server.find("lessons", "lesson_id", record.get("lesson_id").getAsInt());
            if (lesson == null || record.get("student_id").getAsInt() != child.get("student_id").getAsInt()
                    || (course != 0 && record.get("course_id").getAsInt() != course) || (lastId > 0 && id >= lastId)) {
                continue;
            }
            if (list.size() == PAGE) {
                next = list.get(PAGE - 1).getAsJsonObject().get("id").getAsInt();
                break;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.add("lesson_id", lesson.get("lesson_id"));
            row.add("title", lesson.get("title"));
            row.add("question_count", lesson.get("question_count"));
            row.add("create_time", lesson.get("create_time"));
            row.add("record_key", lesson.get("record_key"));
            row.add("error_count", record.get("error_count"));
            list.add(row);
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("last_id", next);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pagenation", pagenation);
        return Reply.list(list, data);
    }

    // ---- helpers ----

    /** The applications that hold a classroom's time on a date. */
    private static List<JsonObject> holding(int classroomId, String date) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : K12Server.table("special_applications")) {
            JsonObject app = element.getAsJsonObject();
            if (app.has("classroom_id") && app.get("classroom_id").getAsInt() == classroomId
                    && app.get("appointment_date").getAsString().equals(date) && HOLDING.contains(app.get("status").getAsString())) {
                rows.add(app);
            }
        }
        return rows;
    }

    private static int nextId(String table, String field) {
        int max = 0;
        for (JsonElement element : K12Server.table(table)) {
            max = Math.max(max, element.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    /** Seconds of a "yyyy-MM-dd HH:mm" time in the local zone, -1 when it is no such time. */
    private static long seconds(String time) {
        try {
            return LocalDateTime.parse(time, MINUTE).atZone(ZoneId.systemDefault()).toEpochSecond();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    /** Minutes of an "HH:mm" time of day, -1 when it is none. */
    private static int minutes(String time) {
        if (time == null || !time.matches("\\d{2}:\\d{2}")) {
            return -1;
        }
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }
}
