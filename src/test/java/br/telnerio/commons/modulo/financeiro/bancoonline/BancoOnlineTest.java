package br.telnerio.commons.modulo.financeiro.bancoonline;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.modulo.financeiro.bancoonline.itau.BancoOnlineItau;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.BancoOnlineSicoob;

import org.junit.jupiter.api.Test;

/**
 * The account statement window offers the online statement only for banks that fetch it through their API: Sicoob
 * fetches it; Itau says it does not.
 */
class BancoOnlineTest {

    @Test
    void extratoOnlineSoDosBancosQueOConsultam() {
        assertTrue(new BancoOnlineSicoob(null).possuiConsultaExtratoOnline());
        assertTrue(new BancoOnlineSicoob(null).possuiPagamentoOnline());
        assertFalse(new BancoOnlineItau(null).possuiConsultaExtratoOnline());
    }
}
