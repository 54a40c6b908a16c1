/*
 * Puts a DPS inside InfNFSe through setDpsEnvio, writes the wrapping NFSe with XStreamUtil and
 * reads it back. The test checks that the whole DPS is written as the last child of infNFSe and
 * that the parsed note exposes it through getDps(), a different accessor from the one used to set
 * it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;

import org.junit.jupiter.api.Test;

/**
 * The NFS-e that GeradorXMLNFSeNacionalProvedores builds for CITTA and SIL carries the whole DPS that NFSeManagerRN
 * generated (AutorizacaoNFSe signs and sends only that NFS-e), while an NFS-e read back still gives its DPS to
 * NFSeManagerRN through getDps().
 */
class NFSeDpsEnvioTest {

    @Test
    void nfseEscritaLevaADpsInteiraENaLeituraADpsVemPorGetDps() {
        InformacoesDPS infDps = new InformacoesDPS();
        infDps.setId("DPS420540721122233300018100001000000000000015");
        infDps.setnDPS("15");
        DPS dps = new DPS();
        dps.setInfDPS(infDps);
        InfNFSe infNFSe = new InfNFSe();
        infNFSe.setDpsEnvio(dps);

        String xml = XStreamUtil.toXml(new NFSe(infNFSe), false, NFSe.class);
        // The substring requires nDPS to close infDPS, and DPS to close right before infNFSe. Any
        // element written after the DPS would break the match.
        assertTrue(xml.contains("<nDPS>15</nDPS></infDPS></DPS></infNFSe>"), xml);

        NFSe lida = XStreamUtil.toObject(xml, NFSe.class);
        // The read goes through getDps(), not a getter for dpsEnvio, so parsing must bind the
        // written DPS to that field with its Id intact.
        assertEquals("DPS420540721122233300018100001000000000000015", lida.getInfNFSe().getDps().getInfDPS().getId());
    }
}
