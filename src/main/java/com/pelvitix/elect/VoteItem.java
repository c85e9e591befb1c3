/*
 * Holds one candidate's entry for voting: name, view and yes counts, business profile, nomination
 * id, user app id, nomination type, user app type name and an employee case value. All are text
 * fixed by the constructor, and the getters return eight of them unchanged.
 */
package com.pelvitix.elect;

public class VoteItem {
    private String personName;
    private String viewsCount;
    /**
     * The counts and the nomination type are text, not numbers, so they are returned as passed
     * with no parsing or range check.
     */
    private String yesCount;
    private String businessProfile;
    private String nominationId;
    private String userAppId;
    private String nominationType;
    private String userAppTypeName;
    private String userEmpCase;

    public VoteItem(String personName, String viewsCount, String yesCount, String businessProfile, String nominationId, String userAppId, String nominationType, String userAppTypeName, String userEmpCase) {
        this.personName = personName;
        this.viewsCount = viewsCount;
        this.yesCount = yesCount;
        this.businessProfile = businessProfile;
        this.nominationId = nominationId;
        this.userAppId = userAppId;
        this.nominationType = nominationType;
        this.userAppTypeName = userAppTypeName;
        this.userEmpCase = userEmpCase;
    }

    public String getPersonName() {
        return personName;
    }

    public String getViewsCount() {
        return viewsCount;
    }

    public String getYesCount() {
        return yesCount;
    }

    public String getBusinessProfile() {
        return businessProfile;
    }

    public String getNominationId() {
        return nominationId;
    }

    public String getUserAppId() {
        return userAppId;
    }

    public String getNominationType() {
        return nominationType;
    }

    public String getUserAppTypeName() {
        return userAppTypeName;
    }
}
