package custom.dynamic.survey.modelDTO.ResponceJSON;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The answer to one question, saved as JSON under the question id. Text-like, date, time and
 * range questions use answer; radio and select use selectedAnswer; checkbox uses
 * selectedAnswers; "Other" text goes to other; division values go to divisionList, keyed by
 * division id. Fields not set stay null, and callers check the list and the map for null.
 */
public class ResponceAnswer {

    @SerializedName("answer")
    @Expose
    private String answer;
    @SerializedName("selectedAnswer")
    @Expose
    private String selectedAnswer;
    @SerializedName("selectedAnswers")
    @Expose
    private List<String> selectedAnswers;
    @SerializedName("other")
    @Expose
    private String other;
    @SerializedName("divisionList")
    @Expose
    private Map<String, String> divisionList;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getSelectedAnswer() {
        return selectedAnswer;
    }

    public void setSelectedAnswer(String selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    public List<String> getSelectedAnswers() {
        return selectedAnswers;
    }

    /**
     * Creates the list on first use. An id already in it is not added again, because restoring a
     * checked box reports the same id a second time.
     */
    public void addSelectedAnswers(String id) {
        if (selectedAnswers == null)
            selectedAnswers = new ArrayList<String>();
        if (!selectedAnswers.contains(id))
            selectedAnswers.add(id);
    }

    public void removeSelectedAnswers(String id) {
        if (selectedAnswers != null)
            selectedAnswers.remove(id);
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public Map<String, String> getDivisionList() {
        return divisionList;
    }

    /**
     * Creates the map on first use. A second value for the same division id replaces the first.
     */
    public void addDivisionList(String id, String value) {
        if (divisionList == null)
            divisionList = new HashMap<String, String>();
        divisionList.put(id, value);
    }

}
