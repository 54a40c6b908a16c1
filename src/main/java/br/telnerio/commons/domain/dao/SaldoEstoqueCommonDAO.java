/*
 * Reads stock balance rows and changes their quantities, building on AbstractDAO. Simple lookups
 * put Condicao objects in an array and pass it to the inherited buscarPor or buscarLista.
 * Aggregate and mobile lookups build a USelect from columns, references, conditions and grouping,
 * run it through Sql, and read each row by column. Quantities are read as BigDecimal, with an
 * integer from the same row passed as the second argument. The mobile methods return maps keyed by
 * product id, or by product and then branch.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.estoque.InterfaceSaldoEstoque;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * DAO da classe SaldoEstoque.
 *
 */
public class SaldoEstoqueCommonDAO extends br.telnerio.commons.domain.dao.AbstractDAO<SaldoEstoque> {

    /**
     * @param idFilial
     * @param idProduto
     * @param tipo
     * @return SaldoEstoque
     */
    public SaldoEstoque buscarSaldoEstoque(Long idFilial, Long idProduto, int tipo) {
        // A null product returns null before any query is built.
        if (idProduto == null) {

            return null;
        }
        List<Condicao> list = new ArrayList<Condicao>();
        list.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, idProduto));
        list.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, tipo));

        // With a null branch the lookup is not narrowed by branch, so rows from several branches
        // can match while buscarPor yields one entity.
        if (idFilial != null) {
            list.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, idFilial));
        }
        // The array holds two conditions, or three when a branch is given.
        Condicao arrayCondicoes[] = list.toArray(new Condicao[list.size()]);
        return this.buscarPor(arrayCondicoes);

    }

    public List<SaldoEstoque> buscarListaPorIdsProdutos(List<Long> idsProdutos) {

        // The list must not be null, because toArray is called on it directly.
        return this.buscarLista(new Condicao(XorStringDecoderB.decode(""),  Operador.CONTIDO_EM, idsProdutos.toArray(new Long[]{})));
    }



    /**
     * @param idFilial
     * @param idProduto
     * @param tipoEstoque
     * @return quantidade
     */
    public BigDecimal getQuantidade(Long idFilial, Long idProduto, Integer tipoEstoque) {
        // tipoEstoque is unboxed to int for the overload, so it must not be null.
        return buscarSaldoEstoqueFilial(idFilial, idProduto, tipoEstoque);
    }

    public BigDecimal buscarSaldoEstoqueFilial(Long idFilial, Long idProduto, int tipoEstoque) {
        // A null branch gives null, while a branch with no matching rows gives zero.
        if (idFilial == null) {
            return null;
        }

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.SUM, "", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // The product reference and filter are added only when a product is given; otherwise the
        // query covers every product of the branch.
        if (idProduto != null) {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEstoque));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));

        br.telnerio.commons.core.sql.Sql sql = new br.telnerio.commons.core.sql.Sql(select);
        sql.executaQuery();

        BigDecimal quantidade = BigDecimal.ZERO;

        // Only the first row is read, even if the grouping returns several.
        if (sql.next()) {
            // The integer from this row is passed with the summed value to getBigDecimal.
            int qtdSql = sql.getInt(XorStringDecoderB.decode(""));
            quantidade = sql.getBigDecimal("", qtdSql);
        }

        sql.close();

        return quantidade;
    }

    /**
     * @param idFilial
     * @param idProduto
     * @return List<SaldoEstoque>
     */
    public List<SaldoEstoque> getSaldoPorProduto(Long idFilial, Long idProduto) {
        // A null product returns null; a null branch leaves the result across all branches.
        if (idProduto == null) {
            return null;
        }
        List<Condicao> list = new ArrayList<Condicao>();
        list.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, idProduto));

        if (idFilial != null) {
            list.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, idFilial));
        }

        Condicao arrayCondicoes[] = list.toArray(new Condicao[list.size()]);

        return this.buscarLista(arrayCondicoes);
    }

    /**
     * Carrega a lista de ids de produtos atualizados.
     * @return afetado
     */
    public List<Long> getProdutosAtualizados(Long ultimaAtualizacao, Long idFilial){

    	List<Long> afetado = new ArrayList<>();
    	USelect select = new USelect(this.getTabela());

    	select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    	select.add(new Referencia(XorStringDecoderB.decode("")));
    	select.add(new Referencia(XorStringDecoderB.decode("")));
		// Rows whose value is equal to or greater than ultimaAtualizacao are included.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, ultimaAtualizacao));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

		// longNullOuZero skips the branch reference and filter for both null and 0, so idFilial 0
		// searches every branch.
		if(!Util.longNullOuZero(idFilial)){
		    select.add(new Referencia(XorStringDecoderB.decode("")));
		    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}

    	Sql sql = new Sql(select);
    	sql.executaQuery();

    	while (sql.next()) {
    		// One id is added per row and duplicates are not removed.
    		afetado.add(sql.getLong(XorStringDecoderB.decode("")));
    	}

	sql.close();

    	return afetado;

    }

    /**
     *
     * @param filiais
     * @param idProduto
     * @param tipoEstoque
     */
    public List<SaldoEstoque> getQuantidadePorFilial(List<Filial> filiais, Long idProduto, int tipoEstoque) {
        List<Condicao> list = new ArrayList<Condicao>();
        // Branches are cast to an AbstractPojo array so that CONTIDO_EM can match against them.
        // The list must not be null.
        list.add(new Condicao(XorStringDecoderB.decode(""),  Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));
        list.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, idProduto));
        list.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, tipoEstoque));
        Condicao arrayCondicoes[] = list.toArray(new Condicao[list.size()]);
        return this.buscarLista(arrayCondicoes);
    }

    /**
     * @param idsProdutos
     * @param tipoEstoque
     * @param idsFiliais
     * @return quantidade
     */
    public HashMap<Long, BigDecimal> buscarSaldoEstoqueFilialMobile(List<Long> idsProdutos, int tipoEstoque , Long... idsFiliais) {

        // Only a null varargs array returns null. Calling with no branch ids passes an empty array
        // and still runs the query.
        if (idsFiliais == null) {
            return null;
        }

        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // A null or empty product list adds no product reference or filter.
        if (!Util.listNullOrEmpty(idsProdutos)) {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[]{})));
        }

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEstoque));

        br.telnerio.commons.core.sql.Sql sql = new br.telnerio.commons.core.sql.Sql(select);
        sql.executaQuery();

        HashMap<Long, BigDecimal> map = new HashMap<>();
        while (sql.next()) {

            Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
            int qtd = sql.getInt(XorStringDecoderB.decode(""));
            // Keys are product ids only, so a later row for the same product (from another branch)
            // replaces the earlier value in the map.
            map.put(idProduto, sql.getBigDecimal("", qtd));
        }

        sql.close();

        return map;
    }

    public Map<Long, Map<Long, BigDecimal>> buscarSaldoEstoquePorFilialMobile(List<Long> idsProdutos, int tipoEstoque, Long... idsFiliais) {

        if (idsFiliais == null) {
            return null;
        }

        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // A null or empty product list leaves products unfiltered. Unlike the flat version, no
        // extra reference is added for the product filter.
        if (!Util.listNullOrEmpty(idsProdutos)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[]{})));
        }

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEstoque));

        Sql sql = null;
        // The finally block closes the Sql even when the query or row reading throws.
        try {
            sql = new Sql(select);
            sql.executaQuery();

            Map<Long, Map<Long, BigDecimal>> map = new HashMap<>();
            while (sql.next()) {
                Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
                Long idFilial = sql.getLong(XorStringDecoderB.decode(""));
                BigDecimal qtd = sql.getBigDecimal("", sql.getInt(XorStringDecoderB.decode("")));

                // computeIfAbsent creates one inner map per product. Rows (p1,f1,5) and (p1,f2,3)
                // give {p1:{f1:5, f2:3}}, and a repeated branch for one product keeps the last
                // value.
                Map<Long, BigDecimal> mapQtds = map.computeIfAbsent(idProduto, k -> new HashMap<>());
                mapQtds.put(idFilial, qtd);
            }


            return map;
        } finally {
            if (sql != null) sql.close();
        }

    }

    /**
     * Both branches call the same method. An empty list is passed on as null, which the callee
     * treats the same as empty. tipoEstoque is unboxed, so it must not be null.
     */
    public Map<Long, BigDecimal> getQuantidadeMobile(List<Long> idsProdutos, Integer tipoEstoque , Long... idsFiliais) {
        if (Util.listNullOrEmpty(idsProdutos)) {
            return buscarSaldoEstoqueFilialMobile(null, tipoEstoque, idsFiliais);
        } else {
            return buscarSaldoEstoqueFilialMobile(idsProdutos, tipoEstoque, idsFiliais);
        }
    }

    public Map<Long, Map<Long, BigDecimal>> getQuantidadeMobileFilial(List<Long> idsProdutos, Integer tipoEstoque, Long... idsFiliais) {
        // tipoEstoque is unboxed to int here, so a null value throws NullPointerException.
        return buscarSaldoEstoquePorFilialMobile(idsProdutos, tipoEstoque, idsFiliais);
    }

    /**
     * @param idFilial
     * @return List<SaldoEstoque>
     */
    public List<SaldoEstoque> buscaListaPorFilial(Long idFilial) {
        // Returns every balance row that matches the single branch condition.
        return this.buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }

    public void atualizaSaldoEstoquePorVariacaoPorIdProduto(Long idProduto, int variacao){

        // The UPDATE text is built by concatenating the table, the variation and the product id. A
        // null idProduto is appended as the word null.
        StringBuilder update = new StringBuilder(XorStringDecoderB.decode("")).append(this.getTabela()).append(XorStringDecoderB.decode("")).append(variacao).append(XorStringDecoderB.decode(""));
        update.append(XorStringDecoderB.decode("")).append(idProduto);
        update.append(XorStringDecoderB.decode(""));

        // The command runs at once through SqlNativo and nothing is returned.
        SqlNativo.executaComandoSql(update.toString());

    }

    /**
     * Overload of the single-product sum. For each product id it returns an entity holding only
     * that id and its quantity for one branch.
     */
    public List<InterfaceSaldoEstoque> buscarSaldoEstoqueFilial(Long idFilial, List<Long> idsProdutos) {

        List<InterfaceSaldoEstoque> listaResults = new ArrayList<>();

        // Ids are queried in chunks of at most 200, so 450 ids give three queries of 200, 200 and
        // 50. An empty list runs no query and returns an empty list. Guava's partition rejects a
        // null list.
        List<List<Long>> listPartition = Lists.partition(idsProdutos, 200);

        for (List<Long> idsParticao : listPartition) {

            USelect select = new USelect(getTabela());
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsParticao.toArray(new Long[]{})));
            // Like getProdutosAtualizados, this adds a fixed equality-to-zero condition.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));


            Sql sql = new Sql(select);

            // The lambda maps each result row to a new SaldoEstoque, setting only the product id
            // and the quantity.
            List<InterfaceSaldoEstoque> results = sql.executaQuery(rs -> {

                SaldoEstoque saldoEstoque = new SaldoEstoque();
                saldoEstoque.setIdProduto(rs.getLong(XorStringDecoderB.decode("")));
                saldoEstoque.setQuantidade(rs.getBigDecimal("", rs.getInt(XorStringDecoderB.decode(""))));

                return saldoEstoque;
            });

            // Results are appended in chunk order, so the output keeps the order of the chunks.
            listaResults.addAll(results);

        }

        return listaResults;
    }

}
