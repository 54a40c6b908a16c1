/*
 * Reply listing updated products, each pairing an internal code with a service code, under the
 * same header type that the tax-rule reply uses.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class ConsultaProdutosAtualizadosIMendesResponse extends UniRestResponse {

    /**
     * Holds many entries despite the singular name. It starts null, so callers must test it before
     * iterating.
     */
    private List<ProdutoAtualizadoIMendes> produto;
    private CabecalhoIMendes cabecalho;

    public List<ProdutoAtualizadoIMendes> getProduto() {
        return produto;
    }

    public void setProduto(List<ProdutoAtualizadoIMendes> produto) {
        this.produto = produto;
    }

    public CabecalhoIMendes getCabecalho() {
        return cabecalho;
    }

    public void setCabecalho(CabecalhoIMendes cabecalho) {
        this.cabecalho = cabecalho;
    }
}
