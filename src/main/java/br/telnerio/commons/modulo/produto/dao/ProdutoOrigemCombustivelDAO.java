/*
 * Lists, ordered by id, and deletes the fuel-origin rows of one product, both by an equality
 * condition on the product id passed to the AbstractDAO helpers.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ProdutoOrigemCombustivel;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoOrigemCombustivelDAO extends AbstractDAO<ProdutoOrigemCombustivel> {

    public List<ProdutoOrigemCombustivel> buscarListaPorProduto(Long idProduto) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    public void excluirListaPorProduto(Sessao sessao, Long idProduto) {
        // Removes every fuel-origin row of the product in one call under the caller's Sessao.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }
}
