/*
 * Parses a bare NFe document with one item that carries a DI group, and checks how the DI's coded
 * fields become enums. Both cases follow the same path from the note's information to the item's
 * product and its declaration. The second case cuts the XML down to the elements it needs, which
 * shows that the DI group parses with most of its children missing.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.domain.pojo.enuns.FormaIntermedioImportacao;
import br.telnerio.commons.domain.pojo.enuns.TipoViaTransporteInternacional;

import org.junit.jupiter.api.Test;

/**
 * An imported item's import declaration (DI) as the entry of notes by XML reads it: the transport way is the
 * constant that GeradorXMLParaNotaFiscal2 puts into the note and the note's screen shows in its combo.
 */
class DeclaracaoImportacaoXmlTest {

    @Test
    void viaDeTransporteDaDiEhLidaPeloCodigo() {
        // There is no nfeProc wrapper: toObject, given NfeXML.class, reads a bare NFe root.
        NfeXML nfe = (NfeXML) XStreamUtil.toObject("<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\">"
                + "<infNFe Id=\"NFe35240511222333000181550010000004561123456780\" versao=\"4.00\"><det nItem=\"1\"><prod>"
                + "<cProd>A-10</cProd><xProd>Motor</xProd><CFOP>3102</CFOP><DI><nDI>2412345678</nDI><dDI>2024-05-02</dDI>"
                + "<xLocDesemb>Santos</xLocDesemb><UFDesemb>SP</UFDesemb><dDesemb>2024-05-03</dDesemb><tpViaTransp>4</tpViaTransp>"
                + "<vAFRMM>0.00</vAFRMM><tpIntermedio>1</tpIntermedio><cExportador>EXP1</cExportador></DI></prod></det>"
                + "</infNFe></NFe>", NfeXML.class);

        DeclaracaoImportacaoNFE di = nfe.getInformacao().getItens().get(0).getProduto().getDeclaracaoImportacaoNFE();
        assertEquals("2412345678", di.getNumeroDI());
        // The code 4 read from tpViaTransp has to resolve to AEREA, so changing that enum's codes
        // would break reading existing DIs.
        assertEquals(TipoViaTransporteInternacional.AEREA, di.getViaTransporteInternacional());
    }

    /** tpIntermedio 1 (own account) is the constant GeradorXMLNFE compares with and writes back. */
    @Test
    void importacaoPorContaPropriaEhLidaPeloCodigoOficial() {
        // infNFe has no Id and the item has only nDI and tpIntermedio, so none of the other
        // elements are required for parsing.
        NfeXML nfe = (NfeXML) XStreamUtil.toObject("<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\"><infNFe versao=\"4.00\">"
                + "<det nItem=\"1\"><prod><DI><nDI>2412345678</nDI><tpIntermedio>1</tpIntermedio></DI></prod></det></infNFe></NFe>", NfeXML.class);

        DeclaracaoImportacaoNFE di = nfe.getInformacao().getItens().get(0).getProduto().getDeclaracaoImportacaoNFE();
        // The same numeric code path as the transport way, here on FormaIntermedioImportacao.
        assertEquals(FormaIntermedioImportacao.CONTA_PROPRIA, di.getFormaIntermedioImportacao());
    }
}
