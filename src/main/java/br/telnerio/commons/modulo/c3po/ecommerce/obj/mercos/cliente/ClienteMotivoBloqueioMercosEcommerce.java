/*
 * Holds one block reason: id and motivo bind by name, ultima_alteracao is renamed and kept as a
 * raw string.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ClienteMotivoBloqueioMercosEcommerce {

	@JsonProperty("ultima_alteracao")
	private String ultimaAlteracao;
	private String motivo;
	private Long id;
	/**
	 * Primitive, so an absent excluido reads as false.
	 */
	private boolean excluido;

	public String getUltimaAlteracao() {
		return ultimaAlteracao;
	}

	public void setUltimaAlteracao(String ultimaAlteracao) {
		this.ultimaAlteracao = ultimaAlteracao;
	}

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isExcluido() {
		return excluido;
	}

	public void setExcluido(boolean excluido) {
		this.excluido = excluido;
	}
}
