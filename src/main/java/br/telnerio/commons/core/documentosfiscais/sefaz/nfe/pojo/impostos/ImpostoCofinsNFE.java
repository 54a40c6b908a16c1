package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.cofins.DetalheImpostoCofinsNFE;

public class ImpostoCofinsNFE {

    private DetalheImpostoCofinsNFE cofinsTributadoPorAliquota;
    private DetalheImpostoCofinsNFE cofinsTributadoPorQuantidade;
    private DetalheImpostoCofinsNFE cofinsOutros;
    private DetalheImpostoCofinsNFE cofinsNaoTributado;
    private ImpostocoCofinsNFE impostocoCofinsNFE;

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

    public ImpostocoCofinsNFE getImpostocoCofinsNFE() {
        return impostocoCofinsNFE;
    }
}
