/*
 * Checks how AgendamentoRN.getExpressaoCron joins a prefix with the schedule's hours and days into
 * a six-field cron expression.
 */
package br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.Agendamento;

import org.junit.jupiter.api.Test;

/**
 * The task server hands the scheduled tasks the same machine property as the backup and the SMS jobs, whose rule
 * (AgendamentoCommonRN) puts it in front of the hours and days as the cron's seconds and minutes.
 */
class AgendamentoRNTest {

    @Test
    void propriedadeDaMaquinaEOPrefixoDoCron() {
        // Only the two getters the expression reads are overridden.
        Agendamento agendamento = new Agendamento() {
            @Override
            public String getHoras() {
                return "8,12";
            }

            @Override
            public String getDias() {
                return "2-6";
            }
        };
        AgendamentoRN rn = new AgendamentoRN(null);
        // Prefix "0 15 " gives second 0 and minute 15, then the hours, "?" for day of month, "*"
        // for month and the days as day of week.
        assertEquals("0 15 8,12 ? * 2-6", rn.getExpressaoCron(agendamento, "0 15 "));
        // A null prefix falls back to "0 0 ".
        assertEquals("0 0 8,12 ? * 2-6", rn.getExpressaoCron(agendamento, null));
    }
}
