/*
 * Request root ConsultarNfseRpsEnvio, which asks for the NFS-e issued from one RPS. The namespace
 * fields go out as root attributes, and the shared TcIdentificacaoRps is written before Prestador.
 * The xsd and xsi values pass through TextoXml.texto, while xmlns is stored exactly as given.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ConsultarNfseRpsEnvio")
public class ConsultarNfseRpsEnvio1 {

    @XStreamAsAttribute
    @XStreamAlias("xmlns:xsd")
    private String XmlnsXsd;
    @XStreamAsAttribute
    @XStreamAlias("xmlns:xsi")
    private String XmlnsXsi;
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    /**
     * Declared before Prestador, so it is written first in the XML. Swapping the two field
     * declarations swaps the two elements.
     */
    private TcIdentificacaoRps IdentificacaoRps;
    private TcIdentificacaoPrestador1 Prestador;

    public void setXmlnsXsd(Object value) {
        this.XmlnsXsd = TextoXml.texto(value);
    }

    public void setXmlnsXsi(Object value) {
        this.XmlnsXsi = TextoXml.texto(value);
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public void setPrestador(TcIdentificacaoPrestador1 value) {
        this.Prestador = value;
    }
}
