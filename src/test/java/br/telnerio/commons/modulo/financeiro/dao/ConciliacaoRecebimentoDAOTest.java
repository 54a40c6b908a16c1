/*
 * Checks that ConciliacaoRecebimentoDAO.transformarMapParaObjeto puts each JSON column into its
 * own wrapper, readable through getJson.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.financeiro.ConciliacaoRecebimento;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A card-receipt reconciliation keeps the acquirer's sale and payment JSON in its own columns: a reload hands them
 * back, so saving the title reprocesses them.
 */
class ConciliacaoRecebimentoDAOTest {

    @Test
    void jsonDaVendaEDoPagamentoCarregamPelasColunas() {
        // The map holds only the two JSON columns, so the mapping runs with every other column
        // absent.
        ConciliacaoRecebimento conciliacao = new ConciliacaoRecebimentoDAO()
                .transformarMapParaObjeto(Map.of("jsonrecebimento", "{\"venda\":1}", "jsonpagamento", "{\"pagamento\":2}"));

        // The text comes back unchanged, character for character.
        assertEquals("{\"venda\":1}", conciliacao.getJsonRecebimento().getJson());
        assertEquals("{\"pagamento\":2}", conciliacao.getJsonPagamento().getJson());
    }
}
