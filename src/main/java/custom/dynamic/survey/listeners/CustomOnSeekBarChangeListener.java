/*
 * Shows and stores a slider value offset by the question's minimum. For example, with min 5 and
 * progress 3, both the range_value label and the answer become "8". The seekbar's tag must be the
 * QuestionDTO, and its parent LinearLayout must contain range_value.
 */
package custom.dynamic.survey.listeners;

import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norviro.android.apps.sfe.R;

import custom.dynamic.survey.modelDTO.QuestionJSON.QuestionDTO;

public class CustomOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {

        ((TextView) ((LinearLayout) seekBar.getParent()).findViewById(R.id.range_value)).setText("" + (((QuestionDTO) seekBar.getTag()).getMin().intValue() + progressValue));
        ((QuestionDTO) seekBar.getTag()).getAnswers().getResponceAnswer().setAnswer("" + (((QuestionDTO) seekBar.getTag()).getMin().intValue() + progressValue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
