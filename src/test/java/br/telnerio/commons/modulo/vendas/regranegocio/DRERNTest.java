/*
 * Checks DRERN.getListaPeriodoMeses. Each DREPeriodo is rendered as "start/end" text and compared
 * with the expected calendar-month cuts.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREPeriodo;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The income statement's columns: the chosen period cut into calendar months, the first and last ones partial.
 */
class DRERNTest {

    /**
     * Helper that turns each period into "start/end" text, so whole lists compare with a single
     * assertEquals.
     */
    private static List<String> periodos(LocalDate inicio, LocalDate fim) {
        return new DRERN().getListaPeriodoMeses(inicio, fim).stream()
                .map(p -> p.getDataInicial() + "/" + p.getDataFinal()).collect(Collectors.toList());
    }

    @Test
    void periodoEDivididoEmMesesDoCalendario() {
        // 15 Jan to 10 Mar 2024 gives a partial January, a full February that ends on leap day 29,
        // and a partial March.
        assertEquals(List.of("2024-01-15/2024-01-31", "2024-02-01/2024-02-29", "2024-03-01/2024-03-10"),
                periodos(LocalDate.of(2024, 1, 15), LocalDate.of(2024, 3, 10)));
        // A range crossing the year ends in a one-day January period.
        assertEquals(List.of("2024-12-01/2024-12-31", "2025-01-01/2025-01-01"),
                periodos(LocalDate.of(2024, 12, 1), LocalDate.of(2025, 1, 1)));
        // Equal start and end give a single one-day period.
        assertEquals(List.of("2025-02-10/2025-02-10"), periodos(LocalDate.of(2025, 2, 10), LocalDate.of(2025, 2, 10)));
        // datas invertidas ficam num periodo so, como informadas
        assertEquals(List.of("2025-03-01/2025-02-01"), periodos(LocalDate.of(2025, 3, 1), LocalDate.of(2025, 2, 1)));
    }
}
