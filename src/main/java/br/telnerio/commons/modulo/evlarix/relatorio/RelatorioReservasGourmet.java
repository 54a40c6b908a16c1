/*
 * Lists reservations in a date range, optionally narrowed to one TipoPedidoEvlarix, grouped by
 * day. Rows are read into a TreeMap keyed by date, so days print in ascending order, while rows
 * within a day keep the query's ordering. Each day gets a footer with its reservation and people
 * counts when the range holds more than one day. A final footer always carries the totals, and
 * canceled reservations count as reservations but not as people.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import evlarix.pojo.StatusReservaConta;
import evlarix.regranegocio.ReservaContaRN;

import unnamed.XorStringDecoderB;

/**
 * Reservas de mesa ou comanda do periodo, dia a dia e na ordem do horario, com o numero de pessoas de cada dia e do
 * periodo (reservas canceladas aparecem, mas nao somam pessoas).
 */
public class RelatorioReservasGourmet extends AbstractRelatorio {

    public Remessa getRelatorio(SaidaRelatorio op, LocalDate dataInicial, LocalDate dataFinal, TipoPedidoEvlarix tipoConta) throws UnicoMensagemUsuarioException {
        // Both dates are required, and a missing one raises the user-facing exception before any
        // query is built.
        if (dataInicial == null || dataFinal == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        USelect u = new USelect(ReservaContaRN.getInstance().getTabela());
        // There are eleven columns. Each alias must match a name read in the loop below.
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        // The range is inclusive on both dates.
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        if (tipoConta != null) {
            u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoConta.getId().intValue()));
        }
        // The three orderings set the order of rows within each day. The day order itself comes
        // from the TreeMap.
        u.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(u);
        sql.executaQuery();
        // A TreeMap sorts its keys by date, so day blocks print from earliest to latest regardless
        // of the SQL order.
        Map<LocalDate, List<Reserva>> reservasPorDia = new TreeMap<>();
        while (sql.next()) {
            Reserva r = new Reserva();
            r.data = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            // The time is built from two pairs of integer columns. Each pair is formatted with the
            // same pattern, and the two results are joined with a separator.
            r.horario = new StringBuilder()
                    .append(String.format(XorStringDecoderB.decryptWithFixedKey(""), sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))))
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(String.format(XorStringDecoderB.decryptWithFixedKey(""), sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))))
                    .toString();
            r.nome = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // Two phone columns are combined through Util.joinSemVazios with a separator.
            r.telefone = Util.joinSemVazios(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            r.pessoas = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            r.conta = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            // The status is looked up from its int code and may end up null. The column write
            // below prints blank for a null status.
            r.status = StatusReservaConta.get(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            // A reservation with no date is filed under dataInicial, so it still appears and is
            // counted. Its date column still prints the missing date.
            reservasPorDia.computeIfAbsent(r.data != null ? r.data : dataInicial, d -> new ArrayList<>()).add(r);
        }
        sql.close();

        // There are seven column weights. They must match the seven escreveColuna calls per line
        // and the seven footer cells.
        UViewer v = new UViewer(op, XorStringDecoderB.decryptWithFixedKey(""), new int[] {2, 2, 6, 3, 1, 1, 2});
        v.setFonte(new Font(1, 7, Font.NORMAL));
        v.inicioRelatorio();
        v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), getDataPeriodo(dataInicial, dataFinal));
        if (tipoConta != null) {
            v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoConta.getDescricao());
        }
        v.inicioTitulo();
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.fimTitulo();

        int fReservas = 0;
        int fPessoas = 0;
        for (Map.Entry<LocalDate, List<Reserva>> entry : reservasPorDia.entrySet()) {
            int tPessoas = 0;
            for (Reserva r : entry.getValue()) {
                v.inicioLinha();
                v.escreveColuna(r.data);
                v.escreveColuna(r.horario);
                v.escreveColuna(r.nome);
                v.escreveColuna(r.telefone);
                v.escreveColuna(r.pessoas);
                v.escreveColuna(r.conta == null ? 0L : r.conta.longValue());
                v.escreveColuna(r.status != null ? r.status.getDescricao() : "");
                v.fimLinha();
                // Canceled reservations are printed and counted as reservations but add no people.
                // For example, a day with reservations of 2, 4 and 5 people where the 5 is
                // canceled gives a footer of 3 reservations and 6 people.
                if (r.status != StatusReservaConta.CANCELADA) {
                    tPessoas += r.pessoas;
                }
            }
            // A per-day footer is written only when the range produced more than one day. With a
            // single day, only the final footer appears.
            if (reservasPorDia.size() > 1) {
                escreveRodape(v, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                        .append(Util.formataDataHora(entry.getKey(), "")).toString(), entry.getValue().size(), tPessoas);
            }
            fReservas += entry.getValue().size();
            fPessoas += tPessoas;
        }
        // The final footer is always written. With no reservations it shows 0 reservations and 0
        // people.
        escreveRodape(v, XorStringDecoderB.decryptWithFixedKey(""), fReservas, fPessoas);
        v.fimRelatorio();
        return v.getRemessa();
    }

    /**
     * Fills the seven footer cells. The label goes in the first cell, the reservation count with
     * its prefix text in the third, and the people count with 0 decimals in the fifth, under the
     * people column.
     */
    private static void escreveRodape(UViewer v, String texto, int reservas, int pessoas) {
        v.inicioRodape();
        v.escreveRodape(1, texto);
        v.escreveRodape(2, "");
        v.escreveRodape(3, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(reservas).toString());
        v.escreveRodape(4, "");
        v.escreveRodape(5, BigDecimal.valueOf(pessoas), 0);
        v.escreveRodape(6, "");
        v.escreveRodape(7, "");
        v.fimRodape();
    }

    /**
     * Holds one reservation row. The conta field is a Long, so it may be null and prints as 0 when
     * it is.
     */
    private static class Reserva {
        LocalDate data;

        String horario;

        String nome;

        String telefone;

        int pessoas;

        Long conta;

        StatusReservaConta status;
    }
}
