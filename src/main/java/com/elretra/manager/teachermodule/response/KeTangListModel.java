/*
 * Models one page of recorded lessons: the rows plus last_id, which sits directly on the page
 * instead of in a separate pagination object. Only the row type implements Serializable, so a
 * single lesson can be Java-serialized but a whole page cannot.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/** One page of the teacher's recorded lessons. */
public class KeTangListModel {
    private int last_id;
    private List<ListEntity> list;

    public int getLast_id() {
        return last_id;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        private int lesson_id;
        private String uuid;
        private String title;
        private int question_count;
        private long create_time;
        /**
         * exercise_id and class_id are plain ints that stay 0 when absent, so 0 cannot be told
         * apart from a missing value.
         */
        private int exercise_id;
        private int class_id;
        private String class_name;
        /**
         * All video keys arrive as one String; nothing here splits it into separate keys.
         */
        private String video_keys;

        public int getLesson_id() {
            return lesson_id;
        }

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public int getQuestion_count() {
            return question_count;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getExercise_id() {
            return exercise_id;
        }

        public int getClass_id() {
            return class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getVideo_keys() {
            return video_keys;
        }
    }
}
