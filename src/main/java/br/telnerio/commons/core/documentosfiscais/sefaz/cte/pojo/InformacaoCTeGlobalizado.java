/*
 * Holds the infGlobalizado element, whose only child xObs is kept as the free text observacao with
 * no length or content check.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("infGlobalizado")
public class InformacaoCTeGlobalizado {

    @XStreamAlias("xObs")
    private String observacao;

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String value) {
        this.observacao = value;
    }
}
