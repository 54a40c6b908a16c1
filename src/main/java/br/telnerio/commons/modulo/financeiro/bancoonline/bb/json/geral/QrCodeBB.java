/*
 * Holds the three text values returned for a QR code, url, txId and emv, with plain accessors that
 * neither check nor convert them.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral;

public class QrCodeBB {

	private String url;
	private String txId;
	private String emv;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTxId() {
		return txId;
	}

	public void setTxId(String txId) {
		this.txId = txId;
	}

	public String getEmv() {
		return emv;
	}

	public void setEmv(String emv) {
		this.emv = emv;
	}
}
