/*
 * Holds one stock and sales statement line for a stockist visit. It pairs brand and SKU reference
 * ids with opening, returned, closing and in-transit stock counts, plus three dates kept as long
 * values. Annotated fields map to STOCKS_SALES_STATEMENTS columns, while the Brand and Sku objects
 * sit alongside without a column and must be attached separately. Sorting statements goes through
 * compareTo, which reads the attached Brand, so that object has to be set before any sort.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

@Table(name = "STOCKS_SALES_STATEMENTS")
public class StockistVisitStockAndSalesStatement extends NorviroModel
		implements Comparable<StockistVisitStockAndSalesStatement>{

	private static final long serialVersionUID = -3762717407712390207L;

	@Column(name = "BRAND_REF_ID", type = FieldType.STRING)
	private String brandRefId;
	@Column(name = "SKU_REF_ID", type = FieldType.STRING)
	private String skuRefId;
	@Column(name = "STOCK_VISIT_REF_ID", type = FieldType.STRING)
	private String stockistVisitRefId;
	/**
	 * The only field here flagged parentReferenceKey; it is the numeric local visit id, distinct
	 * from the string stockistVisitRefId above.
	 */
	@Column(name = "STOCK_VISIT_LOCAL_REF_ID", type = FieldType.LONG,parentReferenceKey=true)
	private long stockistVisitLocalRefId;
	
	/**
	 * Stock counts are primitive ints initialised to 0, so an unset count reads and stores as 0,
	 * never null.
	 */
	@Column(name = "OPENING_STOCK", type = FieldType.INTEGER)
	private int openingStocks=0;
	@Column(name = "RETURNED_STOCK", type = FieldType.INTEGER)
	private int stocksReturned=0;
	
	@Column(name = "CLOSING_STOCK", type = FieldType.INTEGER)
	private int closingStocks=0;
	
	private Brand brand;
	private Sku sku;
	@Column(name = "NOTES", type = FieldType.STRING)
	private String notes;

	@Column(name = "TRANSIT_GOODS", type = FieldType.INTEGER)
	private int transitGoods=0;

	/**
	 * Opening, closing and report dates are long values in LONG columns; an unset date stays 0.
	 */
	@Column(name = "OPENING_DATE", type = FieldType.LONG)
	private long openingDateLong;
	
	@Column(name = "CLOSING_DATE", type = FieldType.LONG)
	private long closingDateLong;
	
	@Column(name = "STOCKIST_REF_ID", type = FieldType.STRING)
	private String stockistRefId;
	
	@Column(name = "REPORT_DATE", type = FieldType.LONG)
	private long reportDateLong;
	
	

	public String getBrandRefId() {
		return brandRefId;
	}

	public void setBrandRefId(String brandRefId) {
		this.brandRefId = brandRefId;
	}

	public String getSkuRefId() {
		return skuRefId;
	}

	public void setSkuRefId(String skuRefId) {
		this.skuRefId = skuRefId;
	}
	
	

	public String getStockistVisitRefId() {
		return stockistVisitRefId;
	}

	public void setStockistVisitRefId(String stockistVisitRefId) {
		this.stockistVisitRefId = stockistVisitRefId;
	}

	public long getStockistVisitLocalRefId() {
		return stockistVisitLocalRefId;
	}

	public void setStockistVisitLocalRefId(long stockistVisitLocalRefId) {
		this.stockistVisitLocalRefId = stockistVisitLocalRefId;
	}

	public int getOpeningStocks() {
		return openingStocks;
	}

	public void setOpeningStocks(int openingStocks) {
		this.openingStocks = openingStocks;
	}

	public int getStocksReturned() {
		return stocksReturned;
	}

	public void setStocksReturned(int stocksReturned) {
		this.stocksReturned = stocksReturned;
	}

	public int getClosingStocks() {
		return closingStocks;
	}

	public void setClosingStocks(int closingStocks) {
		this.closingStocks = closingStocks;
	}
	
	

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	public Sku getSku() {
		return sku;
	}

	public void setSku(Sku sku) {
		this.sku = sku;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getTransitGoods() {
		return transitGoods;
	}

	public void setTransitGoods(int transitGoods) {
		this.transitGoods = transitGoods;
	}

	@Override
	public String toString() {
		
		return PrettyJsonPrinter.getInstance().toString(this);
	}
	
	public String toString(boolean prettyPrint) {
		
		return PrettyJsonPrinter.getInstance().toString(this,prettyPrint);
	}

	@Override
	public int compareTo(StockistVisitStockAndSalesStatement stockAndSalesStatement) {
		return this.getBrand().getName().compareTo(stockAndSalesStatement.getBrand().getName());
	}

	@Override
	public String getEntityClass() {
		return getClass().getName();
	}

	public long getOpeningDateLong() {
		return openingDateLong;
	}

	public void setOpeningDateLong(long openingDateLong) {
		this.openingDateLong = openingDateLong;
	}

	public long getClosingDateLong() {
		return closingDateLong;
	}

	public void setClosingDateLong(long closingDateLong) {
		this.closingDateLong = closingDateLong;
	}

	public String getStockistRefId() {
		return stockistRefId;
	}

	public void setStockistRefId(String stockistRefId) {
		this.stockistRefId = stockistRefId;
	}

	public long getReportDateLong() {
		return reportDateLong;
	}

	public void setReportDateLong(long reportDateLong) {
		this.reportDateLong = reportDateLong;
	}

}
