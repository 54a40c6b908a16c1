/*
 * Captures the USelect that buscarListaIdTransacaoFinanceira hands to transformarSqlParaListaMap
 * for two order ids and checks that none of its conditions is IS_NOT_NULL, so orders without a
 * financial transaction are not filtered out.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class PedidoDAOTest {

    /**
     * GeradorPedidoNotaFiscalRN (faturar pedidos juntos) conta uma linha por pedido e recusa quando algum tem transacao
     * financeira: os pedidos sem transacao tambem voltam.
     */
    @Test
    void transacoesTrazTodosOsPedidos() {
        List<USelect> consultas = new ArrayList<>();
        new PedidoDAO() {
            @Override
            public List<MapResultSet> transformarSqlParaListaMap(USelect select) {
                consultas.add(select);
                return new ArrayList<>();
            }
        }.buscarListaIdTransacaoFinanceira(Arrays.asList(1L, 2L));
        // Only the first captured query is inspected; the stub returns an empty list, so no rows
        // are processed.
        assertTrue(consultas.get(0).getCondicoes().stream().noneMatch(c -> c.getOperador() == Operador.IS_NOT_NULL));
    }
}
