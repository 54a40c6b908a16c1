/*
 * Runs Item's money arithmetic on fixed BigDecimal inputs, where amounts left unset count as zero
 * and results come back at two decimal places.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoItemDescontoPdv;
import br.telnerio.commons.domain.pojo.pafecf.ItemDesconto;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The sold item's amounts that the invoices and the pre-sale rest on: net value, discount list and the
 * reclassification of a surcharge into the unit price.
 */
class ItemTest {

    private static BigDecimal bd(String valor) {
        return new BigDecimal(valor);
    }

    @Test
    void valorLiquidoDescontaOsQuatroDescontosESomaAcrescimoFreteEArredondamento() {
        Item item = new Item();
        item.setPrecoBruto(bd("100.00"));
        item.setDescontoItem(bd("3.00"));
        item.setDescontoSubtotal(bd("2.00"));
        item.setAcrescimoItem(bd("1.50"));
        item.setFrete(bd("1.00"));
        item.setArredondamento(bd("-0.01"));

        // 100.00 − 3.00 − 2.00 + 1.50 + 1.00 − 0.01 = 97.49; the discount total takes only the two
        // discounts set here, 3.00 + 2.00.
        assertEquals(bd("97.49"), item.calcularValorLiquido());
        assertEquals(bd("5.00"), item.calcularTotalDescontos());
        // An empty item yields 0.00 rather than 0, and BigDecimal equality compares scale, so the
        // result is at cents even when nothing is set.
        assertEquals(bd("0.00"), new Item().calcularValorLiquido());
    }

    @Test
    void totalEhPrecoVezesQuantidadeMenosDescontoArredondadoAoCentavo() {
        Item item = new Item();
        item.setPrecoUnitario(bd("3.335"));
        item.setQuantidade(bd("3"));
        item.setDescontoItem(bd("0.50"));

        // 3.335 × 3 = 10.005, less 0.50 gives 9.505, which comes out as 9.50: the half cent is not
        // rounded up here.
        assertEquals(bd("9.50"), item.getTotal());
    }

    @Test
    void descontoDeMesmoTipoSubstituiOAnterior() {
        Item item = new Item();
        item.addDesconto(new ItemDesconto(TipoItemDescontoPdv.INCENTIVO_FISCAL, bd("4.00")));
        item.addDesconto(new ItemDesconto(TipoItemDescontoPdv.INCENTIVO_FISCAL, bd("1.25")));

        // A second discount of the same type replaces the first, so the list totals 1.25, not
        // 5.25.
        assertEquals(bd("1.25"), item.calcularDescontoLista());
    }

    @Test
    void acrescimoPositivoEhDistribuidoNoPrecoEODescontoFechaNoLiquido() {
        Item item = new Item();
        item.setPrecoUnitario(bd("10.00"));
        item.setQuantidade(bd("3"));
        item.setAcrescimoItem(bd("1.00"));
        item.setDescontoItem(bd("2.00"));
        item.setPrecoLiquido(bd("28.99"));

        // The positive surcharge enters the gross, 30.00 + 1.00 = 31.00, and the discount is what
        // closes on the net, 31.00 − 28.99 = 2.01.
        assertEquals(bd("31.00"), item.getPrecoBrutoReclassificacao());
        assertEquals(bd("2.01"), item.getDescontoReclassificacao());

        item.setArredondamento(bd("-1.50"));
        // With a rounding of −1.50 the surcharge is not distributed: the unit price stays 10.00,
        // the gross is 10.00 × 3 and the discount equals the item's own 2.00.
        assertEquals(bd("10.00"), item.getPrecoReclassificacao());
        assertEquals(bd("30.00"), item.getPrecoBrutoReclassificacao());
        assertEquals(bd("2.00"), item.getDescontoReclassificacao());
    }
}
