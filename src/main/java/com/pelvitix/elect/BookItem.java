/*
 * Carries one person's row of figures: a name, view, yes, question and post counts, a nomination
 * id, a user app id and a case value. All are stored as given by the constructor and read back
 * unchanged through getters, with no setter to alter them.
 */
package com.pelvitix.elect;

public class BookItem {
    private String personName;
    /**
     * The counts are text, not numbers: nothing here parses or checks them, so an empty or
     * non-numeric value is kept and returned as passed.
     */
    private String countViews;
    private String countsYes;
    private String countQuestions;
    private String countPost;
    private String nominationId;
    private String userAppId;
    private String casePerson;

    public BookItem(String personName, String countViews, String countsYes, String countQuestions, String countPost, String nominationId, String userAppId, String casePerson) {
        this.personName = personName;
        this.countViews = countViews;
        this.countsYes = countsYes;
        this.countQuestions = countQuestions;
        this.countPost = countPost;
        this.nominationId = nominationId;
        this.userAppId = userAppId;
        this.casePerson = casePerson;
    }

    public String getPersonName() {
        return personName;
    }

    public String getCountViews() {
        return countViews;
    }

    public String getCountsYes() {
        return countsYes;
    }

    public String getCountQuestions() {
        return countQuestions;
    }

    public String getCountPost() {
        return countPost;
    }

    public String getNominationId() {
        return nominationId;
    }

    public String getUserAppId() {
        return userAppId;
    }

    public String getCasePerson() {
        return casePerson;
    }
}
