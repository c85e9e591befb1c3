/*
 * Holds one comment's title, body, detail, its own key and the key of its parent, fixed by the
 * constructor and read back by getters.
 */
package com.pelvitix.elect;

public class CommentItem {
    private String title;
    private String body;
    private String detail;
    private String key;
    /**
     * Stored as given; nothing here checks that it names an existing key, and null is kept.
     */
    private String parentKey;

    public CommentItem(String title, String body, String detail, String key, String parentKey) {
        this.title = title;
        this.body = body;
        this.detail = detail;
        this.key = key;
        this.parentKey = parentKey;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDetail() {
        return detail;
    }

    public String getKey() {
        return key;
    }

    public String getParentKey() {
        return parentKey;
    }
}
