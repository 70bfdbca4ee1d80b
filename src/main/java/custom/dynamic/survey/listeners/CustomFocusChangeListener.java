/*
 * Copies an EditText's text into its question's response when the field loses focus. The view's
 * tag must be the QuestionDTO. Empty text stores "" inside a try that only prints errors, while
 * the non-empty path has no try, so a missing tag throws there.
 */
package custom.dynamic.survey.listeners;

import android.view.View;
import android.widget.EditText;

import custom.dynamic.survey.model.Answers;
import custom.dynamic.survey.modelDTO.QuestionJSON.QuestionDTO;
import custom.dynamic.survey.modelDTO.ResponceJSON.ResponceAnswer;

public class CustomFocusChangeListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view instanceof EditText) {
            if (!hasFocus) {

                String text = ((EditText) view).getText().toString();

                if (!text.isEmpty()) {
                    QuestionDTO questionDTO = (QuestionDTO) view.getTag();
                    Answers answers = questionDTO.getAnswers();
                    ResponceAnswer responceAnswer = answers.getResponceAnswer();
                    responceAnswer.setAnswer(text);
                } else {
                    try {
                        QuestionDTO questionDTO = (QuestionDTO) view.getTag();
                        Answers answers = questionDTO.getAnswers();
                        ResponceAnswer responceAnswer = answers.getResponceAnswer();
                        responceAnswer.setAnswer("");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

    }
}
