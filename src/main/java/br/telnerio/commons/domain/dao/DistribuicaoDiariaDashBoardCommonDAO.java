/*
 * Reads and deletes daily dashboard distribution rows through the USelect query builder and the
 * Sql wrapper, leaning on inherited lookup, mapping and deletion helpers. Each query method adds
 * columns, Referencia entries, conditions, grouping and ordering to a USelect on the table from
 * getTabela, then runs it and counts, maps or folds the rows. Branch filtering repeats one
 * pattern: a row passes when its idFilial is in the given list, is null, or equals 0. top runs two
 * queries in sequence, and the second depends on the origin list the first fills.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.dashboard.DistribuicaoDiariaDashBoard;
import br.telnerio.commons.domain.pojo.dashboard.SomaSeries;
import br.telnerio.commons.domain.pojo.dashboard.TopTenDashBoard;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

import unnamed.XorStringDecoderB;

/**
 * DAO bound to DistribuicaoDiariaDashBoard as AbstractDAO's entity type; it has no fields, so
 * every method builds its query from its arguments alone.
 */
public class DistribuicaoDiariaDashBoardCommonDAO extends AbstractDAO<DistribuicaoDiariaDashBoard> {

    @Override
    public String getTabela() {
        // Every USelect in this class starts from this table name, so changing it redirects all
        // the queries below.
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * Returns whether any row exists, restricted to codigo only when codigo is non-empty; a null
     * or empty codigo counts the whole table.
     */
    public boolean existeRegistros(String codigo) {
        boolean exiteRegistro = false;

        // The COUNT column gets an alias, and the result is later read back under that same alias.
        USelect select = new USelect(getTabela())
            .add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));
        if (!Util.stringNullOrEmpty(codigo)) {
            select.add(new Referencia("codigo"));
            select.add(new Condicao("codigo", Operador.IGUAL, codigo));
        }

        Sql sql = new Sql(select);
        sql.executaQuery();
        // An aggregate query without grouping yields one row even for zero matches; the guard
        // keeps false if no row comes back.
        if (sql.next()) {
            exiteRegistro = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0;
        }
        sql.close();

        return exiteRegistro;
    }

    /**
     * Builds the condition array for the inherited buscarPor: codigo and data are always compared,
     * while profile and delivery form are compared only when given.
     */
    public DistribuicaoDiariaDashBoard buscarPorFilialCodigoData(Long idperfil, Long idfilial, String codigo,
        LocalDate localDate, String formaEntrega) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao("codigo", Operador.IGUAL, codigo));
        condicoes.add(new Condicao("data", Operador.IGUAL, localDate));
        // A null or zero idfilial becomes an IS NULL test rather than being dropped, so idfilial 0
        // finds rows with no branch, not rows for every branch.
        if (!Util.longNullOuZero(idfilial)) {
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idfilial));
        } else {
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        }
        if (!Util.longNullOuZero(idperfil)) {
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idperfil));
        }
        if (!Util.stringNullOrEmpty(formaEntrega)) {
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, formaEntrega));
        }
        return buscarPor(condicoes.toArray(new Condicao[0]));
    }

    /**
     * Runs the detail query from getSelectDefault and converts its rows first into maps and then
     * into DistribuicaoDiariaDashBoard objects via inherited helpers.
     */
    public List<DistribuicaoDiariaDashBoard> buscarListaPorFilial(List<Long> filiais, String codigo,
            LocalDate dataInicial, String campoReferencia, String tabelaReferencia, String codigoDescricao,
            List<Long> ids, LocalDate dataFinal) {
        USelect select = getSelectDefault(filiais, codigo, dataInicial, campoReferencia, tabelaReferencia,
            codigoDescricao, ids, dataFinal);
        return transformarListaMapResultParaListObjeto(transformarSqlParaListaMap(select));
    }

    /**
     * Returns the series labels and daily rows for the origins with the largest summed campoValor;
     * topten sets the ranking query's row limit and the initial list capacities.
     */
    public TopTenDashBoard top(List<Long> filiais, String codigo, String campoValor, LocalDate dataInicial,
            LocalDate dataFinal, String campoReferencia, String tabelaReferencia, String codigoDescricao,
            List<Long> ids, int topten, boolean valornaozerado, boolean incluiroutros) {

        List<DistribuicaoDiariaDashBoard> distribuicaoDiariaDashBoards = new ArrayList<>(topten);
        List<String> descricoes = new ArrayList<>(topten);
        List<Long> origens = new ArrayList<>(topten);

        // First query ranks origins: it sums campoValor as valor for codigo and the date range,
        // joins tabelaReferencia on campoReferencia, and uses a choice that yields the constant
        // codigoDescricao when the tested column is null.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.SUM, campoValor, "valor"));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia("codigo"));
        select.add(new Condicao("codigo", Operador.IGUAL, codigo));
        select.add(new Referencia("data"));
        select.add(new Condicao("data", Operador.MAIOR_IGUAL_QUE, dataInicial));
        // dataInicial is always added as a lower bound, while a null dataFinal leaves the range
        // open at the top.
        if (dataFinal != null) {
            select.add(new Condicao("data", Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        select.add(new Referencia(tabelaReferencia, XorStringDecoderB.decryptWithFixedKey(""), campoReferencia));
        select.add(new ColunaSQL(new Escolha(
            new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL), 
                new Constante(codigoDescricao)), 
                XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));

        // Rows in filiais, rows with null idFilial and rows with idFilial 0 all pass. Example with
        // filiais [3, 7]: idFilial 3, null and 0 match, 5 does not.
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Referencia("idFilial"));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao("idFilial", Operador.CONTIDO_EM, filiais.toArray(new Long[0])));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao("idFilial", Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao("idFilial", Operador.IGUAL, 0));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // Only rows with a non-null value in this column take part in the ranking.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));

        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        // Rows are ordered by the summed valor with the flag set, then cut to topten rows, which
        // yields the ranking.
        select.add(new Ordem("valor", true));
        select.setLimit(topten);

        Sql sql = new Sql(select);
        sql.executaQuery();

        boolean incluirPlus = false;

        // Origin ids and descriptions are collected in rank order, so index i of origens and
        // descricoes refers to the same origin.
        while (sql.next()) {
            Long idOrigem = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            // A null id is stored as 0, so the contains check in the second loop compares against
            // 0L for that origin.
            if (idOrigem == null) idOrigem = 0L;
            origens.add(idOrigem);
            descricoes.add(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sql.close();

        // The detail query runs when the ranking found origins or incluiroutros asks for the rest;
        // with neither, both returned lists stay empty.
        if (!Util.listNullOrEmpty(origens) || incluiroutros) {
            select = new USelect(getTabela());
            select.add(new ColunaSQL("data"));
            select.add(new ColunaSQL(campoValor));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia("codigo"));
            select.add(new Referencia(tabelaReferencia, XorStringDecoderB.decryptWithFixedKey(""), campoReferencia));
            select.add(new ColunaSQL(
                new Escolha(
                    new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL),
                        new Constante(codigoDescricao)),
                    XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));

            // The same idFilial-in-list, null or 0 filter as the ranking query, followed here by
            // the connector that joins it to the codigo condition.
            if (!Util.listNullOrEmpty(filiais)) {
                select.add(new Referencia("idFilial"));
                select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao("idFilial", Operador.CONTIDO_EM, filiais.toArray(new Long[0])));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao("idFilial", Operador.IS_NULL));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao("idFilial", Operador.IGUAL, 0));
                select.add(new Condicao(Separador.FECHA_PARENTESIS));
                select.add(new Condicao(OperadorLogico.E));
            }

            select.add(new Condicao("codigo", Operador.IGUAL, codigo));
            select.add(new Condicao("data", Operador.MAIOR_IGUAL_QUE, dataInicial));
            if (dataFinal != null) {
                select.add(new Condicao("data", Operador.MENOR_IGUAL_QUE, dataFinal));
            }
            // Explicit ids take precedence; without them, and without incluiroutros, only the
            // ranked origins are read, while with incluiroutros every origin is read and the extra
            // ones are relabelled below.
            if (!Util.listNullOrEmpty(ids)) {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ids.toArray(new Long[0])));
            } else {
                if (!incluiroutros) {
                    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, origens.toArray(new Long[0])));
                }
            }

            // With valornaozerado set, only rows whose campoValor is greater than 0 are kept, so
            // zero and negative values are dropped.
            if (valornaozerado) {
                select.add(new Condicao(campoValor, Operador.MAIOR_QUE, 0));
            }
            // Date order makes each series come out chronologically in the returned list.
            select.add(new Ordem("data"));

            sql = new Sql(select);
            sql.executaQuery();

            while (sql.next()) {
                DistribuicaoDiariaDashBoard objeto = new DistribuicaoDiariaDashBoard();
                objeto.setIdOrigem(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                objeto.setData(sql.getDate("data"));

                // campoValor is both the column read and the property written, so it has to match
                // a property name of DistribuicaoDiariaDashBoard.
                BeanUtil.set(objeto, campoValor, sql.getBigDecimal(campoValor));

                objeto.setDescricaoorigem(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

                // origins outside the top list are grouped as "Outros"
                if (!origens.contains(objeto.getIdOrigem())) {
                    // Example: with ranked origins [4, 9] and incluiroutros set, a row for origin
                    // 12 gets the label Outros while keeping idOrigem 12.
                    objeto.setDescricaoorigem("Outros");
                    incluirPlus = true;
                }

                distribuicaoDiariaDashBoards.add(objeto);
            }

            sql.close();

            // Outros is appended once, after the ranked labels, and only if at least one row was
            // relabelled.
            if (incluirPlus) {
                descricoes.add("Outros");
            }
        }

        TopTenDashBoard topTenDashBoard = new TopTenDashBoard();
        topTenDashBoard.setOrigens(descricoes);
        topTenDashBoard.setDistribuicoesDiarias(distribuicaoDiariaDashBoards);

        return topTenDashBoard;
    }

    /**
     * Builds the unaggregated detail query: fixed columns, an optional description join, branch,
     * codigo, date and id filters, then ordering.
     */
    private USelect getSelectDefault(List<Long> filiais, String codigo, LocalDate dataInicial, String campoReferencia,
        String tabelaReferencia, String codigoDescricao, List<Long> ids, LocalDate dataFinal) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL("codigo"));
        select.add(new ColunaSQL("data"));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("idFilial"));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        // The join and its choice column are added only when both campoReferencia and
        // tabelaReferencia are non-empty; otherwise codigoDescricao is ignored.
        if (!Util.stringNullOrEmpty(campoReferencia) && !Util.stringNullOrEmpty(tabelaReferencia)) {
            select.add(new Referencia(tabelaReferencia, XorStringDecoderB.decryptWithFixedKey(""), campoReferencia));
            select.add(new ColunaSQL(
                new Escolha(
                    new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL),
                        new Constante(codigoDescricao)),
                    XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));
        }

        // The branch group ends with the logical connector because the codigo condition that
        // always follows must join it.
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao("idFilial", Operador.CONTIDO_EM, filiais.toArray(new Long[0])));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao("idFilial", Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao("idFilial", Operador.IGUAL, 0));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
            select.add(new Condicao(OperadorLogico.E));
        }

        select.add(new Condicao("codigo", Operador.IGUAL, codigo));
        // Both date bounds are optional here; with both null, rows for codigo on every date are
        // returned.
        if (dataInicial != null) {
            select.add(new Condicao("data", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            select.add(new Condicao("data", Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        if (!Util.listNullOrEmpty(ids)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ids.toArray(new Long[0])));
        }

        // Ordering by date first and then by a second column keeps the rows of each day together.
        select.add(new Ordem("data"));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        return select;
    }


    /**
     * Deletes through excluirLista with the given session by equality on idfilial, data and
     * codigo; a null idfilial is passed to the equality condition as is, not turned into an IS
     * NULL test as in buscarPorFilialCodigoData.
     */
    public void excluirRegistros(Sessao sessao, Long idfilial, LocalDate data, String codigo) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idfilial), new Condicao("data", Operador.IGUAL, data), new Condicao("codigo", Operador.IGUAL, codigo));
    }

    @SneakyThrows
    public List<Pair<String, SomaSeries>> getSomatorioPorDescricao(String codigo, LocalDate dataInicial,
            LocalDate dataFinal, List<Long> ids) {
            
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia("codigo"));
        select.add(new Condicao("codigo", Operador.IGUAL, codigo));

        // Each date bound is applied only when given, so two nulls sum over all dates for codigo.
        if (dataInicial != null) {
            select.add(new Referencia("data"));
            select.add(new Condicao("data", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            select.add(new Referencia("data"));
            select.add(new Condicao("data", Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // Here ids filter idFilial with the same null-or-0 allowance, whereas in top ids filter a
        // different column.
        if (!Util.listNullOrEmpty(ids)) {
            select.add(new Referencia("idFilial"));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao("idFilial", Operador.CONTIDO_EM, ids.toArray(new Long[0])));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao("idFilial", Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao("idFilial", Operador.IGUAL, 0));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // The grouping column is also the sort column, so the pairs come back one per group in
        // that column's order.
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        List<Pair<String, SomaSeries>> lista = new ArrayList<>();
        // try-with-resources closes the Sql even when reading a row throws, which requires Sql to
        // be AutoCloseable.
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            while (sql.next()) {
                String nomecarro = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                // Each sum is read with 2 as the second argument and passed to SomaSeries in the
                // order qtdCancelada, qtdDashboard, qtdFinalizada.
                BigDecimal qtdCancelada = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2);
                BigDecimal qtdDashboard = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2);
                BigDecimal qtdFinalizada = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2);
                SomaSeries somaSeries = new SomaSeries(qtdCancelada, qtdDashboard, qtdFinalizada);
                lista.add(new ImmutablePair<>(nomecarro, somaSeries));
            }
        }
        return lista;
    }
}
