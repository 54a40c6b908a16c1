/*
 * Root of a v2.02 query for the NFS-e of one RPS, written as ConsultarNfseRpsEnvio with the RPS
 * identification, provider and requester. Besides xmlns, it can carry xmlns:xsd and xmlns:xsi
 * declarations. Each is written as an attribute under the exact name given in its alias.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ConsultarNfseRpsEnvio")
public class ConsultarNfseRpsEnvio2 {

    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    /**
     * If XmlnsXsd or XmlnsXsi is null, that declaration is simply not written.
     */
    @XStreamAsAttribute
    @XStreamAlias("xmlns:xsd")
    private String XmlnsXsd;
    @XStreamAsAttribute
    @XStreamAlias("xmlns:xsi")
    private String XmlnsXsi;
    private TcIdentificacaoRps IdentificacaoRps;
    private TcIdentificacaoPrestador2 Prestador;
    private TcIdentificacaoRequerente IdentificacaoRequerente;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    /**
     * Takes any value and stores its TextoXml.texto text, unlike setXmlns, which stores the String
     * as given.
     */
    public void setXmlnsXsd(Object value) {
        this.XmlnsXsd = TextoXml.texto(value);
    }

    public void setXmlnsXsi(Object value) {
        this.XmlnsXsi = TextoXml.texto(value);
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public void setPrestador(TcIdentificacaoPrestador2 value) {
        this.Prestador = value;
    }

    public void setIdentificacaoRequerente(TcIdentificacaoRequerente value) {
        this.IdentificacaoRequerente = value;
    }
}
