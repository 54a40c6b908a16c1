/*
 * Holds one goods line as five strings. toString turns it into the record that MercadoriasTicket
 * appends after its header.
 */
package com.dordero.scope.tst;

public class Mercadoria {
	
	private String descricao,
	codMercadoria,
	quantidade,
	valorTransacao,
	valorUnitario;
	
	public Mercadoria(String descricao, String codMercadoria, String quantidade, String valorTransacao, String valorUnitario){
		setDescricao(descricao);
		setCodMercadoria(codMercadoria);
		setQuantidade(quantidade);
		setValorTransacao(valorTransacao);
		setValorUnitario(valorUnitario);
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getCodMercadoria() {
		return codMercadoria;
	}

	public void setCodMercadoria(String codMercadoria) {
		this.codMercadoria = codMercadoria;
	}

	public String getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(String quantidade) {
		this.quantidade = quantidade;
	}

	public String getValorTransacao() {
		return valorTransacao;
	}

	public void setValorTransacao(String valorTransacao) {
		this.valorTransacao = valorTransacao;
	}

	public String getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(String valorUnitario) {
		this.valorUnitario = valorUnitario;
	}
	
	/**
	 * The description is padded with trailing spaces, or cut, to exactly 40 characters. The other
	 * four fields are appended as they are, with no padding, so their widths must already match
	 * the layout. For example, "ARROZ" becomes "ARROZ" plus 35 spaces, and a null field prints as
	 * "null".
	 */
	public String toString(){
		return String.format("%-40.40s%s%s%s%s", getDescricao(), getCodMercadoria(), getQuantidade(), getValorTransacao(), getValorUnitario());
	}

}
