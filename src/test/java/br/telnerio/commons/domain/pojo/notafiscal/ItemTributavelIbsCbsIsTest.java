/*
 * Builds an ItemTributavelIbsCbsIs from a dynamic proxy whose abstract getters answer from a map.
 * It then runs the interface's own default getTotalReducaoBaseCalculo to check that the total adds
 * up every listed tax.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The IBS/CBS base of an item leaves out the ICMS (own, DIFAL, FCP, monophase), ISS, PIS and COFINS.
 */
class ItemTributavelIbsCbsIsTest {

    @Test
    void baseDoIbsCbsTiraTodoIcmsIssPisECofinsDoItem() {
        // Eight amounts: 10.00 + 0.50 + 1.00 + 2.00 + 3.00 + 0.40 + 0.60 + 4.00 = 21.50.
        Map<String, BigDecimal> valores = Map.of("getIcms", new BigDecimal("10.00"), "getIss", new BigDecimal("0.50"),
                "getPis", new BigDecimal("1.00"), "getCofins", new BigDecimal("2.00"), "getIcmsDestino", new BigDecimal("3.00"),
                "getIcmsFundoPobrezaInterno", new BigDecimal("0.40"), "getIcmsFundoPobreza", new BigDecimal("0.60"),
                "getValorIcmsMonoProprio", new BigDecimal("4.00"));
        // Default methods run their real code through invokeDefault. Any other getter returns its
        // map value, or null when the name is missing, so the total may read only these eight.
        InvocationHandler handler = (proxy, metodo, args) -> metodo.isDefault()
                ? InvocationHandler.invokeDefault(proxy, metodo, args)
                : valores.get(metodo.getName());
        ItemTributavelIbsCbsIs item = (ItemTributavelIbsCbsIs) Proxy.newProxyInstance(ItemTributavelIbsCbsIs.class.getClassLoader(),
                new Class<?>[] {ItemTributavelIbsCbsIs.class}, handler);

        // The expected scale is two, like the inputs; BigDecimal equality would fail against 21.5.
        assertEquals(new BigDecimal("21.50"), item.getTotalReducaoBaseCalculo());
    }
}
