// Stand-in for the school platform's server, which cannot be had: login and public endpoints.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** 3in1/login/* and 3in1/public/*. */
class LoginApi {

    static void register() {
        K12Server.route("3in1/public/check_version", LoginApi::checkVersion);
        K12Server.route("3in1/login/login", LoginApi::login);
        K12Server.route("3in1/login/kid_login", LoginApi::kidLogin);
        K12Server.route("3in1/public/home_ad", LoginApi::homeAd);
    }

    static Reply checkVersion(Req req) {
        JsonObject latest = K12Server.find("versions", "platform", req.param("platform", "android"));
        int current = req.intParam("version_code", 0);
        JsonObject data = new JsonObject();
        int latestCode = latest == null ? current : latest.get("version_code").getAsInt();
        data.addProperty("need_upgrade", latestCode > current ? 1 : 0);
        data.addProperty("version_code", latestCode);
        data.addProperty("version_name", latest == null ? "" : latest.get("version_name").getAsString());
        data.addProperty("url", latest == null ? "" : latest.get("url").getAsString());
        data.addProperty("desc", latest == null ? "" : latest.get("desc").getAsString());
        return Reply.ok(data);
    }

    static Reply login(Req req) {
        String username = req.param("username", "");
        String password = req.param("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            return Reply.fail("请输入用户名和密码");
        }
        JsonObject account = K12Server.find("accounts", "username", username);
        if (account == null || !account.get("password").getAsString().equals(password)) {
            return Reply.fail("用户名或密码错误");
        }
        return Reply.ok(personal(account));
    }

    static Reply kidLogin(Req req) {
        String kid = req.param("kid", "");
        JsonObject account = kid.isEmpty() ? null : K12Server.find("accounts", "kid", kid);
        if (account == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        return Reply.ok(personal(account));
    }

    static Reply homeAd(Req req) {
        String type = req.param("type", "1");
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("adverts")) {
            JsonObject advert = element.getAsJsonObject();
            if (advert.get("type").getAsString().equals(type)) {
                JsonObject item = advert.deepCopy();
                item.remove("type");
                list.add(item);
            }
        }
        return Reply.list(list);
    }

    /** The personal model of a login, with a new token. */
    private static JsonObject personal(JsonObject account) {
        JsonObject school = K12Server.data().getAsJsonObject("school");
        JsonObject model = new JsonObject();
        model.addProperty("user_id", account.get("user_id").getAsInt());
        model.addProperty("kid", account.get("kid").getAsString());
        model.addProperty("role", account.get("role").getAsInt());
        model.addProperty("user_role", account.has("user_role") ? account.get("user_role").getAsString() : "");
        model.addProperty("relation_type", account.has("relation_type") ? account.get("relation_type").getAsString() : "");
        model.addProperty("token", K12Server.newToken(account));
        model.addProperty("school_code", school.get("school_code").getAsString());
        model.addProperty("school_name", school.get("school_name").getAsString());
        model.addProperty("stage", school.get("stage").getAsInt());
        // the chat stand-in, while it runs: its WebSocket, and this server for the IM server's pages
        model.addProperty("im_url", ChatServer.url() == null ? "" : K12Server.url() + "/");
        model.addProperty("im_server", ChatServer.url() == null ? "" : ChatServer.url());
        model.addProperty("package_user", account.has("package_user") ? account.get("package_user").getAsString() : "");
        model.addProperty("file", K12Server.url() + "/files/");
        model.addProperty("file_up", K12Server.url() + "/");
        model.addProperty("mobile", account.get("mobile").getAsString());
        model.addProperty("email", account.has("email") ? account.get("email").getAsString() : "");
        // a parent sees the child's student and class
        JsonObject student = account.has("child")
                ? K12Server.find("accounts", "user_id", account.get("child").getAsInt()) : account;
        JsonObject details = new JsonObject();
        details.addProperty("name", account.get("name").getAsString());
        details.addProperty("avatar", account.get("avatar").getAsString());
        details.addProperty("sex", account.get("sex").getAsInt());
        details.addProperty("mobile", account.get("mobile").getAsString());
        details.addProperty("identity", account.get("role").getAsInt());
        details.addProperty("student_id", intOf(student, "student_id"));
        details.addProperty("student_uid", intOf(student, "student_uid"));
        details.addProperty("class_id", intOf(student, "class_id"));
        details.addProperty("grade_id", intOf(student, "grade_id"));
        details.addProperty("teacher_id", intOf(account, "teacher_id"));
        details.addProperty("easemob_account", "");
        details.addProperty("register_classcard", 0);
        details.add("group", account.has("group") ? account.get("group").deepCopy() : new JsonArray());
        model.add("details", details);
        JsonObject child = new JsonObject();
        child.addProperty("user_id", intOf(student, "user_id"));
        child.addProperty("name", student == null ? "" : student.get("name").getAsString());
        model.add("child_list", child);
        return model;
    }

    private static int intOf(JsonObject row, String field) {
        return row != null && row.has(field) ? row.get(field).getAsInt() : 0;
    }
}
