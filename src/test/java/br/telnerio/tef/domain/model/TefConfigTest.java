/*
 * Checks getNumeroPortaPinpad. "COM3" loses its prefix and a bare "3" stays as it is. Lowercase
 * "com3" comes back unchanged, so only the uppercase prefix is stripped.
 */
package br.telnerio.tef.domain.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The pinpad port number handed to the TEF clients, taken from the configured serial port.
 */
class TefConfigTest {

    @Test
    void numeroDaPortaTiraOPrefixoComEmMaiusculas() {
        TefConfig config = new TefConfig();
        config.setPortaPinpad("COM3");
        assertEquals("3", config.getNumeroPortaPinpad());

        config.setPortaPinpad("3");
        assertEquals("3", config.getNumeroPortaPinpad());

        config.setPortaPinpad("com3");
        assertEquals("com3", config.getNumeroPortaPinpad());
    }
}
