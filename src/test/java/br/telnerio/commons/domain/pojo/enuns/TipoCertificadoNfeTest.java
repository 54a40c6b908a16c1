/*
 * Checks every certificate type: its stored id must never be 0, and its code must map back to the
 * fiscal-document TipoCertificado of the same constant name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;

/**
 * The PDV configuration saves the chosen certificate type's id; first-commit NfceLocalUtilCommon reads 0 there as
 * "not set" and takes the Windows store's alias when the id is MSCAPI's. The fiscal documents' TipoCertificado
 * carries the same codes (TransmissorNfseLocal).
 */
class TipoCertificadoNfeTest {

    @Test
    void cadaTipoGravadoVoltaComoEscolhido() {
        for (TipoCertificadoNfe tipo : TipoCertificadoNfe.values()) {
            // An id of 0 is read back as not set, so that choice would be lost once saved.
            assertTrue(tipo.getId() != 0, tipo.name());
            // valueOf throws when a name has no counterpart, so both enums must keep matching
            // names as well as matching codes.
            assertEquals(TipoCertificado.valueOf(tipo.name()), TipoCertificado.getPorCodigo(tipo.getCodigo()));
        }
    }
}
