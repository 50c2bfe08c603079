// Stand-in for the school platform's server, which cannot be had: guided study (导学).
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * guiding_new/* and question/public/question_details. Topics (guiding_specials) hold lessons
 * (guiding_curricula) whose questions are in guiding_questions; guiding_publish keeps each
 * class's lesson status (1 published, 2 cancelled, none: never published) and guiding_answers
 * the lessons the students have finished.
 */
class GuidingApi {
    /** Lessons per page of curricula_list_app. */
    static final int PAGE = 5;

    static void register() {
        K12Server.route("guiding_new/guiding/special_list", GuidingApi::specialList);
        K12Server.route("guiding_new/guiding/curricula_list_app", GuidingApi::curriculaList);
        K12Server.route("guiding_new/guiding/publish_curricula", req -> setStatus(req, 1, false));
        K12Server.route("guiding_new/guiding/cancel_curricula", req -> setStatus(req, 2, false));
        K12Server.route("guiding_new/guiding/publish_all_curricula", req -> setStatus(req, 1, true));
        K12Server.route("guiding_new/guiding/cancel_all_curricula", req -> setStatus(req, 2, true));
        K12Server.route("guiding_new/guiding/student_list", GuidingApi::studentList);
        K12Server.route("guiding_new/library/curricula/details", GuidingApi::details);
        K12Server.route("guiding_new/library/curricula/question_list", GuidingApi::libraryQuestions);
        K12Server.route("guiding_new/guiding/question_list", GuidingApi::classQuestions);
        K12Server.route("question/public/question_details", GuidingApi::questionDetails);
    }

    /** The teacher's topics, one row per class that has the topic. */
    static Reply specialList(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null || !user.has("teacher_id")) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("guiding_specials")) {
            JsonObject special = element.getAsJsonObject();
            for (JsonElement classId : special.getAsJsonArray("class_ids")) {
                JsonObject klass = K12Server.find("teacher_classes", "class_id", classId.getAsString());
                if (klass == null || !klass.get("teacher_id").getAsString().equals(user.get("teacher_id").getAsString())) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("special_id", special.get("id").getAsInt());
                row.addProperty("name", special.get("name").getAsString());
                row.addProperty("course_id", special.get("course_id").getAsString());
                row.addProperty("course_name", special.get("course_name").getAsString());
                row.addProperty("class_id", classId.getAsString());
                row.addProperty("class_name", klass.get("name").getAsString());
                row.addProperty("curricula_count", lessonsOf(special.get("id").getAsString()).size());
                list.add(row);
            }
        }
        return Reply.list(list);
    }

    /** The lessons of a topic for a class, PAGE at a time after last_id, with their status. */
    static Reply curriculaList(Req req) {
        String classId = req.param("class_id", "");
        int lastId = req.intParam("last_id", 0);
        int students = studentsOf(classId).size();
        JsonArray curricula = new JsonArray();
        boolean more = false;
        for (JsonObject lesson : lessonsOf(req.param("special_id", ""))) {
            int id = lesson.get("id").getAsInt();
            if (id <= lastId) {
                continue;
            }
            if (curricula.size() == PAGE) {
                more = true;
                break;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("number", lesson.get("number").getAsInt());
            row.addProperty("title", lesson.get("title").getAsString());
            row.addProperty("question_count", lesson.getAsJsonArray("questions").size());
            row.addProperty("finish_count", finishers(id, classId).size());
            row.addProperty("student_count", students);
            row.addProperty("status", status(classId, id));
            curricula.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("curricula", curricula);
        data.addProperty("last_id", more ? curricula.get(curricula.size() - 1).getAsJsonObject().get("id").getAsInt() : -1);
        return Reply.list(curricula, data);
    }

    /**
     * Publishes (1) or cancels (2) one lesson (curricula_id) or every lesson of a topic
     * (special_id) for the class; a cancel clears the class's answers of those lessons.
     */
    static Reply setStatus(Req req, int status, boolean all) {
        String classId = req.param("class_id", "");
        if (K12Server.find("teacher_classes", "class_id", classId) == null) {
            return Reply.fail("班级不存在");
        }
        List<JsonObject> lessons = new ArrayList<>();
        if (all) {
            lessons.addAll(lessonsOf(req.param("special_id", "")));
        } else {
            JsonObject lesson = K12Server.find("guiding_curricula", "id", req.param("curricula_id", ""));
            if (lesson != null) {
                lessons.add(lesson);
            }
        }
        if (lessons.isEmpty()) {
            return Reply.fail("课程不存在");
        }
        JsonArray table = K12Server.table("guiding_publish");
        for (JsonObject lesson : lessons) {
            int id = lesson.get("id").getAsInt();
            JsonObject row = null;
            for (JsonElement element : table) {
                JsonObject candidate = element.getAsJsonObject();
                if (candidate.get("class_id").getAsString().equals(classId) && candidate.get("curricula_id").getAsInt() == id) {
                    row = candidate;
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("class_id", classId);
                row.addProperty("curricula_id", id);
                table.add(row);
            }
            row.addProperty("status", status);
            if (status == 2) {
                for (JsonObject answer : finishers(id, classId)) {
                    K12Server.table("guiding_answers").remove(answer);
                }
            }
        }
        return Reply.ok(new JsonObject());
    }

    /** The students of the class, each with how many lessons of the topic they finished. */
    static Reply studentList(Req req) {
        String classId = req.param("class_id", "");
        List<JsonObject> lessons = lessonsOf(req.param("special_id", ""));
        JsonArray list = new JsonArray();
        for (JsonObject student : studentsOf(classId)) {
            int finished = 0;
            for (JsonObject lesson : lessons) {
                for (JsonObject answer : finishers(lesson.get("id").getAsInt(), classId)) {
                    if (answer.get("student_id").getAsInt() == student.get("student_id").getAsInt()) {
                        finished++;
                    }
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("student_id", student.get("student_id").getAsInt());
            row.addProperty("name", student.get("name").getAsString());
            row.addProperty("finish_count", finished);
            row.addProperty("curricula_count", lessons.size());
            list.add(row);
        }
        return Reply.list(list);
    }

    static Reply details(Req req) {
        JsonObject lesson = K12Server.find("guiding_curricula", "id", req.param("id", ""));
        if (lesson == null) {
            return Reply.noData();
        }
        JsonObject data = lesson.deepCopy();
        data.remove("questions");
        data.remove("special_id");
        return Reply.ok(data);
    }

    /** The questions of a lesson, in full. */
    static Reply libraryQuestions(Req req) {
        JsonObject lesson = K12Server.find("guiding_curricula", "id", req.param("id", ""));
        JsonArray list = new JsonArray();
        if (lesson != null) {
            for (JsonElement uuid : lesson.getAsJsonArray("questions")) {
                list.add(K12Server.find("guiding_questions", "uuid", uuid.getAsString()));
            }
        }
        return Reply.list(list);
    }

    /** The uuids of a lesson's questions as published to a class. */
    static Reply classQuestions(Req req) {
        String classId = req.param("class_id", "");
        JsonObject lesson = K12Server.find("guiding_curricula", "id", req.param("curricula_id", ""));
        JsonArray list = new JsonArray();
        if (lesson != null && status(classId, lesson.get("id").getAsInt()) == 1) {
            for (JsonElement uuid : lesson.getAsJsonArray("questions")) {
                JsonObject row = new JsonObject();
                row.addProperty("uuid", uuid.getAsString());
                list.add(row);
            }
        }
        return Reply.list(list);
    }

    /** The questions of the comma-separated uuids, in that order. */
    static Reply questionDetails(Req req) {
        JsonArray list = new JsonArray();
        for (String uuid : Arrays.asList(req.param("uuids", "").split(","))) {
            JsonObject question = K12Server.find("guiding_questions", "uuid", uuid);
            if (question != null) {
                list.add(question);
            }
        }
        return Reply.list(list);
    }

    private static List<JsonObject> lessonsOf(String specialId) {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonElement element : K12Server.table("guiding_curricula")) {
            if (element.getAsJsonObject().get("special_id").getAsString().equals(specialId)) {
                lessons.add(element.getAsJsonObject());
            }
        }
        lessons.sort((a, b) -> a.get("id").getAsInt() - b.get("id").getAsInt());
        return lessons;
    }

    static List<JsonObject> studentsOf(String classId) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement element : K12Server.table("class_students")) {
            if (element.getAsJsonObject().get("class_id").getAsString().equals(classId)) {
                students.add(element.getAsJsonObject());
            }
        }
        return students;
    }

    /** The answers that the class's students handed in for the lesson. */
    private static List<JsonObject> finishers(int curriculaId, String classId) {
        List<JsonObject> answers = new ArrayList<>();
        for (JsonElement element : K12Server.table("guiding_answers")) {
            JsonObject answer = element.getAsJsonObject();
            if (answer.get("curricula_id").getAsInt() == curriculaId && answer.get("class_id").getAsString().equals(classId)) {
                answers.add(answer);
            }
        }
        return answers;
    }

    private static int status(String classId, int curriculaId) {
        for (JsonElement element : K12Server.table("guiding_publish")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("class_id").getAsString().equals(classId) && row.get("curricula_id").getAsInt() == curriculaId) {
                return row.get("status").getAsInt();
            }
        }
        return 0;
    }
}
