package custom.dynamic.survey.modelDTO.QuestionJSON;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One division of a division question: the id that keys its entry in the response's division
 * map and the label shown beside its field. Natural order follows orderNo, as elements and pages
 * do.
 */
public class DivisionList implements Comparable<DivisionList> {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("value")
    private String value;
    /**
     * Optional. Divisions without it sort after numbered ones and keep their JSON order among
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
    public int compareTo(DivisionList divisionList) {
        if (this.orderNo == null || divisionList.orderNo == null)
            return this.orderNo == null ? (divisionList.orderNo == null ? 0 : 1) : -1;
        return this.orderNo.compareTo(divisionList.orderNo);
    }

}
