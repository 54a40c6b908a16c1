/*
 * Pins the gross and taxable totals of a service-order item and a sale-document item, showing
 * which of price, surcharged price, discounts, freight and other expenses each total takes in.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The taxable totals that the tax calculation starts from on the items of a service order and of a sale
 * document (budget, pre-sale, order): the interface's totals over the item's price, quantity, discounts and
 * expenses, with the values not informed counting as zero.
 */
class ItemTributavelDocumentosTest {

    private static BigDecimal bd(String valor) {
        return new BigDecimal(valor);
    }

    @Test
    void itemDaOrdemDeServicoTributaPrecoVezesQuantidadeMenosDesconto() {
        OrdemServicoItem item = new OrdemServicoItem();
        item.setPreco(bd("12.345"));
        item.setQuantidade(bd("4"));

        // 12.345 × 4 = 49.380, reported at two decimals as 49.38; with nothing else set the
        // taxable total equals the gross.
        assertEquals(bd("49.38"), item.getTotalBruto());
        assertEquals(bd("49.38"), item.getTotalTributavel());

        item.setDesconto(bd("1.38"));
        item.setDescontoSubTotal(bd("3.00"));
        // The item discount comes off the gross, 49.38 − 1.38 = 48.00, and the apportioned taxable
        // total also takes the subtotal discount, 48.00 − 3.00 = 45.00, while
        // getTotalBrutoComDesconto still answers 49.38, the amount before either discount.
        assertEquals(bd("48.00"), item.getTotalBruto());
        assertEquals(bd("45.00"), item.getTotalTributavelRateio());
        assertEquals(bd("49.38"), item.getTotalBrutoComDesconto());
    }

    @Test
    void itemDoDocumentoDeVendaSomaFreteEDespesasEDescontaOSubtotal() {
        OrcamentoFaturamentoItem item = new OrcamentoFaturamentoItem();
        item.setPreco(bd("10.00"));
        item.setQuantidade(bd("2"));
        item.setFrete(bd("3.00"));
        item.setOutrasDespesas(bd("1.50"));
        item.setDescontoSubTotal(bd("0.50"));

        assertEquals(bd("20.00"), item.getTotalBruto());
        // Gross is 10.00 × 2 = 20.00; taxable adds freight and expenses and takes off the subtotal
        // discount, 20.00 + 3.00 + 1.50 − 0.50 = 24.00, while the apportioned total is 20.00 −
        // 0.50 = 19.50.
        assertEquals(bd("24.00"), item.getTotalTributavel());
        assertEquals(bd("19.50"), item.getTotalTributavelRateio());
        assertEquals(bd("20.00"), item.getTotalBrutoComDesconto());
        // Both "com desconto" totals leave the subtotal discount out: 20.00, and 20.00 + 3.00 +
        // 1.50 = 24.50.
        assertEquals(bd("24.50"), item.getTotalTributavelComDesconto());
    }

    @Test
    void precoComAcrescimoEntraNoBrutoEOPrecoLiquidoSaiDoTotalPorUnidade() {
        OrcamentoFaturamentoItem item = new OrcamentoFaturamentoItem();
        item.setPreco(bd("10.00"));
        item.setQuantidade(bd("3"));
        item.setPrecoComAcrecimo(bd("10.335"));
        item.setDesconto(bd("1.00"));

        // A surcharged price replaces the price in the gross, 10.335 × 3 = 31.005 shown as 31.00,
        // with the item discount not taken from it; 30.00 equals that gross less the 1.00
        // discount.
        assertEquals(bd("31.00"), item.getTotalBruto());
        assertEquals(bd("30.00"), item.getTotalSemDecontoSubTotal());

        item.setPrecoComAcrecimo(BigDecimal.ZERO);
        assertEquals(bd("30.00"), item.getTotalBruto());

        item.setTotal(bd("10.00"));
        item.setDecimaisPreco(2);
        // 10.00 / 3 is scaled to decimaisPreco places, giving 3.33 or 3.333; a zero quantity
        // answers BigDecimal.ZERO instead of dividing.
        assertEquals(bd("3.33"), item.getPrecoUnitarioLiquido());
        item.setDecimaisPreco(3);
        assertEquals(bd("3.333"), item.getPrecoUnitarioLiquido());
        item.setQuantidade(BigDecimal.ZERO);
        assertEquals(BigDecimal.ZERO, item.getPrecoUnitarioLiquido());
    }
}
