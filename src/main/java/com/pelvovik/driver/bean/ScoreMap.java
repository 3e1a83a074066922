/*
 * Realm object linking four Score records, one each for POSM deployment, product display, front
 * signage and competitor information. Each link is null until its setter is called.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmObject;

public class ScoreMap extends RealmObject {
    /**
     * Realm uses field names as column names, so these capitalised names are the stored names and
     * must keep their spelling.
     */
    private Score POSMDeployment;
    private Score ProductDisplay;
    private Score FrontSignage;
    private Score CompetitorInformation;


    public Score getPOSMDeployment() {
        return POSMDeployment;
    }

    public void setPOSMDeployment(Score POSMDeployment) {
        this.POSMDeployment = POSMDeployment;
    }

    public Score getProductDisplay() {
        return ProductDisplay;
    }

    public void setProductDisplay(Score productDisplay) {
        ProductDisplay = productDisplay;
    }

    public Score getFrontSignage() {
        return FrontSignage;
    }

    public void setFrontSignage(Score frontSignage) {
        FrontSignage = frontSignage;
    }

    public Score getCompetitorInformation() {
        return CompetitorInformation;
    }

    public void setCompetitorInformation(Score competitorInformation) {
        CompetitorInformation = competitorInformation;
    }
}
