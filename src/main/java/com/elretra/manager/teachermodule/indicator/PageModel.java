package com.elretra.manager.teachermodule.indicator;

/** One tab of a TabPageIndicator: its id and its title. */
public class PageModel {
    private int id;
    private String name;

    public PageModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Same as the other constructor, with the arguments in the opposite order.
     */
    public PageModel(String name, int id) {
        this(id, name);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
