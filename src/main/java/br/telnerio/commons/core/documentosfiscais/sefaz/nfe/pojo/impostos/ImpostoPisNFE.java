/*
 * XStream fills this PIS element with one of four alternative groups. The convenience getters read
 * CST, base, rate and value from whichever group is present, so callers need not pick the group
 * themselves.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.pis.DetalheImpostoPisNFE;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import java.math.BigDecimal;

/** The PIS of an item: one of its groups (by rate, by quantity, others, not taxed). */
public class ImpostoPisNFE {

    @XStreamAlias("PISAliq")
    private DetalheImpostoPisNFE pisTributadoPorAliquota;
    @XStreamAlias("PISQtde")
    private DetalheImpostoPisNFE pisTributadoPorQuantidade;
    @XStreamAlias("PISNT")
    private DetalheImpostoPisNFE pisNaoTributado;
    @XStreamAlias("PISOutr")
    private DetalheImpostoPisNFE pisOutros;

    public void setPisTributadoPorAliquota(DetalheImpostoPisNFE value) {
        this.pisTributadoPorAliquota = value;
    }

    public void setPisTributadoPorQuantidade(DetalheImpostoPisNFE value) {
        this.pisTributadoPorQuantidade = value;
    }

    public void setPisOutros(DetalheImpostoPisNFE value) {
        this.pisOutros = value;
    }

    public void setPisNaoTributado(DetalheImpostoPisNFE value) {
        this.pisNaoTributado = value;
    }

    /** The group that the item carries. */
    public DetalheImpostoPisNFE getImpostoPisNFE() {
        // Priority is by rate, by quantity, others, then not taxed. PISOutr beats PISNT when both
        // are set, and the result is null when none is.
        if (pisTributadoPorAliquota != null)
            return pisTributadoPorAliquota;
        if (pisTributadoPorQuantidade != null)
            return pisTributadoPorQuantidade;
        return pisOutros != null ? pisOutros : pisNaoTributado;
    }

    public BigDecimal getValor() {
        // Each getter resolves the group twice and returns null when no group is set. For example,
        // an item with only PISNT set yields that group's value, and every getter returns null if
        // no setter was ever called.
        return getImpostoPisNFE() != null ? getImpostoPisNFE().getValor() : null;
    }

    public CstPisCofins getCstPis() {
        return getImpostoPisNFE() != null ? getImpostoPisNFE().getCstPis() : null;
    }

    public BigDecimal getValorBase() {
        return getImpostoPisNFE() != null ? getImpostoPisNFE().getValorBase() : null;
    }

    public BigDecimal getAliquota() {
        return getImpostoPisNFE() != null ? getImpostoPisNFE().getAliquota() : null;
    }
}
