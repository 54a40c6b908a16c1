/*
 * Carries one order type with its id, name, excluded flag and last-change text. Jackson maps the
 * keys id and nome onto the differently named fields.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.tipopedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TipoPedidoEcommerceMercos {

	/**
	 * Has the same field name as PedidoMercosEcommerce.codigoTipoPedido, which is read from that
	 * order's tipo_pedido_id key.
	 */
	@JsonProperty("id")
	private Long codigoTipoPedido;
	/**
	 * Has no annotation; a missing key leaves it false.
	 */
	private boolean excluido;
	@JsonProperty("nome")
	private String nomeTipoPedido;
	/**
	 * The last change is kept as raw text from ultima_alteracao and is never parsed here.
	 */
	@JsonProperty("ultima_alteracao")
	private String ultimaAlteracao;

	public Long getCodigoTipoPedido() {
		return codigoTipoPedido;
	}

	public void setCodigoTipoPedido(Long codigoTipoPedido) {
		this.codigoTipoPedido = codigoTipoPedido;
	}

	public boolean isExcluido() {
		return excluido;
	}

	public void setExcluido(boolean excluido) {
		this.excluido = excluido;
	}

	public String getNomeTipoPedido() {
		return nomeTipoPedido;
	}

	public void setNomeTipoPedido(String nomeTipoPedido) {
		this.nomeTipoPedido = nomeTipoPedido;
	}

	public String getUltimaAlteracao() {
		return ultimaAlteracao;
	}

	public void setUltimaAlteracao(String ultimaAlteracao) {
		this.ultimaAlteracao = ultimaAlteracao;
	}
}
