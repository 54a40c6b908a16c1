/*
 * Maps a Correios label reply to its receipt code.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.rotulo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseRotuloApiCorreios {

	/**
	 * Jackson reads this from the JSON key idRecibo.
	 */
	@JsonProperty("idRecibo")
	private String codigoReciboRotulo;

	public String getCodigoReciboRotulo() {
		return codigoReciboRotulo;
	}

	public void setCodigoReciboRotulo(String codigoReciboRotulo) {
		this.codigoReciboRotulo = codigoReciboRotulo;
	}
}
