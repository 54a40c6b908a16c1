/*
 * Pairs a ProdutoConsultaIMendes with its IPPT and OrigemProduto values, keeping the two grouping
 * keys beside the product itself. All three are plain references, with no copies and no checks.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes;

import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.ProdutoConsultaIMendes;

/**
 * Produto a consultar, com o IPPT e a origem pelos quais as consultas são agrupadas.
 */
public class ProdutoIpptOrigemIMendes {

    private IPPT ippt;
    private OrigemProduto origemProduto;
    private ProdutoConsultaIMendes produtoParaConsulta;

    /**
     * Leaves all three fields null, so any grouping by ippt or origemProduto would meet null keys
     * until the setters run.
     */
    public ProdutoIpptOrigemIMendes() {
    }

    /**
     * Stores the references as given with no null checks, so a null ippt or origin passes straight
     * through.
     */
    public ProdutoIpptOrigemIMendes(IPPT ippt, OrigemProduto origemProduto, ProdutoConsultaIMendes produtoParaConsulta) {
        this.ippt = ippt;
        this.origemProduto = origemProduto;
        this.produtoParaConsulta = produtoParaConsulta;
    }

    public ProdutoConsultaIMendes getProdutoParaConsulta() {
        return produtoParaConsulta;
    }

    public void setProdutoParaConsulta(ProdutoConsultaIMendes produtoParaConsulta) {
        this.produtoParaConsulta = produtoParaConsulta;
    }

    public IPPT getIppt() {
        return ippt;
    }

    public void setIppt(IPPT ippt) {
        this.ippt = ippt;
    }

    public OrigemProduto getOrigemProduto() {
        return origemProduto;
    }

    public void setOrigemProduto(OrigemProduto origemProduto) {
        this.origemProduto = origemProduto;
    }
}
