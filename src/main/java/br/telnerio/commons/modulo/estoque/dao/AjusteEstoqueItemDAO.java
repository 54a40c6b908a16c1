/*
 * Reads and deletes stock-adjustment item rows through the inherited AbstractDAO helpers, building
 * every filter as Condicao objects on columns of the item table. The item listing runs one extra
 * query per item through AjusteEstoqueItemLoteDAO to attach its lots, and converts the stored
 * variation text into a map through VariacaoCommonRN. The lot-quantity method builds its own
 * aggregate USelect, runs it with Sql and closes it itself. The delete methods take the caller's
 * Sessao and pass it on to excluirLista.
 */
package br.telnerio.commons.modulo.estoque.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class AjusteEstoqueItemDAO extends AbstractDAO<AjusteEstoqueItem> {

    public void excluirPorIdInventarioEstoque(Sessao sessao, Long idInventarioEstoque) {
        // Removes every item whose column equals the given id; a null id is handed to the
        // condition unchanged.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idInventarioEstoque));
    }

    /** Itens do ajuste com os seus lotes e as variacoes gravadas em texto como mapa. */
    public List<AjusteEstoqueItem> buscarListaPorIdInventarioEstoque(Long idInventarioEstoque) {
        List<AjusteEstoqueItem> itens = buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idInventarioEstoque));
        // Each item costs one more query for its lots, so loading n items takes n + 1 queries.
        for (AjusteEstoqueItem item : itens) {
            item.setLotes(new AjusteEstoqueItemLoteDAO().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, item.getId())));
            // The map is built only when the stored text has content; otherwise listaVariacoes
            // keeps whatever the loaded item already holds.
            if (!Util.stringNullOrEmpty(item.getVariacoes())) {
                item.setListaVariacoes(VariacaoCommonRN.getInstance().stringToMap(item.getVariacoes()));
            }
        }
        return itens;
    }

    public List<AjusteEstoqueItem> buscarItensWebPor(Long idAjusteEstoque, Long idLocalEstoque, Long idProduto) {
        List<Condicao> condicoes = new ArrayList<>();
        // The adjustment condition is always applied.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAjusteEstoque));
        // Local and product narrow the search only when neither null nor zero, so (5, 0, 9) gives
        // two conditions, adjustment 5 and product 9, across all locals.
        if (!Util.longNullOuZero(idLocalEstoque)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
        }
        if (!Util.longNullOuZero(idProduto)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0]));
    }

    /** Quantidade dos lotes já lançada nos itens do ajuste para o produto e o local de estoque. */
    public BigDecimal getQuantidadeLoteUtilizadaWeb(Long idAjusteEstoque, Long idLocalEstoque, Long idProduto, List<Long> idLotes) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Unlike buscarItensWebPor, the adjustment, local and product conditions are always added,
        // even when their values are null or zero.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAjusteEstoque));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        // A null or empty lot list adds no lot condition, so the sum then covers every lot of the
        // product in that local.
        if (!Util.listNullOrEmpty(idLotes)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idLotes.toArray()));
        }
        Sql sql = new Sql(select);
        try {
            sql.executaQuery();
            // A SUM with no matching rows can come back as a null value or as no row at all; both
            // become zero, so callers never receive null.
            BigDecimal quantidade = sql.next() ? sql.getBigDecimal(1) : null;
            return quantidade == null ? BigDecimal.ZERO : quantidade;
        } finally {
            // Closed in finally, so the statement is released even when executaQuery or the read
            // throws.
            sql.close();
        }
    }

    public void excluirItensKit(Sessao sessao, Long idInventarioEstoque, Long idProdutoKit) {
        // Both conditions must hold, so items of other kits in the same inventory are kept.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idInventarioEstoque), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoKit));
    }
}
