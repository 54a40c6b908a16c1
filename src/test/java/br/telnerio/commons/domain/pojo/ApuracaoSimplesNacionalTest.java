/*
 * Gives one period's assessment a branch rate table and four product bases, then checks the ICMS
 * due, the product total and the amount to pay.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** The Simples Nacional due for a period: each net base (sales less returns) at the branch table's rates. */
class ApuracaoSimplesNacionalTest {

    @Test
    void valorAPagarDasBasesLiquidasPelasAliquotasDaTabela() {
        FilialTabelaSimplesNacional tabela = new FilialTabelaSimplesNacional();
        tabela.setAliquotaIcms(new BigDecimal("3"));
        tabela.setAliquotaPisPasep(new BigDecimal("0.5"));
        tabela.setAliquotaCofins(new BigDecimal("1.5"));
        tabela.setAliquotaIrpj(new BigDecimal("1"));
        ApuracaoSimplesNacional apuracao = new ApuracaoSimplesNacional("2026-11", 1L);
        apuracao.setTabelaSimplesProduto(tabela);
        // The ICMS base is net of returns: 1000 in sales less 100 returned gives 900, and 900 × 3%
        // = 27.00.
        apuracao.somaBaseIcmsProduto(new BigDecimal("1000"));
        apuracao.somaBaseIcmsDevolucaoProduto(new BigDecimal("100"));
        apuracao.somaBasePisCofinsProduto(new BigDecimal("1000"));
        // The PIS/COFINS base of 1000 takes 0.5% + 1.5% = 20.00 and the other base of 1000 takes
        // the 1% IRPJ rate = 10.00, so 27.00 + 20.00 + 10.00 = 57.00.
        apuracao.somaBaseOutrosProduto(new BigDecimal("1000"));

        assertEquals(new BigDecimal("27.00"), apuracao.getValorIcmsProduto());
        assertEquals(new BigDecimal("57.00"), apuracao.getSimplesNacionalProduto());
        // Only product bases are set here, so the amount to pay equals the product total.
        assertEquals(new BigDecimal("57.00"), apuracao.getSimplesNacionalAPagar());
    }
}
