/*
 * Stores a spinner choice in the question's response. Position 0 is a placeholder, and real
 * options start at 1. arraymapperForSelectBox is read in both directions: index string to answer,
 * and answer to index string.
 */
package custom.dynamic.survey.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.norviro.android.apps.sfe.util.StringUtils;

import custom.dynamic.survey.modelDTO.QuestionJSON.QuestionDTO;
import custom.dynamic.survey.modelDTO.ResponceJSON.ResponceAnswer;

public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int pos, long id) {
        QuestionDTO questionDTO = (QuestionDTO) parent.getTag();
        ResponceAnswer responceAnswer = questionDTO.getAnswers().getResponceAnswer();
        // position 0 is the placeholder entry; restore the previously saved selection instead
        if (pos == 0) {
            // Example: a saved answer that maps to "2" calls setSelection(3). That selection calls
            // back here with pos 3 and stores the answer found at key "2". With no saved answer
            // the spinner stays at 0.
            int temp = 0;
            if (StringUtils.hasLength(responceAnswer.getSelectedAnswer())) {
                if (questionDTO.getArraymapperForSelectBox().size() > 0)
                    temp = Integer.parseInt(questionDTO.getArraymapperForSelectBox().get(responceAnswer.getSelectedAnswer())) + 1;
            }
            parent.setSelection(temp);
        } else {
            // Position p reads key p-1; for example, picking pos 1 stores the answer at key "0".
            responceAnswer.setSelectedAnswer(questionDTO.getArraymapperForSelectBox().get("" + (pos - 1)));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
