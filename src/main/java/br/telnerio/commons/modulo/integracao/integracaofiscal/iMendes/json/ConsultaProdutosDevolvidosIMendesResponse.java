/*
 * Reply carrying the list of returned products, each with a numeric id, two codes and a reason.
 * The list starts null until the setter fills it.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class ConsultaProdutosDevolvidosIMendesResponse extends UniRestResponse {

    private List<ProdutoDevolvidoIMendes> prodDevolvidos;

    public List<ProdutoDevolvidoIMendes> getProdDevolvidos() {
        return prodDevolvidos;
    }

    public void setProdDevolvidos(List<ProdutoDevolvidoIMendes> prodDevolvidos) {
        this.prodDevolvidos = prodDevolvidos;
    }
}
