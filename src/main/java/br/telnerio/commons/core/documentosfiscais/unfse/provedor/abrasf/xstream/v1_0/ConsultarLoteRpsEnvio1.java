/*
 * Request root ConsultarLoteRpsEnvio, which asks for a batch by provider and protocol. The three
 * namespace fields are written as attributes on the root, then Prestador and Protocolo follow as
 * children in that order. The xsd and xsi setters take any object and store TextoXml.texto of it,
 * while xmlns and Protocolo are stored as the strings given.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ConsultarLoteRpsEnvio")
public class ConsultarLoteRpsEnvio1 {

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
     * Declared before Protocolo, so it is written first; reordering these fields reorders the XML.
     */
    private TcIdentificacaoPrestador1 Prestador;
    private String Protocolo;

    public void setXmlnsXsd(Object value) {
        this.XmlnsXsd = TextoXml.texto(value);
    }

    public void setXmlnsXsi(Object value) {
        this.XmlnsXsi = TextoXml.texto(value);
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setPrestador(TcIdentificacaoPrestador1 value) {
        this.Prestador = value;
    }

    public void setProtocolo(String value) {
        this.Protocolo = value;
    }
}
