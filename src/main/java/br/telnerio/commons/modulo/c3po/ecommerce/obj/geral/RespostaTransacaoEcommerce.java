/*
 * Holds the outcome of one ecommerce API call: a status, the reply as a JSON object, a JSON array
 * or a plain string, a status code, a message, extra log text, the reply headers and a wait time.
 * The three reply forms are independent fields, so any form that was not set stays null.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.geral;

import javax.ws.rs.core.MultivaluedMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resultado tratado de uma chamada à API do ecommerce.
 */
public class RespostaTransacaoEcommerce {

	private StatusTransacaoEcommerce status;
	/**
	 * retorno, arrayRetorno and stringRetorno are separate, so read the one the reply was stored
	 * in, because the others may be null.
	 */
	private JSONObject retorno;
	private JSONArray arrayRetorno;
	private String stringRetorno;
	/**
	 * Integer wrapper, so a missing code is null rather than 0.
	 */
	private Integer codigoStatus;
	private String mensagem;
	private String informacoesAdicionaisLog;
	/**
	 * A raw MultivaluedMap, so header keys and values come out untyped and need casts.
	 */
	@SuppressWarnings("rawtypes")
	private MultivaluedMap mapHeaders;
	/**
	 * Primitive int, so it reads 0 when never set; its unit is not fixed here.
	 */
	private int tempoEspera;

	public StatusTransacaoEcommerce getStatus() {
		return status;
	}

	public void setStatus(StatusTransacaoEcommerce status) {
		this.status = status;
	}

	public JSONObject getRetorno() {
		return retorno;
	}

	public void setRetorno(JSONObject retorno) {
		this.retorno = retorno;
	}

	public JSONArray getArrayRetorno() {
		return arrayRetorno;
	}

	public void setArrayRetorno(JSONArray arrayRetorno) {
		this.arrayRetorno = arrayRetorno;
	}

	public String getStringRetorno() {
		return stringRetorno;
	}

	public void setStringRetorno(String stringRetorno) {
		this.stringRetorno = stringRetorno;
	}

	public Integer getCodigoStatus() {
		return codigoStatus;
	}

	public void setCodigoStatus(Integer codigoStatus) {
		this.codigoStatus = codigoStatus;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getInformacoesAdicionaisLog() {
		return informacoesAdicionaisLog;
	}

	public void setInformacoesAdicionaisLog(String informacoesAdicionaisLog) {
		this.informacoesAdicionaisLog = informacoesAdicionaisLog;
	}

	@SuppressWarnings("rawtypes")
	public MultivaluedMap getMapHeaders() {
		return mapHeaders;
	}

	@SuppressWarnings("rawtypes")
	public void setMapHeaders(MultivaluedMap mapHeaders) {
		this.mapHeaders = mapHeaders;
	}

	public int getTempoEspera() {
		return tempoEspera;
	}

	public void setTempoEspera(int tempoEspera) {
		this.tempoEspera = tempoEspera;
	}
}
