/*
 * Reads and deletes price-quote item rows. Most methods pass one or two Condicao filters to the
 * inherited buscarLista or excluirLista helpers, so they use the table that AbstractDAO resolves,
 * since this class does not override getTabela. Two methods instead build a USelect by hand, run
 * it through Sql, step through the rows with next() and close the cursor before returning a plain
 * list or map.
 */
package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class TomadaPrecoItemDAO extends AbstractDAO<TomadaPrecoItem> {
    public List<TomadaPrecoItem> buscaPorIdCotacao(Long cotacaoId) {
        // The condition is handed straight to the inherited buscarLista, so row mapping to
        // TomadaPrecoItem happens in AbstractDAO.
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cotacaoId));
    }

    public List<TomadaPrecoItem> buscarPorListaIdsTomadasPrecosItens(List<Long> listaIds) {
        // listaIds must be non-null, because toArray runs while the condition is built and before
        // any query.
        return buscarLista(new Condicao("", Operador.CONTIDO_EM, listaIds.toArray(new Long[]{})));
    }

    public List<TomadaPrecoItem> buscaPorEntidadeContato(Long entidadeId, Long contatoId) {
        return buscarLista(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidadeId),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, contatoId)
        );
    }

    public void excluiPorIdProdutoCotacao(Sessao sessao, Long produtoId, Long cotacaoId) {
        // The caller supplies the Sessao that the delete runs under, unlike the lookups, which
        // take no session.
        excluirLista(sessao,
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produtoId),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cotacaoId)
        );
    }

    public List<TomadaPrecoItem> buscaPorIdTomadaPreco(Long idTomadaPreco) {
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idTomadaPreco));
    }

    public List<TomadaPrecoItem> buscarItensPorCotacaoTomadaPreco(Long cotacaoId, Long tomadaPrecoId) {
        return buscarLista(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cotacaoId),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tomadaPrecoId)
        );
    }

    /**
     * Returns the grouped value of each group for the given quote whose aggregated maximum
     * Util.bigDecimalNullOrZero accepts. Groups with any positive maximum are dropped.
     */
    public List<Long> buscaListaIdsProdutosNaoCotados(Long tomadaPrecoId) {
        Sql executaQuery;
        List<Long> lista = new ArrayList<>();
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // MAX lets a single non-zero row exclude its whole group. For example, values 0, null and
        // 8.00 give a maximum of 8.00, so that group is skipped, while 0 and null give 0 and the
        // group is kept.
        select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tomadaPrecoId));
        // The grouping makes MAX work per group rather than over every matched row.
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        (executaQuery = new Sql(select)).executaQuery();
        while (executaQuery.next()) {
            // A group whose values are all null yields a null maximum, which counts the same as
            // zero here.
            if (Util.bigDecimalNullOrZero(executaQuery.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))) {
                lista.add(executaQuery.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            }
        }
        executaQuery.close();
        return lista;
    }

    /**
     * Builds a map from each value read as the supplier id to the distinct product ids seen for
     * it. Each list keeps the order in which rows arrive under the ORDER BY.
     */
    public Map<Long, List<Long>> buscarIdsProdutosPorFornecedor(Long cotacaoId) {
        Map<Long, List<Long>> mapProdutosByFornecedor = new HashMap<>();
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cotacaoId));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        Sql executaQuery;
        (executaQuery = new Sql(select)).executaQuery();
        while (executaQuery.next()) {
            Long idProduto = executaQuery.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            Long idFornecedor = executaQuery.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            // getOrDefault hands back a new list that is not yet in the map, so the put below is
            // what stores it. For a key already present, the put re-stores the same list.
            List<Long> listaProdutos = mapProdutosByFornecedor.getOrDefault(idFornecedor, new ArrayList<>());
            // Skips a product already listed for this supplier. For example, rows (10,A), (10,A),
            // (11,A) give A -> [10, 11]. contains scans linearly, so the cost grows with the
            // number of products per supplier.
            if (!listaProdutos.contains(idProduto)) {
                listaProdutos.add(idProduto);
            }
            mapProdutosByFornecedor.put(idFornecedor, listaProdutos);
        }
        executaQuery.close();
        return mapProdutosByFornecedor;
    }
}
