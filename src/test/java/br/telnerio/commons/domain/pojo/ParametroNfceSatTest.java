/*
 * Exercises two derived reads of the NFC-e/SAT parameters: whether the chosen integration is
 * NFC-e, and the certificate object assembled from the separate certificate fields.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.domain.pojo.enuns.IntegracaoSatNfce;
import br.telnerio.commons.domain.pojo.enuns.TipoCertificadoNfe;

class ParametroNfceSatTest {

    @Test
    void integracaoNfceLidaDaIntegracaoEscolhidaNaTela() {
        ParametroNfceSat parametro = new ParametroNfceSat();
        parametro.setIntegracaoNfceSat(IntegracaoSatNfce.NFCE);
        assertTrue(parametro.isIntegracaoNfce());
        parametro.setIntegracaoNfceSat(IntegracaoSatNfce.SAT);
        // Switching to SAT turns the flag off, so it follows the stored integration on every read.
        assertFalse(parametro.isIntegracaoNfce());
    }

    @Test
    void certificadoMontadoDosParametrosInformados() {
        ParametroNfceSat parametro = new ParametroNfceSat();
        parametro.setTipoCertificadoNfce(TipoCertificadoNfe.A1);
        parametro.setArquivoCertificadoNfce("/tmp/certificado.pfx");
        parametro.setSenhaCertificadoNfce("1234");
        Certificado certificado = parametro.getCertificado();
        assertEquals(TipoCertificado.A1, certificado.getTipo());
        // The certificate file path comes back through getDiretorioDLL, and the NF-e certificate
        // type A1 maps to the common TipoCertificado.A1.
        assertEquals("/tmp/certificado.pfx", certificado.getDiretorioDLL());
        assertEquals("1234", certificado.getSenha());
    }
}
