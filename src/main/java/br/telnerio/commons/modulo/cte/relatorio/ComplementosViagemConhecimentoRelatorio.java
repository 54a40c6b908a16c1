/*
 * Builds a report of trip complements on transport documents within a date range. One query reads
 * the complement table together with its three referenced tables. Rows are grouped by document id
 * into a LinkedHashMap, which keeps documents in first-seen order, so the two Ordem clauses set
 * the printed order. UViewer then writes one seven-column line per complement. A subtotal footer
 * follows any document with more than one complement, and a closing footer carries the document
 * count and the grand total.
 */
package br.telnerio.commons.modulo.cte.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoComplementoViagemRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Complementos de viagem lancados nos conhecimentos de transporte emitidos no periodo: os servicos complementares de
 * cada conhecimento com o subtotal dele e o total do periodo.
 */
public class ComplementosViagemConhecimentoRelatorio extends AbstractRelatorio {

    /**
     * Either date may be null, which drops that bound; with both null every complement is listed.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        USelect usql = new USelect(ConhecimentoComplementoViagemRN.getInstance().getTabela());
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        if (dataInicial != null) {
            // The start day is widened to 00:00:00 and the end day to 23:59:59. A range from day 1
            // to day 31 therefore includes documents issued at any hour of both boundary days.
            LocalDateTime dtIni = DataHoraFactory.of(dataInicial.getYear(), dataInicial.getMonthValue(), dataInicial.getDayOfMonth(), 0, 0, 0);
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dtIni));
        }
        if (dataFinal != null) {
            LocalDateTime dtFim = DataHoraFactory.of(dataFinal.getYear(), dataFinal.getMonthValue(), dataFinal.getDayOfMonth(), 23, 59, 59);
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dtFim));
        }
        usql.add(new Ordem(XorStringDecoderB.decode("")));
        usql.add(new Ordem(XorStringDecoderB.decode("")));

        // The whole result set is read into memory and closed before any output is written.
        Sql rs = new Sql(usql);
        rs.executaQuery();
        Map<Long, Conhecimento> conhecimentos = new LinkedHashMap<>();
        while (rs.next()) {
            // The first row seen for a document id fills its header fields; later rows with the
            // same id only append complements.
            Long idConhecimento = rs.getLong(XorStringDecoderB.decode(""));
            Conhecimento c = conhecimentos.get(idConhecimento);
            if (c == null) {
                c = new Conhecimento();
                c.numero = rs.getLong(XorStringDecoderB.decode(""));
                c.serie = rs.getString(XorStringDecoderB.decode(""));
                c.dataEmissao = rs.getDateTime(XorStringDecoderB.decode(""));
                c.tomador = rs.getString(XorStringDecoderB.decode(""));
                conhecimentos.put(idConhecimento, c);
            }
            Complemento complemento = new Complemento();
            complemento.codigoServico = rs.getString(XorStringDecoderB.decode(""));
            complemento.nomeServico = rs.getString(XorStringDecoderB.decode(""));
            // A null amount becomes zero, so the running subtotal always has a value to add.
            complemento.valor = Util.seBigDecimalNullOrZeroEntao(rs.getBigDecimal(XorStringDecoderB.decode("")), BigDecimal.ZERO);
            c.complementos.add(complemento);
            c.total = c.total.add(complemento.valor);
        }
        rs.close();

        // Seven column widths, matching the seven titles and the seven values written on each
        // line.
        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {2, 1, 3, 6, 2, 6, 3});
        viewer.setFonte(new Font(1, 7, Font.NORMAL));
        viewer.inicioRelatorio();
        viewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();

        BigDecimal totalGeral = BigDecimal.ZERO;
        for (Conhecimento c : conhecimentos.values()) {
            for (Complemento complemento : c.complementos) {
                viewer.inicioLinha();
                // A missing document number is printed as 0.
                viewer.escreveColuna(c.numero == null ? 0L : c.numero.longValue());
                viewer.escreveColuna(c.serie);
                viewer.escreveColuna(c.dataEmissao);
                viewer.escreveColuna(c.tomador);
                viewer.escreveColuna(complemento.codigoServico);
                viewer.escreveColuna(complemento.nomeServico);
                viewer.escreveColuna(complemento.valor, 2);
                viewer.fimLinha();
            }
            // A document with a single complement gets no subtotal, since its one line already
            // shows the amount; its total still enters the grand total.
            if (c.complementos.size() > 1) {
                escreveRodape(viewer, XorStringDecoderB.decode(""), c.total);
            }
            totalGeral = totalGeral.add(c.total);
        }
        // The count is of distinct documents, not of lines: two documents with three complements
        // each print 2.
        escreveRodape(viewer, new StringBuilder().append(XorStringDecoderB.decode("")).append(conhecimentos.size()).toString(), totalGeral);
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Writes a footer spanning the seven columns: the text in column 1, blanks in columns 2 to 6,
     * and the amount with two decimals in column 7.
     */
    private static void escreveRodape(UViewer viewer, String texto, BigDecimal total) {
        viewer.inicioRodape();
        viewer.escreveRodape(1, texto);
        viewer.escreveRodape(2, "");
        viewer.escreveRodape(3, "");
        viewer.escreveRodape(4, "");
        viewer.escreveRodape(5, "");
        viewer.escreveRodape(6, "");
        viewer.escreveRodape(7, total, 2);
        viewer.fimRodape();
    }

    /**
     * Header of one document plus its complements. total starts at zero and grows by each
     * complement's value as rows are read.
     */
    private static class Conhecimento {
        Long numero;

        String serie;

        LocalDateTime dataEmissao;

        String tomador;

        BigDecimal total = BigDecimal.ZERO;

        final List<Complemento> complementos = new ArrayList<>();
    }

    /**
     * One complement line; getRelatorio always sets valor to a non-null amount.
     */
    private static class Complemento {
        String codigoServico;

        String nomeServico;

        BigDecimal valor;
    }
}
