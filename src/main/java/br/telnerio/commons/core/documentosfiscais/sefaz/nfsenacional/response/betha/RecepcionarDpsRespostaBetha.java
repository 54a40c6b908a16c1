/*
 * Holds the acknowledgement of a DPS submission, read by XStream from a RecepcionarDpsResposta
 * element, with the protocol, the receipt time, a status and any service messages.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateTimeConverter2;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDateTime;

@XStreamAlias("RecepcionarDpsResposta")
public class RecepcionarDpsRespostaBetha {

	private String protocolo;

	/**
	 * XStreamLocalDateTimeConverter2 converts this value in both directions, so the element text
	 * must match the format that converter expects, unlike the plain-string receipt date in
	 * RecepcionarDpsResponseAbase.
	 */
	@XStreamConverter(value = XStreamLocalDateTimeConverter2.class)
	private LocalDateTime dhRecebimento;

	private String status;
	private ListaMensagensBetha listaMensagens;

	public String getProtocolo() {
		return protocolo;
	}

	public void setProtocolo(String protocolo) {
		this.protocolo = protocolo;
	}

	public LocalDateTime getDhRecebimento() {
		return dhRecebimento;
	}

	public void setDhRecebimento(LocalDateTime dhRecebimento) {
		this.dhRecebimento = dhRecebimento;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ListaMensagensBetha getListaMensagens() {
		return listaMensagens;
	}

	public void setListaMensagens(ListaMensagensBetha listaMensagens) {
		this.listaMensagens = listaMensagens;
	}

}
