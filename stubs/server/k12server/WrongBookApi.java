// Stand-in for the school platform's server, which cannot be had: the child's exercises and
// wrong-question books, as the parent module reads them.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The child's exercises (table child_exercises, answer items in "items"; the answers in
 * child_exercise_answers: status 1 waiting for the teacher, 5 marked; is_right by the marking
 * rules of ExerciseApi: "0" unmarked, "1" wrong, "3" right), the school's module switches
 * (school_modules), the exam and quiz wrong-question books (wrong_exams; an exam's questions as
 * a lesson's) and the lessons with their questions and the child's answers (wrong_lessons:
 * judge 1 right). The child is the logged-in student, or the logged-in parent's child.
 */
class WrongBookApi {
    private static final int EXERCISE_PAGE = 30;
    private static final int PAGE = 10;

    static void register() {
        K12Server.route("school/modules/status", WrongBookApi::modulesStatus);
        K12Server.route("exercise_new/list", WrongBookApi::exerciseList);
        K12Server.route("exercise_new/info", WrongBookApi::exerciseInfo);
        K12Server.route("exercise_new/my_answers", WrongBookApi::myAnswers);
        K12Server.route("exercise_new/set_answer", WrongBookApi::setAnswer);
        K12Server.route("exercise/errorbook_list", WrongBookApi::exerciseErrorBook);
        K12Server.route("exam_new/toc/student_error_book_list", WrongBookApi::examErrorBook);
        K12Server.route("exam_new/toc/student_error_book_details", WrongBookApi::examErrors);
        K12Server.route("lesson_new/error_book/list_app", WrongBookApi::lessonErrorBook);
        K12Server.route("lesson_new/error_book/details_app", WrongBookApi::lessonDetails);
        K12Server.route("lesson_new/error_book/review_question_app", WrongBookApi::reviewQuestions);
    }

    /** The student id of the logged-in child (a parent's child), or -1. */
    private static int childOf(Req req) {
        JsonObject user = K12Server.userOf(req);
        if (user != null && user.has("child")) {
            user = K12Server.find("accounts", "user_id", user.get("child").getAsInt());
        }
        return user == null || !user.has("student_id") ? -1 : user.get("student_id").getAsInt();
    }

    private static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** A course filter: none, "0" or empty means every course. */
    private static boolean ofCourse(Req req, JsonObject row) {
        String course = req.param("course_id", "0");
        return course.equals("0") || str(row, "course_id").equals(course);
    }

    // ---- school/modules/status: ids "x-function,..." -> each function's switch

    static Reply modulesStatus(Req req) {
        if (K12Server.userOf(req) == null) {
            return Reply.fail("请先登录");
        }
        JsonArray list = new JsonArray();
        for (String id : req.param("ids", "").split(",")) {
            if (!id.contains("-")) {
                continue;
            }
            int function = Integer.parseInt(id.substring(id.indexOf('-') + 1).trim());
            JsonObject module = K12Server.find("school_modules", "function_id", function);
            JsonObject item = new JsonObject();
            item.addProperty("function_id", function);
            item.addProperty("status", module == null ? 0 : module.get("status").getAsInt());
            list.add(item);
        }
        return Reply.list(list);
    }

    // ---- the child's exercises

    private static JsonObject answerOf(int exerciseId, int studentId) {
        for (JsonElement element : K12Server.table("child_exercise_answers")) {
            JsonObject answer = element.getAsJsonObject();
            if (answer.get("exercise_id").getAsInt() == exerciseId && answer.get("student_id").getAsInt() == studentId) {
                return answer;
            }
        }
        return null;
    }

    /** 3 to answer; else the answer's status (1 waiting for the teacher, 5 marked). */
    private static int statusOf(int exerciseId, int studentId) {
        JsonObject answer = answerOf(exerciseId, studentId);
        return answer == null ? 3 : answer.get("status").getAsInt();
    }

    /** The child's exercises, newest first, all on one page; a teacher's request is ExerciseApi's. */
    static Reply exerciseList(Req req) {
        if (childOf(req) < 0) {
            return ExerciseApi.list(req);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : K12Server.table("child_exercises")) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            row.remove("items");
            rows.add(row);
        }
        rows.sort((a, b) -> b.get("exercise_id").getAsInt() - a.get("exercise_id").getAsInt());
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("last_id", -1);
        return Reply.list(list, data);
    }

    static Reply exerciseInfo(Req req) {
        int student = childOf(req);
        if (student < 0) {
            return Reply.fail("请先登录");
        }
        JsonObject exercise = K12Server.find("child_exercises", "exercise_id", req.param("exercise_id", ""));
        if (exercise == null) {
            return Reply.noData();
        }
        JsonObject data = exercise.deepCopy();
        data.remove("items");
        data.addProperty("status_student", statusOf(exercise.get("exercise_id").getAsInt(), student));
        return Reply.ok(data);
    }

    /**
     * The child's own sheet (is_student 1) of a child exercise: status and one detail per answer
     * item with the child's answer; any other request is the teacher's (ExerciseApi).
     */
    static Reply myAnswers(Req req) {
        JsonObject exercise = K12Server.find("child_exercises", "exercise_id", req.param("exercise_id", ""));
        if (!"1".equals(req.param("is_student")) || exercise == null) {
            return ExerciseApi.myAnswers(req);
        }
        int exerciseId = exercise.get("exercise_id").getAsInt();
        int student = req.intParam("student_id", childOf(req));
        JsonObject answer = answerOf(exerciseId, student);
        JsonArray details = new JsonArray();
        for (JsonElement element : exercise.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject given = answer == null ? null : givenFor(answer, item.get("question_item_id").getAsInt());
            JsonObject detail = new JsonObject();
            detail.addProperty("question_item_id", item.get("question_item_id").getAsInt());
            detail.addProperty("number", str(item, "number"));
            detail.addProperty("my_answer", given == null ? "" : str(given, "answer"));
            detail.addProperty("is_right", given == null ? "0" : str(given, "is_right"));
            detail.addProperty("voice_key", given == null ? "" : str(given, "voice_key"));
            detail.addProperty("voice_size", given == null ? "" : str(given, "voice_size"));
            detail.addProperty("if_evaluate", answer == null ? "" : str(answer, "if_evaluate"));
            details.add(detail);
        }
        JsonObject question = new JsonObject();
        question.add("details", details);
        JsonArray questions = new JsonArray();
        questions.add(question);
        JsonObject data = new JsonObject();
        data.addProperty("status", statusOf(exerciseId, student));
        data.add("question", questions);
        return Reply.ok(data);
    }

    private static JsonObject givenFor(JsonObject answer, int itemId) {
        for (JsonElement element : answer.getAsJsonArray("answers")) {
            if (element.getAsJsonObject().get("question_item_id").getAsInt() == itemId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The child's answers (answer_data: JSON items question_item_id, number, answer, voice_key,
     * voice_size). Items with a right answer are marked at once; when every item is marked the
     * sheet is marked (5), else it waits for the teacher (1).
     */
    static Reply setAnswer(Req req) {
        int student = childOf(req);
        if (student < 0) {
            return Reply.fail("请先登录");
        }
        JsonObject exercise = K12Server.find("child_exercises", "exercise_id", req.param("exercise_id", ""));
        if (exercise == null) {
            return Reply.fail("练习不存在");
        }
        int exerciseId = exercise.get("exercise_id").getAsInt();
        if (statusOf(exerciseId, student) != 3) {
            return Reply.fail("已提交过答案");
        }
        JsonArray given;
        try {
            given = JsonParser.parseString(req.param("answer_data", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.fail("答案格式错误");
        }
        JsonArray answers = new JsonArray();
        boolean allMarked = true;
        for (JsonElement element : given) {
            JsonObject item = element.getAsJsonObject();
            JsonObject question = null;
            for (JsonElement q : exercise.getAsJsonArray("items")) {
                if (q.getAsJsonObject().get("question_item_id").getAsInt() == item.get("question_item_id").getAsInt()) {
                    question = q.getAsJsonObject();
                }
            }
            if (question == null) {
                return Reply.fail("题目不存在");
            }
            JsonObject saved = new JsonObject();
            saved.addProperty("question_item_id", question.get("question_item_id").getAsInt());
            saved.addProperty("answer", str(item, "answer"));
            saved.addProperty("voice_key", str(item, "voice_key"));
            saved.addProperty("voice_size", str(item, "voice_size"));
            String right = str(question, "answer");
            if (right.isEmpty()) {
                allMarked = false;
                saved.addProperty("is_right", "0");
            } else {
                saved.addProperty("is_right", right.equalsIgnoreCase(str(item, "answer").trim()) ? "3" : "1");
            }
            answers.add(saved);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("exercise_id", exerciseId);
        answer.addProperty("student_id", student);
        answer.addProperty("status", allMarked ? 5 : 1);
        answer.addProperty("created", System.currentTimeMillis() / 1000);
        answer.add("answers", answers);
        K12Server.table("child_exercise_answers").add(answer);
        return Reply.ok(new JsonObject());
    }

    // ---- exercise/errorbook_list: exercises with wrong answers, 30 to a page by page number

    static Reply exerciseErrorBook(Req req) {
        int student = childOf(req);
        if (student < 0) {
            return Reply.fail("请先登录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : K12Server.table("child_exercise_answers")) {
            JsonObject answer = element.getAsJsonObject();
            if (answer.get("student_id").getAsInt() != student) {
                continue;
            }
            JsonObject exercise = K12Server.find("child_exercises", "exercise_id", answer.get("exercise_id").getAsInt());
            String grade = req.param("grade_id", "0");
            if (exercise == null || !ofCourse(req, exercise) || (!grade.equals("0") && !str(exercise, "grade_id").equals(grade))) {
                continue;
            }
            int wrong = 0;
            for (JsonElement given : answer.getAsJsonArray("answers")) {
                if (str(given.getAsJsonObject(), "is_right").equals("1")) {
                    wrong++;
                }
            }
            if (wrong == 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("exercise_id", str(exercise, "exercise_id"));
            row.addProperty("content", str(exercise, "content"));
            row.addProperty("created", answer.get("created").getAsLong());
            row.addProperty("err_number", wrong);
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * EXERCISE_PAGE; i < rows.size() && i < page * EXERCISE_PAGE; i++) {
            list.add(rows.get(i));
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("page", page);
        pagenation.addProperty("total", rows.size());
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pagenation", pagenation);
        return Reply.list(list, data);
    }

    // ---- exam_new/toc/student_error_book_list: exams (exam_type 1) or quizzes (2), by last_id

    static Reply examErrorBook(Req req) {
        int student = childOf(req);
        if (student < 0) {
            return Reply.fail("请先登录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : K12Server.table("wrong_exams")) {
            JsonObject exam = element.getAsJsonObject();
            if (exam.get("student_id").getAsInt() == student && ofCourse(req, exam)
                    && str(exam, "exam_type").equals(req.param("exam_type", "1"))) {
                rows.add(exam);
            }
        }
        rows.sort((a, b) -> b.get("exam_paper_id").getAsInt() - a.get("exam_paper_id").getAsInt());
        JsonArray list = page(rows, "exam_paper_id", req.intParam("last_id", 0));
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("last_id", lastId(rows, list, "exam_paper_id"));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pagenation", pagenation);
        return Reply.list(list, data);
    }

    /** The wrong questions (judge not 1) of the child's exam or quiz exam_paper_id, as a lesson's. */
    static Reply examErrors(Req req) {
        int student = childOf(req);
        if (student < 0) {
            return Reply.fail("请先登录");
        }
        JsonObject exam = K12Server.find("wrong_exams", "exam_paper_id", req.param("exam_paper_id", ""));
        JsonArray questions = new JsonArray();
        if (exam != null && exam.get("student_id").getAsInt() == student && exam.has("questions")) {
            for (JsonElement q : exam.getAsJsonArray("questions")) {
                if (!right(q.getAsJsonObject())) {
                    questions.add(q.deepCopy());
                }
            }
        }
        if (questions.size() == 0) {
            return Reply.noData();
        }
        JsonObject data = new JsonObject();
        data.add("question", questions);
        return Reply.ok(data);
    }

    /** The rows after lastId (0 = from the first), PAGE of them. */
    private static JsonArray page(List<JsonObject> rows, String idField, int lastId) {
        JsonArray list = new JsonArray();
        boolean after = lastId == 0;
        for (JsonObject row : rows) {
            if (list.size() == PAGE) {
                break;
            }
            if (after) {
                list.add(row);
            } else if (row.get(idField).getAsInt() == lastId) {
                after = true;
            }
        }
        return list;
    }

    /** The id of the page's last row when more rows follow, else -1. */
    private static int lastId(List<JsonObject> rows, JsonArray list, String idField) {
        if (list.size() == 0) {
            return -1;
        }
        JsonObject last = list.get(list.size() - 1).getAsJsonObject();
        return rows.indexOf(last) < rows.size() - 1 ? last.get(idField).getAsInt() : -1;
    }

    // ---- the classroom wrong-question book

    private static List<JsonObject> lessonsOf(Req req, int student) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : K12Server.table("wrong_lessons")) {
            JsonObject lesson = element.getAsJsonObject();
            if (lesson.get("student_id").getAsInt() == student && ofCourse(req, lesson)) {
                rows.add(lesson);
            }
        }
        rows.sort((a, b) -> b.get("lesson_id").getAsInt() - a.get("lesson_id").getAsInt());
        return rows;
    }

    private static boolean right(JsonObject question) {
        return question.has("judge") && question.get("judge").getAsInt() == 1;
    }

    static Reply lessonErrorBook(Req req) {
        int student = childOf(req);
        if (student < 0) {
            return Reply.fail("请先登录");
        }
        List<JsonObject> lessons = lessonsOf(req, student);
        JsonArray page = page(lessons, "lesson_id", req.intParam("last_id", 0));
        JsonArray list = new JsonArray();
        for (JsonElement element : page) {
            JsonObject lesson = element.getAsJsonObject();
            int wrong = 0;
            for (JsonElement q : lesson.getAsJsonArray("questions")) {
                if (!right(q.getAsJsonObject())) {
                    wrong++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("lesson_id", lesson.get("lesson_id").getAsInt());
            row.addProperty("title", str(lesson, "title"));
            row.addProperty("create_time", str(lesson, "create_time"));
            row.addProperty("error_count", wrong);
            row.addProperty("question_count", lesson.getAsJsonArray("questions").size());
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("last_id", lastId(lessons, page, "lesson_id"));
        return Reply.list(list, data);
    }

    /** A lesson's questions: type 1 the wrong ones, any other type all of them. */
    static Reply lessonDetails(Req req) {
        int student = childOf(req);
        if (student < 0) {
            return Reply.fail("请先登录");
        }
        JsonObject lesson = null;
        for (JsonObject row : lessonsOf(req, student)) {
            if (str(row, "lesson_id").equals(req.param("lesson_id", ""))) {
                lesson = row;
            }
        }
        if (lesson == null) {
            return Reply.noData();
        }
        JsonArray questions = new JsonArray();
        for (JsonElement q : lesson.getAsJsonArray("questions")) {
            if (!"1".equals(req.param("type")) || !right(q.getAsJsonObject())) {
                questions.add(q.deepCopy());
            }
        }
        if (questions.size() == 0) {
            return Reply.noData();
        }
        JsonObject data = new JsonObject();
        data.addProperty("create_time", str(lesson, "create_time"));
        data.addProperty("record_key", str(lesson, "record_key"));
        data.add("question", questions);
        return Reply.ok(data);
    }

    /**
     * Questions of a course's lessons to review: type 1 the wrong ones, 2 all; range the last days
     * (0 = all time); at most limit of them (0 = all), newest lessons first.
     */
    static Reply reviewQuestions(Req req) {
        int student = childOf(req);
        if (student < 0) {
            return Reply.fail("请先登录");
        }
        int limit = req.intParam("limit", 0);
        int range = req.intParam("range", 0);
        long since = range == 0 ? 0 : System.currentTimeMillis() / 1000 - range * 86400L;
        JsonArray list = new JsonArray();
        for (JsonObject lesson : lessonsOf(req, student)) {
            if (lesson.get("create_time").getAsLong() < since) {
                continue;
            }
            for (JsonElement element : lesson.getAsJsonArray("questions")) {
                JsonObject question = element.getAsJsonObject();
                if ((limit > 0 && list.size() == limit) || (!"2".equals(req.param("type")) && right(question))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("title", str(question, "title"));
                item.addProperty("answer", str(question, "answer"));
                item.addProperty("parse", str(question, "parse"));
                item.addProperty("option", question.has("option") ? question.get("option").getAsInt() : 0);
                list.add(item);
            }
        }
        return Reply.list(list);
    }
}
