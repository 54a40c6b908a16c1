/*
 * Holds the infCteSub group of a simplified CT-e: chCte with the key of the replaced CT-e, then
 * indAlteraToma, in the field order XStream writes.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("infCteSub")
public class InformacaoCTeSubstituicaoSimplificado {

    @XStreamAlias("chCte")
    private String chaveCte;
    /**
     * Boxed so the field can be null, which makes XStream write no indAlteraToma element.
     */
    @XStreamAlias("indAlteraToma")
    private Integer alteracaoTomador;

    public void setChaveCte(String value) {
        this.chaveCte = value;
    }

    /** The indicator indAlteraToma, which the layout only takes as 1: any other value leaves it out. */
    public void setAlteracaoTomador(int value) {
        this.alteracaoTomador = value == 1 ? value : null;
    }

    public String getChaveCte() {
        return chaveCte;
    }

    public Integer getAlteracaoTomador() {
        return alteracaoTomador;
    }
}
