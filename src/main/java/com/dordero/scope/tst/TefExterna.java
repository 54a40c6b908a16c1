package com.dordero.scope.tst;

/**
 * Configuração da TEF externa do programa de teste do Scope: versão, ambiente, biblioteca e impressão do cupom, e os
 * dados da última transação feita por ela (rede, NSU, NSU do host e PAN).
 */
public class TefExterna {

	private String versao;
	private String ambiente;
	private String dllTEF;
	private String imprimeCupomTEF;
	private String codigoRede = "";
	private String codigoNSU = "";
	private String codigoNSUHost = "";
	private String pan = "";

	public TefExterna() {
	}

	public TefExterna(String versao, String ambiente, String dllTEF, String imprimeCupomTEF) {
		this.versao = versao;
		this.ambiente = ambiente;
		this.dllTEF = dllTEF;
		this.imprimeCupomTEF = imprimeCupomTEF;
	}

	public String getVersao() {
		return versao;
	}

	public String getAmbiente() {
		return ambiente;
	}

	public String getDllTEF() {
		return dllTEF;
	}

	public String getImprimeCupomTEF() {
		return imprimeCupomTEF;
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
