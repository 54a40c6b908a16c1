/*
 * Reads the service status answer for CT-e: the code, the reason and an optional observation.
 * RetornoConsultaStatusServicoCTe3 inherits these mappings under another root name.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("retConsStatServCTe")
public class RetornoConsultaStatusServicoCTE {

    /**
     * An Integer, so it stays null when cStat is absent.
     */
    @XStreamAlias("cStat")
    private Integer codigoStatus;
    @XStreamAlias("xMotivo")
    private String descricaoStatus;
    @XStreamAlias("xObs")
    private String observacao;

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public String getObservacao() {
        return observacao;
    }
}
