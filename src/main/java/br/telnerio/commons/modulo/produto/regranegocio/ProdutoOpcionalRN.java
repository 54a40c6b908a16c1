/*
 * Rules for product optionals (ProdutoOpcional) backed by ProdutoOpcionalDAO: deletion by product
 * id filtered by an EnumComSem value, reads by one product or by a list of product ids, and the
 * combo query for screens. Single-product reads and deletes go straight to the DAO, while the list
 * read builds a condition on a decoded column.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ProdutoOpcionalDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.ColunaSQL;

public class ProdutoOpcionalRN extends AbstractRegraNegocio<ProdutoOpcional, ProdutoOpcionalDAO> {

    public ProdutoOpcionalRN() {
        super(new ProdutoOpcionalDAO());
    }

    public void excluirPorIdProduto(Sessao sessao, Long id, EnumComSem valor) {
        getDao().excluirPorIdProduto(sessao, id, valor);
    }

    public List<ProdutoOpcional> buscarPorIdProduto(Long id) {
        return getDao().buscarPorIdProduto(id);
    }

    public List<ProdutoOpcional> buscarPorListIdProduto(List<Long> idsProdutos) {
        // The list must not be null, since isEmpty is called on it directly; an empty one returns
        // a new list without querying.
        if (idsProdutos.isEmpty()) {
            return new ArrayList<>();
        }
        // CONTIDO_EM matches rows whose product id is any of the given ids; results come in id
        // order.
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos));
    }

    public static ProdutoOpcionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoOpcionalRN.class);
    }

    /** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // Builds the query on this rule's table with two decoded columns and one decoded ordering
        // column, then hands it to UnicoComboboxControler.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
