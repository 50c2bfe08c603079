/*
 * A mutable holder for one repair request under edit, which can be passed around whole because it
 * implements Serializable. Every field has a plain getter and setter with no checks.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;

/** A repair request being written or edited: its id (empty for a new one), remark, rank, auditor. */
public class FixPublishModel implements Serializable {
    private String id;
    private String remark;
    /**
     * Stays at the int default 0 until set.
     */
    private int rank;
    /**
     * The auditor's id and name are set separately; a caller that changes one must change the
     * other to keep them paired.
     */
    private String shenHeRenId;
    private String shenHeRenName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getShenHeRenId() {
        return shenHeRenId;
    }

    public void setShenHeRenId(String shenHeRenId) {
        this.shenHeRenId = shenHeRenId;
    }

    public String getShenHeRenName() {
        return shenHeRenName;
    }

    public void setShenHeRenName(String shenHeRenName) {
        this.shenHeRenName = shenHeRenName;
    }
}
