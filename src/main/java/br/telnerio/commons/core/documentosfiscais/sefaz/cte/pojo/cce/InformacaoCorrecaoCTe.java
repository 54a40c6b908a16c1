/*
 * Cannot be changed through its API once built, because the only constructor takes all four values
 * and there are no setters. numeroItemAlterado is an Integer, so passing null leaves
 * nroItemAlterado out of the XML, while a number is written as its decimal text.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * infCorrecao of the CT-e correction letter: the group and field changed, the item when the field
 * repeats, and the new value.
 */
@XStreamAlias("infCorrecao")
public class InformacaoCorrecaoCTe {

    @XStreamAlias("grupoAlterado")
    private String grupoAlterado;
    @XStreamAlias("campoAlterado")
    private String campoAlterado;
    @XStreamAlias("valorAlterado")
    private String valorAlterado;
    @XStreamAlias("nroItemAlterado")
    private Integer numeroItemAlterado;

    /**
     * No argument is checked, so empty or null values go straight into the XML.
     */
    public InformacaoCorrecaoCTe(String grupoAlterado, String campoAlterado, String valorAlterado, Integer numeroItemAlterado) {
        this.grupoAlterado = grupoAlterado;
        this.campoAlterado = campoAlterado;
        this.valorAlterado = valorAlterado;
        this.numeroItemAlterado = numeroItemAlterado;
    }

    public String getGrupoAlterado() {
        return grupoAlterado;
    }

    public String getCampoAlterado() {
        return campoAlterado;
    }

    public Integer getNumeroItemAlterado() {
        return numeroItemAlterado;
    }

    public String getValorAlterado() {
        return valorAlterado;
    }
}
