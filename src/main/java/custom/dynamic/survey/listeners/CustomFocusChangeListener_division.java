/*
 * Commits one division's text when its EditText loses focus. The EditText's tag is a DivisionList,
 * and the QuestionDTO sits on the LinearLayout two levels up (parent of the parent), so the views
 * must be nested exactly that way. The text is stored with addDivisionList under the division's
 * id, and an empty field records "" for that id.
 */
package custom.dynamic.survey.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import custom.dynamic.survey.model.Answers;
import custom.dynamic.survey.modelDTO.QuestionJSON.DivisionList;
import custom.dynamic.survey.modelDTO.QuestionJSON.QuestionDTO;
import custom.dynamic.survey.modelDTO.ResponceJSON.ResponceAnswer;

public class CustomFocusChangeListener_division implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view instanceof EditText) {
            // Only loss of focus commits a value; gaining focus does nothing.
            if (!hasFocus) {

                String text = ((EditText) view).getText().toString();

                if (!text.isEmpty()) {
                    // A different nesting depth makes this cast fail or read the wrong tag.
                    QuestionDTO questionDTO = (QuestionDTO) ((LinearLayout) view.getParent().getParent()).getTag();
                    Answers answers = questionDTO.getAnswers();
                    ResponceAnswer responceAnswer = answers.getResponceAnswer();
                    DivisionList division = (DivisionList) view.getTag();
                    responceAnswer.addDivisionList(division.getId(), text);
                } else {
                    try {
                        QuestionDTO questionDTO = (QuestionDTO) ((LinearLayout) view.getParent().getParent()).getTag();
                        Answers answers = questionDTO.getAnswers();
                        ResponceAnswer responceAnswer = answers.getResponceAnswer();
                        DivisionList division = (DivisionList) view.getTag();
                        responceAnswer.addDivisionList(division.getId(), "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

    }
}
