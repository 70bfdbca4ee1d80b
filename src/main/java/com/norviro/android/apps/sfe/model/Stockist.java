package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/**
 * Adds no columns of its own, so all stored fields come from NorviroAddressReferenceModel. This
 * class only supplies the JSON toString and its entity class name.
 */
@Table(name = "STOCKIST")
public class Stockist extends NorviroAddressReferenceModel {

	private static final long serialVersionUID = -1714320751452442005L;

	@Override
    public String toString() {
        return PrettyJsonPrinter.getInstance().toString(this);
    }

    public String toString(boolean prettyPrint) {
        return PrettyJsonPrinter.getInstance().toString(this, prettyPrint);
    }

    @Override
    public String getEntityClass() {
        return this.getClass().getName();
    }
}
