/*
 * Holds the issuance details nested in a status reply, mapping child elements named like the
 * fields onto strings: the DPS id, the access key, the DPS number and series, the invoice number
 * and a PDF link. Numbers are kept as text, so leading zeros survive and no numeric parsing
 * occurs.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Emissao")
public class EmissaoBetha {

	private String idDps;
	private String chaveAcesso;
	private String numeroDps;
	private String serieDps;
	private String numeroNotaFiscal;
	/**
	 * Stored as received, and nothing here checks or fetches the link.
	 */
	private String linkPdf;

	public String getIdDps() {
		return this.idDps;
	}

	public void setIdDps(String idDps) {
		this.idDps = idDps;
	}

	public String getChaveAcesso() {
		return this.chaveAcesso;
	}

	public void setChaveAcesso(String chaveAcesso) {
		this.chaveAcesso = chaveAcesso;
	}

	public String getNumeroDps() {
		return this.numeroDps;
	}

	public void setNumeroDps(String numeroDps) {
		this.numeroDps = numeroDps;
	}

	public String getSerieDps() {
		return this.serieDps;
	}

	public void setSerieDps(String serieDps) {
		this.serieDps = serieDps;
	}

	public String getNumeroNotaFiscal() {
		return this.numeroNotaFiscal;
	}

	public void setNumeroNotaFiscal(String numeroNotaFiscal) {
		this.numeroNotaFiscal = numeroNotaFiscal;
	}

	public String getLinkPdf() {
		return this.linkPdf;
	}

	public void setLinkPdf(String linkPdf) {
		this.linkPdf = linkPdf;
	}
}
