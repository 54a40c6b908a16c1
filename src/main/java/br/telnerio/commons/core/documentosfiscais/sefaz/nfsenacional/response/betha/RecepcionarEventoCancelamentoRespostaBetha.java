/*
 * Holds the reply to a cancellation event submission, read by XStream from a
 * RecepcionarEventoCancelamentoResposta element whose children use the Java field names. It
 * carries the service messages, a protocol and a status string, and shares ListaMensagensBetha
 * with the other replies, so message handling can be reused.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("RecepcionarEventoCancelamentoResposta")
public class RecepcionarEventoCancelamentoRespostaBetha {

	private ListaMensagensBetha listaMensagens;
	private String protocolo;
	private String status;

	public ListaMensagensBetha getListaMensagens() {
		return this.listaMensagens;
	}

	public void setListaMensagens(ListaMensagensBetha listaMensagens) {
		this.listaMensagens = listaMensagens;
	}

	public String getProtocolo() {
		return this.protocolo;
	}

	public void setProtocolo(String protocolo) {
		this.protocolo = protocolo;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
