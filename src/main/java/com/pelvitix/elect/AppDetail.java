/*
 * Holds three strings (a name, an app id and a details id). The constructor sets them once, the
 * getters read them back, and nothing changes them later.
 */
package com.pelvitix.elect;

public class AppDetail {
    private String name;
    private String appId;
    private String detailsId;

    public AppDetail(String name, String appId, String detailsId) {
        this.name = name;
        this.appId = appId;
        this.detailsId = detailsId;
    }

    public String getName() {
        return name;
    }

    public String getAppId() {
        return appId;
    }

    public String getDetailsId() {
        return detailsId;
    }
}
