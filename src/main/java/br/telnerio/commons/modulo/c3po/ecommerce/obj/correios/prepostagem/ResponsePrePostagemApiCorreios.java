/*
 * Maps the Correios reply to a pre-posting into the pre-posting id, object code, service code and
 * format code.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.prepostagem;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponsePrePostagemApiCorreios {

	/**
	 * Jackson fills this from the JSON key id; the other fields bind by their own names.
	 */
	@JsonProperty("id")
	private String idPrePostagem;
	private String codigoObjeto;
	private String codigoServico;
	/**
	 * Comes back as a String, while PrePostagemApiCorreios sends the format code as a Long, so
	 * comparing the two needs a conversion.
	 */
	private String codigoFormatoObjetoInformado;

	public String getIdPrePostagem() {
		return idPrePostagem;
	}

	public void setIdPrePostagem(String idPrePostagem) {
		this.idPrePostagem = idPrePostagem;
	}

	public String getCodigoObjeto() {
		return codigoObjeto;
	}

	public void setCodigoObjeto(String codigoObjeto) {
		this.codigoObjeto = codigoObjeto;
	}

	public String getCodigoServico() {
		return codigoServico;
	}

	public void setCodigoServico(String codigoServico) {
		this.codigoServico = codigoServico;
	}

	public String getCodigoFormatoObjetoInformado() {
		return codigoFormatoObjetoInformado;
	}

	public void setCodigoFormatoObjetoInformado(String codigoFormatoObjetoInformado) {
		this.codigoFormatoObjetoInformado = codigoFormatoObjetoInformado;
	}
}
