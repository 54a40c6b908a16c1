/*
 * Tests TurnoUtil.isForaDoTurno, which decides whether a sale time falls outside a shift filter.
 * The filter holds the first shift's date-time and start hour and the last shift's date-time and
 * end hour. A time is inside when it lies between those two date-times and its hour of day falls
 * in the daily window, which wraps past midnight when the end hour is earlier than the start hour.
 * A null filter excludes nothing.
 */
package br.telnerio.commons.core.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.time.LocalTime;

import org.junit.jupiter.api.Test;

/**
 * The shift filter of the service-charge report (RelatorioTaxaServico drops the sales isForaDoTurno rejects):
 * the period from the first shift's start to the last shift's end, and in each day only the hours between them,
 * also when the shift runs past midnight.
 */
class TurnoUtilTest {

    /**
     * Builds the filter by setting its public fields directly, with the two hours parsed from
     * HH:mm text.
     */
    private static TurnoUtil.FiltroTurno turno(String inicio, String fim, LocalDateTime primeiro, LocalDateTime ultimo) {
        TurnoUtil.FiltroTurno turno = new TurnoUtil.FiltroTurno();
        turno.horaInicialPrimeiroTurno = LocalTime.parse(inicio);
        turno.horaFinalUltimoTurno = LocalTime.parse(fim);
        turno.dataPrimeiroTurno = primeiro;
        turno.dataUltimoTurno = ultimo;
        return turno;
    }

    @Test
    void turnoDoDiaDeixaForaAsHorasAntesEDepois() {
        TurnoUtil.FiltroTurno dia = turno("08:00", "14:00", LocalDateTime.of(2025, 3, 10, 8, 0), LocalDateTime.of(2025, 3, 12, 14, 0));

        // The start hour is inclusive, 13:59 is inside and 14:01 is outside; the end hour itself
        // is not asserted.
        assertFalse(TurnoUtil.isForaDoTurno(LocalDateTime.of(2025, 3, 11, 8, 0), dia));
        assertFalse(TurnoUtil.isForaDoTurno(LocalDateTime.of(2025, 3, 11, 13, 59), dia));
        assertTrue(TurnoUtil.isForaDoTurno(LocalDateTime.of(2025, 3, 11, 7, 59), dia));
        assertTrue(TurnoUtil.isForaDoTurno(LocalDateTime.of(2025, 3, 11, 14, 1), dia));
        // inside the hours but before the first day or after the last one
        assertTrue(TurnoUtil.isForaDoTurno(LocalDateTime.of(2025, 3, 9, 10, 0), dia));
        assertTrue(TurnoUtil.isForaDoTurno(LocalDateTime.of(2025, 3, 13, 10, 0), dia));
    }

    @Test
    void turnoQuePassaDaMeiaNoiteValeNosDoisLadosDela() {
        TurnoUtil.FiltroTurno noite = turno("18:00", "02:00", LocalDateTime.of(2025, 3, 10, 18, 0), LocalDateTime.of(2025, 3, 12, 2, 0));

        // With the window from 18:00 to 02:00, 23:30 on the first day and 01:45 the next morning
        // are inside, and so is 01:59 on the last day, just before its 02:00 end.
        assertFalse(TurnoUtil.isForaDoTurno(LocalDateTime.of(2025, 3, 10, 23, 30), noite));
        assertFalse(TurnoUtil.isForaDoTurno(LocalDateTime.of(2025, 3, 11, 1, 45), noite));
        assertFalse(TurnoUtil.isForaDoTurno(LocalDateTime.of(2025, 3, 12, 1, 59), noite));
        // 02:30 and 17:59 fall in the daytime gap of a middle day, and 02:01 on the last day is
        // past the final end.
        assertTrue(TurnoUtil.isForaDoTurno(LocalDateTime.of(2025, 3, 11, 2, 30), noite));
        assertTrue(TurnoUtil.isForaDoTurno(LocalDateTime.of(2025, 3, 11, 17, 59), noite));
        assertTrue(TurnoUtil.isForaDoTurno(LocalDateTime.of(2025, 3, 12, 2, 1), noite));

        // no shift chosen: nothing is left out
        assertFalse(TurnoUtil.isForaDoTurno(LocalDateTime.of(2025, 3, 11, 3, 0), null));
    }
}
