/*
 * Asks isPossuiQuantidadeMinima about family 3 on a DAO whose list lookup returns one price list
 * with zero quantity and whose record count always answers 1.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;

/** A family whose price lists carry no quantity has no minimum-quantity list, as first-commit ProdutoPautaPrecoDAO answers for a product. */
class FamiliaProdutoPautaPrecoDAOTest {

    @Test
    void familiaComPautasSemQuantidadeNaoTemQuantidadeMinima() {
        FamiliaProdutoPautaPreco pauta = new FamiliaProdutoPautaPreco();
        // Zero, not null, marks the empty quantity here, so the method must treat a zero as no
        // quantity.
        pauta.setQuantidade(BigDecimal.ZERO);
        FamiliaProdutoPautaPrecoDAO dao = new FamiliaProdutoPautaPrecoDAO() {
            @Override
            public List<FamiliaProdutoPautaPreco> buscarListaPorIdFamilia(Long idFamilia) {
                return List.of(pauta);
            }

            @Override
            public int getQuantidadeRegistros(Condicao... condicoes) {
                return 1;
            }
        };
        // The answer is false even though getQuantidadeRegistros reports a row, so it depends on
        // the quantities of the listed price lists, not on a row count.
        assertFalse(dao.isPossuiQuantidadeMinima(3L));
    }
}
