/*
 * Plain holder for one split-payment item: id, description, item amount, interest, fee and fee
 * percentage, all kept as strings. It has no formatting or validation, and its fields match the
 * item part of SplitPagamentoFormato03 without the header and subseller.
 */
package com.dordero.scope;

public class SplitPagamentoItem {

	private String itemId;
	private String descricao;
	private String valorItem;
	private String valorJuros;
	private String valorTaxa;
	private String PorcentagemTaxa;
	
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getValorItem() {
		return valorItem;
	}
	public void setValorItem(String valorItem) {
		this.valorItem = valorItem;
	}
	public String getValorJuros() {
		return valorJuros;
	}
	public void setValorJuros(String valorJuros) {
		this.valorJuros = valorJuros;
	}
	public String getValorTaxa() {
		return valorTaxa;
	}
	public void setValorTaxa(String valorTaxa) {
		this.valorTaxa = valorTaxa;
	}
	public String getPorcentagemTaxa() {
		return PorcentagemTaxa;
	}
	public void setPorcentagemTaxa(String porcentagemTaxa) {
		PorcentagemTaxa = porcentagemTaxa;
	}
	
	
}
