/*
 * Requires buscarPorProdutoCotacao to return an empty list for an empty id array, even though the
 * stubbed query would return one item.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class RequisicaoCompraItemCommonDAOTest {

    /** CotacaoCompraRN (traceability) hands the ids of the quote's products: none means no requisition item, not all. */
    @Test
    void semProdutoCotacaoNaoBuscaTodos() {
        List<RequisicaoCompraItem> itens = new RequisicaoCompraItemCommonDAO() {
            @Override
            public List<RequisicaoCompraItem> buscarLista(Ordem ordem, Condicao... c) {
                // The stub answers every query with one item, so getting that item back would show
                // the empty array reached the query with no filter.
                return Collections.singletonList(new RequisicaoCompraItem());
            }
        }.buscarPorProdutoCotacao(new Long[0]);
        // Empty means the method either returned before querying or discarded what it read.
        assertTrue(itens.isEmpty());
    }
}
