package custom.dynamic.survey.model;

/**
 * One row under a Group: a doctor's copy of a survey with its answer id and sync state.
 */
public class Child {

    private String id;
    private String value;
    private String answerId;
    private int answerSynced;
    private Survey survey;

    /**
     * id is the doctor reference id as a String, value the text the row shows, answerId the
     * stored answer row's id (may be null or empty), answerSynced 1 when that answer is synced.
     */
    public Child(String id, String value, String answerId, int answerSynced, Survey survey) {
        this.id = id;
        this.value = value;
        this.answerId = answerId;
        this.answerSynced = answerSynced;
        this.survey = survey;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getAnswerId() {
        return answerId;
    }

    public int getAnswerSynced() {
        return answerSynced;
    }

    public Survey getSurvey() {
        return survey;
    }

}
