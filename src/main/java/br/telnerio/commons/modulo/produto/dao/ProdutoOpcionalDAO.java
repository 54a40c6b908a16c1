/*
 * Reads and deletes a product's optional-item rows through AbstractDAO, filtering by equality on
 * the product id.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoOpcionalDAO extends AbstractDAO<ProdutoOpcional> {

    public void excluirPorIdProduto(Sessao sessao, Long id, EnumComSem valor) {
        // Deletes only the product's rows whose second column equals the id of the given
        // EnumComSem, so rows with the other value stay. A null valor throws NullPointerException
        // at getId().
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor.getId()));
    }

    public List<ProdutoOpcional> buscarPorIdProduto(Long id) {
        // Returns all optional rows of the product ordered by id, whatever their EnumComSem column
        // holds.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }
}
