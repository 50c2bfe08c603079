/*
 * Holds a notice draft that is edited in place: every collection and the vote start as empty
 * objects, and their getters hand out the live instances, so callers add or remove pictures,
 * clips, videos, options and targets directly on the model. Only the class list can be replaced,
 * through setmClasses. All nested types implement Serializable and the collections are ArrayLists,
 * so a draft can be Java-serialized whole. Pictures, clips and videos each use an int type to tell
 * a local file from one on the server.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A notice being written or edited: id 0 for a new one, its text, pictures, audio clips, videos,
 * vote and target classes, and the hash that ties its attachments together.
 */
public class JiaXiaoPublishModel implements Serializable {
    private int id;
    private String content;
    private String res_hash;
    private int visible_type;
    /**
     * Initialized empty rather than left null, and there is no setter, so getmImgFileUrls never
     * returns null and callers can add to it without a check.
     */
    private ArrayList<ImgEntity> mImgFileUrls = new ArrayList<>();
    private ArrayList<AudioEntity> mAudioFileUrls = new ArrayList<>();
    private ArrayList<AttachmentEntity> attachment = new ArrayList<>();
    /**
     * Starts empty, but setmClasses stores the caller's list as is, so afterwards this may be null
     * or a list shared with the caller.
     */
    private List<PublishTargetModel> mClasses = new ArrayList<>();
    /**
     * A fresh VoteEntity with mMaxCount 0 and no options; with no setter for it, every vote edit
     * goes through getmVote on this same instance.
     */
    private VoteEntity mVote = new VoteEntity();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRes_hash() {
        return res_hash;
    }

    public void setRes_hash(String res_hash) {
        this.res_hash = res_hash;
    }

    public int getVisible_type() {
        return visible_type;
    }

    public void setVisible_type(int visible_type) {
        this.visible_type = visible_type;
    }

    public ArrayList<ImgEntity> getmImgFileUrls() {
        return mImgFileUrls;
    }

    public ArrayList<AudioEntity> getmAudioFileUrls() {
        return mAudioFileUrls;
    }

    public ArrayList<AttachmentEntity> getAttachment() {
        return attachment;
    }

    public List<PublishTargetModel> getmClasses() {
        return mClasses;
    }

    public void setmClasses(List<PublishTargetModel> mClasses) {
        this.mClasses = mClasses;
    }

    public VoteEntity getmVote() {
        return mVote;
    }

    /** A picture: type 0 a local file (path), type 1 already on the server (url). */
    public static class ImgEntity implements Serializable {
        private String url;
        private String size;
        private String path;
        private int type;

        /**
         * Every field is set here and none has a setter, so a picture entry cannot change after it
         * is built; moving it from local to uploaded means replacing the entry in the list.
         */
        public ImgEntity(String url, String size, String path, int type) {
            this.url = url;
            this.size = size;
            this.path = path;
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public String getSize() {
            return size;
        }

        public String getPath() {
            return path;
        }

        public int getType() {
            return type;
        }
    }

    /** A recorded clip: type 0 local (path), type 1 on the server (url); length in seconds. */
    public static class AudioEntity implements Serializable {
        private String url;
        private String path;
        private String size;
        private String length;
        private int type;
        /**
         * Playback state and the only field with a setter; it is not transient, so it travels
         * along when the clip is serialized.
         */
        private boolean playing;

        /** A clip just recorded to a local file. */
        public AudioEntity(String path, String length, String size) {
            // url stays null and type stays 0, and neither has a setter, so a clip built this way
            // counts as local. The parameters come as path, length, size, not in field order;
            // swapping length and size still compiles because both are Strings.
            this.path = path;
            this.length = length;
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public String getPath() {
            return path;
        }

        public String getSize() {
            return size;
        }

        public String getLength() {
            return length;
        }

        public int getType() {
            return type;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }

    /** A video file: type 0 local, type 1 on the server (path is then its key). */
    public static class AttachmentEntity implements Serializable {
        private String name;
        private String path;
        private String ftype;
        private String size;
        /**
         * Left at 0 until setType is called, since the class has only the default constructor, so
         * a new attachment counts as local until then.
         */
        private int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getFtype() {
            return ftype;
        }

        public void setFtype(String ftype) {
            this.ftype = ftype;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /** A class (type 1) or grade the notice can go to, and whether it is chosen. */
    public static class PublishTargetModel implements Serializable {
        private int id;
        private String name;
        private int type;
        /**
         * Read-only like id, name and type; only checked can change after loading.
         */
        private int xingzheng_type;
        private boolean checked;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getXingzheng_type() {
            return xingzheng_type;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /** A vote: its options and how many may be chosen (1 = single choice). */
    public static class VoteEntity implements Serializable {
        /**
         * Stays 0 until setmMaxCount is called, so a vote built without it allows zero choices.
         */
        private int mMaxCount;
        /**
         * The live option list; options are added or removed on it directly, and each
         * VoteContentEntity is fixed once made.
         */
        private ArrayList<VoteContentEntity> mVoteContents = new ArrayList<>();

        public int getmMaxCount() {
            return mMaxCount;
        }

        public void setmMaxCount(int mMaxCount) {
            this.mMaxCount = mMaxCount;
        }

        public ArrayList<VoteContentEntity> getmVoteContents() {
            return mVoteContents;
        }

        public static class VoteContentEntity implements Serializable {
            private String content;

            public VoteContentEntity(String content) {
                this.content = content;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
