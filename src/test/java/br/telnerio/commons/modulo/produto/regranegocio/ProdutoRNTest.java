/*
 * Passes ProdutoRN.validarCodigoBarrasEan13 two codes it must accept and four it must refuse with
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import org.junit.jupiter.api.Test;

/**
 * The EAN-13 check that product labels and variations pass before a barcode is printed: thirteen digits, no letters,
 * and a matching GTIN check digit.
 */
class ProdutoRNTest {

    @Test
    void ean13ComTamanhoLetraOuDigitoErradoERecusado() throws Exception {
        ProdutoRN rn = new ProdutoRN();

        // Digits 4,0,0,6,3,8,1,3,3,3,9,3 weighted 1,3,1,3… sum to 89, so the check digit is (10 -
        // 9) % 10 = 1, which matches.
        rn.validarCodigoBarrasEan13("4006381333931", "100", null);
        rn.validarCodigoBarrasEan13("7891000315507", "100", "AZUL");

        // Same twelve digits with check digit 2 instead of 1.
        assertThrows(UnicoMensagemUsuarioException.class, () -> rn.validarCodigoBarrasEan13("4006381333932", "100", null));
        // Twelve digits.
        assertThrows(UnicoMensagemUsuarioException.class, () -> rn.validarCodigoBarrasEan13("400638133393", "100", null));
        // Fourteen digits.
        assertThrows(UnicoMensagemUsuarioException.class, () -> rn.validarCodigoBarrasEan13("40063813339311", "100", null));
        // A letter among the digits is refused even with the third argument given.
        assertThrows(UnicoMensagemUsuarioException.class, () -> rn.validarCodigoBarrasEan13("40063813339A1", "100", "AZUL"));
    }
}
