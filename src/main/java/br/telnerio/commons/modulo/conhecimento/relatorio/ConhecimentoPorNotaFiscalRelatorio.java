/*
 * Builds the report by assembling a USelect, running it once and writing each row into a UViewer
 * while keeping running totals. SQL conditions for the date range, note numbers and tomador are
 * added only for the parameters supplied. The same parameters are printed in the report header.
 * The note and freight totals go into the footer under their columns, and the viewer's Remessa is
 * returned.
 */
package br.telnerio.commons.modulo.conhecimento.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Conhecimentos de transporte emitidos no periodo, pelas notas fiscais que transportam: cada nota com o conhecimento,
 * a data de emissao, o tomador e os valores da nota e do frete. Filtra pelo cliente tomador do servico e pelos numeros
 * das notas informados (separados por qualquer caractere que nao seja digito).
 */
public class ConhecimentoPorNotaFiscalRelatorio extends AbstractRelatorio {

    /**
     * Every filter is optional: a null date drops that side of the range, a null cliente drops the
     * tomador filter, and blank or digit-free note text drops the number filter.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, LocalDate dataInicial, LocalDate dataFinal, Entidade cliente,
            String notasFiscais) throws UnicoMensagemUsuarioException {
        LocalDateTime dtIni = null;
        if (dataInicial != null) {
            // The start is 00:00:01, not midnight, so a record stamped exactly 00:00:00 on the
            // first day fails the greater-or-equal condition below.
            dtIni = DataHoraFactory.of(dataInicial.getYear(), dataInicial.getMonthValue(), dataInicial.getDayOfMonth(), 0, 0, 1);
        }
        LocalDateTime dtFim = null;
        if (dataFinal != null) {
            // The end is 23:59:59 on the last day, so that day is covered up to that second.
            dtFim = DataHoraFactory.of(dataFinal.getYear(), dataFinal.getMonthValue(), dataFinal.getDayOfMonth(), 23, 59, 59);
        }
        // Parsed once and reused both for the SQL condition and for deciding whether the filter
        // text is printed.
        List<String> numeros = getNumerosNotas(notasFiscais);

        USelect usql = new USelect(XorStringDecoderB.decode(""));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Only notes with status NFE_AUTORIZADA or NORMAL are listed, whatever other filters
        // apply.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NORMAL.getId()));
        if (dtIni != null) {
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dtIni));
        }
        if (dtFim != null) {
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dtFim));
        }
        if (!numeros.isEmpty()) {
            // The numbers are passed as strings. If none were parsed, this condition is absent and
            // any note number qualifies.
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, numeros.toArray(new String[0])));
        }
        if (cliente != null) {
            // cliente do conhecimento: o participante que e o tomador do servico
            Escolha escolha = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TomadorServico.REMETENTE.getId()), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));
            escolha.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TomadorServico.EXPEDIDOR.getId()), XorStringDecoderB.decode("")));
            escolha.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TomadorServico.RECEBEDOR.getId()), XorStringDecoderB.decode("")));
            escolha.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TomadorServico.DESTINATARIO.getId()), XorStringDecoderB.decode("")));
            // The computed column and the comparison with cliente.getCodigo() are added only when
            // a client is given.
            usql.add(new ColunaSQL(escolha, XorStringDecoderB.decode("")));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getCodigo()));
        }
        usql.add(new Ordem(XorStringDecoderB.decode("")));
        usql.add(new Ordem(XorStringDecoderB.decode("")));

        // The full query runs before the viewer is created, and rows are then read one at a time
        // in the loop below.
        Sql rs = new Sql(usql);
        rs.executaQuery();

        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{});
        viewer.setFonte(new Font(Font.BOLD, (float) 6.0, Font.NORMAL));
        viewer.inicioRelatorio();
        // The period line is always printed. The client and number lines appear only when those
        // filters are active, and the number line repeats the text as typed, not the parsed list.
        viewer.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataInicial, "") + XorStringDecoderB.decode("") + Util.formataDataHora(dataFinal, ""));
        if (cliente != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), cliente.getCodigo() + XorStringDecoderB.decode("") + cliente.getNome());
        }
        if (!numeros.isEmpty()) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), notasFiscais);
        }
        viewer.inicioTitulo();
        // Seven titles, one for each column written per row. The last two, marked true, sit over
        // the note and freight values.
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();

        // Totals start at zero rather than null, so an empty result still prints 0 in the footer.
        BigDecimal totalNotas = BigDecimal.ZERO;
        BigDecimal totalFrete = BigDecimal.ZERO;
        int quantidade = 0;
        while (rs.next()) {
            // Values are read with 2 decimal places and may be null. A null is printed as it is
            // but adds zero to the totals.
            BigDecimal valorNota = rs.getBigDecimal(XorStringDecoderB.decode(""), 2);
            BigDecimal valorFrete = rs.getBigDecimal(XorStringDecoderB.decode(""), 2);
            viewer.inicioLinha();
            viewer.escreveColuna(rs.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(rs.getString(XorStringDecoderB.decode("")));
            // The third cell joins two fields of the row with fixed text between them.
            viewer.escreveColuna(rs.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + rs.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(rs.getDate(XorStringDecoderB.decode("")));
            viewer.escreveColuna(rs.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(valorNota);
            viewer.escreveColuna(valorFrete);
            viewer.fimLinha();
            // With rows of 100.00, null and 50.50, the note total is 150.50 and quantidade is 3,
            // because rows with null values are still counted.
            totalNotas = totalNotas.add(valorNota == null ? BigDecimal.ZERO : valorNota);
            totalFrete = totalFrete.add(valorFrete == null ? BigDecimal.ZERO : valorFrete);
            quantidade++;
        }
        // Closed after the last row, before the footer is written.
        rs.close();

        viewer.inicioRodape();
        // Footer positions 1, 6 and 7 hold the row count under the first column and the two totals
        // under the value columns, matching the column order above.
        viewer.escreveRodape(1, XorStringDecoderB.decode("") + quantidade);
        viewer.escreveRodape(6, totalNotas);
        viewer.escreveRodape(7, totalFrete);
        viewer.fimRodape();
        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    /** Os numeros das notas informados no filtro: cada sequencia de digitos e um numero. */
    private static List<String> getNumerosNotas(String notasFiscais) {
        // A new list is always returned, never null, so callers can rely on isEmpty.
        List<String> numeros = new ArrayList<>();
        if (Util.stringNullOrEmpty(notasFiscais)) {
            return numeros;
        }
        StringBuilder numero = new StringBuilder();
        // The loop runs one step past the end and supplies a space there, which flushes a number
        // that ends the text.
        for (int i = 0; i <= notasFiscais.length(); i++) {
            char c = i < notasFiscais.length() ? notasFiscais.charAt(i) : ' ';
            // Character.isDigit also accepts digits from other Unicode scripts, and they are kept
            // as typed.
            if (Character.isDigit(c)) {
                numero.append(c);
            } else if (numero.length() > 0) {
                // Duplicates are dropped and first-seen order is kept: for "12, 7;12 x30" the
                // result is [12, 7, 30].
                if (!numeros.contains(numero.toString())) {
                    numeros.add(numero.toString());
                }
                numero.setLength(0);
            }
        }
        return numeros;
    }
}
