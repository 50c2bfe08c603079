// Stand-in for the school platform's server, which cannot be had: teacher exercises and marking.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * exercise_new/*, exercise/* and marking_new/*: the teacher's exercises (table exercises), their
 * questions (exercise_questions), the students' answers and marks (exercise_answers: status 1
 * waiting for marking, 2 marked, 3 corrections waiting; marks by question number with is_right
 * "0" unmarked, "1" wrong, "2" half right, "3" right) and the paper-marking tasks (marking_tasks).
 */
class ExerciseApi {
    private static final int PAGE = 10;
    /** The answer photos of the seed, drawn here (the file server keeps only uploads). */
    private static final String[] PICTURES = {"exercise/ans_31_1.jpg", "exercise/ans_31_2.jpg",
            "exercise/ans_32_1.jpg", "exercise/ans_34_1.jpg", "exercise/cor_34_1.jpg"};

    static void register() {
        K12Server.route("exercise_new/list", ExerciseApi::list);
        K12Server.route("exercise_new/student_list", ExerciseApi::studentList);
        K12Server.route("exercise_new/answer_details", ExerciseApi::answerDetails);
        K12Server.route("exercise_new/my_answers", ExerciseApi::myAnswers);
        K12Server.route("exercise_new/teacher_marking", ExerciseApi::teacherMarking);
        K12Server.route("exercise_new/question_details", ExerciseApi::questionDetails);
        K12Server.route("exercise/student_answer", ExerciseApi::studentAnswer);
        K12Server.route("exercise/teacher_marking_new", req -> markOld(req, false));
        K12Server.route("exercise/teacher_markingcorrect", req -> markOld(req, true));
        K12Server.route("marking_new/manage/task_list_app", ExerciseApi::taskList);
        for (String picture : PICTURES) {
            K12Server.route("files/" + picture, req -> Reply.bytes(picture(picture), "image/jpeg"));
        }
        K12Server.route("files/question/q-1-1.html",
                req -> Reply.bytes("<p>诗人孟浩然</p>".getBytes(StandardCharsets.UTF_8), "text/html"));
    }

    private static int teacherOf(Req req) {
        JsonObject user = K12Server.userOf(req);
        return user == null || !user.has("teacher_id") ? -1 : user.get("teacher_id").getAsInt();
    }

    private static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    private static boolean given(String value) {
        return value != null && !value.isEmpty() && !value.equals("0");
    }

    // ---- exercise_new/list

    static Reply list(Req req) {
        int teacher = teacherOf(req);
        if (teacher < 0) {
            return Reply.fail("请先登录");
        }
        String group = req.param("group_id", "106");
        int status = req.intParam("status", 0);
        int lastId = req.intParam("last_id", 0);
        List<JsonObject> matching = new ArrayList<>();
        int mine = 0;
        int ofClasses = 0;
        for (JsonElement element : K12Server.table("exercises")) {
            JsonObject exercise = element.getAsJsonObject();
            if (exercise.get("teacher_id").getAsInt() != teacher) {
                continue;
            }
            if (exercise.get("group_id").getAsInt() == 106) {
                mine++;
            } else {
                ofClasses++;
            }
            if (!group.equals("106") && !str(exercise, "group_id").equals(group)) {
                continue;
            }
            if (given(req.param("course_id")) && !str(exercise, "course_id").equals(req.param("course_id"))) {
                continue;
            }
            if (given(req.param("grade_id")) && !str(exercise, "grade_id").equals(req.param("grade_id"))) {
                continue;
            }
            if (given(req.param("class_id")) && !str(exercise, "class_id").equals(req.param("class_id"))) {
                continue;
            }
            if (status > 0 && exercise.get("status").getAsInt() != status) {
                continue;
            }
            matching.add(exercise);
        }
        matching.sort((a, b) -> b.get("exercise_id").getAsInt() - a.get("exercise_id").getAsInt());
        JsonArray page = new JsonArray();
        int more = 0;
        for (JsonObject exercise : matching) {
            if (lastId > 0 && exercise.get("exercise_id").getAsInt() >= lastId) {
                continue;
            }
            if (page.size() == PAGE) {
                more++;
                continue;
            }
            JsonObject item = exercise.deepCopy();
            item.add("details", counts(exercise));
            page.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        data.addProperty("last_id", more > 0 ? page.get(page.size() - 1).getAsJsonObject().get("exercise_id").getAsInt() : -1);
        JsonArray listCount = new JsonArray();
        listCount.add(count("班级练习", ofClasses));
        listCount.add(count("我的练习", mine));
        data.add("list_count", listCount);
        return Reply.list(page, data);
    }

    private static JsonObject count(String name, int count) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("count", count);
        return item;
    }

    /** Student counts of an exercise: 7 all, 6 submitted, 1 waiting for marking, 4 not corrected. */
    private static JsonArray counts(JsonObject exercise) {
        int total = 0;
        for (JsonElement student : K12Server.table("exercise_students")) {
            if (str(student.getAsJsonObject(), "class_id").equals(str(exercise, "class_id"))) {
                total++;
            }
        }
        int submitted = 0;
        int waiting = 0;
        int notCorrected = 0;
        for (JsonObject answer : answersOf(exercise.get("exercise_id").getAsInt())) {
            submitted++;
            int status = answer.get("status").getAsInt();
            if (status == 1) {
                waiting++;
            } else if (status == 2 && hasWrong(answer)) {
                notCorrected++;
            }
        }
        JsonArray details = new JsonArray();
        details.add(detail(7, total));
        details.add(detail(6, submitted));
        details.add(detail(1, waiting));
        details.add(detail(4, notCorrected));
        return details;
    }

    private static JsonObject detail(int status, int count) {
        JsonObject item = new JsonObject();
        item.addProperty("status", status);
        item.addProperty("count", count);
        return item;
    }

    private static boolean hasWrong(JsonObject answer) {
        for (String number : answer.getAsJsonObject("marks").keySet()) {
            String right = str(answer.getAsJsonObject("marks").getAsJsonObject(number), "is_right");
            if (right.equals("1") || right.equals("2")) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> answersOf(int exerciseId) {
        List<JsonObject> answers = new ArrayList<>();
        for (JsonElement element : K12Server.table("exercise_answers")) {
            if (element.getAsJsonObject().get("exercise_id").getAsInt() == exerciseId) {
                answers.add(element.getAsJsonObject());
            }
        }
        answers.sort((a, b) -> a.get("student_id").getAsInt() - b.get("student_id").getAsInt());
        return answers;
    }

    private static JsonObject answerOf(int exerciseId, int studentId) {
        for (JsonObject answer : answersOf(exerciseId)) {
            if (answer.get("student_id").getAsInt() == studentId) {
                return answer;
            }
        }
        return null;
    }

    private static String nameOf(int studentId) {
        JsonObject student = K12Server.find("exercise_students", "student_id", studentId);
        return student == null ? "" : str(student, "name");
    }

    /** The next student (by id) after this one whose answer has the given status, or null. */
    private static JsonObject nextWithStatus(int exerciseId, int studentId, int status) {
        for (JsonObject answer : answersOf(exerciseId)) {
            if (answer.get("student_id").getAsInt() > studentId && answer.get("status").getAsInt() == status) {
                return answer;
            }
        }
        return null;
    }

    // ---- the students' answers of an exercise

    static Reply studentList(Req req) {
        JsonObject exercise = K12Server.find("exercises", "exercise_id", req.param("exercise_id", ""));
        if (exercise == null) {
            return Reply.fail("练习不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : K12Server.table("exercise_students")) {
            JsonObject student = element.getAsJsonObject();
            if (!str(student, "class_id").equals(str(exercise, "class_id"))) {
                continue;
            }
            JsonObject answer = answerOf(exercise.get("exercise_id").getAsInt(), student.get("student_id").getAsInt());
            JsonObject item = new JsonObject();
            item.addProperty("student_id", student.get("student_id").getAsInt());
            item.addProperty("student_name", str(student, "name"));
            item.addProperty("status", answer == null ? 0 : answer.get("status").getAsInt());
            list.add(item);
        }
        return Reply.list(list);
    }

    /** Every question row of the exercise (leaf questions: the sub-questions stand for their question). */
    private static List<JsonObject[]> leaves(int exerciseId) {
        List<JsonObject[]> leaves = new ArrayList<>();
        for (JsonElement element : K12Server.table("exercise_questions")) {
            JsonObject group = element.getAsJsonObject();
            if (group.get("exercise_id").getAsInt() != exerciseId) {
                continue;
            }
            for (JsonElement d : group.getAsJsonArray("details")) {
                JsonObject detail = d.getAsJsonObject();
                if (detail.getAsJsonArray("child").size() == 0) {
                    leaves.add(new JsonObject[]{group, detail});
                }
                for (JsonElement c : detail.getAsJsonArray("child")) {
                    leaves.add(new JsonObject[]{group, c.getAsJsonObject()});
                }
            }
        }
        return leaves;
    }

    private static JsonObject markOf(JsonObject answer, String number) {
        JsonObject marks = answer.getAsJsonObject("marks");
        if (!marks.has(number)) {
            JsonObject mark = new JsonObject();
            mark.addProperty("my_answer", "");
            mark.addProperty("is_right", "0");
            mark.addProperty("my_score", "");
            marks.add(number, mark);
        }
        return marks.getAsJsonObject(number);
    }

    /** Error colour of a mark: 0 right, 1 wrong, 2 half right. */
    private static int colorOf(String isRight) {
        return isRight.equals("1") ? 1 : isRight.equals("2") ? 2 : 0;
    }

    static Reply answerDetails(Req req) {
        int exerciseId = req.intParam("exercise_id", 0);
        int studentId = req.intParam("student_id", 0);
        JsonObject answer = answerOf(exerciseId, studentId);
        if (answer == null) {
            return Reply.noData();
        }
        JsonArray objective = new JsonArray();
        JsonArray subjective = new JsonArray();
        for (JsonObject[] leaf : leaves(exerciseId)) {
            String number = str(leaf[1], "number");
            JsonObject mark = markOf(answer, number);
            int color = colorOf(str(mark, "is_right"));
            JsonObject error = new JsonObject();
            error.addProperty("number", number);
            error.addProperty("answer", str(mark, "my_answer"));
            error.addProperty("color", color);
            error.addProperty("uuid", str(leaf[1], "uuid").isEmpty() ? uuidOf(exerciseId, number) : str(leaf[1], "uuid"));
            if (leaf[0].get("type_id").getAsInt() <= 2) {
                if (color != 0) {
                    objective.add(error);
                }
            } else if (color != 0) {
                subjective.add(error);
            }
        }
        JsonArray pictures = new JsonArray();
        addPictures(pictures, answer.getAsJsonArray("answers"), 0);
        addPictures(pictures, answer.getAsJsonArray("corrects"), 1);
        int status = answer.get("status").getAsInt();
        JsonObject objectiveEntity = new JsonObject();
        objectiveEntity.add("error", objective);
        JsonObject subjectEntity = new JsonObject();
        subjectEntity.add("error", subjective);
        subjectEntity.add("pic", pictures);
        JsonObject data = new JsonObject();
        data.addProperty("student_name", nameOf(studentId));
        data.addProperty("review_status", status == 3 ? 1 : status == 1 ? 2 : 3);
        data.addProperty("wrong_flag", status == 1 ? 1 : 0);
        data.add("objective", objectiveEntity);
        data.add("subject", subjectEntity);
        return Reply.ok(data);
    }

    /** The uuid of the question (or of the question a sub-question belongs to). */
    private static String uuidOf(int exerciseId, String number) {
        for (JsonElement element : K12Server.table("exercise_questions")) {
            JsonObject group = element.getAsJsonObject();
            if (group.get("exercise_id").getAsInt() != exerciseId) {
                continue;
            }
            for (JsonElement d : group.getAsJsonArray("details")) {
                for (JsonElement c : d.getAsJsonObject().getAsJsonArray("child")) {
                    if (str(c.getAsJsonObject(), "number").equals(number)) {
                        return str(d.getAsJsonObject(), "uuid");
                    }
                }
            }
        }
        return "";
    }

    private static void addPictures(JsonArray pictures, JsonArray photos, int type) {
        for (JsonElement element : photos) {
            JsonObject picture = element.getAsJsonObject().deepCopy();
            picture.addProperty("type", type);
            pictures.add(picture);
        }
    }

    // ---- exercise_new/my_answers and teacher_marking

    static Reply myAnswers(Req req) {
        int exerciseId = req.intParam("exercise_id", 0);
        int studentId = req.intParam("student_id", 0);
        JsonObject exercise = K12Server.find("exercises", "exercise_id", exerciseId);
        JsonObject answer = answerOf(exerciseId, studentId);
        if (exercise == null || answer == null) {
            return Reply.noData();
        }
        JsonArray questions = new JsonArray();
        for (JsonElement element : K12Server.table("exercise_questions")) {
            JsonObject group = element.getAsJsonObject();
            if (group.get("exercise_id").getAsInt() != exerciseId) {
                continue;
            }
            JsonArray details = new JsonArray();
            for (JsonElement d : group.getAsJsonArray("details")) {
                JsonObject detail = withMark(d.getAsJsonObject(), answer);
                JsonArray children = new JsonArray();
                for (JsonElement c : d.getAsJsonObject().getAsJsonArray("child")) {
                    children.add(withMark(c.getAsJsonObject(), answer));
                }
                detail.add("child", children);
                details.add(detail);
            }
            JsonObject question = new JsonObject();
            question.addProperty("type_id", group.get("type_id").getAsInt());
            question.addProperty("type_name", str(group, "type_name"));
            question.add("details", details);
            questions.add(question);
        }
        JsonObject next = nextWithStatus(exerciseId, studentId, 1);
        JsonObject subject = new JsonObject();
        subject.add("answer", answer.getAsJsonArray("answers").deepCopy());
        JsonObject data = new JsonObject();
        data.addProperty("is_score", exercise.get("is_score").getAsInt());
        data.addProperty("next_student_id", next == null ? 0 : next.get("student_id").getAsInt());
        data.addProperty("next_student_name", next == null ? "" : nameOf(next.get("student_id").getAsInt()));
        data.add("question", questions);
        data.add("subject", subject);
        return Reply.ok(data);
    }

    private static JsonObject withMark(JsonObject question, JsonObject answer) {
        JsonObject mark = markOf(answer, str(question, "number"));
        JsonObject item = new JsonObject();
        item.addProperty("number", str(question, "number"));
        item.addProperty("score", str(question, "score"));
        item.addProperty("answer", str(question, "answer"));
        item.addProperty("my_answer", str(mark, "my_answer"));
        item.addProperty("is_right", str(mark, "is_right"));
        item.addProperty("my_score", str(mark, "my_score"));
        return item;
    }

    /** The originals of the photos, joined by commas, as the app sends them in last_answers. */
    private static String originals(JsonArray photos) {
        StringBuilder joined = new StringBuilder();
        for (JsonElement photo : photos) {
            if (joined.length() > 0) {
                joined.append(",");
            }
            joined.append(str(photo.getAsJsonObject(), "original"));
        }
        return joined.toString();
    }

    /** Puts each postil of postil_data on the photo with its original. */
    private static void applyPostils(JsonArray photos, String postilData) {
        if (postilData == null || postilData.isEmpty()) {
            return;
        }
        for (JsonElement element : JsonParser.parseString(postilData).getAsJsonArray()) {
            JsonObject postil = element.getAsJsonObject();
            for (JsonElement photo : photos) {
                if (str(photo.getAsJsonObject(), "original").equals(str(postil, "original"))) {
                    photo.getAsJsonObject().addProperty("postil", str(postil, "postil"));
                }
            }
        }
    }

    static Reply teacherMarking(Req req) {
        int exerciseId = req.intParam("exercise_id", 0);
        JsonObject answer = answerOf(exerciseId, req.intParam("student_id", 0));
        if (answer == null) {
            return Reply.fail("该学生未提交答案");
        }
        if (!originals(answer.getAsJsonArray("answers")).equals(req.param("last_answers", ""))) {
            return Reply.fail("该学生已经重新提交，请重新批阅");
        }
        JsonObject errors = new JsonObject();
        String errorData = req.param("error_data", "");
        if (!errorData.isEmpty()) {
            for (JsonElement element : JsonParser.parseString(errorData).getAsJsonArray()) {
                errors.add(str(element.getAsJsonObject(), "number"), element);
            }
        }
        // the marked questions (types 3 to 5): those in error_data keep their colour and score,
        // every other one is right with its full score
        for (JsonObject[] leaf : leaves(exerciseId)) {
            if (leaf[0].get("type_id").getAsInt() < 3) {
                continue;
            }
            String number = str(leaf[1], "number");
            JsonObject mark = markOf(answer, number);
            if (errors.has(number)) {
                JsonObject error = errors.getAsJsonObject(number);
                mark.addProperty("is_right", str(error, "color"));
                mark.addProperty("my_score", str(error, "score"));
            } else {
                mark.addProperty("is_right", "3");
                mark.addProperty("my_score", str(leaf[1], "score"));
            }
        }
        applyPostils(answer.getAsJsonArray("answers"), req.param("postil_data"));
        answer.addProperty("status", 2);
        return Reply.ok(null);
    }

    static Reply questionDetails(Req req) {
        String uuid = req.param("uuid", "");
        for (JsonElement element : K12Server.table("exercise_questions")) {
            for (JsonElement d : element.getAsJsonObject().getAsJsonArray("details")) {
                JsonObject detail = d.getAsJsonObject();
                if (str(detail, "uuid").equals(uuid)) {
                    JsonObject question = detail.deepCopy();
                    question.remove("options");
                    return Reply.ok(question);
                }
            }
        }
        return Reply.fail("题目不存在");
    }

    // ---- the older grading: exercise/student_answer, teacher_marking_new, teacher_markingcorrect

    static Reply studentAnswer(Req req) {
        int exerciseId = req.intParam("exercise_id", 0);
        int studentId = req.intParam("student_id", 0);
        JsonObject answer = answerOf(exerciseId, studentId);
        if (answer == null) {
            return Reply.noData();
        }
        int status = answer.get("status").getAsInt() == 3 ? 2 : 1;
        StringBuilder details = new StringBuilder();
        JsonArray errors = new JsonArray();
        for (JsonObject[] leaf : leaves(exerciseId)) {
            if (leaf[0].get("type_id").getAsInt() < 3) {
                continue;
            }
            String number = str(leaf[1], "number");
            details.append(details.length() == 0 ? "" : ",").append(number);
            JsonObject error = new JsonObject();
            error.addProperty("number", number);
            error.addProperty("color", colorOf(str(markOf(answer, number), "is_right")));
            errors.add(error);
        }
        JsonObject next = nextWithStatus(exerciseId, studentId, answer.get("status").getAsInt());
        JsonObject subject = new JsonObject();
        subject.addProperty("details", details.toString());
        subject.add("answer", answer.getAsJsonArray("answers").deepCopy());
        subject.add("correct", answer.getAsJsonArray("corrects").deepCopy());
        subject.add("error", errors);
        subject.add("errors_submit", new JsonArray());
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("next_student_id", next == null ? 0 : next.get("student_id").getAsInt());
        data.addProperty("next_student_name", next == null ? "" : nameOf(next.get("student_id").getAsInt()));
        data.add("subject", subject);
        return Reply.ok(data);
    }

    static Reply markOld(Req req, boolean corrections) {
        JsonObject answer = answerOf(req.intParam("exercise_id", 0), req.intParam("student_id", 0));
        if (answer == null) {
            return Reply.fail("该学生未提交答案");
        }
        JsonArray photos = answer.getAsJsonArray(corrections ? "corrects" : "answers");
        if (!originals(photos).equals(req.param("last_answers", ""))) {
            return Reply.fail("该学生已经重新提交，请重新批阅");
        }
        String errorData = req.param("error_data", "");
        if (!errorData.isEmpty()) {
            for (JsonElement element : JsonParser.parseString(errorData).getAsJsonArray()) {
                JsonObject error = element.getAsJsonObject();
                int color = error.get("color").getAsInt();
                markOf(answer, str(error, "number")).addProperty("is_right", color == 1 || color == 2 ? String.valueOf(color) : "3");
            }
        }
        applyPostils(photos, req.param("postil_data"));
        answer.addProperty("resource_hash", req.param("resource_hash", ""));
        answer.addProperty("status", 2);
        return Reply.ok(null);
    }

    // ---- marking_new/manage/task_list_app

    static Reply taskList(Req req) {
        int teacher = teacherOf(req);
        int lastId = req.intParam("last_id", 0);
        List<JsonObject> tasks = new ArrayList<>();
        int open = 0;
        for (JsonElement element : K12Server.table("marking_tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (task.get("teacher_id").getAsInt() != teacher) {
                continue;
            }
            tasks.add(task);
            if (task.get("status").getAsInt() == 1 && task.get("is_suspend").getAsInt() == 0) {
                open++;
            }
        }
        tasks.sort((a, b) -> b.get("marking_paper_id").getAsInt() - a.get("marking_paper_id").getAsInt());
        JsonArray page = new JsonArray();
        int more = 0;
        for (JsonObject task : tasks) {
            if (lastId > 0 && task.get("marking_paper_id").getAsInt() >= lastId) {
                continue;
            }
            if (page.size() == PAGE) {
                more++;
                continue;
            }
            page.add(task.deepCopy());
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("last_id", more > 0 ? page.get(page.size() - 1).getAsJsonObject().get("marking_paper_id").getAsInt() : -1);
        JsonObject data = new JsonObject();
        data.addProperty("task_count", open);
        data.add("list", page);
        data.add("pagenation", pagenation);
        return Reply.list(page, data);
    }

    /** A small picture of an answer sheet with its name written on it. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 180);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(20, 20, 200, 140);
        g.drawString(name, 30, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
