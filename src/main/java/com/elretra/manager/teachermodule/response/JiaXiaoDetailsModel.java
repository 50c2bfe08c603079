/*
 * Describes one home-school notice in full: its body, pictures, target names and target entries,
 * the teacher's edit right and an unread summary that nests classes and then students. Every type
 * here, plus the reused PublishTargetModel, implements Serializable, so the whole object can be
 * Java-serialized as long as the lists it holds are; a new nested type must implement it too or
 * serializing throws NotSerializableException. Nothing here assigns a field, so absent parts stay
 * null or 0.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/**
 * One home-school notice (noticep/info): its text, pictures and classes, whether the teacher may
 * edit it (power 1), and per class the students whose parents have not read it.
 */
public class JiaXiaoDetailsModel implements Serializable {
    private int noticep;
    private String name;
    private long create_time;
    private String content;
    private List<String> pictures;
    /**
     * object is a list of plain strings kept beside targets, which holds structured entries;
     * nothing here keeps the two in step.
     */
    private List<String> object;
    /**
     * Reuses the publish model's target type, so each entry also carries a checked flag that can
     * be set locally.
     */
    private List<JiaXiaoPublishModel.PublishTargetModel> targets;
    private int power;
    private UnreadEntity unread;

    public int getNoticep() {
        return noticep;
    }

    public String getName() {
        return name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public List<String> getObject() {
        return object;
    }

    public List<JiaXiaoPublishModel.PublishTargetModel> getTargets() {
        return targets;
    }

    public int getPower() {
        return power;
    }

    public UnreadEntity getUnread() {
        return unread;
    }

    public static class UnreadEntity implements Serializable {
        /**
         * count is read as sent; nothing here checks it against the number of students listed in
         * class_list.
         */
        private int count;
        private List<ClassListEntity> class_list;

        public int getCount() {
            return count;
        }

        public List<ClassListEntity> getClass_list() {
            return class_list;
        }

        public static class ClassListEntity implements Serializable {
            private int class_id;
            private String class_name;
            private List<ListEntity> list;

            public int getClass_id() {
                return class_id;
            }

            public String getClass_name() {
                return class_name;
            }

            public List<ListEntity> getList() {
                return list;
            }

            /** A student whose parents have not read the notice. */
            public static class ListEntity implements Serializable {
                private String student_name;
                private int sequence_no;
                private int sex;
                private String avatar;

                public String getStudent_name() {
                    return student_name;
                }

                public int getSequence_no() {
                    return sequence_no;
                }

                public int getSex() {
                    return sex;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }
}
