/*
 * Checks that buscarComissaoPorTipoComissaoPauta returns null for a null price list id, on an
 * unstubbed rule, so the null case has to be settled before any lookup.
 */
package br.telnerio.commons.modulo.comissao.regranegocio;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** ComissaoRN.getComissao asks for the price-list commission with the document's price list, which is null when it has none. */
class TipoComissaoPautaRNTest {

    @Test
    void semPautaNaoHaComissaoDaPauta() {
        assertNull(new TipoComissaoPautaRN().buscarComissaoPorTipoComissaoPauta(1L, null));
    }
}
