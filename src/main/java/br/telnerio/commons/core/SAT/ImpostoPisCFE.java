/*
 * Holds the PIS group of a CF-e item as five alternative sub-groups: PISAliq, PISQtde, PISNT,
 * PISSN and PISOutr, all of type DetalheImpostoPisCFE. It mirrors ImpostoCofinsCFE field for
 * field. Only the non-null fields reach the XML, and the class does not limit how many are set.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("PIS")
public class ImpostoPisCFE {

    /**
     * The five tags share a single detail type, so the field chosen, not the object, selects the
     * variant that is written.
     */
    @XStreamAlias("PISAliq")
    private DetalheImpostoPisCFE pisTributadoPorAliquota;

    @XStreamAlias("PISQtde")
    private DetalheImpostoPisCFE pisTributadoPorQuantidade;

    @XStreamAlias("PISNT")
    private DetalheImpostoPisCFE pisNaoTributado;

    @XStreamAlias("PISSN")
    private DetalheImpostoPisCFE pisSimplesNacional;

    @XStreamAlias("PISOutr")
    private DetalheImpostoPisCFE pisOutros;

    public DetalheImpostoPisCFE getPisTributadoPorAliquota() {
        return pisTributadoPorAliquota;
    }

    public void setPisTributadoPorAliquota(DetalheImpostoPisCFE pisTributadoPorAliquota) {
        this.pisTributadoPorAliquota = pisTributadoPorAliquota;
    }

    public DetalheImpostoPisCFE getPisTributadoPorQuantidade() {
        return pisTributadoPorQuantidade;
    }

    public void setPisTributadoPorQuantidade(DetalheImpostoPisCFE pisTributadoPorQuantidade) {
        this.pisTributadoPorQuantidade = pisTributadoPorQuantidade;
    }

    public DetalheImpostoPisCFE getPisNaoTributado() {
        return pisNaoTributado;
    }

    public void setPisNaoTributado(DetalheImpostoPisCFE pisNaoTributado) {
        this.pisNaoTributado = pisNaoTributado;
    }

    public DetalheImpostoPisCFE getPisSimplesNacional() {
        return pisSimplesNacional;
    }

    public void setPisSimplesNacional(DetalheImpostoPisCFE pisSimplesNacional) {
        this.pisSimplesNacional = pisSimplesNacional;
    }

    public DetalheImpostoPisCFE getPisOutros() {
        return pisOutros;
    }

    public void setPisOutros(DetalheImpostoPisCFE pisOutros) {
        this.pisOutros = pisOutros;
    }
}
