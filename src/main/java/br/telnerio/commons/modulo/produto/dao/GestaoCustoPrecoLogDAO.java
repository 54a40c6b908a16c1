/*
 * Removes the cost and price management log entries tied to one price or to one cost. Each delete
 * first calls verificaInicioTransacao.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.modulo.produto.GestaoCustoPrecoLog;

import unnamed.XorStringDecoderB;

public class GestaoCustoPrecoLogDAO extends AbstractDAO<GestaoCustoPrecoLog> {

    public void excluirPorPreco(Long idPreco) {
        // The transaction check runs before the delete. excluirLista receives no session here,
        // unlike the other deletes in this package that take the caller's.
        verificaInicioTransacao();
        excluirLista(null, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPreco));
    }

    public void excluirPorCusto(Long idCusto) {
        verificaInicioTransacao();
        excluirLista(null, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCusto));
    }
}
