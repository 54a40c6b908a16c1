/*
 * Reads the retConsStatServ answer to a service-status query: numeric status, reason text and an
 * optional observation, with xmlns as a settable attribute.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("retConsStatServ")
public class RetornoConsultaStatusServicoNFE {

    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns;
    /**
     * status is an Integer, so it is null when cStat is missing. Unboxing it without a check
     * throws NullPointerException.
     */
    @XStreamAlias("cStat")
    private Integer status;
    @XStreamAlias("xMotivo")
    private String motivo;
    @XStreamAlias("xObs")
    private String observacao;

    public Integer getStatus() {
        return status;
    }

    public String getMotivo() {
        return motivo;
    }

    public String getObservacao() {
        return observacao;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
