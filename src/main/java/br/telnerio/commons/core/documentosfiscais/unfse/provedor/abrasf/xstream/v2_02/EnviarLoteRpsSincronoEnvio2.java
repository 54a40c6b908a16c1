/*
 * Root of the lot submission written as EnviarLoteRpsSincronoEnvio. Its fields match
 * EnviarLoteRpsEnvio2, but its response type EnviarLoteRpsSincronoResposta2 carries the NFS-e list
 * itself rather than a protocol.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("EnviarLoteRpsSincronoEnvio")
public class EnviarLoteRpsSincronoEnvio2 {

    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    private TcLoteRps2 LoteRps;
    private TcIdentificacaoRequerente IdentificacaoRequerente;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setLoteRps(TcLoteRps2 value) {
        this.LoteRps = value;
    }

    public void setIdentificacaoRequerente(TcIdentificacaoRequerente value) {
        this.IdentificacaoRequerente = value;
    }
}
