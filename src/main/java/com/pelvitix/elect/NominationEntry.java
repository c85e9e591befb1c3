/*
 * Holds a nomination's union name, phone, business profile, nomination id and user app id as text
 * set by the constructor. The getters read back the union name, phone and business profile
 * unchanged.
 */
package com.pelvitix.elect;

public class NominationEntry {
    private String unionName;
    private String phone;
    private String businessProfile;
    private String nominationId;
    private String userAppId;

    public NominationEntry(String unionName, String phone, String businessProfile, String nominationId, String userAppId) {
        this.unionName = unionName;
        this.phone = phone;
        this.businessProfile = businessProfile;
        this.nominationId = nominationId;
        this.userAppId = userAppId;
    }

    public String getUnionName() {
        return unionName;
    }

    public String getPhone() {
        return phone;
    }

    public String getBusinessProfile() {
        return businessProfile;
    }
}
