/*
 * getTipoDocumento maps a financial document type id to its TipoDocumentoFinanceiroMercaFacil
 * constant; the test covers only the fixed negative id -3, which must map to DEVOLUCAO.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** VendasMercaFacilRN sends a payment with a fixed document type (negative id) under the MercaFacil code of that type. */
class TipoDocumentoFinanceiroMercaFacilTest {

    @Test
    void devolucaoFixaVaiComoDevolucao() {
        // -3 is the fixed "devolução" document type (VendasPorNotaFiscal pairs it with the invoice's returned value)
        assertEquals(TipoDocumentoFinanceiroMercaFacil.DEVOLUCAO, TipoDocumentoFinanceiroMercaFacil.getTipoDocumento(-3L));
    }
}
