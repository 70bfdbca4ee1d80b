/*
 * Entity that SurveyDTO.getEntitySurvey fills from a downloaded survey. The form goes in as Gson
 * JSON text, and the two answer link columns are set only when that survey came with answer data.
 */
package custom.dynamic.survey.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.model.NorviroModel;

/**
 * Row of the SURVEY table. Each annotated field maps to the named column. setSynced and
 * setReferenceId are not declared here, so they come from NorviroModel.
 */
@Table(name = "SURVEY")
public class Survey extends NorviroModel {

    /**
     * Copied from SurveyDTO.surveyId, whereas the row's reference id is set from SurveyDTO.id.
     */
    @Column(name = "SURVEY_REF_ID", type = FieldType.STRING)
    protected String surveyRefId;
    /**
     * Set to the same SurveyDTO id that getEntitySurveyAnswers writes into a SurveyAllAnswers
     * row's ANSWER_ID and reference id, so this value pairs the two rows.
     */
    @Column(name = "ANSWER_REF_ID", type = FieldType.STRING)
    protected String answerRefId;
    @Column(name = "SURVEY_NAME", type = FieldType.STRING)
    protected String surveyName;
    @Column(name = "SURVEY_DOC_NAME", type = FieldType.STRING)
    protected String surveyDocName;
    /**
     * Holds the serialized form as a String, even though the column type is OBJECT.
     */
    @Column(name = "SURVEY_JSON", type = FieldType.OBJECT)
    private String surveyJson;
    /**
     * The field name differs from its column: it maps to DOC_ID.
     */
    @Column(name = "DOC_ID", type = FieldType.STRING)
    private String docRefId;
    /**
     * Boxed, so it stays null when no value was given.
     */
    @Column(name = "VALID_UPTO", type = FieldType.LONG)
    private Long validUpTo;
    /**
     * Filled with the text form of SurveyDTO.answerLocalId, so a local id of 42 is stored as "42".
     */
    @Column(name = "ANSWER_ID", type = FieldType.STRING)
    private String answerId;


    public String getSurveyJson(){
        return surveyJson;
    }

    public void setSurveyJson(String surveyJson){
        this.surveyJson=surveyJson;
    }

    public String getDocRefId() {
        return docRefId;
    }

    public void setDocRefId(String docRefId) {
        this.docRefId = docRefId;
    }

    public Long getValidUpTo() {
        return validUpTo;
    }

    public void setValidUpTo(Long validUpTo) {
        this.validUpTo = validUpTo;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getSurveyRefId() {
        return surveyRefId;
    }

    public void setSurveyRefId(String surveyRefId) {
        this.surveyRefId = surveyRefId;
    }

    public String getAnswerRefId() {
        return answerRefId;
    }

    public void setAnswerRefId(String answerRefId) {
        this.answerRefId = answerRefId;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public String getSurveyDocName() {
        return surveyDocName;
    }

    public void setSurveyDocName(String surveyDocName) {
        this.surveyDocName = surveyDocName;
    }

}
