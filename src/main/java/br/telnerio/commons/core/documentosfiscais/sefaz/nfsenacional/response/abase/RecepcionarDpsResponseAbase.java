/*
 * Holds the acknowledgement of a DPS submission, unmarshalled by XStream from a
 * RecepcionarDpsResponse element. It carries the environment, the receipt time, the protocol and
 * an optional error block, all kept as raw strings.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.abase;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("RecepcionarDpsResponse")
public class RecepcionarDpsResponseAbase {

	@XStreamAlias("TipoAmbiente")
	private String tipoAmbiente;

	/**
	 * Kept as text with no date parsing here, so callers must parse it themselves.
	 */
	@XStreamAlias("DataRecebimento")
	private String dataRecebimento;

	@XStreamAlias("Protocolo")
	private String protocolo;

	@XStreamAlias("Erros")
	private ErrosAbase erros;

	public String getTipoAmbiente() {
		return tipoAmbiente;
	}

	public void setTipoAmbiente(String tipoAmbiente) {
		this.tipoAmbiente = tipoAmbiente;
	}

	public String getDataRecebimento() {
		return dataRecebimento;
	}

	public void setDataRecebimento(String dataRecebimento) {
		this.dataRecebimento = dataRecebimento;
	}

	public String getProtocolo() {
		return protocolo;
	}

	public void setProtocolo(String protocolo) {
		this.protocolo = protocolo;
	}

	public ErrosAbase getErros() {
		return erros;
	}

	public void setErros(ErrosAbase erros) {
		this.erros = erros;
	}

}
