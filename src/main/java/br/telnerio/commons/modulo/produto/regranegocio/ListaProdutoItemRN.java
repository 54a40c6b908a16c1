/*
 * Reads the items of product lists through ListaProdutoItemDAO. Single-id and multi-id lookups
 * both go through one DAO query that takes a list of ids. When asked, each item is filled with its
 * product's code and name, looked up one by one through ProdutoRN.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ListaProdutoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ListaProdutoItemDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ListaProdutoItemRN extends AbstractRegraNegocio<ListaProdutoItem, ListaProdutoItemDAO> {

    public ListaProdutoItemRN() {
        super(new ListaProdutoItemDAO());
    }

    public List<Long> buscarIdProdutosPorIdListaProduto(Long idListaProduto) {
        // Skips product enrichment and removes repeated product ids while keeping first-seen
        // order.
        return buscarListaPorIdListaProduto(idListaProduto, false).stream().map(ListaProdutoItem::getIdProduto).distinct().collect(Collectors.toList());
    }

    public List<ListaProdutoItem> buscarListaPorIdListaProduto(Long idListaProduto, boolean populaDadosProduto) {
        // A null or zero id returns a new mutable empty list without touching the database.
        if (Util.longNullOuZero(idListaProduto)) {
            return new ArrayList<>();
        }
        return buscarListaPorIdsListaProdutos(Collections.singletonList(idListaProduto), populaDadosProduto);
    }

    /**
     * Itens das listas; com populaDadosProduto, preenche código e descrição de cada produto.
     */
    public List<ListaProdutoItem> buscarListaPorIdsListaProdutos(List<Long> idsListaProduto, boolean populaDadosProduto) {
        // A null or empty id list short-circuits the same way.
        if (Util.listNullOrEmpty(idsListaProduto)) {
            return new ArrayList<>();
        }
        List<ListaProdutoItem> itens = getDao().buscarListaPorIdsListaProdutos(idsListaProduto);
        if (populaDadosProduto) {
            for (ListaProdutoItem item : itens) {
                // One ProdutoRN lookup per item, so cost grows with the item count. A product that
                // is not found leaves the item's code and description unset.
                Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
                if (produto != null) {
                    item.setCodigoProduto(produto.getCodigo());
                    item.setDescricaoProduto(produto.getNome());
                }
            }
        }
        return itens;
    }

    public static ListaProdutoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ListaProdutoItemRN.class);
    }
}
