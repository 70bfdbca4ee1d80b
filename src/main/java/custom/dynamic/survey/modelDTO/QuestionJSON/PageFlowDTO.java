/*
 * Gson-mapped flow data for a page: a target page reference, a label and two Boolean flags,
 * nextPage and formSubmit, each left null when its key is absent.
 */
package custom.dynamic.survey.modelDTO.QuestionJSON;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageFlowDTO {

    @Expose
    @SerializedName("page")
    private Page_DTO page;
    @Expose
    @SerializedName("label")
    private String label;
    /**
     * Boxed, so unboxing it directly throws NullPointerException when the JSON lacked the key;
     * formSubmit behaves the same way.
     */
    @Expose
    @SerializedName("nextPage")
    private Boolean nextPage;
    @Expose
    @SerializedName("formSubmit")
    private Boolean formSubmit;

    /**
     * Declared to return Object although the field is a Page_DTO, so callers must cast to use it
     * as one.
     */
    public Object getPage() {
        return page;
    }

    public void setPage(Page_DTO page) {
        this.page = page;
    }

    public PageFlowDTO withPage(Page_DTO page) {
        this.page = page;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public PageFlowDTO withLabel(String label) {
        this.label = label;
        return this;
    }

    public Boolean getNextPage() {
        return nextPage;
    }

    public void setNextPage(Boolean nextPage) {
        this.nextPage = nextPage;
    }

    public PageFlowDTO withNextPage(Boolean nextPage) {
        this.nextPage = nextPage;
        return this;
    }

    public Boolean getFormSubmit() {
        return formSubmit;
    }

    public void setFormSubmit(Boolean formSubmit) {
        this.formSubmit = formSubmit;
    }

    public PageFlowDTO withFormSubmit(Boolean formSubmit) {
        this.formSubmit = formSubmit;
        return this;
    }

}
