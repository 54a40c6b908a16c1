/*
 * Payment of an order: a description, a method type and a payment date, all held as strings.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido;

public class PedidoPagamentoEcommerceClimba {

	private String descricao;
	/**
	 * Method type as free text, not mapped to an enum here.
	 */
	private String tipoMetodoPagamento;
	/**
	 * Date kept as text; it may be null when the platform sends none, and nothing here parses it.
	 */
	private String dataPagamento;

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getTipoMetodoPagamento() {
		return tipoMetodoPagamento;
	}

	public void setTipoMetodoPagamento(String tipoMetodoPagamento) {
		this.tipoMetodoPagamento = tipoMetodoPagamento;
	}

	public String getDataPagamento() {
		return dataPagamento;
	}

	public void setDataPagamento(String dataPagamento) {
		this.dataPagamento = dataPagamento;
	}
}
