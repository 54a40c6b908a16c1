/*
 * Captures the conditions of buscar on the stock sync DAO. A null stock location must give an
 * IS_NULL condition, placed last.
 */
package br.telnerio.commons.domain.dao.scanntech;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoProdutoEstoque;

import org.junit.jupiter.api.Test;

class SincronizacaoProdutoEstoqueDAOTest {

    private Condicao[] condicoes;

    /** O estoque da filial (SincronizadorScanntechCanaisVenda, sem local de estoque) tem a sua própria linha, sem local. */
    @Test
    void semLocalBuscaLinhaSemLocal() {
        new SincronizacaoProdutoEstoqueDAO() {
            @Override
            public SincronizacaoProdutoEstoque buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscar(1L, 2L, null);
        // The last position is found from the array length, so the check holds however many
        // conditions come before it.
        assertEquals(Operador.IS_NULL, condicoes[condicoes.length - 1].getOperador());
    }
}
