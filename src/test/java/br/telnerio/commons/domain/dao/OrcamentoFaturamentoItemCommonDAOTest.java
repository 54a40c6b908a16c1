package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.OrcamentoFaturamentoItemDAO;

/**
 * Turning a quote into an order reads (and writes) the quote's items in the table where the quote screen saves them.
 */
class OrcamentoFaturamentoItemCommonDAOTest {

    @Test
    void itensDoOrcamentoNaTabelaOndeATelaGrava() {
        assertEquals(new OrcamentoFaturamentoItemDAO().getTabela(), new OrcamentoFaturamentoItemCommonDAO().getTabela());
    }

    /** The item table holds no column for the computed "may change/delete" flag: the insert must not name it. */
    @Test
    void flagPodeAlterarExcluirNaoEColunaDoItem() {
        assertFalse(new PedidoItemCommonDAO().getAtributos().stream().anyMatch(a -> a.getNomeAtributo().equals("podealterarexcluir")));
    }
}
