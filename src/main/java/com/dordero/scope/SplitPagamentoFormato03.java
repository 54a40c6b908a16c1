/*
 * Holds one split-payment item record with a header, subseller, item id, description and amounts,
 * all as strings. toString renders them as fixed-width text, appending the trailing amounts only
 * when they are set.
 */
package com.dordero.scope;

public class SplitPagamentoFormato03 {

	private HeaderSplitPagamento header;
	private String SubsellerId;
	private String ItemId;
	private String Descricao;
	private String ValorItem;
	private String ValorJuros;
	private String ValorTaxa;
	private String PorcentagemTaxa;
	
	public HeaderSplitPagamento getHeader() {
		return header;
	}
	public void setHeader(HeaderSplitPagamento header) {
		this.header = header;
	}
	public String getSubsellerId() {
		return SubsellerId;
	}
	public void setSubsellerId(String subsellerId) {
		SubsellerId = subsellerId;
	}
	public String getItemId() {
		return ItemId;
	}
	public void setItemId(String itemId) {
		ItemId = itemId;
	}
	public String getDescricao() {
		return Descricao;
	}
	public void setDescricao(String descricao) {
		Descricao = descricao;
	}
	public String getValorItem() {
		return ValorItem;
	}
	public void setValorItem(String valorItem) {
		ValorItem = valorItem;
	}
	public String getValorJuros() {
		return ValorJuros;
	}
	public void setValorJuros(String valorJuros) {
		ValorJuros = valorJuros;
	}
	public String getValorTaxa() {
		return ValorTaxa;
	}
	public void setValorTaxa(String valorTaxa) {
		ValorTaxa = valorTaxa;
	}
	public String getPorcentagemTaxa() {
		return PorcentagemTaxa;
	}
	public void setPorcentagemTaxa(String porcentagemTaxa) {
		PorcentagemTaxa = porcentagemTaxa;
	}
	
	/**
	 * Base widths are 36, 15, 80 and 12, or 143 characters after the header. Interest and fee add
	 * 12 each and the percentage adds 9, giving 176 when all are set. Each check is independent,
	 * so a missing middle field shifts the later ones left.
	 */
	public String toString() {
		String texto = String.format("%s%-36s%-15s%-80s%-12s", header.toString(), SubsellerId, ItemId, Descricao, ValorItem);
		if(ValorJuros != null) texto = String.format("%s%-12s", texto, ValorJuros);
		if(ValorTaxa != null) texto = String.format("%s%-12s", texto, ValorTaxa);
		if(PorcentagemTaxa != null) texto = String.format("%s%-9s", texto, PorcentagemTaxa);
		return texto;
	}
}
