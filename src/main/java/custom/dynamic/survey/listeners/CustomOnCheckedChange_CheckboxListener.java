/*
 * Keeps a multi-choice answer in step with its checkboxes. The parent LinearLayout's tag is the
 * QuestionDTO. A checkbox whose tag is a View is the "other" option: checking it shows that
 * layout, and unchecking it hides the layout and clears both its text and the stored other value.
 * Any other checkbox carries an OfferedAnswerDTO, and its id is added to or removed from the
 * selected answers.
 */
package custom.dynamic.survey.listeners;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norviro.android.apps.sfe.R;

import custom.dynamic.survey.modelDTO.QuestionJSON.OfferedAnswerDTO;
import custom.dynamic.survey.modelDTO.QuestionJSON.QuestionDTO;
import custom.dynamic.survey.modelDTO.ResponceJSON.ResponceAnswer;

public class CustomOnCheckedChange_CheckboxListener implements CompoundButton.OnCheckedChangeListener {


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean onChecked) {

        QuestionDTO questionDTO = (QuestionDTO) ((LinearLayout) compoundButton.getParent()).getTag();
        ResponceAnswer responceAnswer = questionDTO.getAnswers().getResponceAnswer();
        if (compoundButton.getTag() instanceof View) {
            LinearLayout ll = (LinearLayout) compoundButton.getTag();
            if (onChecked) {
                ll.setVisibility(View.VISIBLE);
            } else {
                ll.setVisibility(View.GONE);
                //Reset View
                ((TextView) ll.findViewById(R.id.answer_type_text)).setText("");
                responceAnswer.setOther("");
            }
        } else {
            OfferedAnswerDTO offeredAnswerDTO = null;
            if (compoundButton.getTag() instanceof OfferedAnswerDTO) {
                offeredAnswerDTO = (OfferedAnswerDTO) compoundButton.getTag();
            }
            if (onChecked) {
                // Adding and removing by id keeps the selected set equal to the boxes that are
                // checked.
                responceAnswer.addSelectedAnswers(offeredAnswerDTO.getId());
            } else
                responceAnswer.removeSelectedAnswers(offeredAnswerDTO.getId());
        }
    }


}
