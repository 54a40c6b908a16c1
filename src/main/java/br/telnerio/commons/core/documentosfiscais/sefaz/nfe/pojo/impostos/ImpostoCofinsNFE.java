/*
 * Wraps the COFINS group of an item, which XStream fills or writes as one of four alternative
 * child elements. Only setters and one selector are exposed, so callers read the group through
 * that selector.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.cofins.DetalheImpostoCofinsNFE;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class ImpostoCofinsNFE {

    @XStreamAlias("COFINSAliq")
    private DetalheImpostoCofinsNFE cofinsTributadoPorAliquota;
    @XStreamAlias("COFINSQtde")
    private DetalheImpostoCofinsNFE cofinsTributadoPorQuantidade;
    @XStreamAlias("COFINSNT")
    private DetalheImpostoCofinsNFE cofinsNaoTributado;
    @XStreamAlias("COFINSOutr")
    private DetalheImpostoCofinsNFE cofinsOutros;

    public void setCofinsTributadoPorAliquota(DetalheImpostoCofinsNFE value) {
        this.cofinsTributadoPorAliquota = value;
    }

    public void setCofinsTributadoPorQuantidade(DetalheImpostoCofinsNFE value) {
        this.cofinsTributadoPorQuantidade = value;
    }

    public void setCofinsOutros(DetalheImpostoCofinsNFE value) {
        this.cofinsOutros = value;
    }

    public void setCofinsNaoTributado(DetalheImpostoCofinsNFE value) {
        this.cofinsNaoTributado = value;
    }

    /** The group that the item carries. */
    public DetalheImpostoCofinsNFE getImpostocoCofinsNFE() {
        // Checks by rate, then by quantity, then others, and only then not taxed, which is not the
        // field order. With both COFINSOutr and COFINSNT set, COFINSOutr is returned; with none
        // set, null is returned.
        if (cofinsTributadoPorAliquota != null)
            return cofinsTributadoPorAliquota;
        if (cofinsTributadoPorQuantidade != null)
            return cofinsTributadoPorQuantidade;
        return cofinsOutros != null ? cofinsOutros : cofinsNaoTributado;
    }
}
