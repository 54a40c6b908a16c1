/*
 * Checks that a consignment item given only its original invoice item returns that item's unit
 * price, 4.25.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** A consignment item read by barcode is priced by the original invoice item it is linked to. */
class ItemConsignacaoTest {

    @Test
    void precoUnitarioDoItemDaNotaOriginal() {
        NotaFiscalItem itemNota = new NotaFiscalItem();
        itemNota.setPrecoUnitario(new BigDecimal("4.25"));
        ItemConsignacao item = new ItemConsignacao();
        // No price is set on the consignment item itself, so the value can only come from the
        // linked item.
        item.setNotaFiscalItemOriginal(itemNota);
        assertEquals(new BigDecimal("4.25"), item.getPrecoUnitario());
    }
}
