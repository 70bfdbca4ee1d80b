/*
 * Records a single-choice answer when a RadioGroup's checked button changes. The group's tag is
 * the QuestionDTO, each button's tag is its answer string, and the last button may instead carry
 * the "other" input layout as its tag. Checking that last button clears the selection and other
 * text and shows the layout. Any other button stores its tag as the selected answer and clears and
 * hides the "other" input.
 */
package custom.dynamic.survey.listeners;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norviro.android.apps.sfe.R;

import custom.dynamic.survey.model.Answers;
import custom.dynamic.survey.modelDTO.QuestionJSON.QuestionDTO;
import custom.dynamic.survey.modelDTO.ResponceJSON.ResponceAnswer;

public class CustomOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedRadioButton) {

        View radioButton = radioGroup.findViewById(checkedRadioButton);
        // When no view with the checked id is found, nothing changes.
        if (radioButton != null) {

            QuestionDTO questionDTO = (QuestionDTO) radioGroup.getTag();
            Answers answers = questionDTO.getAnswers();
            ResponceAnswer responceAnswer = answers.getResponceAnswer();

            // the last radio button carries the "other" input layout as its tag, if any
            LinearLayout layout_other = null;
            if (radioGroup.getChildAt(radioGroup.getChildCount() - 1).getTag() instanceof View)
                layout_other = (LinearLayout) radioGroup.getChildAt(radioGroup.getChildCount() - 1).getTag();


            if (layout_other != null && checkedRadioButton == radioGroup.getChildAt(radioGroup.getChildCount() - 1).getId()) {
                responceAnswer.setSelectedAnswer("");
                responceAnswer.setOther("");
                layout_other.setVisibility(View.VISIBLE);
            } else {

                // A button without a tag leaves the previous selection in place but still clears
                // the other text.
                if (radioGroup.findViewById(checkedRadioButton).getTag() != null)
                    responceAnswer.setSelectedAnswer((String) (radioGroup.findViewById(checkedRadioButton)).getTag());

                responceAnswer.setOther("");
                if (layout_other != null) {
                    ((TextView) layout_other.findViewById(R.id.answer_type_text)).setText("");
                    layout_other.setVisibility(View.GONE);
                }
            }
        }
    }
}
