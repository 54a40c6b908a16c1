/*
 * Root of a v2.02 lot query, written as ConsultarLoteRpsEnvio. It carries the provider
 * identification and a protocol, the same kind of value EnviarLoteRpsResposta2 returns, plus the
 * xmlns attribute.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ConsultarLoteRpsEnvio")
public class ConsultarLoteRpsEnvio2 {

    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    private TcIdentificacaoPrestador2 Prestador;
    private String Protocolo;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setPrestador(TcIdentificacaoPrestador2 value) {
        this.Prestador = value;
    }

    public void setProtocolo(String value) {
        this.Protocolo = value;
    }
}
