/*
 * Captures the first condition that ApuracaoImpostoSefDAO.buscaApuracaoPorPeriodo passes to
 * buscarPor. It checks that 10 March 2026 is moved back to 1 March, the day the month's record is
 * stored.
 */
package br.telnerio.commons.sped.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoSef;

import org.junit.jupiter.api.Test;

class ApuracaoImpostoSefDAOTest {

    /** SefView aceita periodo iniciado fora do dia 1: a apuracao do mes (gravada no dia 1) ainda e achada. */
    @Test
    void buscaPeloMesDoDia() {
        Object[] periodo = new Object[1];
        new ApuracaoImpostoSefDAO() {
            @Override
            public ApuracaoImpostoSef buscarPor(Condicao... condicoes) {
                // Only the first condition's operand is kept; the date must be the first
                // condition.
                periodo[0] = condicoes[0].getOperando1();
                return null;
            }
        }.buscaApuracaoPorPeriodo(LocalDate.of(2026, 3, 10), 1L);
        assertEquals(LocalDate.of(2026, 3, 1), periodo[0]);
    }
}
