/*
 * Maps the evIncCondutorMDFe detail for XStream, which adds a driver to an MDF-e by nesting a
 * CondutorVeiculoMDFE under the event description.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("evIncCondutorMDFe")
public class EventoIncluirCondutorMDFE {

    @XStreamAlias("descEvento")
    private String descricaoEvento;
    /**
     * Serialised as a nested condutor element using the mapping of CondutorVeiculoMDFE; left null,
     * the element is omitted.
     */
    @XStreamAlias("condutor")
    private CondutorVeiculoMDFE condutor;

    public void setDescricaoEvento(String value) {
        this.descricaoEvento = value;
    }

    public CondutorVeiculoMDFE getCondutor() {
        return condutor;
    }

    public void setCondutor(CondutorVeiculoMDFE value) {
        this.condutor = value;
    }

    public String getDescricaoEvento() {
        return descricaoEvento;
    }
}
