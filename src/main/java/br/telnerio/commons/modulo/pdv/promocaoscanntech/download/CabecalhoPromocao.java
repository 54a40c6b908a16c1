/*
 * Carries the promotions of one download together with the received JSON, a CRM flag and the
 * connection status.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.download;

import java.util.List;

/**
 * Cabeçalho da lista de promoções devolvida pela Scanntech para uma filial; guarda o JSON recebido e se a conexão respondeu.
 */
public class CabecalhoPromocao {

	private List<PromocaoScanntech> promocoes;
	private String json;
	/**
	 * Defaults to false until a caller sets it.
	 */
	private boolean promocaoCrm;
	/**
	 * Starts true, so a header counts as a successful connection unless a caller sets it to false.
	 */
	private boolean conexaoOK = true;

	public List<PromocaoScanntech> getPromocoes() {
		return promocoes;
	}

	public void setPromocoes(List<PromocaoScanntech> promocoes) {
		this.promocoes = promocoes;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public boolean isPromocaoCrm() {
		return promocaoCrm;
	}

	public void setPromocaoCrm(boolean promocaoCrm) {
		this.promocaoCrm = promocaoCrm;
	}

	public boolean isConexaoOK() {
		return conexaoOK;
	}

	public void setConexaoOK(boolean conexaoOK) {
		this.conexaoOK = conexaoOK;
	}
}
