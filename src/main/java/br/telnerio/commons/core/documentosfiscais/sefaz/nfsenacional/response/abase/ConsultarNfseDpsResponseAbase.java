/*
 * Holds the reply to a query for an NFS-e by its DPS, unmarshalled by XStream from a
 * ConsultarNfseDpsResponse element into plain fields. It has the same shape as the cancellation
 * reply, with the issued NFSe in place of the event and the same ErrosAbase error block.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.abase;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSe;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarNfseDpsResponse")
public class ConsultarNfseDpsResponseAbase {

	@XStreamAlias("TipoAmbiente")
	private String tipoAmbiente;

	/**
	 * Read from StatusProcessamento, not from an element called situacao.
	 */
	@XStreamAlias("StatusProcessamento")
	private String situacao;

	@XStreamAlias("ChaveAcesso")
	private String chaveAcesso;

	/**
	 * Filled from the NFSe child through the NFSe class's own mapping.
	 */
	@XStreamAlias("NFSe")
	private NFSe nfse;

	@XStreamAlias("Erros")
	private ErrosAbase erros;

	public String getTipoAmbiente() {
		return tipoAmbiente;
	}

	public void setTipoAmbiente(String tipoAmbiente) {
		this.tipoAmbiente = tipoAmbiente;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public String getChaveAcesso() {
		return chaveAcesso;
	}

	public void setChaveAcesso(String chaveAcesso) {
		this.chaveAcesso = chaveAcesso;
	}

	public NFSe getNfse() {
		return nfse;
	}

	public void setNfse(NFSe nfse) {
		this.nfse = nfse;
	}

	public ErrosAbase getErros() {
		return erros;
	}

	public void setErros(ErrosAbase erros) {
		this.erros = erros;
	}
}
