/*
 * Checks that UBoleto built with code 461 gives slips whose bank is the Asaas class. It also
 * checks that, with no wallet, the remittance calls return null rather than throwing.
 */
package br.telnerio.commons.core.uboleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.uboleto.bancos.asaas.Asaas;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * Asaas bank slips (registered through the API, no wallet): the remittance transaction adds the Asaas charge's PDF
 * for each slip whose bank is an Asaas, and the remittance steps that ask the wallet for a check digit or a CNAB
 * file get none instead of failing.
 */
class UBoletoTest {

    @Test
    void boletoDoAsaasTemOBancoAsaas() {
        // The second argument is the wallet name; here there is none.
        Boleto boleto = new UBoleto("461", null).novoBoleto();

        assertTrue(boleto.getBanco() instanceof Asaas);
        assertEquals("461", boleto.getBanco().getCodigo());
    }

    @Test
    void remessaDoAsaasSemCarteira() throws Exception {
        UBoleto uBoleto = new UBoleto("461", null);
        Boleto boleto = uBoleto.novoBoleto();

        // Null for the check digit, the CNAB240 remittance and its file name: the three steps that
        // would otherwise consult a wallet.
        assertNull(uBoleto.getDigitoNossoNumero(boleto));
        assertNull(uBoleto.geraRemessa(LayoutArquivo.CNAB240, null, null, Collections.singletonList(boleto), 1));
        assertNull(uBoleto.getNomeArquivoRemessa(null, 1, LayoutArquivo.CNAB240));
    }
}
