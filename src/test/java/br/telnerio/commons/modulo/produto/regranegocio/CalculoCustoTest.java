/*
 * Runs CalculoCusto.calcular in CUSTO mode, with no session, on a CustoProduto filled field by
 * field, and checks the resulting cost. One case sets every amount; the other sets only the
 * purchase price.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoCusto;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * A product's final cost: the purchase price with the amounts that add to it (freight, ST, IPI, production...) and
 * those recovered or deducted (rebates, ICMS and PIS/COFINS credits, SPED credits, presumed credit).
 */
class CalculoCustoTest {

    @Test
    void custoSomaAcrescimosESubtraiCreditosDoPrecoDeCompra() throws Exception {
        CustoProduto custo = new CustoProduto();
        custo.setPrecoCompra(new BigDecimal("1000.00"));
        // deduzidos do preco: -35
        custo.setRebaixa(new BigDecimal("10"));
        custo.setDesconto(new BigDecimal("20"));
        custo.setIcmsDesonerado(new BigDecimal("5"));
        // acrescidos: +190
        custo.setFreteSeguroOutrasDesp(new BigDecimal("30"));
        custo.setFreteConhecimento(new BigDecimal("40"));
        custo.setVendor(new BigDecimal("1"));
        custo.setIcmsSt(new BigDecimal("50"));
        custo.setFcpSt(new BigDecimal("2"));
        custo.setIpi(new BigDecimal("60"));
        custo.setAdicional(new BigDecimal("3"));
        custo.setDiferencialIcms(new BigDecimal("4"));
        // creditos recuperaveis: -163
        custo.setIcmsFcp(new BigDecimal("70"));
        custo.setIcmsPisCofinsConhecimento(new BigDecimal("6"));
        custo.setPisCofins(new BigDecimal("80"));
        custo.setLancamentoSpedCredito(new BigDecimal("7"));
        // outros valores (+8 -9), lancamento SPED a debito (+11), credito presumido PE (-12)
        custo.setOutrosValoresDebito(new BigDecimal("8"));
        custo.setOutrosValoresCredito(new BigDecimal("9"));
        custo.setLancamentoSpedDebito(new BigDecimal("11"));
        custo.setCreditoPresumidoPE(new BigDecimal("12"));
        // producao: +58
        custo.setInsumosProducao(new BigDecimal("13"));
        custo.setPerdasProducao(new BigDecimal("14"));
        custo.setMaquinasProducao(new BigDecimal("15"));
        custo.setMaoObraProducao(new BigDecimal("16"));

        new CalculoCusto().calcular(null, custo, TipoCalculoCusto.CUSTO);

        // Trace: 1000.00 - 35 + 190 - 163 + 8 - 9 + 11 - 12 + 58 = 1048.00. BigDecimal equals
        // compares scale, so the result must keep two decimals.
        assertEquals(new BigDecimal("1048.00"), custo.getCusto());
    }

    @Test
    void custoDeUmRegistroNovoSoComPrecoDeCompra() throws Exception {
        // as CustoProdutoRN.gravarCustoImportacao and the purchase-invoice cost create it: only the price is set
        CustoProduto custo = new CustoProduto();
        // Every other amount is left unset, yet calcular must finish and return the price, so it
        // treats those amounts as zero.
        custo.setPrecoCompra(new BigDecimal("25.00"));

        new CalculoCusto().calcular(null, custo, TipoCalculoCusto.CUSTO);

        // The same scale rule applies: 25.00, not 25.
        assertEquals(new BigDecimal("25.00"), custo.getCusto());
    }
}
