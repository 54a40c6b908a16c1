/*
 * Parses a fixed-position pinpad hardware-info reply into trimmed text fields plus a contactless
 * flag.
 */
package com.dordero.scope.tst;

public class PpGetInfoHw {

	private String nome, modelo, versaoFirmware,versaoEspec, versaoAplicacao, numeroSerie;
	private boolean suportaContacless;

	/**
	 * Characters 0–19 give the name, 20–38 the model, 40–59 the firmware version, 60–63 the spec
	 * version, 64–79 the application version, and everything from 80 to the end the serial number.
	 * The single character at 39 sets contactless support only when it is 'C'. The reply must be
	 * at least 80 characters long: exactly 80 gives an empty serial, and anything shorter throws
	 * StringIndexOutOfBoundsException.
	 */
	public PpGetInfoHw(String resposta){
		setNome(resposta.substring(0, 20).trim());
		setModelo(resposta.substring(20, 39).trim());
		setSuportaContacless(resposta.charAt(39) == 'C');
		setVersaoFirmware(resposta.substring(40, 60).trim());
		setVersaoEspec(resposta.substring(60, 64).trim());
		setVersaoAplicacao(resposta.substring(64, 80).trim());
		setNumeroSerie(resposta.substring(80).trim());
	}

	//Getters and Setters

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public boolean isSuportaContacless() {
		return suportaContacless;
	}

	public void setSuportaContacless(boolean suportaContacless) {
		this.suportaContacless = suportaContacless;
	}

	public String getVersaoFirmware() {
		return versaoFirmware;
	}

	public void setVersaoFirmware(String versaoFirmware) {
		this.versaoFirmware = versaoFirmware;
	}

	public String getVersaoEspec() {
		return versaoEspec;
	}

	public void setVersaoEspec(String versaoEspec) {
		this.versaoEspec = versaoEspec;
	}

	public String getVersaoAplicacao() {
		return versaoAplicacao;
	}

	public void setVersaoAplicacao(String versaoAplicacao) {
		this.versaoAplicacao = versaoAplicacao;
	}

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}
}
