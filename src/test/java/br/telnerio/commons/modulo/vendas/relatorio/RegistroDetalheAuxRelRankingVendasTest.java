/*
 * Checks the per-row markup of RegistroDetalheAuxRelRankingVendas against the formula the report
 * footer uses.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The profitability ranking's markup column: (sold value - cost) over cost, as the report's footer computes it.
 */
class RegistroDetalheAuxRelRankingVendasTest {

    @Test
    void markupDaLinhaComoORodape() {
        RegistroDetalheAuxRelRankingVendas detalhe = new RegistroDetalheAuxRelRankingVendas();
        detalhe.setCasasDecimaisCustoProduto(2);
        detalhe.setPrecoCusto(new BigDecimal("5"));
        detalhe.somaQuantidade(new BigDecimal("2"));
        detalhe.somaValorTotal(new BigDecimal("15"));
        detalhe.somaValorICMS(new BigDecimal("1"));
        // Cost 5 × quantity 2 = 10 and sold 15, so (15 - 10) / 10 = 50.00; the ICMS of 1 would
        // give 40 if it were deducted, so it does not enter the markup.
        assertEquals(new BigDecimal("50.00"), detalhe.getMargemLucro(ModoCalculoPreco.MARKUP));
    }
}
