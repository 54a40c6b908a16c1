/*
 * One page of the product listing: the products, plus the cursor to pass back for the following
 * page.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class ConsultaProdutosESSResponse extends UniRestResponse {

    private List<ProdutoESSRetorno> produtos;
    /**
     * Primitive, so it reads 0 when never set; it must be turned into text before it goes into
     * ConsultaProdutosESSRequest.
     */
    private int cursor;

    public List<ProdutoESSRetorno> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<ProdutoESSRetorno> produtos) {
        this.produtos = produtos;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }
}
