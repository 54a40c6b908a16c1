/*
 * Builds a shift filter for reports from the branch's PDV configuration and tests date-times
 * against it. getFiltroDoTurno reads the start and end times of the first and last chosen shifts
 * through getHora and anchors them to the period's first and last dates. isForaDoTurno then
 * rejects moments outside that overall span or outside the daily time window. A window whose end
 * comes before its start is treated as crossing midnight in both methods.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import unnamed.XorStringDecoderB;

/**
 * Turnos de trabalho da filial (configuração do PDV: hora inicial e final de cada turno, HH:MM; um turno pode passar da
 * meia-noite) e o filtro dos relatórios por turno: do início do turno inicial no primeiro dia ao fim do turno final no
 * último dia, e em cada dia só a faixa de horário entre esses turnos.
 */
public final class TurnoUtil {

    private TurnoUtil() {
    }

    /** Faixa de datas e horas dos turnos escolhidos num relatório. */
    public static class FiltroTurno {
        /** Início do turno inicial no primeiro dia do período. */
        public LocalDateTime dataPrimeiroTurno;
        /** Fim do turno final no último dia do período (no dia seguinte quando o turno passa da meia-noite). */
        public LocalDateTime dataUltimoTurno;
        /**
         * The four daily times exactly as read from configuration; isForaDoTurno uses only the
         * start of the first shift and the end of the last.
         */
        public LocalTime horaInicialPrimeiroTurno;
        public LocalTime horaFinalPrimeiroTurno;
        public LocalTime horaInicialUltimoTurno;
        public LocalTime horaFinalUltimoTurno;
    }

    /**
     * Filtro dos turnos informados (números a partir de 1) no período; null quando nenhum turno foi escolhido ou os
     * turnos não estão configurados na filial.
     */
    public static FiltroTurno getFiltroDoTurno(int turnoInicial, int turnoFinal, LocalDate dataInicial, LocalDate dataFinal, Filial filial) {
        if (turnoInicial <= 0 && turnoFinal <= 0) {
            return null;
        }
        // When only one side is given, it serves as both first and last shift, so turnoInicial 2
        // with turnoFinal 0 filters shift 2 alone.
        int primeiro = turnoInicial > 0 ? turnoInicial : turnoFinal;
        int ultimo = turnoFinal > 0 ? turnoFinal : turnoInicial;
        Long idFilial = filial != null ? filial.getId() : null;

        // Each time is read with its own key followed by the shift number. Only the start of the
        // first shift and the end of the last decide below whether a filter is returned.
        LocalTime inicioPrimeiro = getHora(XorStringDecoderB.decode(""), primeiro, idFilial);
        LocalTime fimPrimeiro = getHora(XorStringDecoderB.decode(""), primeiro, idFilial);
        LocalTime inicioUltimo = getHora(XorStringDecoderB.decode(""), ultimo, idFilial);
        LocalTime fimUltimo = getHora(XorStringDecoderB.decode(""), ultimo, idFilial);
        // Without those two times no span can be built, so a missing one disables filtering
        // altogether by returning null.
        if (inicioPrimeiro == null || fimUltimo == null) {
            return null;
        }

        FiltroTurno filtro = new FiltroTurno();
        filtro.horaInicialPrimeiroTurno = inicioPrimeiro;
        filtro.horaFinalPrimeiroTurno = fimPrimeiro;
        filtro.horaInicialUltimoTurno = inicioUltimo;
        filtro.horaFinalUltimoTurno = fimUltimo;
        if (dataInicial != null) {
            filtro.dataPrimeiroTurno = dataInicial.atTime(inicioPrimeiro);
        }
        if (dataFinal != null) {
            // Overnight example: the first shift starts at 22:00, the last ends at 06:00 and the
            // final date is the 10th, so the span ends on the 11th at 06:00.
            LocalDate diaFim = passaDaMeiaNoite(inicioPrimeiro, fimUltimo) ? dataFinal.plusDays(1) : dataFinal;
            filtro.dataUltimoTurno = diaFim.atTime(fimUltimo);
        }
        return filtro;
    }

    /** Se o momento está fora do período dos turnos ou, no dia, fora da faixa de horário entre eles. */
    public static boolean isForaDoTurno(LocalDateTime dataHora, FiltroTurno turno) {
        if (turno == null || dataHora == null) {
            return false;
        }
        // The overall span is checked first, whatever the time of day.
        if (turno.dataPrimeiroTurno != null && dataHora.isBefore(turno.dataPrimeiroTurno)) {
            return true;
        }
        if (turno.dataUltimoTurno != null && dataHora.isAfter(turno.dataUltimoTurno)) {
            return true;
        }
        LocalTime inicio = turno.horaInicialPrimeiroTurno;
        LocalTime fim = turno.horaFinalUltimoTurno;
        if (inicio == null || fim == null) {
            return false;
        }
        LocalTime hora = dataHora.toLocalTime();
        // Overnight window, for example 22:00 to 06:00: only times strictly after 06:00 and before
        // 22:00 are outside, so 23:30 and 02:00 pass.
        if (passaDaMeiaNoite(inicio, fim)) {
            return hora.isBefore(inicio) && hora.isAfter(fim);
        }
        // Same-day window, for example 08:00 to 18:00: 07:59 and 18:01 are outside, while the
        // boundary times themselves are inside.
        return hora.isBefore(inicio) || hora.isAfter(fim);
    }

    private static boolean passaDaMeiaNoite(LocalTime inicio, LocalTime fim) {
        // Equal times count as not crossing midnight, which shrinks the daily window to that
        // single instant.
        return fim.isBefore(inicio);
    }

    /** Hora (inicial ou final, conforme a chave) do turno na configuração da filial; null quando não informada. */
    private static LocalTime getHora(String chave, int turno, Long idFilial) {
        // The stored text goes through Util.apenasNumeros and is then read as an HHMM number, so
        // 730 becomes 07:30.
        String valor = PdvConfGlobalRN.getInstance().getString(chave + turno, "", idFilial);
        String numeros = Util.apenasNumeros(valor);
        // Empty text or more than four digits counts as not configured; at most four digits also
        // keeps the parse well within int range.
        if (Util.stringNullOrEmpty(numeros) || numeros.length() > 4) {
            return null;
        }
        int hhmm = Integer.parseInt(numeros);
        int horas = hhmm / 100;
        int minutos = hhmm % 100;
        if (horas > 23 || minutos > 59) {
            // 2400 is accepted as end of day and mapped to LocalTime.MAX. Other out-of-range
            // values, such as 2360 or 2500, give null.
            return horas == 24 && minutos == 0 ? LocalTime.MAX : null;
        }
        return LocalTime.of(horas, minutos);
    }
}
