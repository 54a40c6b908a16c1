/*
 * Captures the conditions that buscaInsumosPorIdProduto passes to the ordered buscarLista and
 * checks the date filter built from its second argument.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

class RegistroProducaoInsumoDAOTest {

    private Condicao[] condicoes;

    /** A substituicao de insumos em massa passa o inicio do mes: valem os registros desse dia em diante. */
    @Test
    void insumosDoProdutoDesdeADataInformada() {
        new RegistroProducaoInsumoDAO() {
            @Override
            public List<RegistroProducaoInsumo> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscaInsumosPorIdProduto(7L, LocalDate.of(2026, 12, 1));
        // The date is expected as the second condition, using greater-or-equal. So with
        // 2026-12-01, a record from that very day is kept along with later ones, where a strict
        // greater-than would drop it.
        assertEquals(Operador.MAIOR_IGUAL_QUE, condicoes[1].getOperador());
    }
}
