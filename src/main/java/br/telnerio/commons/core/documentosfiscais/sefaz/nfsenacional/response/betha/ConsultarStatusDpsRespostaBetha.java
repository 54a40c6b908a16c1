/*
 * Holds the reply to a DPS status query, read by XStream from a ConsultarStatusDpsResposta element
 * whose children use the Java field names. It combines the processing status and receipt time with
 * the service messages and, when present, the issuance details in EmissaoBetha.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarStatusDpsResposta")
public class ConsultarStatusDpsRespostaBetha {

	private String statusProcessamento;
	private String dataHoraRecebimento;
	private String protocolo;
	/**
	 * Messages from the service, which stay null when the listaMensagens element is absent.
	 */
	private ListaMensagensBetha listaMensagens;
	private EmissaoBetha emissao;

	public String getStatusProcessamento() {
		return this.statusProcessamento;
	}

	public void setStatusProcessamento(String statusProcessamento) {
		this.statusProcessamento = statusProcessamento;
	}

	public String getDataHoraRecebimento() {
		return this.dataHoraRecebimento;
	}

	public void setDataHoraRecebimento(String dataHoraRecebimento) {
		this.dataHoraRecebimento = dataHoraRecebimento;
	}

	public String getProtocolo() {
		return this.protocolo;
	}

	public void setProtocolo(String protocolo) {
		this.protocolo = protocolo;
	}

	public ListaMensagensBetha getListaMensagens() {
		return this.listaMensagens;
	}

	public void setListaMensagens(ListaMensagensBetha listaMensagens) {
		this.listaMensagens = listaMensagens;
	}

	public EmissaoBetha getEmissao() {
		return this.emissao;
	}

	public void setEmissao(EmissaoBetha emissao) {
		this.emissao = emissao;
	}
}
