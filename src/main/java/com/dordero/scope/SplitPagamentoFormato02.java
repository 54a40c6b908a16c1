/*
 * Holds a header, a subseller id and a total, and renders them as one fixed-width text record.
 */
package com.dordero.scope;

public class SplitPagamentoFormato02 {

	private HeaderSplitPagamento header;
	private String subSelllerID;
	private String valorTotal;
	
	public HeaderSplitPagamento getHeader() {
		return header;
	}
	public void setHeader(HeaderSplitPagamento header) {
		this.header = header;
	}
	public String getSubSelllerID() {
		return subSelllerID;
	}
	public void setSubSelllerID(String subSelllerID) {
		this.subSelllerID = subSelllerID;
	}
	public String getValorTotal() {
		return valorTotal;
	}
	public void setValorTotal(String valorTotal) {
		this.valorTotal = valorTotal;
	}
	
	/**
	 * The header text is followed by the id left-justified to 36 and the total to 12. Longer
	 * values are not truncated, null prints as "null", and a null header throws
	 * NullPointerException.
	 */
	public String toString() {
		return String.format("%s%-36s%-12s", header.toString(), subSelllerID, valorTotal);
	}
	
}
