package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class CargaProdutosESSResponse extends UniRestResponse {

    private List<ProdutoESSRetorno> produtos;

    public List<ProdutoESSRetorno> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<ProdutoESSRetorno> produtos) {
        this.produtos = produtos;
    }
}
