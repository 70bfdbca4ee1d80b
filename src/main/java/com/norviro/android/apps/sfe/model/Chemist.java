package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/*
 * Represents a chemist model
 */
@Table(name = "CHEMIST")
public class Chemist extends NorviroAddressReferenceModel {

	private static final long serialVersionUID = -3047512342232809335L;

	/**
	 * The stored link to the territory. It is set separately from territory, and neither setter
	 * updates the other.
	 */
	@Column(name = "TERRITORY_REF_ID", type = FieldType.STRING)
	private String territoryRefId;

	private Territory territory;

	@Override
	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}

	/**
	 * The flag chooses whether null fields appear in the JSON.
	 */
	public String toString(final boolean serializeNulls) {
		return PrettyJsonPrinter.getInstance().toString(this, serializeNulls);
	}

	/**
	 * Gets the territory ref id.
	 *
	 * @return the territory ref id
	 */
	public String getTerritoryRefId() {
		return territoryRefId;
	}

	/**
	 * Sets the territory ref id.
	 *
	 * @param territoryRefId the new territory ref id
	 */
	public void setTerritoryRefId(String territoryRefId) {
		this.territoryRefId = territoryRefId;
	}

	/**
	 * Gets the territory.
	 *
	 * @return the territory
	 */
	public Territory getTerritory() {
		return territory;
	}

	/**
	 * Sets the territory.
	 *
	 * @param territory the new territory
	 */
	public void setTerritory(Territory territory) {
		this.territory = territory;
	}

	/* (non-Javadoc)
	 * @see com.norviro.android.apps.sfe.model.NorviroModel#getEntityClass()
	 */
	@Override
	public String getEntityClass() {
		return this.getClass().getName();
	}

}
