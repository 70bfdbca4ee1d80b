/*
 * Carries a downloaded survey, its parsed form and any answer text, and splits them into the two
 * stored rows. getEntitySurvey builds the Survey and getEntitySurveyAnswers builds the
 * SurveyAllAnswers, with the DTO's id as the reference id of both. The answer row and the survey's
 * answer link columns appear only when answerData is longer than two characters.
 */
package custom.dynamic.survey.modelDTO;

import com.google.gson.Gson;
import com.norviro.android.apps.sfe.util.StringUtils;

import custom.dynamic.survey.model.Survey;
import custom.dynamic.survey.model.SurveyAllAnswers;
import custom.dynamic.survey.modelDTO.QuestionJSON.DataWholeJson;

import org.json.JSONObject;

public class SurveyDTO {

    private String id;

    private DataWholeJson surveyForm;

    private String surveyId;

    private String surveyName;

    private String docId;

    private String docName;

    private Long validUpTo;

    /**
     * Read and written by both the Synced and the SyncStatus accessor pairs, which are
     * interchangeable.
     */
    private int synced;

    private String answerData;

    private long answerLocalId;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Serializes the form anew on each call, so later changes to it show up; a null form gives the
     * text "null".
     */
    public String getSurveyForm() {
        Gson gsonBuilder = new Gson();
        return gsonBuilder.toJson(surveyForm);
    }

    public void setSurveyForm(DataWholeJson surveyForm) {
        this.surveyForm = surveyForm;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public Long getValidUpTo() {
        return validUpTo;
    }

    public void setValidUpTo(Long validUpTo) {
        this.validUpTo = validUpTo;
    }

    public int getSynced() {
        return synced;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public int getSyncStatus() {
        return synced;
    }

    public void setSyncStatus(int status) {
        this.synced = status;
    }

    public String getAnswerData() {
        return answerData;
    }

    public void setAnswerData(String answerData) {
        this.answerData = answerData;
    }

    public long getAnswerLocalId() {
        return answerLocalId;
    }

    public void setAnswerLocalId(long answerLocalId) {
        this.answerLocalId = answerLocalId;
    }

    public Survey getEntitySurvey() {
        Gson gsonBuilder = new Gson();
        Survey survey = new Survey();
        survey.setSurveyJson(gsonBuilder.toJson(surveyForm));
        survey.setSurveyRefId(surveyId);
        survey.setSurveyName(surveyName);
        survey.setDocRefId(docId);
        survey.setSurveyDocName(docName);
        survey.setValidUpTo(validUpTo);
        survey.setSynced(synced);
        survey.setReferenceId(id);
        // Overwrites the value set two lines up, so the stored Survey is marked 1 whatever synced
        // held.
        survey.setSynced(1);
        // The length test keeps out answer text of two characters or fewer, such as "{}" or "[]",
        // so an empty JSON object gets no answer link.
        if (StringUtils.hasLength(answerData) && answerData.length() > 2) {
            // Concatenation turns the long into text, so 42 becomes "42".
            survey.setAnswerId("" + answerLocalId);
            survey.setAnswerRefId(id);
        }
        return survey;
    }

    /**
     * Returns null when there is no answer text worth storing, so callers must check before
     * saving.
     */
    public SurveyAllAnswers getEntitySurveyAnswers() {
        SurveyAllAnswers surveyAnswers = null;
        if (StringUtils.hasLength(answerData) && answerData.length() > 2) {
            Gson gsonBuilder = new Gson();
            JSONObject jsonObject = new JSONObject();
            surveyAnswers = new SurveyAllAnswers();
            surveyAnswers.setSurveyAnswerJson(answerData);
            surveyAnswers.setSynced(1);
            surveyAnswers.setReferenceId(id);
            // ANSWER_ID takes the same id as the reference id, which equals the answerRefId that
            // getEntitySurvey writes on the matching Survey.
            surveyAnswers.setAnswerID(id);
        }
        return surveyAnswers;
    }

}
