/*
 * Parses a CT-e status reply with XStreamUtil.toObject and checks that its cStat comes back as a
 * number equal to 107.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;

import org.junit.jupiter.api.Test;

/**
 * SEFAZ's CT-e status reply as ConsultaStatusServicoCte4 reads it, and its code compared as CTeManagerRN compares it.
 */
class StatusServicoCteXmlTest {

    @Test
    void servicoEmOperacaoQuandoSefazResponde107() {
        RetornoConsultaStatusServicoCTE retorno = XStreamUtil.toObject(
                "<retConsStatServCTe xmlns=\"http://www.portalfiscal.inf.br/cte\" versao=\"4.00\"><tpAmb>2</tpAmb>"
                        + "<verAplic>SP-CTe-4</verAplic><cStat>107</cStat><xMotivo>Servico em Operacao</xMotivo>"
                        + "<cUF>35</cUF><dhRecbto>2024-07-01T09:05:12-03:00</dhRecbto><tMed>1</tMed></retConsStatServCTe>",
                RetornoConsultaStatusServicoCTE.class);

        // equals(107) boxes the literal to Integer, so getCodigoStatus has to return an Integer. A
        // Long or a String holding 107 would make this false instead of causing a compile error.
        assertTrue(retorno.getCodigoStatus().equals(107));
    }
}
