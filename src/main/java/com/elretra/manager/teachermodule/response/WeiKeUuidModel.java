package com.elretra.manager.teachermodule.response;

/** The micro-lesson weike_new/add created: its uuid. */
public class WeiKeUuidModel {
    /**
     * Stays null when the response holds no uuid.
     */
    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
