/*
 * Gson-mapped element of a page that carries a type, an order number and the question whose
 * answers PageDTO.GenerateResponce collects. Elements compare by orderNo, so sorting a list of
 * them puts them in ascending order.
 */
package custom.dynamic.survey.modelDTO.QuestionJSON;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ElementDTO implements Comparable<ElementDTO>{

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("page")
    private Page_DTO page;
    /**
     * Boxed; compareTo and PageDTO.GenerateResponce both unbox it, so an element without orderNo
     * throws NullPointerException there.
     */
    @Expose
    @SerializedName("orderNo")
    private Integer orderNo;
    @Expose
    @SerializedName("form")
    private FormDTO form;
    /**
     * PageDTO.GenerateResponce calls methods on this without a null check, so each element on a
     * page it processes needs a question.
     */
    @Expose
    @SerializedName("question")
    private QuestionDTO question;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ElementDTO withId(String id) {
        this.id = id;
        return this;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ElementDTO withType(String type) {
        this.type = type;
        return this;
    }

    public Page_DTO getPage() {
        return page;
    }

    public void setPage(Page_DTO page) {
        this.page = page;
    }

    public ElementDTO withPage(Page_DTO page) {
        this.page = page;
        return this;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
    }

    public ElementDTO withOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public FormDTO getForm() {
        return form;
    }

    public void setForm(FormDTO form) {
        this.form = form;
    }

    public ElementDTO withForm(FormDTO form) {
        this.form = form;
        return this;
    }

    public QuestionDTO getQuestion() {
        return question;
    }

    public void setQuestion(QuestionDTO question) {
        this.question = question;
    }

    public ElementDTO withQuestion(QuestionDTO question) {
        this.question = question;
        return this;
    }

    @Override
    public int compareTo(ElementDTO elementDTO) {
        // Compares the unboxed order numbers: orderNo 3 against 5 gives -1, 5 against 3 gives 1,
        // and equal values give 0.
        return this.getOrderNo() > elementDTO.getOrderNo() ? 1 :
                (this.getOrderNo() < elementDTO.getOrderNo() ? -1 : 0);
    }


}
