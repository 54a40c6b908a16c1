/*
 * Captures the order list that buscarUltimoHistoricoParaEcommercePorIdCliente passes to the DAO's
 * limited buscarPor and checks that it is a single descending order on the id field, so the first
 * row is the newest.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.HistoricoBloqueioCliente;
import br.telnerio.commons.modulo.entidade.dao.HistoricoBloqueioClienteDAO;

/**
 * A blocked customer's reason (PDV client data, Mercos) comes from the customer's last block: the newest row first.
 */
class HistoricoBloqueioClienteRNTest {

    @Test
    void ultimoHistoricoEhOMaisRecente() {
        List<Ordem> ordem = new ArrayList<>();
        new HistoricoBloqueioClienteRN(new HistoricoBloqueioClienteDAO() {
            @Override
            public HistoricoBloqueioCliente buscarPor(int limite, List<Ordem> ordens, Condicao... condicoes) {
                // A null order list leaves ordem empty and fails the size check; the limite
                // argument is not checked.
                if (ordens != null) {
                    ordem.addAll(ordens);
                }
                return null;
            }
        }).buscarUltimoHistoricoParaEcommercePorIdCliente(7L);
        assertEquals(1, ordem.size());
        // The id column in descending order is what makes the single row returned the last block.
        assertEquals(AbstractDAO.CAMPO_ID, ordem.get(0).getAlias());
        assertTrue(ordem.get(0).isDescendente());
    }
}
