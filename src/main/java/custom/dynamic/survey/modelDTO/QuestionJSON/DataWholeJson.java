/*
 * Gson-mapped root of a survey form: metadata such as name, id, status and audit fields, plus the
 * list of PageDTO pages that hold the questions. Each property has a getter, a setter and a
 * with-method that sets it and returns this, so a form can be built in one chained expression.
 * SurveyDTO turns an instance back into text with a plain Gson, which ignores the @Expose marks
 * and writes each non-null field.
 */
package custom.dynamic.survey.modelDTO.QuestionJSON;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DataWholeJson {
    @Expose
    @SerializedName("status")
    private StatusDTO status;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Boxed Boolean, so an absent key leaves null, and callers that unbox it must check first.
     */
    @Expose
    @SerializedName("availableOffline")
    private Boolean availableOffline;
    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives, such as a string, a number
     * or a map.
     */
    @Expose
    @SerializedName("confirmationMessage")
    private Object confirmationMessage;
    /**
     * Starts as an empty list, so a form whose JSON has no pages key still yields an empty list
     * rather than null. An explicit null in the JSON, or setPages(null), does replace it.
     */
    @Expose
    @SerializedName("pages")
    private List<PageDTO> pages = new ArrayList<PageDTO>();
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Primitive, so a missing key leaves 0 instead of null; createdOn and updatedOn behave the
     * same way.
     */
    @Expose
    @SerializedName("staleId")
    private long staleId;
    @Expose
    @SerializedName("createdBy")
    private String createdBy;
    @Expose
    @SerializedName("updatedBy")
    private String updatedBy;
    @Expose
    @SerializedName("createdOn")
    private long createdOn;
    @Expose
    @SerializedName("updatedOn")
    private long updatedOn;
    @Expose
    @SerializedName("ciName")
    private String ciName;

    public StatusDTO getStatus() {
        return status;
    }

    public void setStatus(StatusDTO status) {
        this.status = status;
    }

    public DataWholeJson withStatus(StatusDTO status) {
        this.status = status;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DataWholeJson withDescription(String description) {
        this.description = description;
        return this;
    }

    public Boolean getAvailableOffline() {
        return availableOffline;
    }

    public void setAvailableOffline(Boolean availableOffline) {
        this.availableOffline = availableOffline;
    }

    public DataWholeJson withAvailableOffline(Boolean availableOffline) {
        this.availableOffline = availableOffline;
        return this;
    }

    public Object getConfirmationMessage() {
        return confirmationMessage;
    }

    public void setConfirmationMessage(Object confirmationMessage) {
        this.confirmationMessage = confirmationMessage;
    }

    public DataWholeJson withConfirmationMessage(Object confirmationMessage) {
        this.confirmationMessage = confirmationMessage;
        return this;
    }

    /**
     * Returns the live list, so adding or removing pages through it changes this form.
     */
    public List<PageDTO> getPages() {
        return pages;
    }

    public void setPages(List<PageDTO> pages) {
        this.pages = pages;
    }

    public DataWholeJson withPages(List<PageDTO> pages) {
        this.pages = pages;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataWholeJson withName(String name) {
        this.name = name;
        return this;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DataWholeJson withId(String id) {
        this.id = id;
        return this;
    }

    public long getStaleId() {
        return staleId;
    }

    public void setStaleId(long staleId) {
        this.staleId = staleId;
    }

    /**
     * Takes an Integer and unboxes it into the long field, so passing null throws
     * NullPointerException, unlike setStaleId, which takes a long.
     */
    public DataWholeJson withStaleId(Integer staleId) {
        this.staleId = staleId;
        return this;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public DataWholeJson withCreatedBy(String createdBy) {
        this.createdBy = createdBy;
        return this;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public DataWholeJson withUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
        return this;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public DataWholeJson withCreatedOn(long createdOn) {
        this.createdOn = createdOn;
        return this;
    }

    public long getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public DataWholeJson withUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
        return this;
    }

    public String getCiName() {
        return ciName;
    }

    public void setCiName(String ciName) {
        this.ciName = ciName;
    }

    public DataWholeJson withCiName(String ciName) {
        this.ciName = ciName;
        return this;
    }

}
