/*
 * Checks that DataHoraFactory parses a typed date or date-time with the given pattern only when it
 * exists. For an impossible day, month or hour it returns null, instead of rolling the value over
 * into a valid one or throwing.
 */
package br.telnerio.commons.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

/**
 * The reading of a typed date: the desktop date field (UnicoDateField) reads it with formataDataAnoSeculoXX and
 * shows the invalid-date message when null comes back, so a day the month does not have must not pass.
 */
class DataHoraFactoryTest {

    @Test
    void dataDigitadaInexistenteNaoVira() {
        // A leap-year February 29 and the last day of a year are accepted. February 29 in a common
        // year, a 31st in a 30-day month, day 32, month 13 and empty text all give null.
        assertEquals(LocalDate.of(2024, 2, 29), DataHoraFactory.formataDataAnoSeculoXX("29/02/2024", "dd/MM/yyyy"));
        assertEquals(LocalDate.of(2025, 12, 31), DataHoraFactory.formataDataAnoSeculoXX("31/12/2025", "dd/MM/yyyy"));

        assertNull(DataHoraFactory.formataDataAnoSeculoXX("29/02/2025", "dd/MM/yyyy"));
        assertNull(DataHoraFactory.formataDataAnoSeculoXX("31/04/2025", "dd/MM/yyyy"));
        assertNull(DataHoraFactory.formataDataAnoSeculoXX("32/01/2025", "dd/MM/yyyy"));
        assertNull(DataHoraFactory.formataDataAnoSeculoXX("15/13/2025", "dd/MM/yyyy"));
        assertNull(DataHoraFactory.formataDataAnoSeculoXX("", "dd/MM/yyyy"));
    }

    @Test
    void dataEHoraInexistentesNaoViram() {
        assertEquals(LocalDateTime.of(2025, 4, 30, 23, 59), DataHoraFactory.string2LocalDateTime("30/04/2025 23:59", "dd/MM/yyyy HH:mm"));
        assertNull(DataHoraFactory.string2LocalDateTime("31/04/2025 10:00", "dd/MM/yyyy HH:mm"));
        // Hour 24 is refused rather than read as midnight of the next day, and a nonexistent day
        // fails here too.
        assertNull(DataHoraFactory.string2LocalDateTime("30/04/2025 24:10", "dd/MM/yyyy HH:mm"));
    }
}
