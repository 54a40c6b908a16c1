/*
 * Models infModal. versaoModal is written as an attribute, and the single child is the road group
 * rodo, held in the field named modal.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("infModal")
public class InformacaoModal {

    /**
     * Written as an attribute of infModal rather than as a child element.
     */
    @XStreamAlias("versaoModal")
    @XStreamAsAttribute
    private String versao;
    @XStreamAlias("rodo")
    private InformacaoModalRodoviario modal;

    public void setVersao(String value) {
        this.versao = value;
    }

    public void setModal(InformacaoModalRodoviario value) {
        this.modal = value;
    }

    public String getVersao() {
        return versao;
    }

    public InformacaoModalRodoviario getModal() {
        return modal;
    }
}
