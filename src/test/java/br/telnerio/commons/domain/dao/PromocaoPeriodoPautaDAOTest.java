/*
 * Builds the period-price promotion selects of the group, family and supplier DAOs without running
 * them, and inspects their conditions. The first two tests keep only the conditions whose first
 * operand is the sale day, and require exactly a less-or-equal followed by a greater-or-equal on
 * it. The last test requires every select to replace a null date with today's date in a
 * greater-or-equal condition.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

/**
 * The price lookup finds the group and family promotions in force on the day of the sale: the day lies within the
 * promotion's period, as for the product and supplier promotions.
 */
class PromocaoPeriodoPautaDAOTest {

    /**
     * A fixed sale day, matched with equals, so operadoresDoDia keeps only conditions holding this
     * exact LocalDate.
     */
    private static final LocalDate DIA = LocalDate.of(2026, 3, 15);

    /**
     * Filters on the first operand only, so a condition that holds the day as its second operand,
     * such as a BETWEEN, is not counted.
     */
    private static List<Operador> operadoresDoDia(USelect select) {
        return select.getCondicoes().stream().filter(c -> DIA.equals(c.getOperando1())).map(Condicao::getOperador).collect(Collectors.toList());
    }

    @Test
    void promocaoDeGrupoValeDentroDoPeriodo() {
        USelect select = new PromocaoHierarquiaCommonDAO().getPromocaoPorHierarquiaPeriodoPauta(1L, 0L, DIA, null, null);
        // Both the two operators and their order are checked, so a single equality on the day
        // would fail.
        assertEquals(List.of(Operador.MENOR_IGUAL_QUE, Operador.MAIOR_IGUAL_QUE), operadoresDoDia(select));
    }

    @Test
    void promocaoDeFamiliaValeDentroDoPeriodo() {
        USelect select = new PromocaoFamiliaCommonDAO().getPromocaoPorFamiliaPeriodoPauta(1L, 0L, DIA, null, null);
        assertEquals(List.of(Operador.MENOR_IGUAL_QUE, Operador.MAIOR_IGUAL_QUE), operadoresDoDia(select));
    }

    /** PromocaoCommonRN.buscaPromocaoProduto hands most callers' null date on: without a date the lookups find today's promotions, as PromocaoProdutoCommonDAO reads it. */
    @Test
    void semDataBuscaAsPromocoesDeHoje() {
        // Each DAO is called with a null date and TipoPromocao.VALOR, giving four selects that
        // must all follow the same rule.
        List<USelect> selects = List.of(
                new PromocaoFamiliaCommonDAO().getPromocaoPorFamiliaPeriodoPauta(1L, 0L, null, TipoPromocao.VALOR, null),
                new PromocaoHierarquiaCommonDAO().getPromocaoPorHierarquiaPeriodoPauta(1L, 0L, null, TipoPromocao.VALOR, null),
                new PromocaoFornecedorCommonDAO().getPromocaoPorFornecedorPeriodoPauta(1L, 0L, null, TipoPromocao.VALOR, null),
                new PromocaoFornecedorHierarquiaCommonDAO().getPromocaoPorHierarquiaPeriodoPauta(1L, 2L, 0L, null, TipoPromocao.VALOR, null));
        for (USelect select : selects) {
            // Any condition in any position will do, as long as it is greater-or-equal with the
            // current date from DataHoraFactory.getData() as its first operand.
            assertTrue(select.getCondicoes().stream().anyMatch(c -> ((Condicao<?>) c).getOperador() == Operador.MAIOR_IGUAL_QUE
                    && DataHoraFactory.getData().equals(((Condicao<?>) c).getOperando1())));
        }
    }
}
