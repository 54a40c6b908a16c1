/*
 * Carries one payment method: its name, numeric id and an excluded flag. Jackson reads the name
 * and id from the JSON keys nome and id.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FormaPagamentoMercosEcommerce {

	@JsonProperty("nome")
	private String nomeFormaPagamento;
	/**
	 * A Long, so an id missing from the JSON stays null rather than 0.
	 */
	@JsonProperty("id")
	private Long idFormaPagamento;
	/**
	 * Has no annotation and so uses the implicit name excluido; a missing key leaves it false.
	 */
	private boolean excluido;

	public String getNomeFormaPagamento() {
		return nomeFormaPagamento;
	}

	public void setNomeFormaPagamento(String nomeFormaPagamento) {
		this.nomeFormaPagamento = nomeFormaPagamento;
	}

	public Long getIdFormaPagamento() {
		return idFormaPagamento;
	}

	public void setIdFormaPagamento(Long idFormaPagamento) {
		this.idFormaPagamento = idFormaPagamento;
	}

	public boolean isExcluido() {
		return excluido;
	}

	public void setExcluido(boolean excluido) {
		this.excluido = excluido;
	}
}
