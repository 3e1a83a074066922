/*
 * Serializable response with two int counts, undoCompleted and planned, exposed through plain
 * getters and setters. Each count is 0 when unset.
 */
package com.pelvovik.driver.bean.resp;

import java.io.Serializable;

public class VisitingHistoryCountResponse implements Serializable {
    int undoCompleted;
    int planned;

    public int getUndoCompleted() {
        return undoCompleted;
    }

    public void setUndoCompleted(int undoCompleted) {
        this.undoCompleted = undoCompleted;
    }

    public int getPlanned() {
        return planned;
    }

    public void setPlanned(int planned) {
        this.planned = planned;
    }
}
