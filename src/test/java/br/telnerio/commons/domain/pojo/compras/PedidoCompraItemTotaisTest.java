/*
 * Checks the item totals against worked figures: first with price and quantity alone, then with a
 * discount and freight, then with missing values. bd only shortens BigDecimal literals.
 */
package br.telnerio.commons.domain.pojo.compras;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The taxable totals of a purchase-order item, as the tax calculation reads them through the item interface: the
 * purchase price typed on the order times the quantity, less the item's discount, plus freight; values not typed
 * count as zero.
 */
class PedidoCompraItemTotaisTest {

    private static BigDecimal bd(String valor) {
        return new BigDecimal(valor);
    }

    @Test
    void totaisSaemDoPrecoDeCompraVezesQuantidade() {
        PedidoCompraItem item = new PedidoCompraItem();
        item.setPreco(bd("12.345"));
        item.setQuantidade(bd("4"));
        assertEquals(bd("12.345"), item.getPrecoUnitario());
        // 12.345 × 4 = 49.380, and the expected value is 49.38. The total is rounded to two
        // decimals, and since equals counts scale, it must be exactly at scale 2.
        assertEquals(bd("49.38"), item.getTotalBruto());
        assertEquals(bd("49.38"), item.getTotalTributavel());

        item.setDesconto(bd("1.38"));
        item.setFrete(bd("3.00"));
        // Gross is 49.38 − 1.38 = 48.00, and taxable adds freight: 48.00 + 3.00 = 51.00. The
        // rateio total leaves freight out (48.00). The ComDesconto totals are the figures before
        // the discount is taken: 49.38, and 49.38 + 3.00 = 52.38.
        assertEquals(bd("48.00"), item.getTotalBruto());
        assertEquals(bd("51.00"), item.getTotalTributavel());
        assertEquals(bd("48.00"), item.getTotalTributavelRateio());
        assertEquals(bd("49.38"), item.getTotalBrutoComDesconto());
        assertEquals(bd("52.38"), item.getTotalTributavelComDesconto());

        // sem preco informado o item ainda soma (zero); sem quantidade o bruto e zero
        PedidoCompraItem semPreco = new PedidoCompraItem();
        semPreco.setQuantidade(bd("2"));
        // No price with quantity 2 gives 0.00 at scale 2, while an empty item's gross is
        // BigDecimal.ZERO at scale 0. The two missing-value paths return zeros of different scale,
        // and the assertions depend on each.
        assertEquals(bd("0.00"), semPreco.getTotalTributavel());
        assertEquals(BigDecimal.ZERO, new PedidoCompraItem().getTotalBruto());
    }
}
