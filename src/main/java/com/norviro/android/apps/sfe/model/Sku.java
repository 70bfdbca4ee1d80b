/*
 * Holds one row of table SKU. It adds one stored column, BRAND_REF_ID, to NorviroReferenceModel,
 * plus a Brand object that has no column and stays null until set. toString produces JSON from the
 * shared PrettyJsonPrinter instance, and getEntityClass reports the runtime class name.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

@Table(name = "SKU")
public class Sku extends NorviroReferenceModel {

	private static final long serialVersionUID = -6779216991310037814L;
	@Column(name = "BRAND_REF_ID",type=FieldType.STRING)
    private String brandRefId;
    /**
     * Not annotated, so it is not stored with the row. Nothing here keeps it matched to
     * brandRefId.
     */
    private Brand brand;

    public Sku() {
    }

    public String getBrandRefId() {
        return brandRefId;
    }

    public void setBrandRefId(String brandRefId) {
        this.brandRefId = brandRefId;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    @Override
    public String toString() {
        return PrettyJsonPrinter.getInstance().toString(this);
    }

    public String toString(boolean prettyPrint) {
        // The flag passes straight to the printer and chooses pretty or compact JSON output.
        return PrettyJsonPrinter.getInstance().toString(this, prettyPrint);
    }

    @Override
    public String getEntityClass() {
        return this.getClass().getName();
    }
}
