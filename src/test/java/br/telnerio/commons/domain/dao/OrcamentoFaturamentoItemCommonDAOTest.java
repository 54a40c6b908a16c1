/*
 * Checks that the common DAO and the module DAO for quote items point to the same table.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.OrcamentoFaturamentoItemDAO;

/**
 * Turning a quote into an order reads (and writes) the quote's items in the table where the quote screen saves them.
 */
class OrcamentoFaturamentoItemCommonDAOTest {

    @Test
    void itensDoOrcamentoNaTabelaOndeATelaGrava() {
        // Both table names are compared directly, so renaming either DAO's table without the other
        // fails the test.
        assertEquals(new OrcamentoFaturamentoItemDAO().getTabela(), new OrcamentoFaturamentoItemCommonDAO().getTabela());
    }
}
