/*
 * Holds one post's name and time, with the nomination id it belongs to and its own post id. All
 * are text set once by the constructor and read back unchanged by getters.
 */
package com.pelvitix.elect;

public class PostItem {
    private String postName;
    private String postTime;
    private String nominationId;
    private String postId;

    public PostItem(String postName, String postTime, String nominationId, String postId) {
        this.postName = postName;
        this.postTime = postTime;
        this.nominationId = nominationId;
        this.postId = postId;
    }

    public String getPostName() {
        return postName;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getNominationId() {
        return nominationId;
    }

    public String getPostId() {
        return postId;
    }
}
