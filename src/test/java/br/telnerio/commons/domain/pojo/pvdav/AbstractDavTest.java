/*
 * Checks that a DAV's value and its total are one value.
 */
package br.telnerio.commons.domain.pojo.pvdav;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The DAV screen (DavTransacao) and the billing rules set the document total with setValor, while the credit limit
 * (LimiteCreditoRN), the billing screen's total and the e-commerce import read it back with getValorTotal.
 */
class AbstractDavTest {

    @Test
    void valorTotalEhOValorDoDocumento() {
        Dav dav = new Dav();
        dav.setValor(new BigDecimal("150.00"));
        // The 150.00 written by setValor comes back from getValorTotal unchanged, scale included,
        // with no items present.
        assertEquals(new BigDecimal("150.00"), dav.getValorTotal());
    }
}
