package com.elretra.manager.teachermodule.response;

/** A class's attendance over a month; the attendance screen keeps one entry of it. */
public class MonthlyDetailModel {

    public static class ListBean {
    }
}
