/*
 * Reply to a product search by description: a list of matches with id, EAN, description and code.
 * The list starts null until the setter fills it.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class ConsultaProdutosPorDescricaoIMendesResponse extends UniRestResponse {

    private List<ProdutoConsultaDescricaoIMendes> produto;

    public List<ProdutoConsultaDescricaoIMendes> getProduto() {
        return produto;
    }

    public void setProduto(List<ProdutoConsultaDescricaoIMendes> produto) {
        this.produto = produto;
    }
}
