/*
 * Lists, ordered by id, and deletes all branch-level rows of one product price, both by an
 * equality condition on the price id passed to the AbstractDAO helpers.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.modulo.produto.PrecoProdutoFilial;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PrecoProdutoFilialDAO extends AbstractDAO<PrecoProdutoFilial> {

    public List<PrecoProdutoFilial> buscarListaPorPreco(Long idPreco) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPreco));
    }

    public void excluirPorPreco(Sessao sessao, Long idPreco) {
        // The deletion runs under the caller's Sessao and removes every branch row of the price at
        // once.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPreco));
    }
}
