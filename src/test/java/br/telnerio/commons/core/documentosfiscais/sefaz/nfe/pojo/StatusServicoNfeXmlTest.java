/*
 * Parses a sample SEFAZ status-service reply into RetornoConsultaStatusServicoNFE with
 * XStreamUtil. It then checks that the cStat element comes out of getStatus() as the number 107.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;

import org.junit.jupiter.api.Test;

/**
 * SEFAZ's status reply as ConsultaStatusServico reads it, and its code compared as NfeManagerRN compares it.
 */
class StatusServicoNfeXmlTest {

    @Test
    void servicoEmOperacaoQuandoSefazResponde107() {
        RetornoConsultaStatusServicoNFE rcs = XStreamUtil.toObject(
                "<retConsStatServ xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"4.00\"><tpAmb>2</tpAmb>"
                        + "<verAplic>SP_NFE_PL009_V4</verAplic><cStat>107</cStat><xMotivo>Servico em Operacao</xMotivo>"
                        + "<cUF>35</cUF><dhRecbto>2024-07-01T09:05:12-03:00</dhRecbto><tMed>1</tMed></retConsStatServ>",
                RetornoConsultaStatusServicoNFE.class);

        // equals(107) boxes the literal to an Integer, so this holds only if getStatus() yields an
        // Integer equal to 107. A Long or a String with the same digits would make it false.
        assertTrue(rcs.getStatus().equals(107));
    }
}
