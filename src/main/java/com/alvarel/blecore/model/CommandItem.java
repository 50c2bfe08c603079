package com.alvarel.blecore.model;

/** One command of a recording (a "Pencil" stroke), from its start to its end time in seconds. */
public class CommandItem {
    private int mid;
    private String order;
    private double startTime;
    private double endTime;
    private CommandDetail detail;

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Times are seconds as doubles, for example 1.5. Nothing checks that the end is not before the
     * start.
     */
    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }

    public void setDetail(CommandDetail detail) {
        this.detail = detail;
    }
}
