/*
 * Giss RPS query root ConsultarNfseRpsEnvio. It declares two namespaces as attributes and then
 * holds the RPS identification and the provider.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ConsultarNfseRpsEnvio")
public class ConsultarNfseRpsEnvioGiss {

    /**
     * Default namespace of the request, so unprefixed child elements belong to it.
     */
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    /**
     * Binds the tipos prefix for the whole request, which the nested Giss types with
     * tipos-prefixed aliases rely on.
     */
    @XStreamAsAttribute
    @XStreamAlias("xmlns:tipos")
    private String Xmlnstipos;
    private TcIdentificacaoRpsGiss IdentificacaoRps;
    private TcIdentificacaoPrestadorGiss Prestador;

    public void setXmlnstipos(String value) {
        this.Xmlnstipos = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRpsGiss value) {
        this.IdentificacaoRps = value;
    }

    public void setPrestador(TcIdentificacaoPrestadorGiss value) {
        this.Prestador = value;
    }
}
