/*
 * Gson-mapped page of a survey form that holds its ElementDTO list and flow data, and turns the
 * answers on it into a UserResponce. GenerateResponce walks the elements in list order. It adds
 * each answered question that passes validation as a response and every other one as an error. It
 * also toggles each question's errorShown flag, so the next call knows which errors were on
 * screen. Pages compare by number, so sorted pages run in ascending page order.
 */
package custom.dynamic.survey.modelDTO.QuestionJSON;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import custom.dynamic.survey.modelDTO.ResponceJSON.UserResponce;

import java.util.ArrayList;
import java.util.List;

public class PageDTO implements Comparable<PageDTO> {

    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("number")
    private Integer number;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("first")
    private Boolean first;
    @Expose
    @SerializedName("last")
    private Boolean last;
    /**
     * Starts empty, so a page without an elements key gives an empty UserResponce from
     * GenerateResponce.
     */
    @Expose
    @SerializedName("elements")
    private List<ElementDTO> elements = new ArrayList<>();
    @Expose
    @SerializedName("form")
    private FormDTO form;
    @Expose
    @SerializedName("pageFlow")
    private PageFlowDTO pageFlow;
    @Expose
    @SerializedName("namedPage")
    private Boolean namedPage;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PageDTO withName(String name) {
        this.name = name;
        return this;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PageDTO withId(String id) {
        this.id = id;
        return this;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public PageDTO withNumber(Integer number) {
        this.number = number;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PageDTO withDescription(String description) {
        this.description = description;
        return this;
    }

    public Boolean getFirst() {
        return first;
    }

    public void setFirst(Boolean first) {
        this.first = first;
    }

    public PageDTO withFirst(Boolean first) {
        this.first = first;
        return this;
    }

    public Boolean getLast() {
        return last;
    }

    public void setLast(Boolean last) {
        this.last = last;
    }

    public PageDTO withLast(Boolean last) {
        this.last = last;
        return this;
    }

    public List<ElementDTO> getElements() {
        return elements;
    }

    public void setElements(List<ElementDTO> elements) {
        this.elements = elements;
    }

    public PageDTO withElements(List<ElementDTO> elements) {
        this.elements = elements;
        return this;
    }

    public FormDTO getForm() {
        return form;
    }

    public void setForm(FormDTO form) {
        this.form = form;
    }

    public PageDTO withForm(FormDTO form) {
        this.form = form;
        return this;
    }

    public PageFlowDTO getPageFlow() {
        return pageFlow;
    }

    public void setPageFlow(PageFlowDTO pageFlow) {
        this.pageFlow = pageFlow;
    }

    public PageDTO withPageFlow(PageFlowDTO pageFlow) {
        this.pageFlow = pageFlow;
        return this;
    }

    public Boolean getNamedPage() {
        return namedPage;
    }

    public void setNamedPage(Boolean namedPage) {
        this.namedPage = namedPage;
    }

    public PageDTO withNamedPage(Boolean namedPage) {
        this.namedPage = namedPage;
        return this;
    }

    /**
     * Builds a fresh UserResponce on each call. Besides that result, it changes each question's
     * errorShown flag.
     */
    public UserResponce GenerateResponce(){
        UserResponce userResponce=new UserResponce();
        Gson gson_customed = new Gson();
        for (ElementDTO elementDTO : elements) {
            // Validation runs for every element, even one with no answers, because this same Error
            // object is what gets reported when the element fails.
            custom.dynamic.survey.modelDTO.ResponceJSON.Error error =elementDTO.getQuestion().isValidated();
            // An element counts as answered only when getAnswers is non-null and the Error reports
            // valid; any other case goes to the error branch.
            if (elementDTO.getQuestion().getAnswers()!=null&&error.isValid()){

                // The answer is converted to a Gson JsonElement tree and filed under the
                // question's id.
                userResponce.addResponse(elementDTO.getQuestion().getId(),
                        gson_customed.toJsonTree(elementDTO.getQuestion().getAnswerAsJSON()));

                // a previously shown error is reported once more so it can be cleared
                if (error.isErrorShown()){
                    // Uses the same id formula as the error branch, so an error and its clearing
                    // report share one id.
                    error.setResId((this.getNumber()*100)+elementDTO.getOrderNo());
                    userResponce.addError(error);
                    elementDTO.getQuestion().setErrorShown(false);
                }

            }else {
                // error id combines page number and element order
                error.setResId((this.getNumber()*100)+elementDTO.getOrderNo());
                // The id set just above is the page number times 100 plus orderNo: page 2 with
                // orderNo 7 gives 207. Both values are unboxed, so a null number or orderNo throws
                // NullPointerException.
                userResponce.addError(error);
                // Read back in the valid branch on the next call.
                elementDTO.getQuestion().setErrorShown(true);
            }
        }
        return userResponce;
    }



    @Override
    public int compareTo(PageDTO pageDTO) {
        // Unboxes both page numbers, so a page without a number throws NullPointerException; page
        // 1 against page 3 gives -1.
        return this.getNumber() > pageDTO.getNumber() ? 1 :
                (this.getNumber() < pageDTO.getNumber() ? -1 : 0);
    }


}
