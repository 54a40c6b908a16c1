/*
 * Checks how Serial joins its four settings into the short form: all null gives an empty string,
 * and given values come out comma-separated in constructor order.
 */
package br.telnerio.commons.core.periferico.balanca;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SerialTest {

    @Test
    void semNadaGravadoAResumidaFicaVaziaParaOPadraoEntrar() {
        assertEquals("", new Serial(null, null, null, null).getConfiguracaoResumida());
        assertEquals("9600,n,8,1", new Serial("9600", "n", "8", "1").getConfiguracaoResumida());
    }
}
