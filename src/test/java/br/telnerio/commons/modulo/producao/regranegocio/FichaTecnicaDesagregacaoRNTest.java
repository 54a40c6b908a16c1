/*
 * Drives FichaTecnicaDesagregacaoRN over an in-memory DAO that models the chain 1 -> 2 -> 3. It
 * checks the full recursive structure lookup, a lookup limited to direct components, and the cycle
 * check built on the same structure.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaDesagregacao;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaDesagregacaoDAO;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A disassembly sheet 1 -> 2 -> 3: the sheet's tree reaches every level, a disassembly gets the direct components, and only a real cycle is refused. */
class FichaTecnicaDesagregacaoRNTest {

    /**
     * Fake DAO: each parent below 3 has exactly one child, parent + 1, and 3 has none. The chain
     * therefore ends and any recursion over it terminates.
     */
    private final FichaTecnicaDesagregacaoRN rn = new FichaTecnicaDesagregacaoRN(new FichaTecnicaDesagregacaoDAO() {
        @Override
        public List<FichaTecnicaDesagregacao> buscarLista(Condicao... condicoes) {
            // The rule must send the parent-id condition first, with a Long operand, or this cast
            // fails.
            long pai = (Long) condicoes[0].getOperando1();
            List<FichaTecnicaDesagregacao> lista = new ArrayList<>();
            if (pai < 3) {
                FichaTecnicaDesagregacao item = new FichaTecnicaDesagregacao();
                item.setIdProdutoPai(pai);
                item.setIdProduto(pai + 1);
                lista.add(item);
            }
            return lista;
        }
    });

    @Test
    void estruturaTrazTodosOsNiveis() {
        // With null as the second argument the lookup descends: 1 gives 2, 2 gives 3, and 3 gives
        // nothing. The result is [2, 3], in that order.
        assertEquals(List.of(2L, 3L), rn.buscarListaPorIdProdutoComEstrutura(1L, null).stream().map(FichaTecnicaDesagregacao::getIdProduto).toList());
    }

    @Test
    void desmontagemRecebeSoComponentesDiretos() {
        // With 0 the lookup stops at the first level, so only 1's direct child 2 comes back.
        assertEquals(List.of(2L), rn.buscarListaPorIdProdutoComEstrutura(1L, 0).stream().map(FichaTecnicaDesagregacao::getIdProduto).toList());
    }

    @Test
    void cicloSoQuandoFichaEstaNaEstruturaDoComponente() {
        // The structure of the first id is searched for the third. 2's structure is [3], which
        // does not contain 1, so the result is false. 1's structure is [2, 3], which contains 3,
        // so the result is true.
        assertFalse(rn.verificaSeProdutoPaiEstaNosInsumos(2L, 0, 1L, 0));
        assertTrue(rn.verificaSeProdutoPaiEstaNosInsumos(1L, 0, 3L, 0));
    }
}
