/*
 * Holds the reply to a cancellation request, filled by XStream from a CancelarNfseResponse
 * element. Each annotated field is bound to a capitalized child element and read back through
 * plain getters and setters. Nothing is validated or computed, and absent elements leave their
 * fields null.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.abase;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.Evento;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CancelarNfseResponse")
public class CancelarNfseResponseAbase {

	@XStreamAlias("TipoAmbiente")
	private String tipoAmbiente;

	/**
	 * Bound to StatusProcessamento, so the Java name and the XML tag differ, and renaming either
	 * side breaks the mapping.
	 */
	@XStreamAlias("StatusProcessamento")
	private String situacao;

	@XStreamAlias("ChaveAcesso")
	private String chaveAcesso;

	/**
	 * Has no alias, so XStream looks for a lowercase evento child.
	 */
	private Evento evento;

	@XStreamAlias("Erros")
	private ErrosAbase erros;
	
	public String getTipoAmbiente() {
		return tipoAmbiente;
	}

	public void setTipoAmbiente(String tipoAmbiente) {
		this.tipoAmbiente = tipoAmbiente;
	}

	public String getChaveAcesso() {
		return chaveAcesso;
	}

	public void setChaveAcesso(String chaveAcesso) {
		this.chaveAcesso = chaveAcesso;
	}

	public Evento getEvento() {
		return evento;
	}

	public void setEvento(Evento evento) {
		this.evento = evento;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public ErrosAbase getErros() {
		return erros;
	}

	public void setErros(ErrosAbase erros) {
		this.erros = erros;
	}

}
