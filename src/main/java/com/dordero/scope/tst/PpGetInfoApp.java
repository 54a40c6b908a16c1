/*
 * Parses a fixed-position pinpad application-info reply into three trimmed text fields. It also
 * allocates a SAM buffer whose size the reply announces.
 */
package com.dordero.scope.tst;

public class PpGetInfoApp {

	private String nome, versaoAplicacao, informacoes;
	private byte[] dadosModuloSAM = null;

	/**
	 * Characters 0–19 give the name, 20–32 the version and 33–39 the information, and 40–41 hold a
	 * two-digit decimal SAM length. A reply shorter than 42 characters throws
	 * StringIndexOutOfBoundsException, and non-numeric length text throws NumberFormatException.
	 * For example, "05" allocates a zero-filled 5-byte array, while "00" leaves it null, so
	 * getTamanhoDadosModuloSAM returns 0.
	 */
	public PpGetInfoApp(String resposta) {
		setNome(resposta.substring(0, 20).trim());
		setVersaoAplicacao(resposta.substring(20, 33).trim());
		setInformacoes(resposta.substring(33, 40).trim());

		int tamanhoSAM = Integer.parseInt(resposta.substring(40, 42));

		if (tamanhoSAM > 0)
			dadosModuloSAM = new byte[tamanhoSAM];

	}

	//Getters and Setters

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getVersaoAplicacao() {
		return versaoAplicacao;
	}

	public void setVersaoAplicacao(String versaoAplicacao) {
		this.versaoAplicacao = versaoAplicacao;
	}

	public String getInformacoes() {
		return informacoes;
	}

	public void setInformacoes(String informacoes) {
		this.informacoes = informacoes;
	}

	public byte[] getDadosModuloSAM() {
		return dadosModuloSAM;
	}

	public void setDadosModuloSAM(byte[] dadosModuloSAM) {
		this.dadosModuloSAM = dadosModuloSAM;
	}

	public int getTamanhoDadosModuloSAM(){
		return dadosModuloSAM == null ? 0 : dadosModuloSAM.length;
	}
}
