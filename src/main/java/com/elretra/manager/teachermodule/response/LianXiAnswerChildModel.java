/*
 * A flat, fully mutable row holder: each row copies its question type (type_id, type_name) next to
 * the question's own number, scores and answers, so a list of rows can be shown without the nested
 * question tree. Scores, answers and the right flag stay strings as given, and nothing here parses
 * or checks them.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** One question or sub-question row of the marking pager; is_right "0" or "" is unmarked. */
public class LianXiAnswerChildModel {
    /**
     * Reads 0 until set, since no constructor supplies a value.
     */
    private int type_id;
    private String type_name;
    private String number;
    /**
     * score and my_score are separate strings; nothing here compares them or keeps my_score at or
     * below score.
     */
    private String score;
    private String my_score;
    private String answer;
    private String my_answer;
    private String is_right;
    /**
     * Both flags are false on a new instance. checked is view state with no link to is_right or
     * the scores.
     */
    private boolean is_ziti;
    private boolean checked;

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMy_score() {
        return my_score;
    }

    public void setMy_score(String my_score) {
        this.my_score = my_score;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getMy_answer() {
        return my_answer;
    }

    public void setMy_answer(String my_answer) {
        this.my_answer = my_answer;
    }

    public String getIs_right() {
        return is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public boolean isIs_ziti() {
        return is_ziti;
    }

    public void setIs_ziti(boolean is_ziti) {
        this.is_ziti = is_ziti;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
