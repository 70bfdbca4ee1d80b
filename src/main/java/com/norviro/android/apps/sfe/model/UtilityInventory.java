/*
 * Tracks the stock of one utility input (total quantity, amount consumed, balance and expiry),
 * mapped to UTILITY_INVENTORY columns, with compareTo ordering entries by expiry.
 */
package com.norviro.android.apps.sfe.model;

import android.support.annotation.NonNull;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;

@Table(name = "UTILITY_INVENTORY")
public class UtilityInventory extends NorviroModel implements Comparable<Object>{


	private Utility utility;

	private String batchId;
	
	@Column(name = "INPUT_ID", type = FieldType.STRING)
	private String inputId;
	
	/**
	 * Quantities use boxed Integer, so unlike primitive counts they start as null; balance is
	 * stored as given and is not derived from total minus consumed here.
	 */
	@Column(name = "TOTAL_QUANTITY", type = FieldType.INTEGER)
	private Integer totalQuantity;
	
	@Column(name = "CONSUMED", type = FieldType.INTEGER)
	private Integer consumed;
	
	@Column(name = "BALANCE", type = FieldType.INTEGER)
	private Integer balance;
	
	@Column(name = "EXPIRY_DATE", type = FieldType.LONG)
	private Long expiryDate;
	
	public Utility getUtility() {
		return utility;
	}

	public void setUtility(Utility utility) {
		this.utility = utility;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getInputId() {
		return inputId;
	}

	public void setInputId(String inputId) {
		this.inputId = inputId;
	}

	public Integer getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(Integer totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	public Integer getConsumed() {
		return consumed;
	}

	public void setConsumed(Integer consumed) {
		this.consumed = consumed;
	}

	public Integer getBalance() {
		return balance;
	}

	public void setBalance(Integer balance) {
		this.balance = balance;
	}

	public Long getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Long expiryDate) {
		this.expiryDate = expiryDate;
	}

	// Later expiry dates sort first; non-inventory objects sort after.
	@Override
	public int compareTo(@NonNull Object o) {
		// Long.compare unboxes both expiry dates, so each must be non-null. Example: this expiry
		// 100 and other 200 give Long.compare(200, 100) = 1, which places the 200 entry first.
		return o instanceof UtilityInventory? Long.compare(((UtilityInventory) o).getExpiryDate(), this.getExpiryDate()):-1;
	}
}
