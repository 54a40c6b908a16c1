/*
 * Holds the COFINS group of a CF-e item as five alternative sub-groups: COFINSAliq, COFINSQtde,
 * COFINSNT, COFINSSN and COFINSOutr, all of type DetalheImpostoCofinsCFE. Which variant appears in
 * the XML depends only on which fields are non-null. Nothing here stops more than one being set,
 * so the caller decides the variant.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("COFINS")
public class ImpostoCofinsCFE {

    /**
     * All five fields share one detail type, so it is the tag chosen, not the object, that tells
     * the variants apart.
     */
    @XStreamAlias("COFINSAliq")
    private DetalheImpostoCofinsCFE cofinsTributadoPorAliquota;

    @XStreamAlias("COFINSQtde")
    private DetalheImpostoCofinsCFE cofinsTributadoPorQuantidade;

    @XStreamAlias("COFINSNT")
    private DetalheImpostoCofinsCFE cofinsNaoTributado;

    @XStreamAlias("COFINSSN")
    private DetalheImpostoCofinsCFE cofinsSimplesNacional;

    @XStreamAlias("COFINSOutr")
    private DetalheImpostoCofinsCFE cofinsOutros;

    public DetalheImpostoCofinsCFE getCofinsTributadoPorAliquota() {
        return cofinsTributadoPorAliquota;
    }

    public void setCofinsTributadoPorAliquota(DetalheImpostoCofinsCFE cofinsTributadoPorAliquota) {
        this.cofinsTributadoPorAliquota = cofinsTributadoPorAliquota;
    }

    public DetalheImpostoCofinsCFE getCofinsTributadoPorQuantidade() {
        return cofinsTributadoPorQuantidade;
    }

    public void setCofinsTributadoPorQuantidade(DetalheImpostoCofinsCFE cofinsTributadoPorQuantidade) {
        this.cofinsTributadoPorQuantidade = cofinsTributadoPorQuantidade;
    }

    public DetalheImpostoCofinsCFE getCofinsNaoTributado() {
        return cofinsNaoTributado;
    }

    public void setCofinsNaoTributado(DetalheImpostoCofinsCFE cofinsNaoTributado) {
        this.cofinsNaoTributado = cofinsNaoTributado;
    }

    public DetalheImpostoCofinsCFE getCofinsSimplesNacional() {
        return cofinsSimplesNacional;
    }

    public void setCofinsSimplesNacional(DetalheImpostoCofinsCFE cofinsSimplesNacional) {
        this.cofinsSimplesNacional = cofinsSimplesNacional;
    }

    public DetalheImpostoCofinsCFE getCofinsOutros() {
        return cofinsOutros;
    }

    public void setCofinsOutros(DetalheImpostoCofinsCFE cofinsOutros) {
        this.cofinsOutros = cofinsOutros;
    }
}
