/*
 * Checks that the lookup of voided NF-e numbers over a period uses the end of the last day as its
 * upper bound. The stubbed `buscarLista` records the conditions.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;

class InutilizacaoNfeCommonDAOTest {

    private Condicao[] condicoes;

    /** A inutilizacao e gravada com data e hora (NfeManagerRN): a do ultimo dia do periodo (SPED, SEF, Sintegra) entra. */
    @Test
    void periodoAteOFimDoUltimoDia() {
        new InutilizacaoNfeCommonDAO() {
            @Override
            public List<InutilizacaoNfe> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarNumeracoesInutilizadasPorPeriodo(LocalDate.of(2026, 1, 1), LocalDate.of(2026, 1, 31), 1L);
        // The second condition must be "less than or equal" to the last day at `LocalTime.MAX`. A
        // record stamped at any time on that day then passes, whereas a bound at the date's
        // midnight would drop it.
        assertEquals(List.of(Operador.MENOR_IGUAL_QUE, LocalDate.of(2026, 1, 31).atTime(LocalTime.MAX)),
                List.of(condicoes[1].getOperador(), condicoes[1].getOperando1()));
    }
}
