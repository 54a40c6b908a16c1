/*
 * Product list rules that keep the list header and its items in step. gravar saves the header
 * through the superclass and then syncs the items with ListaProdutoItemRN. excluir removes the
 * items before the header. getGrid defines the columns that the grid and the prompt built on it
 * display.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ListaProdutoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ListaProdutoRN extends AbstractRegraNegocio<ListaProduto, ListaProdutoDAO> {

    public ListaProdutoRN() {
        super(new ListaProdutoDAO());
    }

    /** Grava a lista com os produtos da tela (ListaProdutoTransacao): os retirados da tela são excluídos. */
    @Override
    public Long gravar(int operacao, ListaProduto lista, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The header is saved first, so the lambdas below read lista.getId() only after
        // super.gravar has run.
        Long id = super.gravar(operacao, lista, sessao);
        // When operacao is 2, the items are not synced at all.
        if (operacao != 2) {
            // gravarDetalhes receives the screen items, a supplier of the stored items for
            // comparison, and a callback that stamps each item with the list id.
            ListaProdutoItemRN.getInstance().gravarDetalhes(sessao, lista.getListaProdutoItems(),
                    () -> ListaProdutoItemRN.getInstance().buscarListaPorIdListaProduto(lista.getId(), false), item -> item.setIdListaProduto(lista.getId()));
        }
        return id;
    }

    @Override
    public void excluir(ListaProduto lista, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Items are deleted before the list itself; reversing the order would remove the header
        // while its items still reference it.
        ListaProdutoItemRN.getInstance().excluirLista(sessao, ListaProdutoItemRN.getInstance().buscarListaPorIdListaProduto(lista.getId(), false));
        super.excluir(lista, sessao);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column is built with empty names, zero width and a false flag, unlike the two
        // columns that follow.
        colunas.add(new ColunaSQL("", "", 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        return new GridControler<ListaProdutoRN>(sessao, this, colunas);
    }

    @SuppressWarnings("rawtypes")
    public PromptControler getPromptControler(Sessao sessao) {
        // The prompt wraps the same grid returned by getGrid plus two columns, so changing the
        // grid columns changes the prompt too.
        return new PromptControler(getGrid(sessao), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
    }

    public static ListaProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ListaProdutoRN.class);
    }
}
