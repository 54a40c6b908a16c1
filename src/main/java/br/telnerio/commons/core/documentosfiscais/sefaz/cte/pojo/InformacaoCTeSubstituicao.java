/*
 * Models infCteSub: the replaced CT-e key, the annulment CT-e key, the ICMS taker group and the
 * taker-changed indicator. A boolean view of that indicator is kept in step with it by the setter
 * and the reader.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@XStreamAlias("infCteSub")
public class InformacaoCTeSubstituicao {

    @XStreamAlias("chCte")
    private String chaveCteOriginal;
    @XStreamAlias("refCteAnu")
    private String chaveCteAnulacao;
    @XStreamAlias("tomaICMS")
    private TomadorICMSSubstituicao tomadorSubstituicao;
    /** The indicator of the layout: "1" when the taker was changed, absent otherwise. */
    @XStreamAlias("indAlteraToma")
    private Integer indicadorAlteracaoTomador;
    /**
     * XStream skips this field, so after reading XML the flag stays false and only indAlteraToma
     * tells whether the taker changed.
     */
    @XStreamOmitField
    private boolean tomadorAlterado;

    public void setChaveCteOriginal(String value) {
        this.chaveCteOriginal = value;
    }

    public void setChaveCteAnulacao(String value) {
        this.chaveCteAnulacao = value;
    }

    public void setTomadorSubstituicao(TomadorICMSSubstituicao value) {
        this.tomadorSubstituicao = value;
    }

    /**
     * Keeps both fields in step. Passing true sets the indicator to 1; passing false sets it to
     * null, so the element is left out.
     */
    public void setTomadorAlterado(boolean value) {
        this.tomadorAlterado = value;
        this.indicadorAlteracaoTomador = value ? 1 : null;
    }

    public String getChaveCteOriginal() {
        return chaveCteOriginal;
    }

    public String getChaveCteAnulacao() {
        return chaveCteAnulacao;
    }

    public TomadorICMSSubstituicao getTomadorSubstituicao() {
        return tomadorSubstituicao;
    }

    /**
     * True if either source says so: a call to setTomadorAlterado(true), or XML read with
     * indAlteraToma 1. A read value of 2, or no element at all, gives false.
     */
    public boolean isTomadorAlterado() {
        return tomadorAlterado || Integer.valueOf(1).equals(indicadorAlteracaoTomador);
    }
}
