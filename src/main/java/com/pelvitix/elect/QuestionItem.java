/*
 * Holds one question asked on a nomination: asker info, the question text, a count, its date, the
 * nomination id and the question id. All are text fixed by the constructor and returned unchanged
 * by getters.
 */
package com.pelvitix.elect;

public class QuestionItem {
    private String personInfo;
    private String questionName;
    /**
     * The count and the date are text; nothing here parses, orders or validates them.
     */
    private String countQuestions;
    private String questionDate;
    private String nominationId;
    private String questionId;

    public QuestionItem(String personInfo, String questionName, String countQuestions, String questionDate, String nominationId, String questionId) {
        this.personInfo = personInfo;
        this.questionName = questionName;
        this.countQuestions = countQuestions;
        this.questionDate = questionDate;
        this.nominationId = nominationId;
        this.questionId = questionId;
    }

    public String getPersonInfo() {
        return personInfo;
    }

    public String getQuestionName() {
        return questionName;
    }

    public String getCountQuestions() {
        return countQuestions;
    }

    public String getQuestionDate() {
        return questionDate;
    }

    public String getNominationId() {
        return nominationId;
    }

    public String getQuestionId() {
        return questionId;
    }
}
