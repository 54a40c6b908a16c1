package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.cofins.DetalheImpostoCofinsNFE;

public class ImpostoCofinsNFE {

    private DetalheImpostoCofinsNFE cofinsTributadoPorAliquota;
    private DetalheImpostoCofinsNFE cofinsTributadoPorQuantidade;
    private DetalheImpostoCofinsNFE cofinsOutros;
    private DetalheImpostoCofinsNFE cofinsNaoTributado;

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
        if (cofinsTributadoPorAliquota != null)
            return cofinsTributadoPorAliquota;
        if (cofinsTributadoPorQuantidade != null)
            return cofinsTributadoPorQuantidade;
        return cofinsOutros != null ? cofinsOutros : cofinsNaoTributado;
    }
}
