/*
 * Request bean that adds a planned int and a keyword to FromToDateBean's from/to dates. The
 * keyword is not in the constructor, so it stays null unless its setter is called.
 */
package com.pelvovik.driver.bean.request;

public class FromToDatePlanBean extends FromToDateBean {
    int planned;
    String keyword;

    public FromToDatePlanBean(String fromDate, String toDate, int planned) {
        super(fromDate, toDate);
        this.planned = planned;
    }

    public int getPlanned() {
        return planned;
    }

    public void setPlanned(int planned) {
        this.planned = planned;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
