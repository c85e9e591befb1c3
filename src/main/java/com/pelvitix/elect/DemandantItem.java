/*
 * Holds a demandant's entry: person info, name, like and unlike counts, a time, the user app id
 * and the demandant id. All are text fixed by the constructor, and the getters return them
 * unchanged.
 */
package com.pelvitix.elect;

public class DemandantItem {
    private String personInfo;
    private String demandantName;
    /**
     * The like and unlike counts and the time stay as text, so nothing here parses, sums or orders
     * them.
     */
    private String likes;
    private String unlikes;
    private String time;
    private String userAppId;
    private String demandantId;

    public DemandantItem(String personInfo, String demandantName, String likes, String unlikes, String time, String userAppId, String demandantId) {
        this.personInfo = personInfo;
        this.demandantName = demandantName;
        this.likes = likes;
        this.unlikes = unlikes;
        this.time = time;
        this.userAppId = userAppId;
        this.demandantId = demandantId;
    }

    public String getPersonInfo() {
        return personInfo;
    }

    public String getDemandantName() {
        return demandantName;
    }

    public String getLikes() {
        return likes;
    }

    public String getUnlikes() {
        return unlikes;
    }

    public String getTime() {
        return time;
    }

    public String getUserAppId() {
        return userAppId;
    }
}
