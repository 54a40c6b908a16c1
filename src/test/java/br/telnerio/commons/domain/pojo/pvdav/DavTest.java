/*
 * Checks that a DAV's gross value is the value set with setValor.
 */
package br.telnerio.commons.domain.pojo.pvdav;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The DAV print (DavRN.getParametrosImpressaoDav) adds the discount to getValorBruto and the DAV-OS takes it as the
 * service order's value (OrdemServicoRN.gerarOrdemServicoPorDavOS); nothing sets it apart from the document's value.
 */
class DavTest {

    @Test
    void valorBrutoEhOValorDoDocumento() {
        Dav dav = new Dav();
        dav.setValor(new BigDecimal("150.00"));
        // 150.00 goes in and 150.00 comes out with the same scale; getValorBruto adds nothing to
        // it and takes nothing from it.
        assertEquals(new BigDecimal("150.00"), dav.getValorBruto());
    }
}
