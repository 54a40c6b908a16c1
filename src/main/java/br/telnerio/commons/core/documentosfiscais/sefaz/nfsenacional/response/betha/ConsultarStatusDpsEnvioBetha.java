/*
 * Models the body of a DPS status query, which XStream writes as a ConsultarStatusDpsEnvio
 * element. Fields without an alias become child elements named exactly like the Java fields, so
 * renaming a field changes the tag that is sent.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ConsultarStatusDpsEnvio")
public class ConsultarStatusDpsEnvioBetha {

	/**
	 * Written as an attribute of the root element rather than as a child, so it must be set before
	 * marshalling, or XStream skips the null field and writes no xmlns attribute.
	 */
	@XStreamAsAttribute
	private String xmlns;
	private String tpAmb;
	private String codigoIbge;
	private String cpfCnpjPrestador;
	private String protocolo;
	private String tipoIntegracao;

	public String getXmlns() {
		return this.xmlns;
	}

	public void setXmlns(String xmlns) {
		this.xmlns = xmlns;
	}

	public String getTpAmb() {
		return this.tpAmb;
	}

	public void setTpAmb(String tpAmb) {
		this.tpAmb = tpAmb;
	}

	public String getCodigoIbge() {
		return this.codigoIbge;
	}

	public void setCodigoIbge(String codigoIbge) {
		this.codigoIbge = codigoIbge;
	}

	public String getCpfCnpjPrestador() {
		return this.cpfCnpjPrestador;
	}

	public void setCpfCnpjPrestador(String cpfCnpjPrestador) {
		this.cpfCnpjPrestador = cpfCnpjPrestador;
	}

	public String getProtocolo() {
		return this.protocolo;
	}

	public void setProtocolo(String protocolo) {
		this.protocolo = protocolo;
	}

	public String getTipoIntegracao() {
		return this.tipoIntegracao;
	}

	public void setTipoIntegracao(String tipoIntegracao) {
		this.tipoIntegracao = tipoIntegracao;
	}
}
