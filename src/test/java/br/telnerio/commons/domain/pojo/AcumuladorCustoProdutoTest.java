/*
 * Feeds one product's two invoice lines, a box of twelve and a loose unit, into a single
 * AcumuladorCustoProduto, then checks the per-unit price and discount it ends with.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The invoice lines of one product joined for its cost (CustoProdutoRN): CalculoCusto takes the purchase price and then
 * subtracts the discount, so the price is the gross one and the line discount is counted once.
 */
class AcumuladorCustoProdutoTest {

    @Test
    void caixaDeDozeComDescontoEUmaUnidadeDaoPrecoBrutoEDescontoPorUnidade() {
        NotaFiscalItem caixa = new NotaFiscalItem();
        caixa.setQuantidade(BigDecimal.ONE);
        // A package of 12 makes this single box count as 12 units, so its 120.00 comes to 10.00 a
        // unit, the same as the loose unit below.
        caixa.setEmbalagem(new BigDecimal("12"));
        caixa.setPrecoUnitario(new BigDecimal("120.00"));
        // The box's 12.00 discount is spread over all 13 accumulated units, not just the box's 12:
        // 12.00 / 13 is about 0.923, giving 0.92 rather than 1.00.
        caixa.setDesconto(new BigDecimal("12.00"));
        NotaFiscalItem unidade = new NotaFiscalItem();
        unidade.setQuantidade(BigDecimal.ONE);
        unidade.setEmbalagem(BigDecimal.ONE);
        unidade.setPrecoUnitario(new BigDecimal("10.00"));
        unidade.setDesconto(BigDecimal.ZERO);

        // BigDecimal.equals also compares scale, so the results must come out with exactly two
        // decimal places to match "10.00" and "0.92".
        AcumuladorCustoProduto acumulador = new AcumuladorCustoProduto(null, 2);
        acumulador.accumulator(caixa);
        acumulador.accumulator(unidade);

        // 13 units: gross 130.00 and discount 12.00, so 10.00 and 0.92 a unit (cost 9.08, not 8.16)
        assertEquals(new BigDecimal("10.00"), acumulador.getPrecoUnitario());
        assertEquals(new BigDecimal("0.92"), acumulador.getDesconto());
    }
}
