package br.telnerio.commons.modulo.notafiscal.nfse;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

import org.junit.jupiter.api.Test;

/** aplicarRetorno: the lot result of a provider that sends the RPS number without leading zeros (Giss, IssWeb, Planej). */
class NfseManagerRNRpsTest {

    @Test
    void resultadoDoLoteSemZerosEhDesteRps() {
        NotaFiscal nota = new NotaFiscal();
        nota.setNumeroNotaFiscal("000123");
        assertFalse(NfseManagerRN.isOutroRps(NFSeRetornoLote.novaNFSeRetorno().comNumeroRps("123"), nota));
        assertTrue(NfseManagerRN.isOutroRps(NFSeRetornoLote.novaNFSeRetorno().comNumeroRps("124"), nota));
    }
}
