/*
 * Produces a monthly gross-revenue report for the session's filial. buscarReceitasPorMes sums
 * invoice item totals per month into a merchandise bucket and a service bucket. getRelatorio
 * prints one row per month with both amounts and their sum, then a footer with the period totals.
 * The query keeps only the session filial, outgoing invoices and invoiced statuses, with optional
 * date bounds. Months appear in calendar order, and only when they have at least one counted item.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Relatório mensal das receitas brutas do MEI: por mês do período, a receita das vendas de mercadorias
 * (comércio e indústria) e a dos serviços prestados com nota fiscal emitida pela filial, e o total.
 */
public class ReceitaBrutaMEIRelatorio extends AbstractRelatorio {

    @Override
    public Remessa getRelatorio(SaidaRelatorio tipo, Sessao sessao, LocalDate dataInicial, LocalDate dataFinal)
            throws UnicoMensagemUsuarioException {
        // The data is fetched before the viewer is created, so a query failure produces no partial
        // report.
        Map<YearMonth, BigDecimal[]> receitas = buscarReceitasPorMes(sessao, dataInicial, dataFinal);

        UViewer viewer = new UViewer(tipo, XorStringDecoderB.decode(""), new int[]{});
        viewer.inicioRelatorio();
        viewer.escreveParametro(XorStringDecoderB.decode(""), sessao.getFilial().getCodigo() + XorStringDecoderB.decode("") + sessao.getFilial().getNome());
        viewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();

        BigDecimal totalMercadorias = BigDecimal.ZERO;
        BigDecimal totalServicos = BigDecimal.ZERO;
        // Iteration follows the TreeMap's key order, so rows run from the earliest month to the
        // latest.
        for (Map.Entry<YearMonth, BigDecimal[]> mes : receitas.entrySet()) {
            // Index 0 holds merchandise and index 1 services, as buscarReceitasPorMes fills them.
            // Both start at zero, so no null reaches add.
            BigDecimal mercadorias = mes.getValue()[0];
            BigDecimal servicos = mes.getValue()[1];
            viewer.inicioLinha();
            viewer.escreveColuna(String.format(XorStringDecoderB.decode(""), mes.getKey().getMonthValue(), mes.getKey().getYear()));
            viewer.escreveColuna(mercadorias, 2);
            viewer.escreveColuna(servicos, 2);
            // The row total is computed here, not stored. A month with 150.00 of merchandise and
            // 30.00 of services prints 180.00.
            viewer.escreveColuna(mercadorias.add(servicos), 2);
            viewer.fimLinha();
            totalMercadorias = totalMercadorias.add(mercadorias);
            totalServicos = totalServicos.add(servicos);
        }

        viewer.inicioRodape();
        viewer.escreveRodape(1, XorStringDecoderB.decode(""));
        viewer.escreveRodape(2, totalMercadorias, 2);
        viewer.escreveRodape(3, totalServicos, 2);
        // The footer's grand total is the sum of the two column totals, which equals the sum of
        // the row totals.
        viewer.escreveRodape(4, totalMercadorias.add(totalServicos), 2);
        viewer.fimRodape();
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /** Mês → {mercadorias, serviços}: soma dos itens das notas de saída faturadas da filial no período. */
    private Map<YearMonth, BigDecimal[]> buscarReceitasPorMes(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal) {
        USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
        // A null date leaves that side of the period open. Given dates are inclusive bounds.
        if (dataInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // A TreeMap keeps the months sorted, because YearMonth orders by year and then by month.
        Map<YearMonth, BigDecimal[]> receitas = new TreeMap<>();
        Sql sql = new Sql(select);
        try {
            sql.executaQuery();
            while (sql.next()) {
                LocalDate emissao = sql.getDate(XorStringDecoderB.decode(""));
                BigDecimal total = sql.getBigDecimal(XorStringDecoderB.decode(""));
                // Rows without an issue date or an item total are skipped and count in neither
                // bucket.
                if (emissao == null || total == null) {
                    continue;
                }
                // The first item of a month creates its pair of zeros. Later items of the same
                // month reuse that pair.
                BigDecimal[] mes = receitas.computeIfAbsent(YearMonth.from(emissao), m -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                // Only a record type equal to SERVICO's id goes to services. Any other value, null
                // included, counts as merchandise. For example, goods items of 100.00 and 50.00
                // and a 30.00 service in one month leave {150.00, 30.00}.
                int coluna = TipoRegistroProduto.SERVICO.getId().equals(sql.getString(XorStringDecoderB.decode(""))) ? 1 : 0;
                mes[coluna] = mes[coluna].add(total);
            }
        } finally {
            sql.close();
        }
        return receitas;
    }
}
