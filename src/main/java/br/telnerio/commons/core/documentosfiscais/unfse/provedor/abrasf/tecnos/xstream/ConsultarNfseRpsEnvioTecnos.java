/*
 * Request body for querying the note issued from one RPS, identified by IdentificacaoRps together
 * with the provider. XStream writes it under the root ConsultarNfseRpsEnvio, with xmlns as an
 * attribute.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ConsultarNfseRpsEnvio")
public class ConsultarNfseRpsEnvioTecnos {

    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    /**
     * IdentificacaoRps is written before Prestador because XStream follows the order in which
     * fields are declared.
     */
    private TcIdentificacaoRps IdentificacaoRps;
    private TcPrestadorTecnos Prestador;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public void setPrestador(TcPrestadorTecnos value) {
        this.Prestador = value;
    }
}
