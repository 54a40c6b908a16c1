/*
 * Production rows of a product cost. They are listed for one cost in id order, or all deleted for
 * a cost within the caller's session, through the inherited AbstractDAO helpers.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CustoProdutoProducao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CustoProdutoProducaoDAO extends AbstractDAO<CustoProdutoProducao> {

    public List<CustoProdutoProducao> buscarListaPorIdCustoProduto(Long idCustoProduto) {
        // Ordering by CAMPO_ID keeps the list stable between calls.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCustoProduto));
    }

    public void excluirListaPorIdCusto(Sessao sessao, Long idCusto) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCusto));
    }
}
