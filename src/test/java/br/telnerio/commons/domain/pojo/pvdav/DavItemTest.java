/*
 * Checks that a new DavItem answers an empty serial number list.
 */
package br.telnerio.commons.domain.pojo.pvdav;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The DAV print (DavRN.getItensDavParaImpressao) walks every item's serial numbers, while DavItemCommonDAO fills them
 * only for products with serial numbers: an item without any answers an empty list.
 */
class DavItemTest {

    @Test
    void itemSemNumeroSerieTemListaVazia() {
        // isEmpty would throw on null, so this also proves a new item's getter does not answer
        // null.
        assertTrue(new DavItem().getItensNumeroSerie().isEmpty());
    }
}
