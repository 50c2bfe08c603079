// Stand-in for the school platform's server, which cannot be had: recorded lessons and their analysis.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * lesson_new/* and teaching/lesson_details_uuke_basic: the teacher's recorded lessons (table
 * lessons), their resources, files and S-P analysis, and the question statistics of a lesson's
 * exercise, counted from the students' answers (ExerciseApi's tables).
 */
class LessonApi {

    static void register() {
        K12Server.route("lesson_new/teacher_lesson_list", LessonApi::lessonList);
        K12Server.route("lesson_new/details", LessonApi::details);
        K12Server.route("lesson_new/sp_question_analysis", LessonApi::spQuestions);
        K12Server.route("lesson_new/sp_student_analysis_app", LessonApi::spStudents);
        K12Server.route("lesson_new/resource_list", LessonApi::resources);
        K12Server.route("teaching/lesson_details_uuke_basic", LessonApi::uukeBasic);
        K12Server.route("lesson_new/record/question_statistics_v5", LessonApi::questionStatistics);
    }

    private static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    static Reply lessonList(Req req) {
        JsonObject user = K12Server.userOf(req);
        int teacher = user == null || !user.has("teacher_id") ? -1 : user.get("teacher_id").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("lessons")) {
            JsonObject lesson = element.getAsJsonObject();
            if (lesson.get("teacher_id").getAsInt() == teacher) {
                list.add(lesson.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("last_id", -1);
        return Reply.list(list, data);
    }

    static Reply details(Req req) {
        JsonObject lesson = K12Server.find("lessons", "lesson_id", req.param("lesson_id", ""));
        if (lesson == null) {
            return Reply.noData();
        }
        JsonObject data = new JsonObject();
        data.addProperty("summary", str(lesson, "summary"));
        data.addProperty("record_key", str(lesson, "record_key"));
        data.addProperty("video_keys", str(lesson, "video_keys"));
        data.addProperty("course_standard_ids", str(lesson, "course_standard_ids"));
        return Reply.ok(data);
    }

    /** Right, wrong and unanswered counts of each analysed question, from the lesson exercise's answers. */
    static Reply spQuestions(Req req) {
        JsonObject lesson = K12Server.find("lessons", "lesson_id", req.param("lesson_id", ""));
        JsonArray questions = new JsonArray();
        for (JsonElement element : K12Server.table("lesson_sp_questions")) {
            JsonObject sp = element.getAsJsonObject();
            if (lesson == null || !str(sp, "lesson_id").equals(str(lesson, "lesson_id"))) {
                continue;
            }
            String number = numberOf(sp.get("uuid").getAsString());
            int right = 0;
            int wrong = 0;
            int waiver = 0;
            for (JsonElement a : K12Server.table("exercise_answers")) {
                JsonObject answer = a.getAsJsonObject();
                if (!str(answer, "exercise_id").equals(str(lesson, "exercise_id"))) {
                    continue;
                }
                JsonObject mark = answer.getAsJsonObject("marks").getAsJsonObject(number);
                String isRight = mark == null ? "0" : str(mark, "is_right");
                if (isRight.equals("3")) {
                    right++;
                } else if (isRight.equals("1") || isRight.equals("2")) {
                    wrong++;
                } else {
                    waiver++;
                }
            }
            JsonObject question = new JsonObject();
            question.addProperty("uuid", str(sp, "uuid"));
            question.addProperty("cpj_area_name", str(sp, "cpj_area_name"));
            question.addProperty("right_count", right);
            question.addProperty("error_count", wrong);
            question.addProperty("waiver_count", waiver);
            questions.add(question);
        }
        if (questions.size() == 0) {
            return Reply.noData();
        }
        JsonObject data = new JsonObject();
        data.add("questions", questions);
        return Reply.ok(data);
    }

    private static String numberOf(String uuid) {
        for (JsonElement element : K12Server.table("exercise_questions")) {
            for (JsonElement d : element.getAsJsonObject().getAsJsonArray("details")) {
                if (str(d.getAsJsonObject(), "uuid").equals(uuid)) {
                    return str(d.getAsJsonObject(), "number");
                }
            }
        }
        return "";
    }

    static Reply spStudents(Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("lesson_sp_students")) {
            JsonObject sp = element.getAsJsonObject();
            if (!str(sp, "lesson_id").equals(req.param("lesson_id", ""))) {
                continue;
            }
            JsonArray names = new JsonArray();
            for (JsonElement id : sp.getAsJsonArray("student_ids")) {
                JsonObject student = K12Server.find("exercise_students", "student_id", id.getAsInt());
                names.add(student == null ? "" : str(student, "name"));
            }
            JsonObject item = new JsonObject();
            item.addProperty("csi_area_name", str(sp, "csi_area_name"));
            item.add("student", names);
            list.add(item);
        }
        return Reply.list(list);
    }

    static Reply resources(Req req) {
        List<String> ids = Arrays.asList(req.param("course_standard_ids", "").split(","));
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("lesson_resources")) {
            JsonObject resource = element.getAsJsonObject();
            if (ids.contains(str(resource, "course_standard_id"))) {
                list.add(resource.deepCopy());
            }
        }
        return Reply.list(list);
    }

    static Reply uukeBasic(Req req) {
        JsonObject lesson = K12Server.find("lessons", "uuid", req.param("uuid", ""));
        if (lesson == null) {
            return Reply.noData();
        }
        JsonArray teacherFiles = new JsonArray();
        JsonArray screencasts = new JsonArray();
        for (JsonElement element : K12Server.table("lesson_files")) {
            JsonObject file = element.getAsJsonObject();
            if (str(file, "lesson_uuid").equals(str(lesson, "uuid"))) {
                (str(file, "kind").equals("screencast") ? screencasts : teacherFiles).add(file.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("summary", str(lesson, "summary"));
        data.add("files_teacher", teacherFiles);
        data.add("screencast", screencasts);
        return Reply.ok(data);
    }

    /**
     * The question statistics of an exercise in a class: per question its accuracy (or score rate,
     * score_mode 1 for a scored exercise), the options with the students who chose them, and for the other types the
     * students grouped by their mark.
     */
    static Reply questionStatistics(Req req) {
        String exerciseId = req.param("exercise_id", "");
        JsonObject exercise = K12Server.find("exercises", "exercise_id", exerciseId);
        if (exercise == null) {
            return Reply.noData();
        }
        JsonArray groups = new JsonArray();
        for (JsonElement element : K12Server.table("exercise_questions")) {
            JsonObject group = element.getAsJsonObject();
            if (!str(group, "exercise_id").equals(exerciseId)) {
                continue;
            }
            int type = group.get("type_id").getAsInt();
            JsonArray items = new JsonArray();
            for (JsonElement d : group.getAsJsonArray("details")) {
                items.add(statistics(d.getAsJsonObject(), type, exerciseId, req.param("class_id", "")));
            }
            JsonObject question = new JsonObject();
            question.addProperty("number", group.get("number").getAsInt());
            question.addProperty("type_id", type);
            question.addProperty("type_name", str(group, "type_name"));
            question.add("list", items);
            groups.add(question);
        }
        JsonObject data = new JsonObject();
        data.addProperty("score_mode", exercise.get("is_score").getAsInt());
        data.add("question_pic", new JsonArray());
        data.add("question", groups);
        return Reply.ok(data);
    }

    private static JsonObject statistics(JsonObject question, int type, String exerciseId, String classId) {
        String number = str(question, "number");
        JsonObject item = new JsonObject();
        item.addProperty("question_item_id", Math.abs(str(question, "uuid").hashCode()));
        item.addProperty("number", number);
        item.addProperty("pid_title_key", "");
        item.addProperty("title_key", str(question, "title_key"));
        item.addProperty("parse_key", "");
        item.addProperty("pid_title", "");
        item.addProperty("title", str(question, "title"));
        item.addProperty("parse", "");
        item.addProperty("full_score", str(question, "score"));
        item.addProperty("multiple", 0);
        item.addProperty("error", "未作答");
        int right = 0;
        int marked = 0;
        double scores = 0;
        JsonArray options = new JsonArray();
        JsonArray groups = new JsonArray();
        List<String> choices = type == 1 ? Arrays.asList("A", "B", "C", "D", "未作答")
                : type == 2 ? Arrays.asList("1", "0", "未作答") : Arrays.asList("3", "2", "1");
        for (String choice : choices) {
            StringBuilder students = new StringBuilder();
            for (JsonElement a : K12Server.table("exercise_answers")) {
                JsonObject answer = a.getAsJsonObject();
                if (!str(answer, "exercise_id").equals(exerciseId) || !inClass(answer, classId)) {
                    continue;
                }
                JsonObject mark = answer.getAsJsonObject("marks").getAsJsonObject(number);
                String value = mark == null ? "" : type <= 2 ? str(mark, "my_answer") : str(mark, "is_right");
                if (type <= 2 && value.isEmpty()) {
                    value = "未作答";
                }
                if (value.equals(choice)) {
                    JsonObject student = K12Server.find("exercise_students", "student_id", answer.get("student_id").getAsInt());
                    students.append(students.length() == 0 ? "" : "、").append(student == null ? "" : str(student, "name"));
                }
            }
            JsonObject option = new JsonObject();
            option.addProperty("text", type <= 2 ? choice : choice.equals("3") ? "正确" : choice.equals("2") ? "半对" : "错误");
            option.addProperty("is_answer", choice.equals(str(question, "answer")) ? 1 : 0);
            option.addProperty("student", students.toString());
            (type <= 2 ? options : groups).add(option);
        }
        for (JsonElement a : K12Server.table("exercise_answers")) {
            JsonObject answer = a.getAsJsonObject();
            JsonObject mark = str(answer, "exercise_id").equals(exerciseId) && inClass(answer, classId) ? answer.getAsJsonObject("marks").getAsJsonObject(number) : null;
            if (mark == null || str(mark, "is_right").equals("0") || str(mark, "is_right").isEmpty()) {
                continue;
            }
            marked++;
            if (str(mark, "is_right").equals("3")) {
                right++;
            }
            scores += str(mark, "my_score").isEmpty() ? 0 : Double.parseDouble(str(mark, "my_score"));
        }
        item.addProperty("accuracy", marked == 0 ? "" : String.valueOf(Math.round(right * 100.0 / marked)));
        // the score rate (得分率): the marks' scores as a percentage of the full score
        item.addProperty("avg_score", marked == 0 ? "" : String.valueOf(Math.round(scores * 100 / (marked * Double.parseDouble(str(question, "score"))))));
        item.add("answer", options);
        item.add("subjective_answer", groups);
        return item;
    }

    /** Whether the answer's student is in the class (any class when none is given). */
    private static boolean inClass(JsonObject answer, String classId) {
        JsonObject student = K12Server.find("exercise_students", "student_id", answer.get("student_id").getAsInt());
        return classId.isEmpty() || student != null && str(student, "class_id").equals(classId);
    }
}
