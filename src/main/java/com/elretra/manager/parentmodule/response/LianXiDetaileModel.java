/*
 * Holds one exercise's details: the text, the course and teacher names, type and status codes, and
 * the child's own status. It also has the answer_show and exist_subject values, the question count
 * and question type, start and end times as longs, and the attachment list. Fields are read
 * through getters only, and the outer and nested classes are Serializable.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** exercise_new/info: an exercise as the child sees it. */
public class LianXiDetaileModel implements Serializable {
    private String content;
    private String course_name;
    private String teacher_name;
    /** 1 daily, 2 timed, 3 voice. */
    private int type;
    /** 1 not started yet. */
    private int status;
    /**
     * Kept apart from status, which describes the exercise itself.
     */
    private int status_student;
    private int answer_show;
    private int exist_subject;
    private int question_num;
    private int question_type;
    /**
     * Both times are longs whose unit this class does not fix, so compare them only with values
     * from the same source.
     */
    private long start_time;
    private long end_time;
    private List<ResourceBean> resource;

    public String getContent() {
        return content;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getStatus_student() {
        return status_student;
    }

    public int getAnswer_show() {
        return answer_show;
    }

    public int getExist_subject() {
        return exist_subject;
    }

    public int getQuestion_num() {
        return question_num;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public List<ResourceBean> getResource() {
        return resource;
    }

    /** An attachment of the exercise. */
    public static class ResourceBean implements Serializable {
        private String title;
        private String file_key;
        private String file_type;
        /**
         * A String here, unlike the long file_size of DaoXueClassModel, so it must be parsed
         * before any arithmetic.
         */
        private String file_size;
        private String sha1;

        public String getTitle() {
            return title;
        }

        public String getFile_key() {
            return file_key;
        }

        public String getFile_type() {
            return file_type;
        }

        public String getFile_size() {
            return file_size;
        }

        public String getSha1() {
            return sha1;
        }
    }
}
