/*
 * A Visit subtype stored in STOCKIST_VISIT. It holds a stockist reference id and opening and
 * closing values as Long columns. It also carries Date copies of those values, a Stockist object
 * and a list of stock-and-sales statements, none of which are columns. No accessor converts
 * between the Long and Date forms, so each pair must be set separately. The @Table annotation
 * names the statement class in orphans.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

import java.util.Date;
import java.util.List;

@Table(name = "STOCKIST_VISIT",
        orphans = {StockistVisitStockAndSalesStatement.class})
public class StockistVisit extends Visit {

	private static final long serialVersionUID = -8341500636656240695L;
	@Column(name = "STOCKIST_REF_ID",type=FieldType.STRING)
    private String stockistRefId;
    @Column(name = "OPENING_DATE",type=FieldType.LONG)
    private Long openingDateLong;
    @Column(name = "CLOSING_DATE",type=FieldType.LONG)
    private Long closingDateLong;
    // Plain Date fields without columns, and never derived here from openingDateLong or
    // closingDateLong. Setting one leaves its counterpart unchanged.
    private Date openingDate;
    private Date closingDate;
    private Stockist stockist;
    // The list is not a column of this table. The getter and setter pass the same list reference
    // in and out without copying it.
    private List<StockistVisitStockAndSalesStatement> stocks;


    public String getStockistRefId() {
        return stockistRefId;
    }

    public void setStockistRefId(String stockistRefId) {
        this.stockistRefId = stockistRefId;
    }

    public Long getOpeningDateLong() {
        return openingDateLong;
    }

    public void setOpeningDateLong(Long openingDateLong) {
        this.openingDateLong = openingDateLong;
    }

    public Long getClosingDateLong() {
        return closingDateLong;
    }

    public void setClosingDateLong(Long closingDateLong) {
        this.closingDateLong = closingDateLong;
    }

    public Date getOpeningDate() {
        return openingDate;
    }

    public void setOpeningDate(Date openingDate) {
        this.openingDate = openingDate;
    }

    public Date getClosingDate() {
        return closingDate;
    }

    public void setClosingDate(Date closingDate) {
        this.closingDate = closingDate;
    }

    public Stockist getStockist() {
        return stockist;
    }

    public void setStockist(Stockist stockist) {
        this.stockist = stockist;
    }

    public List<StockistVisitStockAndSalesStatement> getStocks() {
        return stocks;
    }

    public void setStocks(List<StockistVisitStockAndSalesStatement> stocks) {
        this.stocks = stocks;
    }
    
    @Override
    public String toString() {
        return PrettyJsonPrinter.getInstance().toString(this);
    }

    public String toString(boolean prettyPrint) {
        return PrettyJsonPrinter.getInstance().toString(this, prettyPrint);
    }

    @Override
    public String getEntityClass() {
        // Uses the runtime class, so a subclass reports its own name rather than StockistVisit.
        return this.getClass().getName();
    }
}
