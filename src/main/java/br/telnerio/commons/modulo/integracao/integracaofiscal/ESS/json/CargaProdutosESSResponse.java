/*
 * Result of a product load: one ProdutoCarregadoESS per returned product, each with a status and a
 * code, on top of the UniRestResponse fields.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class CargaProdutosESSResponse extends UniRestResponse {

    private List<ProdutoCarregadoESS> produtos;

    public List<ProdutoCarregadoESS> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<ProdutoCarregadoESS> produtos) {
        this.produtos = produtos;
    }
}
