/*
 * Links a client to a user by their two Long ids, read from cliente_id and usuario_id, with a
 * liberado flag.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ClienteUsuarioMercosEcommerce {

	@JsonProperty("cliente_id")
	private Long idCliente;
	@JsonProperty("usuario_id")
	private Long idUsuario;
	/**
	 * Primitive boolean, so a missing liberado key reads as false.
	 */
	private boolean liberado;

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	public Long getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Long idUsuario) {
		this.idUsuario = idUsuario;
	}

	public boolean isLiberado() {
		return liberado;
	}

	public void setLiberado(boolean liberado) {
		this.liberado = liberado;
	}
}
