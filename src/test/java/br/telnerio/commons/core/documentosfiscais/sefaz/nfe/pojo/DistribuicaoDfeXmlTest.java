/*
 * Parses a distribution reply that found no documents and compares its status with the
 * CodigoRejeicaoNfe constant instead of a literal.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.domain.pojo.enuns.CodigoRejeicaoNfe;

import org.junit.jupiter.api.Test;

/**
 * The national distribution's "no document found" reply, its code compared as NfeManagerRN.consultarDocumentosFiscais
 * compares it (and as PendenciaNfeRN stores and looks it up).
 */
class DistribuicaoDfeXmlTest {

    @Test
    void nenhumDocumentoLocalizadoEhOCodigo137() {
        RetornoConsultaDFE dfe = XStreamUtil.toObject(
                "<retDistDFeInt xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.01\"><tpAmb>1</tpAmb><verAplic>1.4.0</verAplic>"
                        + "<cStat>137</cStat><xMotivo>Nenhum documento localizado</xMotivo><dhResp>2024-07-01T09:05:12-03:00</dhResp>"
                        + "<ultNSU>000000000000120</ultNSU><maxNSU>000000000000120</maxNSU></retDistDFeInt>",
                RetornoConsultaDFE.class);

        // getStatus and getId have to return the same boxed type, because an Integer compared with
        // a String would make equals false without a compile error. The NSU fields in the XML are
        // not checked.
        assertTrue(dfe.getStatus().equals(CodigoRejeicaoNfe.R_137.getId()));
    }
}
