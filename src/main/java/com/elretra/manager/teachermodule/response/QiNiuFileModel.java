/*
 * A mutable upload record with a getter and setter for every field. The local path and the file
 * details are set separately from the three outcome flags, and nothing here ties those flags to
 * one another or to url.
 */
package com.elretra.manager.teachermodule.response;

import com.elretra.manager.teachermodule.utils.TeacherUtils;

/**
 * One file to upload to the file server: the local path, the key it is stored under (url, set to
 * the server's name once uploaded) and the upload's outcome.
 */
public class QiNiuFileModel {
    private String path;
    private String url;
    /**
     * Kept beside path, so the file that is uploaded and its source path can differ; both are
     * unchecked strings.
     */
    private String originalPath;
    private int from;
    /**
     * The type is a TeacherUtils.TYPE value and stays null until set.
     */
    private TeacherUtils.TYPE type;
    private String fileHZ;
    /**
     * Size and play time are strings, so no unit or number format is fixed here.
     */
    private String fileSize;
    private String playtime;
    /**
     * Three independent booleans, all false on a new instance. Each setter changes only its own
     * flag, so for example successed can be true while isuploaded is still false.
     */
    private boolean isuploaded;
    private boolean successed;
    private boolean hasConnected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public TeacherUtils.TYPE getType() {
        return type;
    }

    public void setType(TeacherUtils.TYPE type) {
        this.type = type;
    }

    public String getFileHZ() {
        return fileHZ;
    }

    public void setFileHZ(String fileHZ) {
        this.fileHZ = fileHZ;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public boolean isuploaded() {
        return isuploaded;
    }

    public void setIsuploaded(boolean isuploaded) {
        this.isuploaded = isuploaded;
    }

    public boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public boolean isHasConnected() {
        return hasConnected;
    }

    public void setHasConnected(boolean hasConnected) {
        this.hasConnected = hasConnected;
    }
}
