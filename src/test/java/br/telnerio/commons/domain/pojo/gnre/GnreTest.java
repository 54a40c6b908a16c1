/*
 * Checks that a GNRE payment limit given as an eight-digit day-month-year string is parsed into
 * the matching LocalDate.
 */
package br.telnerio.commons.domain.pojo.gnre;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class GnreTest {

    @Test
    void dataLimiteDoRetornoDaVersao1() {
        Gnre gnre = new Gnre();
        gnre.setLimitePagamento("31012025");
        assertEquals(LocalDate.of(2025, 1, 31), gnre.getLimitePagamento());
    }
}
