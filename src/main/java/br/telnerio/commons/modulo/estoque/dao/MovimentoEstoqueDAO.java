/*
 * Queries, deletes and updates stock movement rows in two ways: through the inherited helpers with
 * Condicao and USelect, and through native SQL assembled in a StringBuilder. The native path
 * follows one pattern: start from a base statement, call filtro for each optional value, which
 * appends a fragment together with its positional parameter only when the value was given, then
 * preparar binds the parameters in list order and valorDecimal, executar or an inline block runs
 * and closes the statement. Because fragments and parameters grow together, the order of filtro
 * calls must match the order of the placeholders in the text. USelect builders return unexecuted
 * selects for the caller to run.
 */
package br.telnerio.commons.modulo.estoque.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.MovimentoEstoqueCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoLote;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class MovimentoEstoqueDAO extends MovimentoEstoqueCommonDAO {

    private static List<Long> idsFiliais(List<Filial> filiais) {
        // A null list stays null so filtro skips the filter; an empty list maps to an empty list,
        // which filtro skips as well.
        if (filiais == null) {
            return null;
        }
        return filiais.stream().map(Filial::getId).collect(Collectors.toList());
    }

    /** Acrescenta ao comando o trecho e o parâmetro quando o valor foi informado. */
    private static void filtro(StringBuilder sb, List<Object> parametros, Object valor) {
        // Null means "not informed": no fragment and no parameter, so the number of placeholders
        // keeps matching the number of parameters.
        if (valor == null) {
            return;
        }
        // A list becomes the list fragment, one "?" per element joined by commas and a closing
        // parenthesis; three ids give "?,?,?)" and add three parameters in list order.
        if (valor instanceof List) {
            List<?> lista = (List<?>) valor;
            // An empty list adds nothing, so no empty parentheses are ever written.
            if (lista.isEmpty()) {
                return;
            }
            sb.append(XorStringDecoderB.decode(""));
            sb.append(lista.stream().map(v -> "?").collect(Collectors.joining(",")));
            sb.append(')');
            parametros.addAll(lista);
            return;
        }
        // Every other value appends the single-value fragment; zero counts as given here, which is
        // why callers turn a zero local into null before calling.
        sb.append(XorStringDecoderB.decode(""));
        parametros.add(valor);
    }

    private static SqlNativo preparar(StringBuilder sb, List<Object> parametros) {
        SqlNativo sql = new SqlNativo(sb.toString());
        // Parameter i is bound to position i + 1 because statement positions start at 1. The
        // statement is returned open, and the caller must close it.
        for (int i = 0; i < parametros.size(); i++) {
            sql.setObject(i + 1, parametros.get(i));
        }
        return sql;
    }

    private static BigDecimal valorDecimal(StringBuilder sb, List<Object> parametros) {
        SqlNativo sql = preparar(sb, parametros);
        try {
            sql.executaQuery();
            // Reads only the first column of the first row; a null value or no row gives zero.
            BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
            return valor == null ? BigDecimal.ZERO : valor;
        } finally {
            sql.close();
        }
    }

    private static void executar(StringBuilder sb, List<Object> parametros) {
        SqlNativo sql = preparar(sb, parametros);
        try {
            // Runs the update and closes the statement in finally, even when the update throws.
            sql.executaUpdate();
        } finally {
            sql.close();
        }
    }

    public List<MovimentoEstoque> buscarListaPorTipoDocumentoIdOriginal(Integer[] tiposDocumento, Long idDocumentoOriginal) {
        // Forwards to the inherited overload, moving the id to the front and passing false for its
        // boolean argument.
        return buscarListaPorTipoDocumentoIdOriginal(idDocumentoOriginal, false, tiposDocumento);
    }

    public void apagarMovimentoEstoqueAnteriorAData(Sessao sessao, LocalDate data, List<Filial> filiais, Long idProduto) {
        List<Condicao> condicoes = new ArrayList<>();
        // MENOR_QUE keeps movements dated on the given day itself; only earlier ones are deleted.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, data));
        // With null or empty filiais and a null or zero product, every movement before the date is
        // deleted, across all branches and products.
        if (filiais != null && !filiais.isEmpty()) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais(filiais).toArray()));
        }
        if (!Util.longNullOuZero(idProduto)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        excluirLista(sessao, condicoes.toArray(new Condicao[0]));
    }

    public List<MovimentoEstoque> buscarListaPorProdutoTipoDocumentoIdOriginal(Long idProduto, int tipoDocumento, Long idDocumentoOriginal) {
        // All three conditions are always added; null values go to Condicao as they are.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoDocumento),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumentoOriginal));
    }

    public List<ValidacaoSaldoLote> buscarListaPorProdutoTipoDocumentoIdOriginal(int tipoDocumento, Long idDocumentoOriginal) {
        // Same name as the overload above but returns ValidacaoSaldoLote rows from native SQL with
        // two positional parameters, type first and document second.
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.setInt(1, tipoDocumento);
        sql.setLong(2, idDocumentoOriginal);
        return sql.executaQueryToObject(ValidacaoSaldoLote::new);
    }

    public USelect getMovimentoEstoque(List<Filial> filiais, Long idProduto) {
        // A null product becomes a null list, which adds no product filter.
        return getMovimentoEstoque(filiais, null, idProduto == null ? null : List.of(idProduto));
    }

    public USelect getMovimentoEstoque(List<Filial> filiais, Long idLocalEstoque, List<Long> idsProduto) {
        // Returns the select without running it; the caller executes it and reads the six columns
        // and the two referenced values.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Null or empty filiais, a null or zero local and a null or empty product list each leave
        // their filter out.
        if (filiais != null && !filiais.isEmpty()) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais(filiais).toArray()));
        }
        if (!Util.longNullOuZero(idLocalEstoque)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
        }
        if (idsProduto != null && !idsProduto.isEmpty()) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProduto.toArray()));
        }
        // The two orderings are applied in the order they are added.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    public USelect getMovimentoEstoqueComLocalEstoque(List<Filial> filiais, Long idLocalEstoque) {
        // Passes null products, so the select covers every product of the branches for that local.
        return getMovimentoEstoque(filiais, idLocalEstoque, null);
    }

    /** Saldo de cada produto na data; o primeiro argumento e a empresa (CalcularCustoMedioMensal passa getIdEmpresa()). */
    public Map<Long, BigDecimal> getMapSaldoEstoqueNaData(Long idEmpresa, List<Filial> filiais, Long idLocalEstoque, Long idVariacao,
            int indiceVariacao, LocalDate data) {
        // Filters are appended in the order empresa, filiais, local, variation, index and date,
        // which must be the order of their placeholders.
        StringBuilder sb = new StringBuilder(XorStringDecoderB.decode(""));
        List<Object> parametros = new ArrayList<>();
        filtro(sb, parametros, idEmpresa);
        filtro(sb, parametros, idsFiliais(filiais));
        filtro(sb, parametros, idLocalEstoque);
        filtro(sb, parametros, idVariacao);
        // Only a positive index filters; 0 or a negative value means all indexes.
        if (indiceVariacao > 0) {
            filtro(sb, parametros, indiceVariacao);
        }
        filtro(sb, parametros, data);
        // The fixed tail goes after every optional fragment, so it must not contain placeholders
        // of its own.
        sb.append(XorStringDecoderB.decode(""));
        // A LinkedHashMap keeps the products in the order the query returns them; a null balance
        // is stored as zero.
        Map<Long, BigDecimal> mapa = new LinkedHashMap<>();
        SqlNativo sql = preparar(sb, parametros);
        try {
            sql.executaQuery();
            while (sql.next()) {
                BigDecimal saldo = sql.getBigDecimal(2);
                mapa.put(sql.getLong(1), saldo == null ? BigDecimal.ZERO : saldo);
            }
        } finally {
            sql.close();
        }
        return mapa;
    }

    /**
     * Argumentos na ordem em que os chamadores os passam (empresa, filiais, filial, local de estoque, produto, lote),
     * como em CustoMedioDiarioRelatorio: (null, filial, 0L, idProduto, null, ...); local de estoque zero = todos.
     */
    public BigDecimal getSaldoEstoqueParaCustoMedio(Long idEmpresa, List<Filial> filiais, Filial filial, Long idLocalEstoque, Long idProduto,
            Long idLote, int indiceVariacao, LocalDate dataInicio, LocalDate dataFim) {
        // Joins the filiais list and the single filial into one list; example: null list, filial F
        // and empresa 7 give [F], and the empresa is ignored.
        List<Filial> todas = new ArrayList<>();
        if (filiais != null) {
            todas.addAll(filiais);
        }
        if (filial != null) {
            todas.add(filial);
        }
        // The empresa's branches are loaded only when no branch was passed at all; with no branch
        // and a null or zero empresa the list stays empty, which means no branch filter.
        if (todas.isEmpty() && !Util.longNullOuZero(idEmpresa)) {
            todas.addAll(FilialRN.getInstance().getFiliaisPorEmpresa(idEmpresa));
        }
        // A zero local becomes null because filtro would otherwise bind 0; variation and origin
        // are passed as null, so they never filter here.
        return getSaldoEstoqueEntreDatas(idProduto, todas, Util.longNullOuZero(idLocalEstoque) ? null : idLocalEstoque, null, idLote, null,
                indiceVariacao, dataInicio, dataFim);
    }

    /**
     * Argumentos na ordem em que MovimentoEstoqueRN os repassa dos chamadores (ex.: InventarioMovimentacaoItemContagemRN
     * passa filial, local de estoque, produto e lote): empresa, filiais, filial, local de estoque, produto, lote.
     */
    public BigDecimal getSaldoEstoqueNaData(Long idEmpresa, List<Filial> filiais, Long idFilial, Long idLocalEstoque, Long idProduto,
            Long idLote, int indiceVariacao, LocalDate data, LocalDateTime dataHora) {
        StringBuilder sb = new StringBuilder(XorStringDecoderB.decode(""));
        List<Object> parametros = new ArrayList<>();
        // The placeholder order is empresa, product, filiais, filial, local, lot, index, date,
        // date-time, which differs from the order of the arguments.
        filtro(sb, parametros, idEmpresa);
        filtro(sb, parametros, idProduto);
        filtro(sb, parametros, idsFiliais(filiais));
        filtro(sb, parametros, idFilial);
        // Zero is turned into null so that a local of 0 means every local.
        filtro(sb, parametros, Util.longNullOuZero(idLocalEstoque) ? null : idLocalEstoque);
        filtro(sb, parametros, idLote);
        if (indiceVariacao > 0) {
            filtro(sb, parametros, indiceVariacao);
        }
        // Date and date-time are independent: each one that is given adds its own fragment and
        // parameter.
        filtro(sb, parametros, data);
        filtro(sb, parametros, dataHora);
        return valorDecimal(sb, parametros);
    }

    public BigDecimal getSaldoEstoqueEntreDatas(Long idProduto, List<Filial> filiais, Long idLocalEstoque, Long idVariacao, Long idLote,
            Long idOrigem, int indiceVariacao, LocalDate dataInicio, LocalDate dataFim) {
        StringBuilder sb = new StringBuilder(XorStringDecoderB.decode(""));
        List<Object> parametros = new ArrayList<>();
        filtro(sb, parametros, idProduto);
        // A null or empty branch list sends null, so no branch fragment is written.
        filtro(sb, parametros, filiais == null || filiais.isEmpty() ? null : idsFiliais(filiais));
        filtro(sb, parametros, idLocalEstoque);
        filtro(sb, parametros, idVariacao);
        filtro(sb, parametros, idLote);
        filtro(sb, parametros, idOrigem);
        // As in the other balance queries, the index filters only when positive.
        if (indiceVariacao > 0) {
            filtro(sb, parametros, indiceVariacao);
        }
        filtro(sb, parametros, dataInicio);
        filtro(sb, parametros, dataFim);
        return valorDecimal(sb, parametros);
    }

    public boolean isExisteMovimentoComGrade(Long idProduto) {
        // True when any row of the product has the index column greater than zero.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0)) > 0;
    }

    public boolean isExisteMovimentoComGrade(Long idProduto, int indiceGrade) {
        // Matches only rows whose index equals the given value.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, indiceGrade)) > 0;
    }

    public boolean isExisteMovimentoComGradeComMenorQueCemEMaiorQueZero(Long idProduto) {
        // Counts rows of the product whose index lies strictly between 0 and 100.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0),
                new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, 100)) > 0;
    }

    /** Apaga os movimentos com grade de produtos que não têm grade; devolve quantos foram apagados. */
    public int apagarMovimentoEstoqueComGradeDeProdutosSemGrade() {
        // Counts first; a null count is read as 0, and the delete statement runs only when the
        // count is positive.
        Object quantidade = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""));
        int total = quantidade == null ? 0 : ((Number) quantidade).intValue();
        if (total > 0) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
        }
        // The total returned is the count taken before the delete, not a number reported by the
        // delete.
        return total;
    }

    /** Lotes movimentados pelo item do documento: NotaFiscalItemRN passa (2, id da nota, id do item). */
    public List<Lote> buscarListaLote(int tipoDocumento, Long idDocumentoOriginal, Long idItemOriginal) {
        StringBuilder sb = new StringBuilder(XorStringDecoderB.decode(""));
        List<Object> parametros = new ArrayList<>();
        // The document type is bound first with no condition, filling the placeholder already in
        // the base statement; document and item are optional.
        parametros.add(tipoDocumento);
        filtro(sb, parametros, idDocumentoOriginal);
        filtro(sb, parametros, idItemOriginal);
        sb.append(XorStringDecoderB.decode(""));
        // The statement from preparar is executed through executaQueryToObject, and each row is
        // mapped to a Lote.
        return preparar(sb, parametros).executaQueryToObject(Lote::new);
    }

    public List<Map<String, Object>> buscarMovimentacaoNotasFiscaisNegadas(Long idFilial) {
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        // The branch fills the statement's only placeholder.
        sql.setLong(1, idFilial);
        try {
            sql.executaQuery();
            // The rows are copied into a new ArrayList before the statement is closed in finally.
            return new ArrayList<>(transformarSqlParaListaMap(sql));
        } finally {
            sql.close();
        }
    }

    public MovimentoEstoque buscarUltimoMovimento(Long idProduto, Long idFilial, Long idLocalEstoque, LocalDate data) {
        List<Condicao> condicoes = new ArrayList<>();
        // Product and branch are always added; the local is added only when non-zero, and the date
        // only when given.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        if (!Util.longNullOuZero(idLocalEstoque)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
        }
        if (data != null) {
            // MENOR_IGUAL_QUE includes movements on the date itself.
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data));
        }
        // Asks buscarPor for one row under the ordering built with true, so the result is that
        // ordering's first match, or whatever buscarPor gives when nothing matches.
        return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[0]));
    }

    public List<MovimentoEstoque> buscarListaPorTipoDocumentoIdOrigemIdItemOrigem(int tipoDocumento, Long idOrigem, Long idItemOrigem) {
        // All three equality conditions are always added.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoDocumento),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemOrigem));
    }

    public List<MovimentoEstoque> buscarListaPorIdOrigemIdItemOrigem(Long idOrigem, Long idItemOrigem, Integer... tiposDocumento) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemOrigem));
        // With no document types the search covers every type for that origin and origin item.
        if (tiposDocumento != null && tiposDocumento.length > 0) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) tiposDocumento));
        }
        return buscarLista(condicoes.toArray(new Condicao[0]));
    }

    /** ResumoReposicaoProdutoRN passa (data, null, filial, produto, variacao); ResumoReposicaoProdutoEmpresaRN (data, empresa, null, produto, variacao). */
    public LocalDate getDataPrimeiraMovimentacao(LocalDate data, Long idEmpresa, Long idFilial, Long idProduto, Integer variacao) {
        StringBuilder sb = new StringBuilder(XorStringDecoderB.decode(""));
        List<Object> parametros = new ArrayList<>();
        filtro(sb, parametros, data);
        filtro(sb, parametros, idEmpresa);
        filtro(sb, parametros, idFilial);
        filtro(sb, parametros, idProduto);
        filtro(sb, parametros, variacao);
        // Every filter is optional; the result is the first column of the first row, or null when
        // the query returns nothing.
        SqlNativo sql = preparar(sb, parametros);
        try {
            sql.executaQuery();
            return sql.next() ? sql.getDate(1) : null;
        } finally {
            sql.close();
        }
    }

    public LocalDate getMaiorDataMovimento() {
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        try {
            sql.executaQuery();
            // Null when the query returns no row.
            return sql.next() ? sql.getDate(1) : null;
        } finally {
            sql.close();
        }
    }

    public USelect getSelectPrecoUltimaCompra(Long idProduto, Long idFilial, Integer indiceVariacao, Integer indiceGrade) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // The product is always filtered; the branch only when non-zero.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        if (!Util.longNullOuZero(idFilial)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        }
        // The indexes filter whenever they are non-null, so 0 is a real filter here, unlike the
        // branch.
        if (indiceVariacao != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, indiceVariacao));
        }
        if (indiceGrade != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, indiceGrade));
        }
        // Only rows whose column is greater than zero qualify; with the ordering and limit 1 the
        // select yields at most one row.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        select.setLimit(1);
        return select;
    }

    /** Regrava o custo dos movimentos dos produtos (sem lista, todos) e filiais no período, avisando o andamento a cada produto. */
    public void atualizaCustoMovimentos(Sessao sessao, List<Long> listIdsProdutos, List<Long> listIdsFiliais, LocalDate dataInicio,
            LocalDate dataFim, CustoProdutoListener listener) {
        // A null list means every product, loaded with ProdutoCommonRN; an empty list runs
        // nothing.
        if (listIdsProdutos == null) {
            listIdsProdutos = ProdutoCommonRN.getInstance().getIdsProdutos(0L);
        }
        // The listener receives the total before the loop and one atualizador call after each
        // product's update, so progress counts products, not rows.
        if (listener != null) {
            listener.setMensagem(XorStringDecoderB.decode(""));
            listener.setTotalLinhas(listIdsProdutos.size());
        }
        for (Long idProduto : listIdsProdutos) {
            StringBuilder sb = new StringBuilder(XorStringDecoderB.decode(""));
            List<Object> parametros = new ArrayList<>();
            // The product fills the base statement's placeholder; branches and dates are optional.
            parametros.add(idProduto);
            filtro(sb, parametros, listIdsFiliais);
            filtro(sb, parametros, dataInicio);
            filtro(sb, parametros, dataFim);
            // Each product's update runs and closes on its own, so an exception stops the loop and
            // leaves the earlier products already updated.
            executar(sb, parametros);
            if (listener != null) {
                listener.atualizador();
            }
        }
    }

    public void atualizaMovimentosLocalEstoque(Long idLocalEstoque, Long idProduto) {
        // Arguments are bound in the order given: local first, then product.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idLocalEstoque, idProduto);
    }

    public void atualizaMovimentosVariacaoPorIdProduto(Long idProduto, Integer ordemVariacao) {
        // Variation order is bound before the product id.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), ordemVariacao, idProduto);
    }

    /** EspelhoDaNotaRelatorio passa (filial, produto, nota fiscal em exame, data-hora de emissao). */
    public BigDecimal getPrecoUltimaCompraAnterior(Long idFilial, Long idProduto, Long idNotaFiscal, LocalDateTime dataHora) {
        StringBuilder sb = new StringBuilder(XorStringDecoderB.decode(""));
        List<Object> parametros = new ArrayList<>();
        // The branch fills the base placeholder unconditionally; product, invoice and date-time
        // are optional, and the fixed tail follows them.
        parametros.add(idFilial);
        filtro(sb, parametros, idProduto);
        filtro(sb, parametros, idNotaFiscal);
        filtro(sb, parametros, dataHora);
        sb.append(XorStringDecoderB.decode(""));
        // No previous purchase gives zero, not null.
        return valorDecimal(sb, parametros);
    }

    public boolean existeMovimentoImportacaoCustoMedio() {
        // True when the query returns any non-null value.
        return SqlNativo.executaQueryValor(XorStringDecoderB.decode("")) != null;
    }

    /** ProdutoRN passa (preco de custo, custo total, custo de aquisicao, ponto de equilibrio, movimento). */
    public void atualizaCustoCustoTotalMovimentos(BigDecimal custo, BigDecimal custoTotal, BigDecimal custoAquisicao,
            BigDecimal pontoEquilibrio, long idMovimento) {
        // The five values are bound in exactly this order, the movement id last.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), custo, custoTotal, custoAquisicao, pontoEquilibrio, idMovimento);
    }

    public void atualizaCustoAqusicaoPontoEquilibrioMovimentos(BigDecimal valorCusto, BigDecimal valorPontoEquilibrio, long idMovimento) {
        // Bound in order: cost, break-even value, then the movement id.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), valorCusto, valorPontoEquilibrio, idMovimento);
    }

    /** Para cada filial, a data-hora do último movimento de cada produto que pede recálculo de custo. */
    public Map<Long, HashMap<Long, LocalDateTime>> buscaMaiorMovimentoEstoqueRecalculoCusto() {
        Map<Long, HashMap<Long, LocalDateTime>> mapa = new HashMap<>();
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        try {
            sql.executaQuery();
            while (sql.next()) {
                // Column 1 keys the branch and column 2 the product, with the date-time from
                // column 3; a repeated pair keeps the value from the later row.
                mapa.computeIfAbsent(sql.getLong(1), k -> new HashMap<>()).put(sql.getLong(2), sql.getDateTime(3));
            }
        } finally {
            sql.close();
        }
        return mapa;
    }

    /** CustoProdutoRN passa (registro de producao, null, produto). */
    public List<MapResultSet> buscarMovimentacaoPorRegistroProducao(Long idRegistroProducao, Long idFilial, Long idProduto) {
        StringBuilder sb = new StringBuilder(XorStringDecoderB.decode(""));
        List<Object> parametros = new ArrayList<>();
        // The production record fills the base placeholder; branch and product are optional.
        parametros.add(idRegistroProducao);
        filtro(sb, parametros, idFilial);
        filtro(sb, parametros, idProduto);
        Sql sql = preparar(sb, parametros);
        try {
            sql.executaQuery();
            // The list is built before finally closes the statement.
            return transformarSqlParaListaMap(sql);
        } finally {
            sql.close();
        }
    }

    /**
     * Runs a statement whose parameters the caller has already bound, and returns a HashMap copy
     * of the first row, or an empty map when there are no rows; it always closes the statement.
     */
    private HashMap<String, Object> primeiraLinha(Sql sql) {
        try {
            sql.executaQuery();
            List<MapResultSet> linhas = transformarSqlParaListaMap(sql);
            return linhas.isEmpty() ? new HashMap<>() : new HashMap<>(linhas.get(0));
        } finally {
            sql.close();
        }
    }

    public HashMap<String, Object> buscarUltimoRegistroDeCustoAte(Long idProduto, LocalDateTime dataReferencia) {
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        // Binds the product at 1 and the reference date-time at 2.
        sql.setLong(1, idProduto);
        sql.setDateTime(2, dataReferencia);
        return primeiraLinha(sql);
    }

    public HashMap<String, Object> buscarCustoAplicavelParaDesmontagem(Long idProduto, LocalDateTime dataReferencia, String algoritmo) {
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        // The algorithm is bound before the product and the date-time.
        sql.setString(1, algoritmo);
        sql.setLong(2, idProduto);
        sql.setDateTime(3, dataReferencia);
        return primeiraLinha(sql);
    }
}
