/*
 * Holds one posted message: its author's name and union, an online status, the text, the post
 * time, like and comment counts, and an id. All are text set by the constructor and returned
 * unchanged by getters.
 */
package com.pelvitix.elect;

public class DialogueItem {
    private String personName;
    private String unionName;
    /**
     * The online status is text as passed, not a boolean; nothing here interprets it.
     */
    private String onlineStatus;
    private String dataText;
    private String postTime;
    /**
     * The counts are text, so no arithmetic or range check is done here.
     */
    private String likeCount;
    private String commentCount;
    private String id;

    public DialogueItem(String personName, String unionName, String onlineStatus, String dataText, String postTime, String likeCount, String commentCount, String id) {
        this.personName = personName;
        this.unionName = unionName;
        this.onlineStatus = onlineStatus;
        this.dataText = dataText;
        this.postTime = postTime;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.id = id;
    }

    public String getPersonName() {
        return personName;
    }

    public String getUnionName() {
        return unionName;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public String getDataText() {
        return dataText;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getId() {
        return id;
    }
}
