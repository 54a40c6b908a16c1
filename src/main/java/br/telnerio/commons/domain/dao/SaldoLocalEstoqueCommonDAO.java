/*
 * Reads stock balances of SaldoLocalEstoque from the database by assembling USelect queries from
 * ColunaSQL, Referencia, Condicao, Agrupamento and Ordem parts, running them through Sql and
 * mapping rows into BigDecimal totals, maps keyed by product id, id lists or pojos. Most methods
 * follow the same order: create a USelect on getTabela(), add parts, wrap it in Sql, call
 * executaQuery(), iterate with next(), then close(). Simple lookups hand their conditions to the
 * inherited buscarPor and buscarLista. No state is kept between calls, and each method builds and
 * runs its own queries.
 */
package br.telnerio.commons.domain.dao;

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
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;
import br.telnerio.commons.domain.pojo.estoque.InterfaceSaldoEstoque;
import br.telnerio.commons.modulo.r2d2rest.pojo.SaldoEstoqueVariacaoREST;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Typed to SaldoLocalEstoque through AbstractDAO, which supplies the getTabela(), buscarPor and
 * buscarLista used below.
 */
public class SaldoLocalEstoqueCommonDAO extends AbstractDAO<SaldoLocalEstoque> {
    
    /**
     * idFilial must be non-null because intValue() unboxes it; passing a null branch list makes
     * the other overload skip its branch-list filter.
     */
    public BigDecimal getQuantidade(Long idProduto, Integer idFilial, Long idLocalEstoque) {
        return this.getQuantidade(null, idProduto, idFilial.intValue(), idLocalEstoque);
    }
    
    /**
     * Returns the quantity from the first row only, even if several rows match, or BigDecimal.ZERO
     * when no row matches, so a missing record and a zero balance look the same to the caller.
     */
    public BigDecimal getQuantidade(List<Filial> filiais, Long idProduto, int idFilial, Long idLocalEstoque) {
        BigDecimal retorno = BigDecimal.ZERO;
        
        USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idLocalEstoque));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        
        // The extra Referencia and the CONTIDO_EM filter on the branch list are added only when
        // filiais has elements; with null or empty filiais the query is narrowed by idFilial
        // alone.
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            // The list is copied into a Filial array sized to the list and cast to AbstractPojo[],
            // so the condition receives an array of pojos rather than a List.
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));
        }
        
        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            // The second argument to getBigDecimal is an integer read from another column of the
            // same row, so both values come from the current row.
            retorno = sql.getBigDecimal("", sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
        }
        
        sql.close();
        return retorno;
    }
    
    /**
     * Delegates to the inherited buscarPor with three equality conditions built from idProduto,
     * idLocalEstoque and idFilial, in that order.
     */
    public SaldoLocalEstoque buscarSaldoLocalEstoque(Long idProduto, Long idLocalEstoque, int idFilial) {
        return buscarPor(
            new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto),
            new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idLocalEstoque),
            new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial)
        );
    }
    
    /**
     * Applies SUM to a column over the rows matching idProduto and idFilial with no Agrupamento
     * added. The loop keeps the value of the last row read, and BigDecimal.ZERO is returned when
     * no row comes back.
     */
    public BigDecimal buscarSaldoGeralProduto(Long idProduto, int idFilial) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(Funcao.SUM, "", ""));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        
        BigDecimal valorSaldo = BigDecimal.ZERO;
        Sql sqlAux;
        // sql and sqlAux refer to the same Sql object, so reading through either one and closing
        // sqlAux all act on the single query.
        Sql sql = sqlAux = new Sql(uSelect);
        sql.executaQuery();
        
        while (sqlAux.next()) {
            sql = sqlAux;
            valorSaldo = sql.getBigDecimal("");
        }
        
        sqlAux.close();
        return valorSaldo;
    }
    
    /**
     * Returns every pojo that buscarLista finds for the two equality conditions built from
     * idLocalEstoque and idFilial.
     */
    public List<SaldoLocalEstoque> buscarListaSaldoLocalEstoque(Long idProduto, Long idLocalEstoque, Long idFilial) {
        return this.buscarLista(
            new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idLocalEstoque),
            new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial)
        );
    }
    
    /**
     * Builds a map from product id to a map from local id to quantity, using a query grouped by
     * four entries. The product filter is optional: with null or empty idsProdutos, every product
     * in the given locals and branch is returned. idFilial must be non-null because of intValue().
     * Example: rows (product 10, local 1, 5) and (10, 2, 3) give {10={1=5, 2=3}}.
     */
    public Map<Long, Map<Long, BigDecimal>> getQuantidadeMobileLocalEstoque(List<Long> idsProdutos, Integer idFilial, Long... idsLocalEstoque) {
        Map<Long, Map<Long, BigDecimal>> retorno = new HashMap<>();
        USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        
        if(!Util.listNullOrEmpty(idsProdutos)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
        }
        
        // idsLocalEstoque is passed as the varargs array itself, and unlike the product filter
        // this condition is always added.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsLocalEstoque));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial.intValue()));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(""));
        Sql sql = new Sql(select);
        sql.executaQuery();
        
        while (sql.next()) {
            Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            Long idLocal = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal quantidade = sql.getBigDecimal("", sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            // computeIfAbsent creates the inner map on the first row seen for a product; a later
            // row with the same product and local replaces the earlier quantity through put.
            retorno.computeIfAbsent(idProduto, k -> new HashMap<>())
                .put(idLocal, quantidade);
        }
        
        sql.close();
        return retorno;
    }
    /**
     * Sums quantities per product across the given locals of one branch, grouped by two entries,
     * into a map keyed by product id. Unlike getQuantidadeMobileLocalEstoque, idsProdutos must be
     * non-null because toArray is called on it unconditionally, and idFilial must be non-null for
     * intValue().
     */
    public Map<Long, BigDecimal> getQuantidadeMobile(List<Long> idsProdutos, Integer idFilial, Long... idsLocalEstoque) {
        Map<Long, BigDecimal> retorno = new HashMap<>();
        
        
        USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL(Funcao.SUM, "", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsLocalEstoque));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial.intValue()));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();
        
        while (sql.next()) {
            Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            // If the grouping yields more than one row for the same product, put keeps only the
            // value from the last such row.
            retorno.put(idProduto, sql.getBigDecimal("", sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
        }
        
        sql.close();
        return retorno;
    }
    
    /**
     * Collects one id per row for records where one column is at least versaoMinima and another
     * equals 0. Ids are kept in the order rows arrive, and repeats are not removed because the
     * result is a plain ArrayList.
     */
    public List<Long> getProdutosAtualizados(Long versaoMinima, Long idFilial) {
        List<Long> idsProdutos = new ArrayList<>();
        USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, versaoMinima));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        // The extra Referencia and the equality filter on idFilial are added only when
        // Util.longNullOuZero(idFilial) returns false; otherwise no branch condition is applied.
        if (!Util.longNullOuZero(idFilial)) {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        }
        
        Sql sql = new Sql(select);
        // sqlAux is the same object as sql, so the reassignment in the loop changes nothing and
        // closing sqlAux closes the query that was read.
        Sql sqlAux = sql;
        sql.executaQuery();
        
        while (sql.next()) {
            sql = sqlAux;
            idsProdutos.add(sqlAux.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }
        
        sqlAux.close();
        return idsProdutos;
    }
    
    /**
     * Works in two steps. First, select and select1 are subqueries tied to the outer query by
     * IGUAL_REFERENCIA_EXTERNA conditions, and select2 embeds them as Referencia entries to
     * collect up to limit ids from this DAO's table for the given idsProdutos. Second, buscarLista
     * loads full pojos for the collected ids.
     */
    public List<SaldoLocalEstoque> buscarListaScanntech(Long[] idsProdutos, Long idFilial, int limit) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(""));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL_REFERENCIA_EXTERNA,XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao("",Operador.IGUAL_REFERENCIA_EXTERNA, ""));

        USelect select1 = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        select1.add(new ColunaSQL(Funcao.COUNT,"",XorStringDecoderB.decryptWithFixedKey("")));
        select1.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select1.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL_REFERENCIA_EXTERNA,XorStringDecoderB.decryptWithFixedKey("")));
        
        USelect select2 = new USelect(this.getTabela());
        select2.add(new ColunaSQL(""));
        select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Referencia(select1, XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
        select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos));
        select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Referencia(""));
        select2.add(new Referencia(select, XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IS_NULL));
        select2.add(new Condicao("", Operador.MAIOR_QUE,  idFilial));
        // idProdutoLocal has exactly limit slots, and setLimit(limit) is applied to the query that
        // fills it. Slots left unfilled stay null and go into the final CONTIDO_EM condition as
        // they are. A negative limit throws NegativeArraySizeException at the allocation.
        select2.setLimit(limit);
        select2.add(new Ordem("",false));
        Long[] idProdutoLocal = new Long[limit];
        int i = 0;

        // try-with-resources closes the Sql even when executaQuery or next throws, and it does so
        // before the buscarLista query runs.
        try (Sql sql = new Sql(select2)) {

            sql.executaQuery();

            while (sql.next()) {
                idProdutoLocal[i++] = sql.getLong("");
            }
        }

        // Passes the array of collected ids, including any null slots, to buscarLista together
        // with an Ordem.
        return this.buscarLista(new Ordem("",false), new Condicao("", Operador.CONTIDO_EM, idProdutoLocal));
    }

    /**
     * Guava's Lists.partition splits idsProdutos into consecutive sublist views, and one query
     * runs per view. For example, 450 ids give three queries with 200, 200 and 50 ids. An empty
     * list runs no query and returns an empty list, while a null list makes partition throw
     * NullPointerException. Each row becomes a new SaldoLocalEstoque holding only the quantity and
     * the product id.
     */
    public List<InterfaceSaldoEstoque> buscarSaldo(Long idFilial, List<Long> idsProdutos) {
        List<InterfaceSaldoEstoque> saldos = new ArrayList<>();
        // consulta em lotes de 200 produtos
        List<List<Long>> partitionedList = Lists.partition(idsProdutos, 200);

        for(List<Long> list : partitionedList) {
            USelect select = new USelect(getTabela());
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, list.toArray(new Long[0])));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));

            Sql sql = new Sql(select);

            // This executaQuery overload takes a row mapper and returns the mapped objects as a
            // List, so rows are read inside the call rather than in a next() loop here.
            List<SaldoLocalEstoque> saldoLocalEstoques = sql.executaQuery(pbSql -> {
                SaldoLocalEstoque saldoLocalEstoque = new SaldoLocalEstoque();
                saldoLocalEstoque.setQuantidade(pbSql.getBigDecimal("", pbSql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
                saldoLocalEstoque.setIdProduto(pbSql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                return saldoLocalEstoque;
            });

            saldos.addAll(saldoLocalEstoques);
        }

        return saldos;
    }
    
    /**
     * Maps each matching row to a SaldoEstoqueVariacaoREST with product, variation order, branch,
     * local and balance. A DIFERENTE 0 condition is always present. The product filter is added
     * only when idProduto is non-null, so null returns rows for all products, and apenasNaoZerados
     * adds a MAIOR_QUE BigDecimal.ZERO condition.
     */
    public List<SaldoEstoqueVariacaoREST> buscaEstoqueVariacoesPorProduto(Long idProduto, boolean apenasNaoZerados) {
        List<SaldoEstoqueVariacaoREST> listaRetorno = new ArrayList<>();
        
        USelect select = new USelect(getTabela());
        
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", ""));
        
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 0));
        if (idProduto != null) {             
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));        
        }
        if (apenasNaoZerados) {
            select.add(new Condicao("", Operador.MAIOR_QUE, BigDecimal.ZERO));
        }

        Sql sql = new Sql(select);
        sql.executaQuery();

        // Rows are appended in the order the query returns them, and an empty result yields an
        // empty list rather than null.
        while (sql.next()) {
            SaldoEstoqueVariacaoREST variacao = new SaldoEstoqueVariacaoREST();
            variacao.setIdProduto(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            variacao.setOrdemVariacao(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            variacao.setIdFilial(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            variacao.setIdLocalEstoque(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            variacao.setSaldoVariacao(sql.getBigDecimal(""));
            listaRetorno.add(variacao);
        }

        sql.close();        
        return listaRetorno;
    }
}
