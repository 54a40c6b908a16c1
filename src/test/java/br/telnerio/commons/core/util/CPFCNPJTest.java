/*
 * Tests CPFCNPJ. isValido checks a masked or bare number against both of its check digits for the
 * kind asked (CPF, CNPJ or either) and rejects repeated digits, wrong lengths, empty text and
 * null. formata applies the CPF or CNPJ mask according to the digit count.
 */
package br.telnerio.commons.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The CPF/CNPJ check that identifies the consumer on the sale and the receipt (the point of sale asks
 * isValido(valor, 2), the consumer screen isValido(valor, 0)) and the mask the customer search looks up.
 */
class CPFCNPJTest {

    @Test
    void cpfECnpjValemPelosDoisDigitosVerificadores() {
        assertTrue(CPFCNPJ.isValido("529.982.247-25", CPFCNPJ.CPF));
        assertTrue(CPFCNPJ.isValido("00000000191", CPFCNPJ.CPF));
        // The -26 ending alters only the second check digit and -35 only the first, and each
        // change fails on its own; the CNPJ cases below vary the two digits the same way.
        assertFalse(CPFCNPJ.isValido("529.982.247-26", CPFCNPJ.CPF));
        assertFalse(CPFCNPJ.isValido("529.982.247-35", CPFCNPJ.CPF));

        assertTrue(CPFCNPJ.isValido("11.222.333/0001-81", CPFCNPJ.CNPJ));
        assertTrue(CPFCNPJ.isValido("11444777000161", CPFCNPJ.CNPJ));
        assertFalse(CPFCNPJ.isValido("11.222.333/0001-82", CPFCNPJ.CNPJ));
        assertFalse(CPFCNPJ.isValido("11.222.333/0001-91", CPFCNPJ.CNPJ));

        // repeated digits pass the arithmetic but are no document
        assertFalse(CPFCNPJ.isValido("111.111.111-11", CPFCNPJ.CPF));
        assertFalse(CPFCNPJ.isValido("00000000000000", CPFCNPJ.CNPJ));
    }

    @Test
    void tipoPedidoRestringeODocumentoAceito() {
        // A valid CNPJ asked for as CPF fails, and so does a valid CPF asked for as CNPJ, so the
        // kind limits the accepted length as well as the digit rule. CPF_OU_CNPJ accepts either.
        assertFalse(CPFCNPJ.isValido("11.222.333/0001-81", CPFCNPJ.CPF));
        assertFalse(CPFCNPJ.isValido("529.982.247-25", CPFCNPJ.CNPJ));
        assertTrue(CPFCNPJ.isValido("11.222.333/0001-81", CPFCNPJ.CPF_OU_CNPJ));
        assertTrue(CPFCNPJ.isValido("529.982.247-25", CPFCNPJ.CPF_OU_CNPJ));

        // Ten digits match neither the CPF length of 11 nor the CNPJ length of 14.
        assertFalse(CPFCNPJ.isValido("5299822472", CPFCNPJ.CPF_OU_CNPJ));
        assertFalse(CPFCNPJ.isValido("", CPFCNPJ.CPF_OU_CNPJ));
        assertFalse(CPFCNPJ.isValido(null, CPFCNPJ.CPF_OU_CNPJ));
    }

    @Test
    void formataPoeAMascaraPeloTamanho() {
        assertEquals("529.982.247-25", CPFCNPJ.formata("52998224725"));
        assertEquals("11.222.333/0001-81", CPFCNPJ.formata("11222333000181"));
        // A value that is already masked comes back the same, and a length that is neither 11 nor
        // 14 comes back unchanged.
        assertEquals("11.222.333/0001-81", CPFCNPJ.formata("11.222.333/0001-81"));
        assertEquals("12345", CPFCNPJ.formata("12345"));
    }
}
