// Stand-in for the school platform's server, which cannot be had: guided study (导学) for the student.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * guiding_new/student/*: the logged-in student's (or parent's child's) side of the tables that
 * GuidingApi keeps. A lesson is open to answer when guiding_publish has it at status 1 for the
 * child's class; the answers go into guiding_answers (the rows the teacher's completion counts),
 * each with the objective answers, the subjective pictures, the marks of the subjective questions
 * (uuid → "1"/"0"), correct (1 once they are marked) and the feedback.
 */
class StudentGuidingApi {
    static void register() {
        K12Server.route("guiding_new/student/course_list", StudentGuidingApi::courseList);
        K12Server.route("guiding_new/student/curricula_list_app", StudentGuidingApi::curriculaList);
        K12Server.route("guiding_new/student/answer_details", StudentGuidingApi::answerDetails);
        K12Server.route("guiding_new/student/submit_answer", StudentGuidingApi::submitAnswer);
        K12Server.route("guiding_new/student/correct", StudentGuidingApi::correct);
        K12Server.route("guiding_new/student/feedback", StudentGuidingApi::feedback);
        K12Server.route("guiding_new/student/submit_feedback", StudentGuidingApi::submitFeedback);
    }

    /** The student account of the request: the parent's child, or the student. */
    private static JsonObject studentOf(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user == null) {
            return null;
        }
        return user.has("child") ? K12Server.find("accounts", "user_id", user.get("child").getAsInt()) : user;
    }

    /** The child's subjects, each with its topics for the child's class. */
    static Reply courseList(Req req) {
        JsonObject student = studentOf(req);
        if (student == null || !student.has("class_id")) {
            return Reply.fail("登录已失效，请重新登录");
        }
        String classId = student.get("class_id").getAsString();
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("guiding_specials")) {
            JsonObject special = element.getAsJsonObject();
            if (!special.getAsJsonArray("class_ids").contains(student.get("class_id"))) {
                continue;
            }
            JsonObject course = null;
            for (JsonElement c : list) {
                if (c.getAsJsonObject().get("course_id").getAsString().equals(special.get("course_id").getAsString())) {
                    course = c.getAsJsonObject();
                }
            }
            if (course == null) {
                course = new JsonObject();
                course.addProperty("course_id", special.get("course_id").getAsInt());
                course.addProperty("course_name", special.get("course_name").getAsString());
                course.add("special", new JsonArray());
                list.add(course);
            }
            List<JsonObject> lessons = lessonsOf(special.get("id").getAsString());
            int waiting = 0;
            for (JsonObject lesson : lessons) {
                int id = lesson.get("id").getAsInt();
                if (published(classId, id) && answerOf(id, student) == null) {
                    waiting++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", special.get("id").getAsInt());
            row.addProperty("name", special.get("name").getAsString());
            row.addProperty("curricula_count", lessons.size());
            row.addProperty("count", waiting);
            row.addProperty("is_toa", 0);
            course.getAsJsonArray("special").add(row);
        }
        return Reply.list(list);
    }

    /** The topic's lessons, GuidingApi.PAGE at a time after last_id, with the child's state. */
    static Reply curriculaList(Req req) {
        JsonObject student = studentOf(req);
        if (student == null || !student.has("class_id")) {
            return Reply.fail("登录已失效，请重新登录");
        }
        String classId = student.get("class_id").getAsString();
        int lastId = req.intParam("last_id", 0);
        JsonArray curricula = new JsonArray();
        boolean more = false;
        for (JsonObject lesson : lessonsOf(req.param("special_id", ""))) {
            int id = lesson.get("id").getAsInt();
            if (id <= lastId) {
                continue;
            }
            if (curricula.size() == GuidingApi.PAGE) {
                more = true;
                break;
            }
            JsonObject answer = answerOf(id, student);
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("number", lesson.get("number").getAsInt());
            row.addProperty("title", lesson.get("title").getAsString());
            row.addProperty("class_id", student.get("class_id").getAsInt());
            row.addProperty("status", published(classId, id) ? 1 : 0);
            row.addProperty("finish", answer == null ? 0 : 1);
            row.addProperty("exist_subject", hasSubjective(lesson) ? 1 : 0);
            row.addProperty("correct", answer != null && intOf(answer, "correct", 1) == 1 ? 1 : 0);
            row.addProperty("right_count", answer == null ? 0 : rightCount(lesson, answer));
            row.addProperty("question_count", lesson.getAsJsonArray("questions").size());
            row.addProperty("post_time", answer != null && answer.has("post_time") ? answer.get("post_time").getAsString() : "");
            curricula.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("curricula", curricula);
        data.addProperty("last_id", more ? curricula.get(curricula.size() - 1).getAsJsonObject().get("id").getAsInt() : -1);
        return Reply.list(curricula, data);
    }

    /** The lesson's questions with the child's answers, the right answers and the marks. */
    static Reply answerDetails(Req req) {
        JsonObject student = studentOf(req);
        JsonObject lesson = K12Server.find("guiding_curricula", "id", req.param("curricula_id", ""));
        if (student == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        JsonObject answer = lesson == null ? null : answerOf(lesson.get("id").getAsInt(), student);
        if (answer == null) {
            return Reply.noData();
        }
        JsonArray questions = new JsonArray();
        for (JsonObject question : questionsOf(lesson)) {
            JsonObject row = new JsonObject();
            String uuid = question.get("uuid").getAsString();
            row.addProperty("uuid", uuid);
            row.addProperty("type", question.get("type").getAsInt());
            row.addProperty("options", question.get("options").getAsInt());
            row.addProperty("title", question.get("title").getAsString());
            row.addProperty("title_key", question.get("title_key").getAsString());
            row.addProperty("parse", question.has("parse") ? question.get("parse").getAsString() : "");
            row.addProperty("parse_key", "");
            row.addProperty("right_answer", question.get("answer").getAsString());
            row.addProperty("answer", objective(question) ? given(answer, uuid) : "");
            row.addProperty("is_right", isRight(question, answer));
            questions.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("questions", questions);
        data.add("subject", answer.has("subject") ? answer.get("subject").deepCopy() : new JsonArray());
        return Reply.ok(data);
    }

    /**
     * Hands in the answers of a lesson published to the class: every objective question needs an
     * answer. Without subjective pictures the subjective questions count as wrong and the lesson
     * is done; with them it waits for the child's marking.
     */
    static Reply submitAnswer(Req req) {
        JsonObject student = studentOf(req);
        JsonObject lesson = K12Server.find("guiding_curricula", "id", req.param("curricula_id", ""));
        if (student == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        String classId = student.get("class_id").getAsString();
        if (lesson == null || !published(classId, lesson.get("id").getAsInt())) {
            return Reply.fail("该导学未发布");
        }
        int id = lesson.get("id").getAsInt();
        if (answerOf(id, student) != null) {
            return Reply.fail("答案已提交");
        }
        JsonArray objective = jsonArray(req.param("objective_json", ""));
        JsonArray subject = jsonArray(req.param("subject_json", ""));
        JsonObject answer = new JsonObject();
        answer.addProperty("curricula_id", id);
        answer.addProperty("class_id", student.get("class_id").getAsInt());
        answer.addProperty("student_id", student.get("student_id").getAsInt());
        answer.add("objective", objective);
        answer.add("subject", subject);
        JsonObject marks = new JsonObject();
        for (JsonObject question : questionsOf(lesson)) {
            if (objective(question) && given(answer, question.get("uuid").getAsString()).isEmpty()) {
                return Reply.fail("客观题还未答完，无法提交答案");
            }
            if (!objective(question) && subject.size() == 0) {
                marks.addProperty(question.get("uuid").getAsString(), "0");
            }
        }
        answer.add("marks", marks);
        answer.addProperty("correct", hasSubjective(lesson) && subject.size() > 0 ? 0 : 1);
        answer.addProperty("post_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        answer.addProperty("feedback", "");
        K12Server.table("guiding_answers").add(answer);
        return Reply.ok(new JsonObject());
    }

    /** The child's marks of the subjective questions (correct_json [{uuid, is_right}]), all of them. */
    static Reply correct(Req req) {
        JsonObject answer = answerOf(req);
        if (answer == null) {
            return Reply.fail("请先提交答案");
        }
        JsonObject lesson = K12Server.find("guiding_curricula", "id", answer.get("curricula_id").getAsString());
        JsonObject marks = new JsonObject();
        for (JsonElement element : jsonArray(req.param("correct_json", ""))) {
            JsonObject mark = element.getAsJsonObject();
            marks.addProperty(mark.get("uuid").getAsString(), mark.get("is_right").getAsInt() == 1 ? "1" : "0");
        }
        for (JsonObject question : questionsOf(lesson)) {
            if (!objective(question) && !marks.has(question.get("uuid").getAsString())) {
                return Reply.fail("还有主观题未进行自批");
            }
        }
        answer.add("marks", marks);
        answer.addProperty("correct", 1);
        return Reply.ok(new JsonObject());
    }

    static Reply feedback(Req req) {
        JsonObject answer = answerOf(req);
        if (answer == null) {
            return Reply.noData();
        }
        JsonObject data = new JsonObject();
        data.addProperty("feedback", answer.has("feedback") ? answer.get("feedback").getAsString() : "");
        return Reply.ok(data);
    }

    static Reply submitFeedback(Req req) {
        JsonObject answer = answerOf(req);
        String feedback = req.param("feedback", "").trim();
        if (answer == null) {
            return Reply.fail("请先提交答案");
        }
        if (feedback.isEmpty() || feedback.length() > 200) {
            return Reply.fail("问题反馈为1到200个字");
        }
        answer.addProperty("feedback", feedback);
        return Reply.ok(new JsonObject());
    }

    /** The answer row of the request's curricula_id by the logged-in child, or null. */
    private static JsonObject answerOf(Req req) {
        JsonObject student = studentOf(req);
        return student == null ? null : answerOf(req.intParam("curricula_id", 0), student);
    }

    private static JsonObject answerOf(int curriculaId, JsonObject student) {
        for (JsonElement element : K12Server.table("guiding_answers")) {
            JsonObject answer = element.getAsJsonObject();
            if (answer.get("curricula_id").getAsInt() == curriculaId
                    && answer.get("class_id").getAsString().equals(student.get("class_id").getAsString())
                    && answer.get("student_id").getAsString().equals(student.get("student_id").getAsString())) {
                return answer;
            }
        }
        return null;
    }

    private static boolean published(String classId, int curriculaId) {
        for (JsonElement element : K12Server.table("guiding_publish")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("class_id").getAsString().equals(classId) && row.get("curricula_id").getAsInt() == curriculaId) {
                return row.get("status").getAsInt() == 1;
            }
        }
        return false;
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

    private static List<JsonObject> questionsOf(JsonObject lesson) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement uuid : lesson.getAsJsonArray("questions")) {
            questions.add(K12Server.find("guiding_questions", "uuid", uuid.getAsString()));
        }
        return questions;
    }

    /** Choice (1) and true/false (2) questions; the others are subjective. */
    private static boolean objective(JsonObject question) {
        int type = question.get("type").getAsInt();
        return type == 1 || type == 2;
    }

    private static boolean hasSubjective(JsonObject lesson) {
        for (JsonObject question : questionsOf(lesson)) {
            if (!objective(question)) {
                return true;
            }
        }
        return false;
    }

    /** The child's answer to an objective question ("" when none). */
    private static String given(JsonObject answer, String uuid) {
        if (answer.has("objective")) {
            for (JsonElement element : answer.getAsJsonArray("objective")) {
                JsonObject row = element.getAsJsonObject();
                if (row.get("uuid").getAsString().equals(uuid) && row.has("answer")) {
                    return row.get("answer").getAsString();
                }
            }
        }
        return "";
    }

    /** "1" right, "0" wrong, "" a subjective question not marked yet. */
    private static String isRight(JsonObject question, JsonObject answer) {
        String uuid = question.get("uuid").getAsString();
        if (objective(question)) {
            return letters(given(answer, uuid)).equals(letters(question.get("answer").getAsString())) ? "1" : "0";
        }
        JsonObject marks = answer.has("marks") ? answer.getAsJsonObject("marks") : new JsonObject();
        return marks.has(uuid) ? marks.get(uuid).getAsString() : "";
    }

    private static int rightCount(JsonObject lesson, JsonObject answer) {
        int right = 0;
        for (JsonObject question : questionsOf(lesson)) {
            if (isRight(question, answer).equals("1")) {
                right++;
            }
        }
        return right;
    }

    /** The answer's letters in order, without commas: "C,A" → "AC". */
    private static String letters(String answer) {
        char[] chars = answer.replace(",", "").toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    private static JsonArray jsonArray(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonArray();
        }
        return JsonParser.parseString(text).getAsJsonArray();
    }

    private static int intOf(JsonObject row, String field, int fallback) {
        return row.has(field) ? row.get(field).getAsInt() : fallback;
    }
}
