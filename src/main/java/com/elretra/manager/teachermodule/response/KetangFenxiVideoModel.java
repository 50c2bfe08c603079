package com.elretra.manager.teachermodule.response;

import java.util.List;

/** One video of a lesson's video list; check marks the row that plays. */
public class KetangFenxiVideoModel {
    private int index;
    private String url;
    private boolean check;

    public KetangFenxiVideoModel(int index, String url, boolean check) {
        this.index = index;
        this.url = url;
        this.check = check;
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * Only check can change after construction, so the playing row can move while index and url
     * stay fixed.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}
