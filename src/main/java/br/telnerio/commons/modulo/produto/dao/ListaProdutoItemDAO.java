/*
 * Reads the items of several product lists in one query, with a CONTIDO_EM condition on the list
 * ids.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ListaProdutoItem;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ListaProdutoItemDAO extends AbstractDAO<ListaProdutoItem> {

    public List<ListaProdutoItem> buscarListaPorIdsListaProdutos(List<Long> idsListaProduto) {
        // idsListaProduto must not be null, because it is copied into a Long array for the IN
        // condition.
        return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsListaProduto.toArray(new Long[0])));
    }
}
