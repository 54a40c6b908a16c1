/*
 * Passes two processed CT-e XMLs to XStreamUtil.toObjectCte, which picks the result type from the
 * root element, and reads them back through CTeDistribuicaoInterface. The same protocol fragment
 * is appended to a full cteProc and to a minimal cteSimpProc, so both paths have to reach the same
 * key and protocol number. An NF-e root shows that an unmapped root fails inside XStream instead
 * of returning null.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto.InformacaoProtocolo;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.CTeSimplificadoDistribuicao;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;

import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

/**
 * An authorised CT-e read from its XML (cteProc / cteSimpProc) as CTeManagerRN and NotaFiscalRN read it, to store
 * the protocol and to import the freight: layout version, normal or simplified, access key, issuer, number and
 * date, amount, the protocol's key, status and number; an XML of another document is refused.
 */
class CteAutorizadoXmlTest {

    /**
     * Shared by both tests. Its chCTe equals the infCte Id without the CTe prefix, so the key
     * assertions hold whichever of the two the reader takes.
     */
    private static final String PROTOCOLO = "<protCTe versao=\"4.00\"><infProt><tpAmb>1</tpAmb><verAplic>SP-CTe-2024</verAplic>"
            + "<chCTe>35240511222333000181570010000001231000001234</chCTe><dhRecbto>2024-05-10T14:22:01-03:00</dhRecbto>"
            + "<nProt>135240000123456</nProt><digVal>abc=</digVal><cStat>100</cStat><xMotivo>Autorizado o uso do CT-e</xMotivo>"
            + "</infProt></protCTe>";

    @Test
    void cteNormalAutorizadoTrazChaveEmitenteIdentificacaoValorEProtocolo() {
        CTeDistribuicaoInterface cte = (CTeDistribuicaoInterface) XStreamUtil.toObjectCte(
                "<cteProc xmlns=\"http://www.portalfiscal.inf.br/cte\" versao=\"4.00\"><CTe xmlns=\"http://www.portalfiscal.inf.br/cte\">"
                        + "<infCte Id=\"CTe35240511222333000181570010000001231000001234\" versao=\"4.00\"><ide><cUF>35</cUF><cCT>00000123</cCT>"
                        + "<CFOP>5353</CFOP><natOp>Prestacao de servico de transporte</natOp><mod>57</mod><serie>1</serie><nCT>123</nCT>"
                        + "<dhEmi>2024-05-10T14:00:00-03:00</dhEmi><tpAmb>1</tpAmb></ide>"
                        + "<emit><CNPJ>11222333000181</CNPJ><IE>111222333444</IE><xNome>Transportes Ltda</xNome></emit>"
                        + "<vPrest><vTPrest>1500.00</vTPrest><vRec>1450.00</vRec></vPrest></infCte></CTe>" + PROTOCOLO + "</cteProc>");

        assertEquals("4.00", cte.getVersao());
        assertFalse(cte.isSimplificado());
        CTeXML xml = cte.getCteXML();
        assertEquals("35240511222333000181570010000001231000001234", xml.getChaveAcesso());
        assertEquals("11222333000181", xml.getCnpjCpfEmitente());
        assertEquals("123", xml.getIdentificacao().getNumeroConhecimento());
        assertEquals("57", xml.getIdentificacao().getModelo());
        // The emission time keeps the local clock reading and drops the -03:00 offset when it is
        // mapped to LocalDateTime.
        assertEquals(LocalDateTime.of(2024, 5, 10, 14, 0), xml.getIdentificacao().getDataHoraEmissao());
        // BigDecimal equality also compares scale, so the parsed amounts have to keep two
        // decimals; 1500.0 would fail.
        assertEquals(new BigDecimal("1500.00"), xml.getValorPrestacao().getValorTotalPrestacaoServico());
        assertEquals(new BigDecimal("1450.00"), xml.getValorPrestacao().getValorReceber());
        InformacaoProtocolo protocolo = cte.getProtocolo().getInformacaoProtocolo();
        assertEquals("35240511222333000181570010000001231000001234", protocolo.getChaveCTe());
        assertEquals("100", protocolo.getCodigoStatus());
        assertEquals("135240000123456", protocolo.getNumeroProtocolo());
        // The protocol's receipt time, by contrast, stays a raw string with its offset.
        assertEquals("2024-05-10T14:22:01-03:00", protocolo.getDataHora());
    }

    @Test
    void cteSimplificadoEhReconhecidoPelaRaizEOutroDocumentoEhRecusado() {
        // The simplified XML carries only cUF, mod and nCT in ide, so the reader has to accept
        // missing issuer, amount and date elements.
        Object lido = XStreamUtil.toObjectCte("<cteSimpProc xmlns=\"http://www.portalfiscal.inf.br/cte\" versao=\"4.00\">"
                + "<CTeSimp xmlns=\"http://www.portalfiscal.inf.br/cte\"><infCte Id=\"CTe35240511222333000181570010000001231000001234\" versao=\"4.00\">"
                + "<ide><cUF>35</cUF><mod>57</mod><nCT>123</nCT></ide></infCte></CTeSimp>" + PROTOCOLO + "</cteSimpProc>");

        assertTrue(lido instanceof CTeSimplificadoDistribuicao);
        CTeDistribuicaoInterface cte = (CTeDistribuicaoInterface) lido;
        assertTrue(cte.isSimplificado());
        // The simplified variant still exposes the key through getCteXML, just like the normal
        // one.
        assertEquals("35240511222333000181570010000001231000001234", cte.getCteXML().getChaveAcesso());
        assertEquals("135240000123456", cte.getProtocolo().getInformacaoProtocolo().getNumeroProtocolo());

        // An NF-e root has no mapping for CT-e reading, so XStream throws
        // CannotResolveClassException; code that reads unknown files has to expect it.
        assertThrows(CannotResolveClassException.class, () -> XStreamUtil.toObjectCte(
                "<nfeProc xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"4.00\"><NFe/></nfeProc>"));
    }
}
