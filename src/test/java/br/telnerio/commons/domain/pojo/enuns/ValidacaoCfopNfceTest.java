/*
 * Checks that isCfopValida accepts a nature code longer than four digits when its leading CFOP is
 * accepted, and that it rejects 5405, all with the second argument 0.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The PDV's start (ValidaConfiguracoes) checks the digits of each configured nature's code, which may run past the
 * four digits the PDV takes into the NFC-e (Util.left(codigo, 4)).
 */
class ValidacaoCfopNfceTest {

    @Test
    void naturezaComCodigoAlemDoCfopValeComoOCfop() {
        assertTrue(ValidacaoCfopNfce.isCfopValida("5102", 0));
        // 510201 passes just as 5102 does, matching the four digits the PDV keeps for the NFC-e.
        assertTrue(ValidacaoCfopNfce.isCfopValida("510201", 0));
        assertFalse(ValidacaoCfopNfce.isCfopValida("5405", 0));
    }
}
