/*
 * Pins each ModoIdentificacaoGarcomGourmet id to the string form of the matching EvlarixAba
 * constant, so a mode read back from the stored configuration maps to the same option the Gourmet
 * tab saved. Changing either side alone makes the test fail.
 */
package evdemex.pdvconf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Sistema.Util.PdvConf.Aba.EvlarixAba;

import org.junit.jupiter.api.Test;

/**
 * The stored waiter-identification code is the one first-commit EvlarixAba names: 0 none, 1 per item, 2 on opening,
 * 3 the user's own waiter.
 */
class ModoIdentificacaoGarcomGourmetTest {

    @Test
    void idsSaoOsCodigosQueATelaDoGourmetGrava() {
        assertEquals(String.valueOf(EvlarixAba.INFORMAR_GARCOM_NENHUM_ID), ModoIdentificacaoGarcomGourmet.NAO_IDENTIFICAR.getId());
        assertEquals(String.valueOf(EvlarixAba.INFORMAR_GARCOM_POR_ITEM_ID), ModoIdentificacaoGarcomGourmet.POR_ITEM.getId());
        assertEquals(String.valueOf(EvlarixAba.INFORMAR_GARCOM_ABERTURA_ID), ModoIdentificacaoGarcomGourmet.NA_ABERTURA.getId());
        assertEquals(String.valueOf(EvlarixAba.INFORMAR_GARCOM_USAR_DO_USUARIO_ID), ModoIdentificacaoGarcomGourmet.ATRELADO_AO_USUARIO.getId());
    }
}
