/*
 * Holds a shorter vote entry: name, views, votes, profile, nomination id and user app id. All are
 * text set by the constructor and read back unchanged by getters.
 */
package com.pelvitix.elect;

public class VoteItem2 {
    private String personName;
    private String views;
    /**
     * Votes and views stay text; no counting or parsing is done here.
     */
    private String votes;
    private String profile;
    private String nominationId;
    private String userAppId;

    public VoteItem2(String personName, String views, String votes, String profile, String nominationId, String userAppId) {
        this.personName = personName;
        this.views = views;
        this.votes = votes;
        this.profile = profile;
        this.nominationId = nominationId;
        this.userAppId = userAppId;
    }

    public String getPersonName() {
        return personName;
    }

    public String getViews() {
        return views;
    }

    public String getVotes() {
        return votes;
    }

    public String getProfile() {
        return profile;
    }

    public String getNominationId() {
        return nominationId;
    }
}
