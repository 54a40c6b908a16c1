/*
 * Builds a tabular report of entry invoices from rural producers, with a retained contribution
 * computed for each invoice from the given percentage. getRelatorio writes the parameters and
 * seven column titles, then runs the query from getSelect. It prints one row per result with the
 * invoice value and its contribution, keeps running totals, and ends with a footer of the two
 * totals. The viewer calls follow a fixed order: start report, parameters, title block, rows,
 * footer, end report, and only then is the Remessa taken.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Notas fiscais de entrada de produtores rurais no período, por filial, com o valor da contribuição retida
 * sobre a compra (o percentual informado aplicado ao total de cada nota).
 */
public class NotasFiscaisProdutorRuralRelatorio extends AbstractRelatorio {

    public Remessa getRelatorio(SaidaRelatorio tipo, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
            BigDecimal percentual) throws UnicoMensagemUsuarioException {
        // A null percentage is treated as zero, so every contribution and the contribution total
        // print as zero instead of failing.
        BigDecimal aliquota = percentual == null ? BigDecimal.ZERO : percentual;

        UViewer viewer = new UViewer(tipo, XorStringDecoderB.decode(""), new int[]{});
        viewer.inicioRelatorio();
        imprimirParametroFilias(viewer, filiais);
        viewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));
        viewer.escreveParametro(XorStringDecoderB.decode(""), Util.formataNumero(aliquota, Util.getMascaraPreco(2)));
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();

        BigDecimal totalNotas = BigDecimal.ZERO;
        BigDecimal totalContribuicao = BigDecimal.ZERO;
        // The filters come from getSelect. An empty filial list and null dates leave those filters
        // out of the query.
        Sql sql = new Sql(getSelect(filiais, dataInicial, dataFinal));
        try {
            sql.executaQuery();
            while (sql.next()) {
                // A null value becomes zero, so the row still prints and the totals never meet
                // null.
                BigDecimal valorNota = sql.getBigDecimal(XorStringDecoderB.decode(""));
                if (valorNota == null) {
                    valorNota = BigDecimal.ZERO;
                }
                // The contribution is the value times the percentage, divided by 100 and rounded
                // to two places with banker's rounding. For example, 2.50 at 1% gives 0.025, which
                // becomes 0.02. 1234.50 at 1.5% gives 18.5175, which becomes 18.52.
                BigDecimal contribuicao = valorNota.multiply(aliquota).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_EVEN);
                viewer.inicioLinha();
                viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")));
                viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
                viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
                viewer.escreveColuna(valorNota, 2);
                viewer.escreveColuna(contribuicao, 2);
                viewer.fimLinha();
                // The totals add the already rounded contribution of each row. So the footer
                // equals the sum of the printed rows, not the percentage applied to the total
                // value.
                totalNotas = totalNotas.add(valorNota);
                totalContribuicao = totalContribuicao.add(contribuicao);
            }
        } finally {
            // Closing in finally releases the query even when a viewer call throws in the middle
            // of the loop.
            sql.close();
        }

        viewer.inicioRodape();
        viewer.escreveRodape(1, XorStringDecoderB.decode(""));
        // Footer positions 6 and 7 line up with the sixth and seventh titles, which are the two
        // amount columns written last in each row.
        viewer.escreveRodape(6, totalNotas, 2);
        viewer.escreveRodape(7, totalContribuicao, 2);
        viewer.fimRodape();
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /** Notas de entrada faturadas das filiais, no período, cujo emitente é produtor rural. */
    private USelect getSelect(List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
        USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // With no filiais given, no filial filter is added, and invoices of every filial are
        // listed.
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                    filiais.stream().map(Filial::getId).toArray(Long[]::new)));
        }
        // These three filters always apply: entry invoices only, statuses in the invoiced list,
        // and a flag equal to SIM.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId()));
        // Each date bound is optional and inclusive. A null date leaves that side of the period
        // open.
        if (dataInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        // The two ordering keys fix the row order of the report.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }
}
