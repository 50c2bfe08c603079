// Stand-in for the school platform's server, which cannot be had: micro-lessons (微课).
package k12server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * weike_new/*: a teacher adds a micro-lesson (add: source 2 a link in file_url, 1 an uploaded
 * video in local_key, 0 a recording: stroke text file_key, sound voice_key, question picture
 * question_img_key), ties it to an exercise question (add_question_relation) and reads one back
 * (info, by its id or uuid). Micro-lessons are kept in weikes, the ties in weike_question_relations.
 */
class WeikeApi {

    static void register() {
        K12Server.route("weike_new/add", WeikeApi::add);
        K12Server.route("weike_new/add_question_relation", WeikeApi::addQuestionRelation);
        K12Server.route("weike_new/info", WeikeApi::info);
    }

    static Reply add(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null || !user.has("teacher_id")) {
            return Reply.fail("登录已失效，请重新登录");
        }
        String source = req.param("source", "");
        JsonObject weike = new JsonObject();
        switch (source) {
            case "2":
                if (req.param("file_url", "").isEmpty()) {
                    return Reply.fail("请添加链接地址");
                }
                weike.addProperty("file_url", req.param("file_url"));
                break;
            case "1":
                if (req.param("local_key", "").isEmpty()) {
                    return Reply.fail("请上传视频");
                }
                weike.addProperty("local_key", req.param("local_key"));
                weike.addProperty("m3u8", req.intParam("m3u8", 0));
                break;
            case "0":
                if (req.param("file_key", "").isEmpty() || req.param("voice_key", "").isEmpty()) {
                    return Reply.fail("录制文件不完整");
                }
                weike.addProperty("file_key", req.param("file_key"));
                weike.addProperty("voice_key", req.param("voice_key"));
                weike.addProperty("voice_size", req.param("voice_size", ""));
                weike.addProperty("question_img_key", req.param("question_img_key", ""));
                break;
            default:
                return Reply.fail("未知的微课来源");
        }
        int id = 1;
        for (JsonElement element : K12Server.table("weikes")) {
            id = Math.max(id, element.getAsJsonObject().get("weike_id").getAsInt() + 1);
        }
        weike.addProperty("weike_id", id);
        weike.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
        weike.addProperty("teacher_id", user.get("teacher_id").getAsInt());
        weike.addProperty("source", Integer.parseInt(source));
        weike.addProperty("course_id", req.param("course_id", ""));
        weike.addProperty("class_id", req.param("class_id", ""));
        weike.addProperty("grade_id", req.param("grade_id", ""));
        weike.addProperty("file_size", req.param("file_size", ""));
        weike.addProperty("add_time", System.currentTimeMillis() / 1000);
        K12Server.table("weikes").add(weike);
        JsonObject data = new JsonObject();
        data.addProperty("uuid", weike.get("uuid").getAsString());
        data.addProperty("weike_id", id);
        return Reply.ok(data);
    }

    static Reply addQuestionRelation(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        if (K12Server.find("weikes", "uuid", req.param("weike_uuid", "")) == null) {
            return Reply.fail("微课不存在");
        }
        JsonObject relation = new JsonObject();
        relation.addProperty("weike_uuid", req.param("weike_uuid"));
        relation.addProperty("question_uuid", req.param("question_uuid", ""));
        relation.addProperty("modules_id", req.intParam("modules_id", 0));
        relation.addProperty("exercise_id", req.param("exercise_id", ""));
        K12Server.table("weike_question_relations").add(relation);
        return Reply.ok(new JsonObject());
    }

    static Reply info(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        String id = req.param("weike_id", "");
        JsonObject weike = K12Server.find("weikes", "weike_id", id);
        if (weike == null) {
            weike = K12Server.find("weikes", "uuid", id);
        }
        return weike == null ? Reply.fail("微课不存在") : Reply.ok(weike);
    }
}
