/*
 * Ties MarcaBalanca ids to the Balanca constants. Three brands are checked by turning getId into
 * an int; URANO is checked the other way round, by looking up the Balanca constant with
 * MarcaBalanca.getPorId.
 */
package Sistema.Periferico.Balanca;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;

import org.junit.jupiter.api.Test;

/**
 * The brand the configuration saves (getId()) is the number BalancaFactory picks the scale by.
 */
class BalancaFactoryMarcaTest {

    @Test
    void marcaSalvaPelaConfiguracaoEscolheABalancaDaFabrica() {
        assertEquals(Balanca.SEM_BALANCA, MarcaBalanca.DESABILITADO.getId().intValue());
        assertEquals(Balanca.TOLEDO, MarcaBalanca.TOLEDO.getId().intValue());
        assertEquals(Balanca.FILIZOLA, MarcaBalanca.FILIZOLA.getId().intValue());
        assertEquals(MarcaBalanca.URANO, MarcaBalanca.getPorId(Balanca.URANO));
    }
}
