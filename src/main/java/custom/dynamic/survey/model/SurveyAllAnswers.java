/*
 * Row of SURVEY_ANSWERS holding one answer set as raw JSON text. SurveyDTO.getEntitySurveyAnswers
 * stores answerData here unparsed and puts the survey's id into both ANSWER_ID and the reference
 * id, matching Survey.answerRefId.
 */
package custom.dynamic.survey.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.model.NorviroModel;

@Table(name = "SURVEY_ANSWERS")
public class SurveyAllAnswers extends NorviroModel {

    @Column(name = "SURVEY_ANSWER_JSON", type = FieldType.OBJECT)
    private String surveyAnswerJson;
    @Column(name = "ANSWER_ID", type = FieldType.STRING)
    private String answerID;

    public String getSurveyAnswerJson() {
        return surveyAnswerJson;
    }

    public void setSurveyAnswerJson(String surveyAnswerJson) {
        this.surveyAnswerJson = surveyAnswerJson;
    }

    public String getAnswerID() {
        return answerID;
    }

    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }
}
