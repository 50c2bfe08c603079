package com.elretra.manager.teachermodule.response;

/** A device screenshot (classcard/screenshot/info): status 0 while it is being taken. */
public class PicInfoModel {
    /**
     * An absent status reads 0, the same as still being taken.
     */
    private int status;
    private String pic_url;

    public int getStatus() {
        return status;
    }

    public String getPic_url() {
        return pic_url;
    }
}
