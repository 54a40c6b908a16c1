/*
 * Captures the conditions that the price-check lookups hand to the ordered buscarList; one test
 * records only the operators and the other the whole conditions. The period test requires just a
 * lower and an upper bound when all labels are chosen. The mobile test requires the day's
 * condition to span from midnight to the last instant of that day.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ProdutoConsulta;
import br.telnerio.commons.domain.regranegocio.EnumEtiquetasImpressas;

/**
 * The label screen lists the price checks made within the period it hands over (1900 to 3000 when left empty), all of
 * them when "all" labels is chosen; the mobile requests of a day are all that day's checks.
 */
class ProdutoConsultaCommonDAOTest {

    @Test
    void consultasDoPeriodoComTodasAsEtiquetas() {
        List<Operador> operadores = new ArrayList<>();
        new ProdutoConsultaCommonDAO() {
            @Override
            public List<ProdutoConsulta> buscarLista(Ordem ordem, Condicao... condicoes) {
                Arrays.stream(condicoes).forEach(c -> operadores.add(c.getOperador()));
                return new ArrayList<>();
            }
        }.buscarListaPorPeriodo(null, LocalDateTime.of(1900, 1, 1, 0, 0), LocalDateTime.of(3000, 1, 1, 0, 0), null,
                EnumEtiquetasImpressas.TODOS);
        // The order is checked too: greater-or-equal for the start bound, then less-or-equal for
        // the end bound. So for 1900-01-01 to 3000-01-01, both ends are inclusive.
        assertEquals(List.of(Operador.MAIOR_IGUAL_QUE, Operador.MENOR_IGUAL_QUE), operadores);
    }

    /** The checks are stored with date and time (incluirConsulta): the day's requests are those from its start to its end. */
    @Test
    void etiquetasSolicitadasDoDiaInteiro() {
        List<Condicao> lidas = new ArrayList<>();
        new ProdutoConsultaCommonDAO() {
            @Override
            public List<ProdutoConsulta> buscarLista(Ordem ordem, Condicao... condicoes) {
                lidas.addAll(Arrays.asList(condicoes));
                return new ArrayList<>();
            }
        }.buscarEtiquetasSolicitadasMobile(1L, LocalDate.of(2026, 3, 10));
        // Index 1 ties the test to the date condition being the second one built.
        Condicao data = lidas.get(1);
        // For 2026-03-10 the BETWEEN bounds are 2026-03-10T00:00 and 2026-03-10T23:59:59.999999999
        // (LocalTime.MAX), so a check stored at any time of that day falls inside them.
        assertEquals(List.of(Operador.ENTRE, LocalDateTime.of(2026, 3, 10, 0, 0), LocalDate.of(2026, 3, 10).atTime(LocalTime.MAX)),
                List.of(data.getOperador(), data.getOperando1(), data.getOperando2()));
    }
}
