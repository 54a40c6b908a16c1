/*
 * Checks the default total methods of ItemTributavelInterface on a proxy item whose getters answer
 * from a map. The gross total rounds price times quantity, takes the item discount off and adds
 * the XML import difference. The taxable totals add freight, insurance and other expenses and take
 * off the subtotal discount.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The taxable totals of an invoice item, on which ICMS, IPI, PIS and COFINS bases are built.
 */
class ItemTributavelInterfaceTest {

    /** An item whose getters answer from the map; the totals run the interface's own code. */
    private static ItemTributavelInterface item(String... pares) {
        // Discount, subtotal discount, freight, insurance, other expenses and the XML difference
        // start at zero, so default methods that add them never meet null. The pairs then override
        // those getters or add new ones.
        Map<String, BigDecimal> valores = new HashMap<>();
        for (String nome : new String[] {"getDesconto", "getDescontoSubtotal", "getFrete", "getSeguro",
                "getOutrasDespesas", "getValorDiferencaImportacaoXml"}) {
            valores.put(nome, BigDecimal.ZERO);
        }
        // Arguments come as name, value pairs, so an odd count throws on pares[i + 1].
        for (int i = 0; i < pares.length; i += 2) {
            valores.put(pares[i], new BigDecimal(pares[i + 1]));
        }
        InvocationHandler handler = (proxy, metodo, args) -> metodo.isDefault()
                ? InvocationHandler.invokeDefault(proxy, metodo, args)
                : valores.get(metodo.getName());
        return (ItemTributavelInterface) Proxy.newProxyInstance(ItemTributavelInterface.class.getClassLoader(),
                new Class<?>[] {ItemTributavelInterface.class}, handler);
    }

    @Test
    void totalBrutoArredondaPrecoVezesQuantidadeEDescontaOItem() {
        ItemTributavelInterface item = item("getPrecoUnitario", "3.333", "getQuantidade", "3",
                "getDesconto", "0.50", "getValorDiferencaImportacaoXml", "0.005");

        // 3.333 × 3 = 9.999 rounds to 10.00. Taking off the 0.50 discount and adding the 0.005 XML
        // difference gives 9.505, while the total with discount is 10.00 + 0.005 = 10.005.
        assertEquals(new BigDecimal("9.505"), item.getTotalBruto());
        assertEquals(new BigDecimal("10.005"), item.getTotalBrutoComDesconto());

        // 0.125 rounds to 0.12, not 0.13, so a tie at the third decimal does not round up here.
        assertEquals(new BigDecimal("0.12"), item("getPrecoUnitario", "0.125", "getQuantidade", "1").getTotalBruto());
    }

    @Test
    void totalTributavelSomaDespesasEDescontaOSubtotal() {
        ItemTributavelInterface item = item("getPrecoUnitario", "50.00", "getQuantidade", "2",
                "getFrete", "10.00", "getOutrasDespesas", "5.00", "getSeguro", "2.00",
                "getDescontoSubtotal", "7.00");

        // 100.00 + freight 10.00 + expenses 5.00 + insurance 2.00 = 117.00 for the total with
        // discount. Taking off the 7.00 subtotal discount gives 110.00. The apportioning total,
        // 93.00, is the 100.00 gross minus 7.00, with freight, insurance and expenses left out.
        assertEquals(new BigDecimal("110.00"), item.getTotalTributavel());
        assertEquals(new BigDecimal("93.00"), item.getTotalTributavelRateio());
        assertEquals(new BigDecimal("117.00"), item.getTotalTributavelComDesconto());
    }
}
