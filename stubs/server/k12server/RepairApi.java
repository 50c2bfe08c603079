// Stand-in for the school platform's server, which cannot be had: the teachers' repair requests.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * manage/repair/*: a teacher reports repairs (list, add, edit, del = withdraw while pending); the
 * repair handler (the request's auditor) sees them in admin_list and sets their state with an
 * optional reply (handle). States: 0 withdrawn, 1 pending, 3 in progress, 2 done.
 */
class RepairApi {
    static final int PAGE = 10;

    static void register() {
        K12Server.route("manage/repair/list", RepairApi::list);
        K12Server.route("manage/repair/admin_list", RepairApi::adminList);
        K12Server.route("manage/repair/handle", RepairApi::handle);
        K12Server.route("manage/repair/del", RepairApi::del);
        K12Server.route("manage/repair/add", RepairApi::add);
        K12Server.route("manage/repair/edit", RepairApi::edit);
    }

    /** The teacher's own requests, newest first, paged by last_id. */
    static Reply list(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray mine = new JsonArray();
        for (JsonElement element : K12Server.table("repairs")) {
            JsonObject repair = element.getAsJsonObject();
            if (repair.get("teacher_id").getAsInt() == teacherId(user)) {
                JsonObject row = common(repair);
                row.addProperty("auditor_teacher_id", repair.get("auditor_teacher_id").getAsInt());
                row.addProperty("auditor_teacher_name", repair.get("auditor_teacher_name").getAsString());
                mine.add(row);
            }
        }
        return page(mine, req.intParam("last_id", 0));
    }

    /** The requests the teacher handles (withdrawn ones left out), newest first, paged by last_id. */
    static Reply adminList(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray handled = new JsonArray();
        for (JsonElement element : K12Server.table("repairs")) {
            JsonObject repair = element.getAsJsonObject();
            if (repair.get("auditor_teacher_id").getAsInt() == teacherId(user) && repair.get("status").getAsInt() != 0) {
                JsonObject row = common(repair);
                row.addProperty("teacher_name", repair.get("teacher_name").getAsString());
                row.addProperty("teacher_avatar", repair.get("teacher_avatar").getAsString());
                row.addProperty("sex", repair.get("sex").getAsInt());
                handled.add(row);
            }
        }
        return page(handled, req.intParam("last_id", 0));
    }

    /** The handler sets the state (3 in progress, 2 done) and, with a remark, adds a reply. */
    static Reply handle(Req req) {
        JsonObject user = K12Server.userOf(req);
        JsonObject repair = K12Server.find("repairs", "manage_repair_id", req.intParam("manage_repair_id", -1));
        int status = req.intParam("status", -1);
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        if (repair == null || repair.get("auditor_teacher_id").getAsInt() != teacherId(user)) {
            return Reply.fail("该报修不存在");
        }
        if (status != 2 && status != 3) {
            return Reply.fail("状态不正确");
        }
        int current = repair.get("status").getAsInt();
        if (current != 1 && current != 3) {
            return Reply.fail("该报修已处理完毕");
        }
        repair.addProperty("status", status);
        String remark = req.param("remark", "");
        if (!remark.isEmpty()) {
            JsonObject reply = new JsonObject();
            reply.addProperty("teacher_id", teacherId(user));
            reply.addProperty("teacher_name", user.get("name").getAsString());
            reply.addProperty("teacher_avatar", user.get("avatar").getAsString());
            reply.addProperty("sex", user.get("sex").getAsInt());
            reply.addProperty("remark", remark);
            reply.addProperty("reply_time", String.valueOf(System.currentTimeMillis() / 1000));
            repair.getAsJsonArray("reply_list").add(reply);
        }
        return Reply.ok(null);
    }

    /** The reporter withdraws a pending request: it stays in the reporter's list as withdrawn. */
    static Reply del(Req req) {
        JsonObject repair = own(req);
        if (repair == null) {
            return Reply.fail("该报修不存在");
        }
        if (repair.get("status").getAsInt() != 1) {
            return Reply.fail("报修已在处理，不能撤销");
        }
        repair.addProperty("status", 0);
        return Reply.ok(null);
    }

    /** A new request of the teacher, pending, for the school's repair handler. */
    static Reply add(Req req) {
        JsonObject user = K12Server.userOf(req);
        String remark = req.param("remark", "");
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        if (remark.isEmpty()) {
            return Reply.fail("请填写报修内容");
        }
        JsonObject handler = K12Server.data().getAsJsonObject("repair_handler");
        int id = 1;
        for (JsonElement element : K12Server.table("repairs")) {
            id = Math.max(id, element.getAsJsonObject().get("manage_repair_id").getAsInt() + 1);
        }
        JsonObject repair = new JsonObject();
        repair.addProperty("manage_repair_id", id);
        repair.addProperty("teacher_id", teacherId(user));
        repair.addProperty("teacher_name", user.get("name").getAsString());
        repair.addProperty("teacher_avatar", user.get("avatar").getAsString());
        repair.addProperty("sex", user.get("sex").getAsInt());
        repair.addProperty("status", 1);
        repair.addProperty("rank", req.intParam("rank", 1));
        repair.addProperty("remark", remark);
        repair.addProperty("repair_time", System.currentTimeMillis() / 1000);
        repair.addProperty("auditor_teacher_id", handler.get("teacher_id").getAsInt());
        repair.addProperty("auditor_teacher_name", handler.get("name").getAsString());
        repair.add("reply_list", new JsonArray());
        K12Server.table("repairs").add(repair);
        return Reply.ok(null);
    }

    /** The reporter changes the remark and rank of a pending request. */
    static Reply edit(Req req) {
        JsonObject repair = own(req);
        String remark = req.param("remark", "");
        if (repair == null) {
            return Reply.fail("该报修不存在");
        }
        if (repair.get("status").getAsInt() != 1) {
            return Reply.fail("报修已在处理，不能修改");
        }
        if (remark.isEmpty()) {
            return Reply.fail("请填写报修内容");
        }
        repair.addProperty("remark", remark);
        repair.addProperty("rank", req.intParam("rank", 1));
        return Reply.ok(null);
    }

    private static JsonObject own(Req req) {
        JsonObject user = K12Server.userOf(req);
        JsonObject repair = K12Server.find("repairs", "manage_repair_id", req.intParam("manage_repair_id", -1));
        return user == null || repair == null || repair.get("teacher_id").getAsInt() != teacherId(user) ? null : repair;
    }

    private static int teacherId(JsonObject user) {
        return user.has("teacher_id") ? user.get("teacher_id").getAsInt() : -1;
    }

    private static JsonObject common(JsonObject repair) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"manage_repair_id", "status", "rank", "remark", "repair_time"}) {
            row.add(field, repair.get(field));
        }
        row.add("reply_list", repair.get("reply_list").deepCopy());
        return row;
    }

    /** Rows newest first after last_id (0 = from the start), PAGE at a time; last_id -1 at the end. */
    static Reply page(JsonArray rows, int lastId) {
        JsonArray list = new JsonArray();
        boolean more = false;
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (lastId > 0 && row.get("manage_repair_id").getAsInt() >= lastId) {
                continue;
            }
            if (list.size() == PAGE) {
                more = true;
                break;
            }
            list.add(row);
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("last_id", more ? list.get(list.size() - 1).getAsJsonObject().get("manage_repair_id").getAsInt() : -1);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pagenation", pagenation);
        return Reply.list(list, data);
    }
}
