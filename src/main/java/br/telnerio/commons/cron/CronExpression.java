/*
 * Parses a cron expression into one BitSet of allowed values per field and finds the next matching
 * time by walking forward. The constructor splits on whitespace, treats a five-field expression as
 * having second 0, and expands each field through campo and numero. next starts one second after
 * the given instant. At each step it jumps to the start of the next month, day, hour or minute, or
 * to the next second, for the first field that does not match, and stops when every field matches.
 * The two day fields combine through diaCombina, where a free field defers to the other.
 */
package br.telnerio.commons.cron;

import br.telnerio.commons.core.execoes.InvalidCronExpressionException;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.BitSet;
import java.util.Locale;

import unnamed.XorStringDecoderB;

/**
 * Expressão cron das tarefas recorrentes: seis campos (segundo, minuto, hora, dia do mês, mês, dia da semana) ou
 * cinco (sem os segundos). Cada campo aceita *, ?, valores, listas (,), faixas (-) e passos (/); meses e dias da
 * semana também pelas três primeiras letras do nome em inglês; domingo é 0 ou 7.
 */
public final class CronExpression {

    /**
     * Caps the walk in next. Every step moves forward by at least one second, so an expression
     * like "0 0 0 30 2 *" (February 30 only) ends with null once the cap is hit instead of looping
     * forever.
     */
    private static final int LIMITE_ITERACOES = 500_000;

    private final String expressao;
    private final BitSet segundos;
    private final BitSet minutos;
    private final BitSet horas;
    private final BitSet diasMes;
    private final BitSet meses;
    private final BitSet diasSemana;
    /**
     * True only when the day field is exactly * or ?. diaCombina uses these flags to choose
     * between "either day field matches" and "only the restricted one counts".
     */
    private final boolean diaMesLivre;
    private final boolean diaSemanaLivre;

    private CronExpression(String expressao) throws InvalidCronExpressionException {
        this.expressao = expressao;
        if (expressao == null || expressao.trim().isEmpty()) {
            throw invalida(expressao);
        }
        final java.util.StringTokenizer tokens = new java.util.StringTokenizer(expressao);
        final String[] campos = new String[tokens.countTokens()];
        for (int i = 0; i < campos.length; i++) {
            campos[i] = tokens.nextToken();
        }
        if (campos.length != 5 && campos.length != 6) {
            throw invalida(expressao);
        }
        final int d = campos.length == 6 ? 0 : -1;
        segundos = d == 0 ? campo(campos[0], 0, 59, false, false) : unico(0);
        minutos = campo(campos[d + 1], 0, 59, false, false);
        horas = campo(campos[d + 2], 0, 23, false, false);
        diasMes = campo(campos[d + 3], 1, 31, false, false);
        meses = campo(campos[d + 4], 1, 12, true, false);
        // The range 0..7 accepts both Sunday numbers. A 7 is also recorded as 0, the only value
        // diaCombina looks up for Sunday.
        diasSemana = campo(campos[d + 5], 0, 7, false, true);
        if (diasSemana.get(7)) {
            diasSemana.set(0);
        }
        diaMesLivre = livre(campos[d + 3]);
        diaSemanaLivre = livre(campos[d + 5]);
    }

    public static CronExpression create(String expressao) throws InvalidCronExpressionException {
        return new CronExpression(expressao);
    }

    public String getExpressao() {
        return expressao;
    }

    /** O primeiro instante depois do informado em que a expressão dispara, no fuso informado; null se não houver. */
    public Instant next(Instant depoisDe, ZoneId fuso) {
        // Truncating and then adding one second makes the result strictly later than depoisDe.
        // Passing the previous result back in therefore gives the following firing, not the same
        // one again.
        LocalDateTime t = LocalDateTime.ofInstant(depoisDe, fuso).truncatedTo(ChronoUnit.SECONDS).plusSeconds(1);
        for (int i = 0; i < LIMITE_ITERACOES; i++) {
            // The checks run from the largest unit down. A mismatch jumps to the start of the next
            // unit, which resets the smaller units. For example, at 10:59:30 with minutes {0} and
            // hours *, the minute check moves the time to 11:00:00, and that then matches.
            if (!meses.get(t.getMonthValue())) {
                t = t.withDayOfMonth(1).truncatedTo(ChronoUnit.DAYS).plusMonths(1);
            } else if (!diaCombina(t)) {
                t = t.truncatedTo(ChronoUnit.DAYS).plusDays(1);
            } else if (!horas.get(t.getHour())) {
                t = t.truncatedTo(ChronoUnit.HOURS).plusHours(1);
            } else if (!minutos.get(t.getMinute())) {
                t = t.truncatedTo(ChronoUnit.MINUTES).plusMinutes(1);
            } else if (!segundos.get(t.getSecond())) {
                t = t.plusSeconds(1);
            } else {
                // The local time is mapped back through the zone. atZone takes the earlier offset
                // in an overlap and shifts a time in a gap forward by the gap's length.
                return t.atZone(fuso).toInstant();
            }
        }
        return null;
    }

    private boolean diaCombina(LocalDateTime t) {
        final boolean mes = diasMes.get(t.getDayOfMonth());
        // getDayOfWeek gives 1 for Monday through 7 for Sunday. Taking % 7 maps Sunday to 0,
        // matching how the field is stored.
        final boolean semana = diasSemana.get(t.getDayOfWeek().getValue() % 7);
        if (diaMesLivre) {
            return semana;
        }
        if (diaSemanaLivre) {
            return mes;
        }
        // When both day fields are restricted, either one matching is enough, so "0 0 0 1 * MON"
        // fires on the 1st and also on every Monday.
        return mes || semana;
    }

    private static boolean livre(String campo) {
        return campo.equals(String.valueOf('*')) || campo.equals(String.valueOf('?'));
    }

    private static BitSet unico(int valor) {
        final BitSet bits = new BitSet();
        bits.set(valor);
        return bits;
    }

    private BitSet campo(String campo, int minimo, int maximo, boolean nomesMes, boolean nomesSemana)
            throws InvalidCronExpressionException {
        final BitSet bits = new BitSet();
        // Each comma-separated part is a value or range with an optional step. All parts set bits
        // in the same set, so overlapping parts such as "1-5,3" are harmless.
        for (String parte : campo.split(String.valueOf(','))) {
            int passo = 1;
            String faixa = parte;
            final int barra = parte.indexOf('/');
            if (barra >= 0) {
                // A step of 0 or less is rejected, since the loop below could never advance with
                // it. The step text goes through numero too, so names are parsed there as well.
                passo = numero(parte.substring(barra + 1), nomesMes, nomesSemana);
                faixa = parte.substring(0, barra);
                if (passo <= 0) {
                    throw invalida(expressao);
                }
            }
            int inicio;
            int fim;
            if (livre(faixa)) {
                inicio = minimo;
                fim = maximo;
            } else {
                final int hifen = faixa.indexOf('-');
                if (hifen > 0) {
                    inicio = numero(faixa.substring(0, hifen), nomesMes, nomesSemana);
                    fim = numero(faixa.substring(hifen + 1), nomesMes, nomesSemana);
                } else {
                    inicio = numero(faixa, nomesMes, nomesSemana);
                    // A single value with a step runs up to the field maximum, so "10/20" for
                    // minutes gives 10, 30 and 50. Without a step it is just that one value.
                    fim = barra >= 0 ? maximo : inicio;
                }
            }
            // Named and numeric values pass the same bounds check. "MON-FRI" becomes 1-5, and a
            // reversed range such as "5-1" is rejected rather than wrapped around.
            if (inicio < minimo || fim > maximo || inicio > fim) {
                throw invalida(expressao);
            }
            for (int v = inicio; v <= fim; v += passo) {
                bits.set(v);
            }
        }
        return bits;
    }

    private int numero(String texto, boolean nomesMes, boolean nomesSemana) throws InvalidCronExpressionException {
        final String valor = texto.trim().toUpperCase(Locale.ROOT);
        if (nomesMes) {
            for (Month mes : Month.values()) {
                // Only an exact three-letter English prefix is accepted. "JAN" gives 1, while "JA"
                // or "JANUARY" fall through to the number parse and are rejected.
                if (mes.name().startsWith(valor) && valor.length() == 3) {
                    return mes.getValue();
                }
            }
        }
        if (nomesSemana) {
            for (DayOfWeek dia : DayOfWeek.values()) {
                if (dia.name().startsWith(valor) && valor.length() == 3) {
                    // DayOfWeek runs from 1 for Monday to 7 for Sunday, and % 7 turns SUN into 0,
                    // the same as the numeric form.
                    return dia.getValue() % 7;
                }
            }
        }
        try {
            return Integer.parseInt(valor);
        } catch (NumberFormatException e) {
            throw invalida(expressao);
        }
    }

    private static InvalidCronExpressionException invalida(String expressao) {
        // The full expression text is appended to the message so the rejected input shows up,
        // including when it is null.
        return new InvalidCronExpressionException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + expressao);
    }
}
