package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes;

import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.ProdutoConsultaIMendes;

public class ProdutoIpptOrigemIMendes {

    private String produtoParaConsulta;
    private IPPT ippt;
    private OrigemProduto origemProduto;
    private ProdutoConsultaIMendes produtoConsulta;

    public String getProdutoParaConsulta() {
        return produtoParaConsulta;
    }

    public void setProdutoParaConsulta(String produtoParaConsulta) {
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

    public ProdutoConsultaIMendes getProdutoConsulta() {
        return produtoConsulta;
    }

    public void setProdutoConsulta(ProdutoConsultaIMendes produtoConsulta) {
        this.produtoConsulta = produtoConsulta;
    }

    public ProdutoIpptOrigemIMendes() {
    }

    public ProdutoIpptOrigemIMendes(IPPT ippt, OrigemProduto origemProduto, ProdutoConsultaIMendes produtoConsulta) {
        this.ippt = ippt;
        this.origemProduto = origemProduto;
        this.produtoConsulta = produtoConsulta;
    }
}
