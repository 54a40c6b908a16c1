package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class ConsultaProdutosAtualizadosIMendesResponse extends UniRestResponse {

    private List<ProdutoConsultaDescricaoIMendes> produto;
    private String cabecalho;

    public List<ProdutoConsultaDescricaoIMendes> getProduto() {
        return produto;
    }

    public void setProduto(List<ProdutoConsultaDescricaoIMendes> produto) {
        this.produto = produto;
    }

    public String getCabecalho() {
        return cabecalho;
    }

    public void setCabecalho(String cabecalho) {
        this.cabecalho = cabecalho;
    }
}
