/*
 * Holds a lesson's summary and two file lists, the teacher's files and the screencasts, which
 * share the FilesTeacherEntity type so one piece of code can read both.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** Files of a lesson that has a uuid (teaching/lesson_details_uuke_basic): the teacher's files and the screencasts. */
public class KetangXiyouDetModel {
    private String summary;
    private List<FilesTeacherEntity> files_teacher;
    private List<FilesTeacherEntity> screencast;

    public String getSummary() {
        return summary;
    }

    public List<FilesTeacherEntity> getFiles_teacher() {
        return files_teacher;
    }

    public List<FilesTeacherEntity> getScreencast() {
        return screencast;
    }

    /**
     * A read-only row; file_path and file_type are plain strings and size is an int whose unit the
     * model does not state.
     */
    public static class FilesTeacherEntity {
        private String uuid;
        private String file_name;
        private String file_path;
        private String file_type;
        private int size;

        public String getUuid() {
            return uuid;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getFile_path() {
            return file_path;
        }

        public String getFile_type() {
            return file_type;
        }

        public int getSize() {
            return size;
        }
    }
}
