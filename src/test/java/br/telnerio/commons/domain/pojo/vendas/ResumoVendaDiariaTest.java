/*
 * Checks that a summary fed only through the normal-sale adders keeps its promotion totals at
 * zero. Adding the normal and promotion totals without null checks then gives the normal figures.
 */
package br.telnerio.commons.domain.pojo.vendas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * A day's summary as first-commit ResumoVendaDiariaRN fills it (only the normal or only the promotion totals) and
 * ResumoReposicaoProdutoRN adds normal and promotion totals unchecked.
 */
class ResumoVendaDiariaTest {

    @Test
    void somaSoDoRamoNormalDeixaOsTotaisDePromocaoZerados() {
        ResumoVendaDiaria resumo = new ResumoVendaDiaria();
        resumo.somaQuantidade(new BigDecimal("2"));
        resumo.somaValor(new BigDecimal("10.00"));
        // 2 plus the untouched promotion quantity must still be 2, which needs that total to start
        // at zero rather than null.
        assertEquals(new BigDecimal("2"), resumo.getQuantidadeTotal().add(resumo.getQuantidadeTotalPromocao()));
        assertEquals(new BigDecimal("10.00"), resumo.getValorTotal().add(resumo.getValorTotalPromocao()));
    }
}
