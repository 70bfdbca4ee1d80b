/*
 * Gson-mapped record of one validation result: a validity flag, an error message, whether that
 * error was already shown, and an integer resource id, each read and written through plain
 * accessors.
 */
package custom.dynamic.survey.modelDTO.ResponceJSON;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Error {

    @SerializedName("isValid")
    @Expose
    private Boolean isValid;
    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    @SerializedName("errorShown")
    @Expose
    private Boolean errorShown;
    /**
     * A primitive int, so it reads as 0 when the JSON has no resId, whereas the Boolean fields
     * stay null when their keys are absent.
     */
    @SerializedName("resId")
    @Expose
    private int resId;

    public Boolean isValid() {
        return isValid;
    }

    public void setIsValid(Boolean isValid) {
        this.isValid = isValid;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public Boolean isErrorShown() {
        return errorShown;
    }

    public void setErrorShown(Boolean errorShown) {
        this.errorShown = errorShown;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

}
