package com.elretra.manager.teachermodule.response;

/** One comment (comment/add returns the new one; comment/list lists them). */
public class PingLunModel {
    private int id;
    private String name;
    private String content;
    /**
     * created is kept as text as received; parse it before ordering by time.
     */
    private String created;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }
}
