/*
 * Reuses every FilialLocalEstoque member and adds only the id of the production order operation
 * input that this stock location belongs to.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.FilialLocalEstoque;

public class ProducaoOrdemOperacaoInsumoLocalEstoque extends FilialLocalEstoque {

    private static final long serialVersionUID = 1L;

    private Long idInsumoProducaoOrdemOperacao;

    public void setIdInsumoProducaoOrdemOperacao(Long valor) {
        idInsumoProducaoOrdemOperacao = valor;
    }

}
