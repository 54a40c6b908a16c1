/*
 * Holds the result of one page of a CRM group query: the tokens, the cursor and any error travel
 * together in one object.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.download;

import java.util.List;

/**
 * Página da consulta de um grupo de clientes do CRM da Scanntech: os tokens dos clientes do grupo,
 * o cursor da página seguinte e, quando a consulta falha, o erro devolvido.
 */
public class GrupoClienteScanntechDTO {

	/**
	 * Null until set, including on a failed page.
	 */
	private List<String> tokens;
	private String nextCursor;
	/**
	 * Filled when the query failed; its toString combines the code and message.
	 */
	private ErroConsultaGrupoClienteScanntechDTO erro;

	public List<String> getTokens() {
		return tokens;
	}

	public void setTokens(List<String> tokens) {
		this.tokens = tokens;
	}

	public String getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(String nextCursor) {
		this.nextCursor = nextCursor;
	}

	public ErroConsultaGrupoClienteScanntechDTO getErro() {
		return erro;
	}

	public void setErro(ErroConsultaGrupoClienteScanntechDTO erro) {
		this.erro = erro;
	}
}
