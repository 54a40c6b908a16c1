/*
 * Invokes the private carregaTotalizadorItem twice with the same item. It expects the total row's
 * contador to reach 2, one count per call.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;
import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The cancelled ECF sales report's document total row counts the document's items from a new row.
 */
class VendasPorECFCanceladasRelatorioTest {

    @Test
    void totalizadorDoDocumentoContaOsItens() throws Exception {
        ItemRelatorio item = new ItemRelatorio();
        item.quantidade = BigDecimal.ONE;
        item.precoLiquido = BigDecimal.TEN;
        ItemRelatorio totalizador = new ItemRelatorio();
        // Reflection is needed because the method is private.
        Method carrega = VendasPorECFCanceladasRelatorio.class.getDeclaredMethod("carregaTotalizadorItem", ItemRelatorio.class, ItemRelatorio.class);
        carrega.setAccessible(true);
        // Two separate report instances are used, which shows the count lives in the totalizer
        // passed in, not in the report.
        carrega.invoke(new VendasPorECFCanceladasRelatorio(), totalizador, item);
        carrega.invoke(new VendasPorECFCanceladasRelatorio(), totalizador, item);
        assertEquals(2, totalizador.contador);
    }
}
