/*
 * Per-state tax rows of a product group. They are listed for a group in id order, or deleted for a
 * group in one call within the caller's session.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.modulo.produto.GrupoProdutoTributacaoEstado;

import java.util.List;

import unnamed.XorStringDecoderB;

public class GrupoProdutoTributacaoEstadoDAO extends AbstractDAO<GrupoProdutoTributacaoEstado> {

    public List<GrupoProdutoTributacaoEstado> buscarListaPorGrupoProduto(Long idGrupoProduto) {
        // Ordering by CAMPO_ID gives a stable order between calls.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoProduto));
    }

    public void excluirPorGrupoProduto(Sessao sessao, Long idGrupoProduto) {
        // All rows of the group are removed together through the caller's session.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoProduto));
    }
}
