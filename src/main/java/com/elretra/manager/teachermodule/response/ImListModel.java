package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The data of a reply that holds a list: {"list": [...]}. */
public class ImListModel<T> implements Serializable {
    /**
     * Starts empty, so a reply without "list" still yields a list instead of null.
     */
    private List<T> list = new ArrayList<>();

    public List<T> getList() {
        return list;
    }
}
