/*
 * Holds the infCteComp group, which carries only the key of the complemented CT-e, taken from and
 * written to chCTe.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("infCteComp")
public class DetalhamentoCteComplementado {

    @XStreamAlias("chCTe")
    private String chaveCteComplementado;

    public String getChaveCteComplementado() {
        return chaveCteComplementado;
    }

    public void setChaveCteComplementado(String value) {
        this.chaveCteComplementado = value;
    }
}
