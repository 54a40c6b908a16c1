/*
 * Loads the released price formations of the chosen products once, in processar, and then answers
 * each sale's lookups from memory. The constructor and the setters fix the filters. processar runs
 * one query and fills the list, and every getter goes through getFormacao. For the given branch,
 * getFormacao picks among a product's formations the newest one dated no later than the sale.
 * Calls must follow that order: setters, then processar, then getters. Before processar, or with
 * no product filter, the list is empty, so the percentage getters return zero and getTipoCusto
 * returns null.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusLiberacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoGestao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Formacoes de preco (margens) liberadas dos produtos nas filiais, carregadas uma vez para os relatorios de gestao:
 * para cada venda, a formacao vigente na data da venda (a ultima liberada ate ela) da os percentuais de custo
 * variavel, outros impostos, outras despesas e comissao e o tipo de custo do CMV.
 */
public class PrecoProdutoCache {

    /**
     * Required for loading: when null or empty, processar leaves the cache empty rather than
     * querying every product.
     */
    private Long[] idsProdutosFiltro;

    private Long[] idsGruposFiltro;

    private Long[] idsFamiliasFiltro;

    private final Long[] idsFiliaisFiltro;

    /**
     * Upper bound for the formation date. Null means no bound, so formations released up to now
     * are loaded.
     */
    private final LocalDateTime dataFinalFiltro;

    /**
     * Filled only by processar, in the order the query returns rows.
     */
    private final List<FormacaoPreco> formacoes = new ArrayList<>();

    /**
     * Index by product, built lazily from formacoes on the first lookup. processar resets it to
     * null so it never outlives a reload.
     */
    private Map<Long, List<FormacaoPreco>> formacoesPorProduto;

    /**
     * Formacoes das filiais vigentes no periodo (as liberadas ate o fim dele); com carregaPrecoAtual, tambem as
     * liberadas depois, ate hoje.
     */
    public PrecoProdutoCache(Long[] idsFiliais, LocalDate dataInicial, LocalDate dataFinal, boolean carregaPrecoAtual) {
        this.idsFiliaisFiltro = idsFiliais;
        // With carregaPrecoAtual the end date is ignored, so later formations are kept and a sale
        // can match the current one.
        if (carregaPrecoAtual || dataFinal == null) {
            this.dataFinalFiltro = null;
        } else {
            // End of the final day at 23:59:59, so a formation released at any time on that day
            // still falls within the period.
            this.dataFinalFiltro = DataHoraFactory.of(dataFinal.getYear(), dataFinal.getMonthValue(), dataFinal.getDayOfMonth(), 23, 59, 59);
        }
    }

    /**
     * Filters are read only by processar, so changing them afterwards has no effect until
     * processar runs again.
     */
    public void setIdsProdutosFiltro(Long[] idsProdutosFiltro) {
        this.idsProdutosFiltro = idsProdutosFiltro;
    }

    public void setIdsGruposFiltro(Long[] idsGruposFiltro) {
        this.idsGruposFiltro = idsGruposFiltro;
    }

    public void setIdsFamiliasFiltro(Long[] idsFamiliasFiltro) {
        this.idsFamiliasFiltro = idsFamiliasFiltro;
    }

    public void processar() {
        // Clearing both the list and the index makes a repeated call start over instead of
        // appending duplicates or serving a stale index.
        formacoes.clear();
        formacoesPorProduto = null;
        if (Util.arrayNullOrEmpty(idsProdutosFiltro)) {
            // evita carregar todas as formacoes quando nenhum produto foi selecionado
            return;
        }

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Only formations of the selected products with release status LIBERADO are read.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutosFiltro));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusLiberacaoPreco.LIBERADO.getId().intValue()));
        if (!Util.arrayNullOrEmpty(idsFiliaisFiltro)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliaisFiltro));
        }
        // The join is added only together with its group condition, so queries without a group
        // filter don't carry it; the same holds for families below.
        if (!Util.arrayNullOrEmpty(idsGruposFiltro)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsGruposFiltro));
        }
        if (!Util.arrayNullOrEmpty(idsFamiliasFiltro)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFamiliasFiltro));
        }
        // Absent when the constructor dropped the end date (see dataFinalFiltro).
        if (dataFinalFiltro != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinalFiltro));
        }
        // getFormacao keeps the earlier of two rows with the same date, so this ordering decides
        // ties.
        select.add(new Ordem(XorStringDecoderB.decode(""), true));

        Sql sql = new Sql(select);
        // The finally block closes the query even when reading a row fails.
        try {
            sql.executaQuery();
            while (sql.next()) {
                FormacaoPreco formacao = new FormacaoPreco();
                formacao.idProduto = sql.getLong(XorStringDecoderB.decode(""));
                formacao.idFilial = sql.getLong(XorStringDecoderB.decode(""));
                formacao.dataHora = sql.getDateTime(XorStringDecoderB.decode(""));
                // Null percentages become zero through valor, so the getters never return null for
                // a loaded formation.
                formacao.percentualCustoVariavel = valor(sql.getBigDecimal(XorStringDecoderB.decode("")));
                formacao.percentualOutrosImpostos = valor(sql.getBigDecimal(XorStringDecoderB.decode("")));
                formacao.percentualOutrasDespesas = valor(sql.getBigDecimal(XorStringDecoderB.decode("")));
                formacao.percentualComissao = valor(sql.getBigDecimal(XorStringDecoderB.decode("")));
                // The stored integer is mapped to a TipoCustoGestao by id through EnumUtils.
                formacao.tipoCusto = EnumUtils.getPorId(TipoCustoGestao.class, sql.getInt(XorStringDecoderB.decode("")));
                formacoes.add(formacao);
            }
        } finally {
            sql.close();
        }
    }

    /**
     * Each percentage getter looks up the formation in force and answers zero when none matches
     * the product, branch and moment.
     */
    public BigDecimal getPercentualCustoVariavelMargem(Long idProduto, Long idFilial, LocalDateTime dataHora) {
        FormacaoPreco formacao = getFormacao(idProduto, idFilial, dataHora);
        return formacao == null ? BigDecimal.ZERO : formacao.percentualCustoVariavel;
    }

    public BigDecimal getPercentualOutrosImpostosMargem(Long idProduto, Long idFilial, LocalDateTime dataHora) {
        FormacaoPreco formacao = getFormacao(idProduto, idFilial, dataHora);
        return formacao == null ? BigDecimal.ZERO : formacao.percentualOutrosImpostos;
    }

    public BigDecimal getPercentualOutrasDespesasMargem(Long idProduto, Long idFilial, LocalDateTime dataHora) {
        FormacaoPreco formacao = getFormacao(idProduto, idFilial, dataHora);
        return formacao == null ? BigDecimal.ZERO : formacao.percentualOutrasDespesas;
    }

    public BigDecimal getPercentualComissaoMargem(Long idProduto, Long idFilial, LocalDateTime dataHora) {
        FormacaoPreco formacao = getFormacao(idProduto, idFilial, dataHora);
        return formacao == null ? BigDecimal.ZERO : formacao.percentualComissao;
    }

    /** Tipo de custo da formacao vigente (o custo que entra no CMV); null quando o produto nao tem formacao. */
    public TipoCustoGestao getTipoCusto(Long idProduto, Long idFilial, LocalDateTime dataHora) {
        FormacaoPreco formacao = getFormacao(idProduto, idFilial, dataHora);
        return formacao == null ? null : formacao.tipoCusto;
    }

    private FormacaoPreco getFormacao(Long idProduto, Long idFilial, LocalDateTime dataHora) {
        // The first lookup after processar groups the list by product, and each group keeps load
        // order.
        if (formacoesPorProduto == null) {
            formacoesPorProduto = formacoes.stream().collect(Collectors.groupingBy(f -> f.idProduto));
        }
        FormacaoPreco vigente = null;
        // A product missing from the index yields an empty list and so a null result.
        for (FormacaoPreco formacao : formacoesPorProduto.getOrDefault(idProduto, new ArrayList<>())) {
            // A null branch accepts formations of every branch; otherwise only that branch's
            // formations compete.
            if (idFilial != null && !idFilial.equals(formacao.idFilial)) {
                continue;
            }
            // Formations dated after the sale are skipped. A null sale time, or a formation
            // without a date, passes this check.
            if (dataHora != null && formacao.dataHora != null && formacao.dataHora.isAfter(dataHora)) {
                continue;
            }
            // Keeps the newest date. A dated formation replaces an undated one; an undated one
            // never replaces an earlier pick; equal dates keep the earlier row. Example:
            // formations dated day 1, day 10 and day 20, with a sale on day 15, give day 10. Day
            // 20 was skipped above, and day 10 is after day 1.
            if (vigente == null || (formacao.dataHora != null && (vigente.dataHora == null || formacao.dataHora.isAfter(vigente.dataHora)))) {
                vigente = formacao;
            }
        }
        return vigente;
    }

    /**
     * Maps a null column to zero.
     */
    private static BigDecimal valor(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    /**
     * One query row: product, branch, release time, the four percentages and the cost type.
     */
    private static class FormacaoPreco {
        private Long idProduto;
        private Long idFilial;
        private LocalDateTime dataHora;
        private BigDecimal percentualCustoVariavel;
        private BigDecimal percentualOutrosImpostos;
        private BigDecimal percentualOutrasDespesas;
        private BigDecimal percentualComissao;
        private TipoCustoGestao tipoCusto;
    }
}
