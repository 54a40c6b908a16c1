/*
 * Checks the totals the day's closing and a new stored closing start with, so comparing them never
 * meets a null total.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.upload;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.FechamentoScanntech;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * EnvioDadosScanntech.isFechamentoDiferente compares the day's closing (dadosFechamentoDiario sets only the totals
 * the day has) with the stored closing (FechamentoScanntechCommonRN creates it without totals).
 */
class FechamentoDiarioTest {

    @Test
    void diaSemCancelamentoComparaTotalCancelado() {
        FechamentoDiario dia = new FechamentoDiario();
        dia.setTotalLiquido(new BigDecimal("50.00"));
        // totalCancelado was never set yet reads as zero; compareTo ignores the scale of that
        // zero.
        assertEquals(0, dia.getTotalCancelado().compareTo(BigDecimal.ZERO));
    }

    @Test
    void fechamentoNovoComparaOsTotaisDoDia() {
        FechamentoScanntech novo = new FechamentoScanntech();
        // A new FechamentoScanntech has a non-null liquid total below 50.00, so a day with sales
        // compares as different.
        assertEquals(1, new BigDecimal("50.00").compareTo(novo.getTotalLiquido()));
        // Its cancelled total is zero, equal to a day with no cancellations.
        assertEquals(0, BigDecimal.ZERO.compareTo(novo.getTotalCancelado()));
    }
}
