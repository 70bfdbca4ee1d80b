/*
 * Carries a batch of SurveyAllAnswers rows in one object; the list stays null until setAnswerList
 * is called.
 */
package custom.dynamic.survey.model;

import java.util.List;

public class SurveyAnswerSync {

    private List<SurveyAllAnswers> answerList;

    public SurveyAnswerSync() {
    }

    public List<SurveyAllAnswers> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<SurveyAllAnswers> answerList) {
        this.answerList = answerList;
    }
}
