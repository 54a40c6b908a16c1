/*
 * Reads, deletes and aggregates DistribuicaoMensalDashBoard rows through the inherited AbstractDAO
 * helpers and the USelect query builder. The simple lookups turn optional arguments into Condicao
 * lists for buscarPor or excluirLista. getSelectDefault builds the detail query, and
 * buscarListaPorFilial runs it and maps the rows back to objects. top runs two queries in order:
 * the first sums a chosen column per group and keeps at most limite ids and descriptions, and the
 * second fetches per-row values for those ids and folds any other origin into one shared label.
 * getSomatorioPorDescricao returns three grouped sums per description as pairs.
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
import br.telnerio.commons.domain.pojo.dashboard.DistribuicaoMensalDashBoard;
import br.telnerio.commons.domain.pojo.dashboard.SomaSeries;
import br.telnerio.commons.domain.pojo.dashboard.TopTenDashBoard;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

import unnamed.XorStringDecoderB;

/**
 * Typed to DistribuicaoMensalDashBoard, so the inherited buscarPor and list-mapping helpers used
 * below return that type.
 */
public class DistribuicaoMensalDashBoardCommonDAO extends AbstractDAO<DistribuicaoMensalDashBoard> {

    /**
     * Runs a single COUNT query and reports whether the count on the first row is above zero; if
     * the query yields no row, the result stays false.
     */
    public boolean existeRegistros() {
        boolean existe = false;
        final Sql sql = new Sql(new USelect(XorStringDecoderB.decryptWithFixedKey(""))
                .add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey(""))));
        sql.executaQuery();

        if (sql.next()) {
            existe = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0;
        }
        // Closed only after the count is read, because reading the row needs the open result.
        sql.close();
        return existe;
    }

    /**
     * Hands excluirLista one equality condition on codigo; codigo is passed exactly as given, with
     * no null or empty check here.
     */
    public void deleteFromCodigo(Sessao sessao, String codigo) {
        excluirLista(sessao, new Condicao("", Operador.IGUAL, codigo));
    }

    /**
     * Collects conditions for buscarPor: tipo and data always apply, while codigo, filial and
     * descricao are optional. Example: codigo 0, filial 3 and no descricao give tipo, data, an IS
     * NULL test in place of a codigo match, and filial = 3.
     */
    public DistribuicaoMensalDashBoard buscarPorFilialCodigoDataMes(Long filial, Long codigo, String tipo, LocalDate data, String descricao) {
        List<Condicao> lista = new ArrayList<>();
        lista.add(new Condicao("", Operador.IGUAL, tipo));
        lista.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, data));

        // A null or zero codigo does not drop the filter; it requires the column to be null
        // instead, so codigo-less rows are matched only in that case.
        if (!Util.longNullOuZero(codigo)) {
            lista.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));
        } else {
            lista.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        }

        // Unlike codigo, a null or zero filial adds no condition at all, so rows of every filial
        // match.
        if (!Util.longNullOuZero(filial)) {
            lista.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial));
        }

        if (!Util.stringNullOrEmpty(descricao)) {
            lista.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, descricao));
        }

        // toArray(new Condicao[0]) sizes the array to the list for the array-taking buscarPor.
        return buscarPor(lista.toArray(new Condicao[0]));
    }

    /**
     * Runs the query built by getSelectDefault, turns each row into a map and then into a
     * DistribuicaoMensalDashBoard; ids becomes the filiais filter and idsEmpresa the idsempresa
     * filter.
     */
    public List<DistribuicaoMensalDashBoard> buscarListaPorFilial(
            final List<Long> ids,
            final String origem,
            final LocalDate dataInicio,
            final String colunaDescricao,
            final String colunaRelacao,
            final String descricaoPadrao, final List<Long> idsEmpresa, final LocalDate dataFim) {
        final List<? extends Map<String, Object>> lista = transformarSqlParaListaMap(getSelectDefault(ids, origem, dataInicio, colunaDescricao, colunaRelacao, descricaoPadrao, idsEmpresa, dataFim));
        return transformarListaMapResultParaListObjeto(lista);
    }

    /**
     * Two-pass ranking: the first query picks at most limite group ids with their descriptions,
     * and the second returns the per-row values to chart for them. The result holds origens (the
     * top descriptions, plus the shared label when needed) and the row list, both empty when the
     * second pass is skipped.
     */
    public TopTenDashBoard top(
            List<Long> filiais,
            String origem,
            String campoAgrupamento,
            LocalDate inicio,
            LocalDate fim,
            String colunaDescricao,
            String colunaRelacao,
            String descricaoPadrao, List<Long> idsfiltros, int limite, boolean apenasPositivos, boolean semFiltroDeFiliais) {

        // These are only capacity hints, but a negative limite makes the ArrayList constructor
        // throw IllegalArgumentException before any query runs.
        List<DistribuicaoMensalDashBoard> distribuicaoMensalDashBoard = new ArrayList<>(limite);
        List<String> origens = new ArrayList<>(limite);

        List<Long> idsTop = new ArrayList<>();

        // First pass: sums campoAgrupamento per group, then orders and cuts the result to limite
        // rows.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.SUM, campoAgrupamento, ""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, origem));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, inicio));
        // fim is optional, while inicio is always bound, so a null inicio still goes into the
        // condition.
        if (fim != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, fim));
        }
        select.add(new Referencia(colunaRelacao, XorStringDecoderB.decryptWithFixedKey(""), colunaDescricao));
        // The choice expression yields descricaoPadrao when the tested column is null, so rows
        // without a related description still get a label.
        select.add(new ColunaSQL(
                new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL),
                        new Constante(descricaoPadrao)),
                        XorStringDecoderB.decryptWithFixedKey("")),
                XorStringDecoderB.decryptWithFixedKey("")));

        // With filiais given, rows pass if their filial is in the list, is null, or is 0. The
        // parentheses keep the two ORs from escaping the surrounding AND chain.
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Referencia(""));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao("", Operador.CONTIDO_EM, filiais.toArray(new Long[0])));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao("", Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao("", Operador.IGUAL, 0));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
            select.add(new Condicao(OperadorLogico.E));
        }

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Ordem("", true));
        // Caps the first pass, and therefore idsTop and the top part of origens, at limite
        // entries.
        select.setLimit(limite);
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            // A null id is stored as 0, so idsTop holds no nulls. origens grows in step, so index
            // i of both lists describes the same top entry.
            Long codigoTop = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            codigoTop = codigoTop == null ? 0l : codigoTop;
            idsTop.add(codigoTop);
            origens.add(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sql.close();

        // The second pass runs when the first found ids or when semFiltroDeFiliais is set;
        // otherwise both lists in the result stay empty.
        if (!Util.listNullOrEmpty(idsTop) || semFiltroDeFiliais) {
            select = new USelect(getTabela());
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(campoAgrupamento));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(""));
            select.add(new Referencia(colunaRelacao, XorStringDecoderB.decryptWithFixedKey(""), colunaDescricao));
            select.add(new ColunaSQL(
                    new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL), new Constante(descricaoPadrao)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));

            if (!Util.listNullOrEmpty(filiais)) {
                select.add(new Referencia(""));
                select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao("", Operador.CONTIDO_EM, filiais.toArray(new Long[0])));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao("", Operador.IS_NULL));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao("", Operador.IGUAL, 0));
                select.add(new Condicao(Separador.FECHA_PARENTESIS));
                // This trailing AND joins the parenthesised filial group to the origem condition
                // that follows.
                select.add(new Condicao(OperadorLogico.E));
            }

            select.add(new Condicao("", Operador.IGUAL, origem));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, inicio));
            if (fim != null) {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, fim));
            }

            // An explicit idsfiltros takes priority. Without it, the top ids apply unless
            // semFiltroDeFiliais is set, in which case no id restriction is added. Example: top
            // ids [7, 2] with idsfiltros [7, 5] return rows for 7 and 5, and 5 is then folded into
            // the shared label.
            if (!Util.listNullOrEmpty(idsfiltros)) {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsfiltros.toArray(new Long[0])));
            } else if (!semFiltroDeFiliais) {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsTop.toArray(new Long[0])));
            }
            // Drops rows whose campoAgrupamento value is zero or negative; a SQL null also fails
            // the > 0 test.
            if (apenasPositivos) {
                select.add(new Condicao(campoAgrupamento, Operador.MAIOR_QUE, 0));
            }

            select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

            // Origens fora do top ficam agrupadas sob uma descricao comum
            boolean possuiOutros = false;
            sql = new Sql(select);
            sql.executaQuery();
            while (sql.next()) {
                DistribuicaoMensalDashBoard dto = new DistribuicaoMensalDashBoard();
                dto.setIdOrigem(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                dto.setDatames(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
                // The summed column's value is set through BeanUtil on the property named by
                // campoAgrupamento, so the same name serves as a column and as a property.
                BeanUtil.set(dto, campoAgrupamento, sql.getBigDecimal(campoAgrupamento));
                dto.setDescricaoorigem(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

                // Rows outside the top ids lose their own description and take the shared label;
                // the flag makes that label appear once in origens.
                if (!idsTop.contains(dto.getIdOrigem())) {
                    dto.setDescricaoorigem("");
                    possuiOutros = true;
                }
                distribuicaoMensalDashBoard.add(dto);
            }
            sql.close();
            // Appended after the top descriptions, so origens ends with the shared label only when
            // at least one such row was read.
            if (possuiOutros) origens.add("");
        }

        TopTenDashBoard desempenhoMensalDashBoardTopTen = new TopTenDashBoard();
        desempenhoMensalDashBoardTopTen.setOrigens(origens);
        desempenhoMensalDashBoardTopTen.setDistribuicaoMensais(distribuicaoMensalDashBoard);
        return desempenhoMensalDashBoardTopTen;
    }

    /**
     * Builds the detail query without running it. The related-description column is added only
     * when both colunaDescricao and colunaRelacao are non-empty. The origem equality always
     * applies, and every other filter is skipped when its argument is null or empty.
     */
    public USelect getSelectDefault(List<Long> filiais, String origem, LocalDate dataInicio, String colunaDescricao, String colunaRelacao, String descricaoPadrao, List<Long> idsempresa, LocalDate dataFim) {
        final USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));

        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        if (!Util.stringNullOrEmpty(colunaDescricao) && !Util.stringNullOrEmpty(colunaRelacao)) {
            select.add(new Referencia(colunaRelacao, XorStringDecoderB.decryptWithFixedKey(""), colunaDescricao));
            select.add(new ColunaSQL(
                    new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL),
                            new Constante(descricaoPadrao)),
                            XorStringDecoderB.decryptWithFixedKey("")),
                    XorStringDecoderB.decryptWithFixedKey("")));
        }

        // Same filial rule as in top: listed, null or 0 all pass. The trailing AND links the group
        // to the origem condition added next.
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filiais.toArray(new Long[0])));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
            select.add(new Condicao(OperadorLogico.E));
        }

        select.add(new Condicao("", Operador.IGUAL, origem));
        // Each date bound is optional on its own, so a null dataInicio with a set dataFim gives an
        // open-ended start.
        if (dataInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        }

        if(dataFim != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
        }

        if (!Util.listNullOrEmpty(idsempresa)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsempresa.toArray(new Long[0])));
        }

        // Two orderings are added in sequence; the first decides the order, and the second breaks
        // ties.
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        return select;
    }

    @SneakyThrows
    public List<Pair<String, SomaSeries>> getSomatorioPorDescricao(
            final String origem,
            final LocalDate dataInicio,
            final LocalDate dataFim,
            List<Long> filiais) {

        List<Pair<String, SomaSeries>> lista = new ArrayList<>();
        final USelect select = new USelect(getTabela());

        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, origem));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // Unlike top, both date bounds are optional here.
        if (dataInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        }
        if (dataFim != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
        }

        // The group opens with its own AND because it follows the date conditions, and nothing is
        // added after it, so no trailing AND is needed.
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Referencia(""));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao("", Operador.CONTIDO_EM, filiais.toArray(new Long[0])));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao("", Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao("", Operador.IGUAL, 0));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        // try-with-resources closes the Sql even when running the query or reading a row throws.
        try (final Sql sql = new Sql(select)) {
            sql.executaQuery();
            while (sql.next()) {
                String descricao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

                BigDecimal totalLimite = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2);
                BigDecimal totalUso = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2);
                BigDecimal totalRecebimento = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2);

                // The three sums are bundled in the order they were selected and read.
                SomaSeries somatorio = new SomaSeries(totalLimite, totalUso, totalRecebimento);
                lista.add(new ImmutablePair<>(descricao, somatorio));
            }
        }

        return lista;
    }
}
