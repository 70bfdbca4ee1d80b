package custom.dynamic.survey.modelDTO.QuestionJSON;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One offered answer of a radio, checkbox or select question: the id stored in the response and
 * the value shown to the user. Natural order follows orderNo, as elements and pages do.
 */
public class OfferedAnswerDTO implements Comparable<OfferedAnswerDTO> {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("value")
    private String value;
    /**
     * Optional. Answers without it sort after numbered ones and keep their JSON order among
     * themselves, because Collections.sort is stable.
     */
    @Expose
    @SerializedName("orderNo")
    private Integer orderNo;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * Ascending by orderNo. A missing orderNo counts as greater than any present one and equal
     * to another missing one, so nothing is unboxed and the order stays consistent.
     */
    @Override
    public int compareTo(OfferedAnswerDTO offeredAnswerDTO) {
        if (this.orderNo == null || offeredAnswerDTO.orderNo == null)
            return this.orderNo == null ? (offeredAnswerDTO.orderNo == null ? 0 : 1) : -1;
        return this.orderNo.compareTo(offeredAnswerDTO.orderNo);
    }

}
