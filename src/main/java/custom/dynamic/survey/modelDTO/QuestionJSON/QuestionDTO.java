/*
 * Holds one survey question as read from JSON (field names come from the Gson annotations)
 * together with the respondent's answer, and checks that answer against the question's type and
 * required flag. The with-setters return the same instance, so calls can be chained. setAnswers
 * attaches the Answers whose ResponceAnswer is checked. isValidated turns the type string into a
 * QuestionType and sends the answer to one per-type check, which records failures in a shared
 * ErrorQuestion; its flag and text are then copied into the returned Error along with errorShown.
 */
package custom.dynamic.survey.modelDTO.QuestionJSON;

import android.util.Log;
import android.util.Patterns;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norviro.android.apps.sfe.util.StringUtils;

import custom.dynamic.survey.model.Answers;
import custom.dynamic.survey.modelDTO.QuestionType;
import custom.dynamic.survey.modelDTO.ResponceJSON.ResponceAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionDTO {
    private static ArrayList<String> constant_values = new ArrayList<String>();

    @Expose
    @SerializedName("divisionList")
    private ArrayList<DivisionList> divisionList;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("page")
    @Expose
    private Page_DTO page;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("pageFlowModifier")
    @Expose
    private Boolean pageFlowModifier;
    @SerializedName("otherAnswer")
    @Expose
    private Boolean otherAnswer;
    /**
     * Every per-type check unboxes this through getRequired(), so a null value throws
     * NullPointerException inside isValidated for each type the switch handles.
     */
    @SerializedName("required")
    @Expose
    private Boolean required;
    /**
     * For division questions this is the total the entries must add up to; isValidDivision unboxes
     * it whenever the response carries a division map, so it must be non-null then.
     */
    @SerializedName("quantity")
    @Expose
    private Double quantity;
    @SerializedName("max")
    @Expose
    private Double max;
    @SerializedName("min")
    @Expose
    private Double min;
    @SerializedName("element")
    @Expose
    private Element_DTO element;
    @SerializedName("form")
    @Expose
    private FormDTO form;
    @SerializedName("grid")
    @Expose
    private Object grid;
    @SerializedName("gridType")
    @Expose
    private Object gridType;
    @SerializedName("priorityList")
    @Expose
    private Object priorityList;
    @SerializedName("offeredAnswers")
    @Expose
    private List<OfferedAnswerDTO> offeredAnswers = null;
    @SerializedName("unit")
    @Expose
    private String unit;

    /**
     * The respondent's answer, attached with setAnswers. isValidated and getAnswerAsJSON both
     * dereference it at once, so it must be set before either is called.
     */
    private Answers answers;
    /**
     * Validation never reads this flag; isValidated copies it unchanged into the returned Error,
     * and it starts as false.
     */
    private boolean errorShown = false;
    // maps a select box view id to the offered answer id
    private HashMap<String, String> ArraymapperForSelectBox = null;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public QuestionDTO withId(String id) {
        this.id = id;
        return this;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public QuestionDTO withType(String type) {
        this.type = type;
        return this;
    }

    public Page_DTO getPage() {
        return page;
    }

    public void setPage(Page_DTO page) {
        this.page = page;
    }

    public QuestionDTO withPage(Page_DTO page) {
        this.page = page;
        return this;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public QuestionDTO withText(String text) {
        this.text = text;
        return this;
    }

    public Boolean getPageFlowModifier() {
        return pageFlowModifier;
    }

    public void setPageFlowModifier(Boolean pageFlowModifier) {
        this.pageFlowModifier = pageFlowModifier;
    }

    public QuestionDTO withPageFlowModifier(Boolean pageFlowModifier) {
        this.pageFlowModifier = pageFlowModifier;
        return this;
    }

    public Boolean getOtherAnswer() {
        return otherAnswer;
    }

    public void setOtherAnswer(Boolean otherAnswer) {
        this.otherAnswer = otherAnswer;
    }

    public QuestionDTO withOtherAnswer(Boolean otherAnswer) {
        this.otherAnswer = otherAnswer;
        return this;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public QuestionDTO withRequired(Boolean required) {
        this.required = required;
        return this;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public QuestionDTO withQuantity(Double quantity) {
        this.quantity = quantity;
        return this;
    }

    public Double getMax() {
        return max;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public QuestionDTO withMax(Double max) {
        this.max = max;
        return this;
    }

    public Double getMin() {
        return min;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public QuestionDTO withMin(Double min) {
        this.min = min;
        return this;
    }

    public Element_DTO getElement() {
        return element;
    }

    public void setElement(Element_DTO element) {
        this.element = element;
    }

    public QuestionDTO withElement(Element_DTO element) {
        this.element = element;
        return this;
    }

    public FormDTO getForm() {
        return form;
    }

    public void setForm(FormDTO form) {
        this.form = form;
    }

    public QuestionDTO withForm(FormDTO form) {
        this.form = form;
        return this;
    }

    public Object getGrid() {
        return grid;
    }

    public void setGrid(Object grid) {
        this.grid = grid;
    }

    public QuestionDTO withGrid(Object grid) {
        this.grid = grid;
        return this;
    }

    public List<OfferedAnswerDTO> getOfferedAnswers() {
        return offeredAnswers;
    }

    public void setOfferedAnswers(List<OfferedAnswerDTO> offeredAnswers) {
        this.offeredAnswers = offeredAnswers;
    }

    public QuestionDTO withOfferedAnswers(List<OfferedAnswerDTO> offeredAnswers) {
        this.offeredAnswers = offeredAnswers;
        return this;
    }

    public ArrayList<DivisionList> getDivisionList() {
        return divisionList;
    }

    public void setDivisionList(ArrayList<DivisionList> divisionList) {
        this.divisionList = divisionList;
    }

    public QuestionDTO withDivisionList(ArrayList<DivisionList> divisionList) {
        this.divisionList = divisionList;
        return this;
    }

    public Object getPriorityList() {
        return priorityList;
    }

    public void setPriorityList(Object priorityList) {
        this.priorityList = priorityList;
    }

    public QuestionDTO withPriorityList(Object priorityList) {
        this.priorityList = priorityList;
        return this;
    }

    public Object getGridType() {
        return gridType;
    }

    public void setGridType(Object gridType) {
        this.gridType = gridType;
    }

    public QuestionDTO withGridType(Object gridType) {
        this.gridType = gridType;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public QuestionDTO withUnit(String unit) {
        this.unit = unit;
        return this;
    }


    public Answers getAnswers() {
        return answers;
    }

    public void setAnswers(Answers answers) {
        this.answers = answers;
    }


    public boolean isErrorShown() {
        return errorShown;
    }

    public void setErrorShown(boolean errorShown) {
        this.errorShown = errorShown;
    }

    public HashMap<String, String> getArraymapperForSelectBox() {
        return ArraymapperForSelectBox;
    }

    /**
     * Creates the map on first use, so getArraymapperForSelectBox returns null until this has run
     * once. The entry is keyed by Rid with id as its value, the reverse of the parameter order,
     * and adding the same Rid again replaces the earlier id.
     */
    public void addToRIdMapping(String id, String Rid) {
        if (ArraymapperForSelectBox == null)
            ArraymapperForSelectBox = new HashMap<>();
        ArraymapperForSelectBox.put(Rid, id);
    }

    /**
     * Enum.valueOf needs the exact constant name, so a type of "decimal" works but "Decimal"
     * throws IllegalArgumentException, and a null type throws NullPointerException.
     */
    public QuestionType getTypeValue() {
        return QuestionType.valueOf(type);

    }

    /**
     * A fresh ErrorQuestion is built on each call, so nothing carries over between validations.
     * Types outside the switch fall to the empty default and come back valid with an empty
     * message.
     */
    public custom.dynamic.survey.modelDTO.ResponceJSON.Error isValidated() {
        custom.dynamic.survey.modelDTO.ResponceJSON.Error error = new custom.dynamic.survey.modelDTO.ResponceJSON.Error();
        ResponceAnswer answer = answers.getResponceAnswer();
        QuestionDTO.ErrorQuestion obj = new ErrorQuestion();
        switch (getTypeValue()) {
            case decimal:
                isValidDecimal(answer, obj);
                break;
            case number:
                isValidNumber(answer, obj);
                break;
            case text:
                isValidText(answer, obj);
                break;
            case date:
                isValidDate(answer, obj);
                break;
            case time:
                isValidTime(answer, obj);
                break;
            case email:
                isValidEmail(answer, obj);
                break;
            case range:
                isValidRange(answer, obj);
                break;
            case url:
                isValidUrl(answer, obj);
                break;
            case textarea:
                isValidTextArea(answer, obj);
                break;
            case radio:
                isValidRadioOption(answer, obj);
                break;
            case checkbox:
                isValidCheckBox(answer, obj);
                break;
            case select:
                isValidSelect(answer, obj);
                break;
            case division:
                isValidDivision(answer, obj);
                break;
            default:


        }
        error.setIsValid(obj.Valid);
        error.setErrMsg(obj.why);
        error.setErrorShown(errorShown);
        return error;
    }

    /**
     * Reads the entry map through answers.getResponceAnswer(), the same object passed in as
     * answer, and compares the parsed total with quantity by exact double equality.
     * no_of_values_filled counts the entries whose text is empty, not the filled ones, and the
     * optional branch depends on that count.
     */
    private void isValidDivision(ResponceAnswer answer, QuestionDTO.ErrorQuestion obj) {

        // Optional question: a null map passes outright, and otherwise the total is enforced only
        // when at least one entry has text.
        if (!getRequired()) {
            if (answers.getResponceAnswer().getDivisionList() != null) {
                double sum = 0;
                int no_of_values_filled = 0;

                // Empty entries add nothing to the sum; a non-empty entry that fails to parse
                // marks the answer invalid. Example: "2.5" and "" sum to 2.5.
                for (Map.Entry<String, String> entry : answers.getResponceAnswer().getDivisionList().entrySet()) {
                    // Logs every key and value at error level on each validation pass.
                    Log.e("Values :", entry.getKey() + " " + entry.getValue());
                    if (!StringUtils.hasLength(entry.getValue())) {
                        no_of_values_filled++;
                    }
                    try {
                        // The sum is a double, the same type as quantity in the comparison below.
                        sum = sum + Double.parseDouble(entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // With "abc" and "10" against a quantity of 10, the unparseable entry adds
                        // only this message, because the remaining sum still equals quantity.
                        if (StringUtils.hasLength(entry.getValue())) {
                            obj.Valid = false;
                            obj.why += "Entries Must be Numbers. ";
                        }
                    }


                }
                // an optional division may be left completely empty
                if (!(sum == quantity.doubleValue())) {
                    // With quantity 10: entries "", "", "" give a count of 3, equal to the size,
                    // so they pass despite a sum of 0. Entries "4" and "" give a count of 1, below
                    // 2, and fail. Entries "4" and "6" sum to 10 and never reach this test. An
                    // empty map gives a count of 0 and fails unless quantity is 0.
                    if (no_of_values_filled == 0 || no_of_values_filled < answers.getResponceAnswer().getDivisionList().size()) {
                        obj.Valid = false;
                        obj.why += "Required, Or Sum Of all Entries Not equal To Total Required.";
                    }


                }

            }
        } else {
            // Required question: a missing map fails with "Required!". A present map must sum
            // exactly to quantity whatever its empty entries, so "" and "" against 10 fail.
            if (answers.getResponceAnswer().getDivisionList() != null) {
                if (answers.getResponceAnswer().getDivisionList() != null) {
                    double sum = 0;
                    int no_of_values_filled = 0;

                    for (Map.Entry<String, String> entry : answers.getResponceAnswer().getDivisionList().entrySet()) {
                        Log.e("Values :", entry.getKey() + " " + entry.getValue());
                        if (!StringUtils.hasLength(entry.getValue())) {
                            no_of_values_filled++;
                        }
                        try {
                            sum = sum + Double.parseDouble(entry.getValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (StringUtils.hasLength(entry.getValue())) {
                                obj.Valid = false;
                                obj.why += "Entries Must be Numbers. ";
                            }
                        }


                    }
                    if (!(sum == quantity.doubleValue())) {
                        obj.Valid = false;
                        obj.why += "Required, Or Sum Of all Entries Not equal To Total Required.";


                    }

                }
            } else {
                obj.Valid = false;
                obj.why += "Required!";
            }
        }


    }

    /**
     * A required select is satisfied by either a chosen option or text in the other field; an
     * optional select always passes.
     */
    private void isValidSelect(ResponceAnswer answer, QuestionDTO.ErrorQuestion obj) {
        if (getRequired())
            if (answers == null || (!StringUtils.hasLength(answer.getSelectedAnswer()) && !StringUtils.hasLength(answer.getOther()))) {
                obj.Valid = false;
                obj.why += "Required, ";
            }
    }

    /**
     * A required checkbox needs a non-empty selected list or other text; a null list counts as
     * nothing chosen.
     */
    private void isValidCheckBox(ResponceAnswer answer, QuestionDTO.ErrorQuestion obj) {
        if (getRequired())
            if (answers == null || ((answer.getSelectedAnswers() == null || answer.getSelectedAnswers().isEmpty()) && !StringUtils.hasLength(answer.getOther()))) {
                obj.Valid = false;
                obj.why += "Required, ";
            }
    }

    /**
     * Same rule as select: a selected option or other text, checked only when the question is
     * required.
     */
    private void isValidRadioOption(ResponceAnswer answer, QuestionDTO.ErrorQuestion obj) {
        if (getRequired())
            if (answers == null || (!StringUtils.hasLength(answer.getSelectedAnswer()) && !StringUtils.hasLength(answer.getOther()))) {
                obj.Valid = false;
                obj.why += "Required, ";
            }
    }

    /**
     * Presence only: any text that passes hasLength is accepted, with no length or content limit
     * applied here.
     */
    private void isValidTextArea(ResponceAnswer answer, QuestionDTO.ErrorQuestion obj) {
        if (getRequired())
            if (answers == null || (!StringUtils.hasLength(answer.getAnswer()))) {
                obj.Valid = false;
                obj.why += "Required, ";
            }
    }

    /**
     * A required URL left empty gets both messages, giving "Required, Invalid Web Address, ",
     * because the format test below also runs for every required question.
     */
    private void isValidUrl(ResponceAnswer answer, QuestionDTO.ErrorQuestion obj) {
        if (getRequired())
            if (answers == null || (!StringUtils.hasLength(answer.getAnswer()))) {
                obj.Valid = false;
                obj.why += "Required, ";
            }
        // The format check is skipped only for an optional question left empty.
        if ((getRequired() || StringUtils.hasLength(answer.getAnswer()))
                && (answer.getAnswer() == null || !Patterns.WEB_URL.matcher(answer.getAnswer()).matches())) {
            obj.Valid = false;
            obj.why += "Invalid Web Address, ";
        }
    }

    /**
     * Only checks that some value was given when required; min and max are not consulted in this
     * method.
     */
    private void isValidRange(ResponceAnswer answer, QuestionDTO.ErrorQuestion obj) {
        if (getRequired())
            if (answers == null || (!StringUtils.hasLength(answer.getAnswer()))) {
                obj.Valid = false;
                obj.why += "Required, ";
            }
    }

    /**
     * Patterns.EMAIL_ADDRESS is applied with matches(), so the whole string must be an address. A
     * required email left empty collects "Required, Invalid Email Address.", since the second test
     * also runs when required.
     */
    private void isValidEmail(ResponceAnswer answer, QuestionDTO.ErrorQuestion obj) {
        if (getRequired())
            if (answers == null || (!StringUtils.hasLength(answer.getAnswer()))) {
                obj.Valid = false;
                obj.why += "Required, ";
            }
        // As with URLs, this check is skipped only for an optional email left empty.
        if ((getRequired() || StringUtils.hasLength(answer.getAnswer()))
                && (answer.getAnswer() == null || !android.util.Patterns.EMAIL_ADDRESS.matcher(answer.getAnswer()).matches())) {
            obj.Valid = false;
            obj.why += "Invalid Email Address.";
        }

    }

    /**
     * Presence only: the text is not parsed as a time, so any non-empty string satisfies a
     * required time question.
     */
    private void isValidTime(ResponceAnswer answer, QuestionDTO.ErrorQuestion obj) {
        if (getRequired())
            if (answers == null || (!StringUtils.hasLength(answer.getAnswer()))) {
                obj.Valid = false;
                obj.why += "Required, ";
            }
    }

    /**
     * Presence only: the text is not parsed as a date, so any non-empty string satisfies a
     * required date question.
     */
    private void isValidDate(ResponceAnswer answer, QuestionDTO.ErrorQuestion obj) {
        if (getRequired())
            if (answers == null || (!StringUtils.hasLength(answer.getAnswer()))) {
                obj.Valid = false;
                obj.why += "Required, ";
            }


    }

    /**
     * Required text needs a value that passes hasLength; optional text always passes.
     */
    private void isValidText(ResponceAnswer answer, QuestionDTO.ErrorQuestion obj) {
        if (getRequired())
            if (answers == null || (!StringUtils.hasLength(answer.getAnswer()))) {
                obj.Valid = false;
                obj.why += "Required, ";
            }


    }

    /**
     * Float.parseFloat accepts forms such as "3.5", "7" and "1e3", so whole numbers pass too. A
     * required blank value fails both tests and gets "Required,  Required Input Must be Decimal
     * Number.", because parseFloat throws on empty or null text and the catch takes any Exception.
     */
    private void isValidDecimal(ResponceAnswer answer, QuestionDTO.ErrorQuestion obj) {
        String value = answer.getAnswer();
        if (getRequired()) {
            if (!StringUtils.hasLength(value)) {
                obj.Valid = false;
                obj.why += "Required, ";
            }

        }

        // An optional question left blank skips the parse and stays valid.
        if (getRequired() || StringUtils.hasLength(value)) {
            try {
                Float.parseFloat(value);
            } catch (Exception e) {
                obj.Valid = false;
                obj.why += " Required Input Must be Decimal Number.";
            }
        }


    }

    /**
     * Integer.parseInt limits answers to whole numbers in int range: "42" and "-7" pass, while
     * "4.2" and "3000000000" fail with the integer message.
     */
    private void isValidNumber(ResponceAnswer answer, QuestionDTO.ErrorQuestion obj) {
        String value = answer.getAnswer();
        if (getRequired()) {
            if (!StringUtils.hasLength(value)) {
                obj.why += "Required, ";
                obj.Valid = false;
            }

        }

        if (getRequired() || StringUtils.hasLength(value)) {
            try {
                Integer.parseInt(value);
                // This only restates the starting value, because the blank check above cannot have
                // fired when parsing succeeds.
                obj.Valid = true;
            } catch (Exception e) {
                obj.why += " Required Number Must be Integer.";
                obj.Valid = false;
            }
        }


    }

    /**
     * Returns the ResponceAnswer object itself rather than serialized text. For a select question
     * its answer field is first set to "", while the choice stays in the selected-answer field
     * that isValidSelect reads.
     */
    public ResponceAnswer getAnswerAsJSON() {
        Gson gson = new Gson();
        ResponceAnswer resultans = getAnswers().getResponceAnswer();

        switch (getTypeValue()) {
            case select:
                resultans.setAnswer("");
                break;
            default:
                break;
        }
        return resultans;

    }

    /**
     * Per-call accumulator: Valid starts true and is cleared by any failing check, while why
     * gathers every message in the order the checks append them.
     */
    class ErrorQuestion {
        boolean Valid = true;
        String why = "";
    }


}
