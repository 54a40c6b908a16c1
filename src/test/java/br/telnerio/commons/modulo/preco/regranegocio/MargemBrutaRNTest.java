/*
 * Runs MargemBrutaRN.calcular over a two-item list with a null rule dependency and a null first
 * argument, and checks that every item ends up holding its own non-null margin.
 */
package br.telnerio.commons.modulo.preco.regranegocio;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import br.telnerio.commons.domain.pojo.enuns.TipoDataCustoMargemBruta;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** DavView and AbstractFaturamentoView call calcular on the item list and then sum each item's own margin. */
class MargemBrutaRNTest {

    @Test
    void listaPreencheMargemDeCadaItem() {
        DavItem item1 = semTotal();
        DavItem item2 = semTotal();
        // Both null arguments hold up only because neither item has a total; an item with a total
        // would need the cost source that is absent here.
        new MargemBrutaRN(null).calcular(null, Arrays.asList(item1, item2), TipoDataCustoMargemBruta.DATA_DOCUMENTO);
        assertNotNull(item1.getMargemBruta());
        assertNotNull(item2.getMargemBruta());
    }

    /** Item without a total is skipped in the sums, so no cost lookup is needed. */
    private static DavItem semTotal() {
        // Anonymous subclass that overrides only getTotal; every other value keeps DavItem's
        // defaults.
        return new DavItem() {
            @Override
            public BigDecimal getTotal() {
                return null;
            }
        };
    }
}
