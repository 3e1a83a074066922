/*
 * Holds a tab title and an unread count, both strings set in the constructor and changeable later;
 * the count is never parsed or checked.
 */
package com.pelvovik.driver.bean;

public class TabLayoutBean {
    private String tittle;
    private String unReadCount;

    public TabLayoutBean(String tittle, String unReadCount) {
        this.tittle = tittle;
        this.unReadCount = unReadCount;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }
}
