/*
 * Realm object holding three nullable integer scores, score0 to score2; Integer rather than int
 * lets each score stay unset as null.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmObject;

public class Score extends RealmObject {
    private Integer score0;
    private Integer score1;
    private Integer score2;

    /**
     * No range is enforced on any score.
     */
    public Integer getScore1() {
        return score1;
    }

    public void setScore1(Integer score1) {
        this.score1 = score1;
    }

    public Integer getScore2() {
        return score2;
    }

    public void setScore2(Integer score2) {
        this.score2 = score2;
    }

    public Integer getScore0() {
        return score0;
    }

    public void setScore0(Integer score0) {
        this.score0 = score0;
    }
}
