/*
 * Mutable holder of four identifiers of an external TEF transaction, filled at once through the
 * four-argument constructor or field by field.
 */
package com.dordero.scope.tst;

/**
 * Dados da TEF externa do programa de teste do Scope: os da transação feita por ela (rede, NSU, NSU do host e PAN),
 * que o menu de configuração mostra.
 */
public class TefExterna {

	/**
	 * All four start as empty strings, so an unfilled instance returns "" rather than null; only
	 * an explicit null from a setter or the constructor changes that.
	 */
	private String codigoRede = "";
	private String codigoNSU = "";
	private String codigoNSUHost = "";
	private String pan = "";

	/**
	 * Leaves every field empty.
	 */
	public TefExterna() {
	}

	// ordem da configuração do PDV (setTEFExterna): rede, NSU, NSU do host e PAN
	public TefExterna(String codigoRede, String codigoNSU, String codigoNSUHost, String pan) {
		this.codigoRede = codigoRede;
		this.codigoNSU = codigoNSU;
		this.codigoNSUHost = codigoNSUHost;
		this.pan = pan;
	}

	public String getCodigoRede() {
		return codigoRede;
	}

	public void setCodigoRede(String codigoRede) {
		this.codigoRede = codigoRede;
	}

	public String getCodigoNSU() {
		return codigoNSU;
	}

	public void setCodigoNSU(String codigoNSU) {
		this.codigoNSU = codigoNSU;
	}

	public String getCodigoNSUHost() {
		return codigoNSUHost;
	}

	public void setCodigoNSUHost(String codigoNSUHost) {
		this.codigoNSUHost = codigoNSUHost;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}
}
