/*
 * Serializable holder pairing a visit id with a VisitFeedbackDto, exposing only the dto's issue
 * and action through its own accessors.
 */
package com.pelvovik.driver.bean;

import java.io.Serializable;

import zuo.biao.library.util.JSON;

public class FeedbackContext implements Serializable {
    /**
     * Stays -1 when built with the no-argument constructor.
     */
    private Long visitId = -1L;
    private VisitFeedbackDto visitFeedbackDto;
    public FeedbackContext(){
        visitFeedbackDto = new VisitFeedbackDto();
    }

    public FeedbackContext(Long visitId, VisitFeedbackDto visitFeedbackDto) {
        // The visit id set on the fresh dto only survives when the given dto is null; a non-null
        // dto replaces it with a copy that keeps its own visitId.
        this.visitId = visitId;
        this.visitFeedbackDto = new VisitFeedbackDto();
        this.visitFeedbackDto.setVisitId(visitId);
        // Keep a copy of the given dto instead of the instance itself
        if (visitFeedbackDto != null)
            this.visitFeedbackDto = JSON.parseObject(JSON.toJSONString(visitFeedbackDto), VisitFeedbackDto.class);

    }

    public Long getVisitId() {
        return visitId;
    }

    /**
     * The no-argument constructor supplies a fresh dto, so these accessors work on a new instance.
     */
    public String getIssue() {
        return visitFeedbackDto.getIssue();
    }

    public void setIssue(String issue) {
        this.visitFeedbackDto.setIssue(issue);
    }

    public String getAction() {
        return visitFeedbackDto.getAction();
    }

    public void setAction(String action) {
        this.visitFeedbackDto.setAction(action);
    }
}
