/*
 * Checks that OperacaoOrdemProducao equality goes by id, so a freshly read operation is found in
 * the list already loaded.
 */
package br.telnerio.commons.domain.pojo.producao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The product's operations screen (OperacaoProdutoView.addOperacao) reads the chosen operation with buscarPorId and adds it
 * only when the product's loaded list does not contain it yet.
 */
class OperacaoProdutoListaTest {

    @Test
    void operacaoJaListadaEhEncontrada() {
        List<OperacaoOrdemProducao> doProduto = List.of(operacao(2L), operacao(8L));
        // A separate instance with id 8 must be found. With identity equality, contains would
        // answer false.
        assertTrue(doProduto.contains(operacao(8L)));
    }

    private static OperacaoOrdemProducao operacao(Long id) {
        OperacaoOrdemProducao operacao = new OperacaoOrdemProducao();
        operacao.setId(id);
        return operacao;
    }
}
