/*
 * Builds every case from one NFe fragment. The helper wraps it in an nfeProc with a protocol whose
 * cStat is chosen on each call, so the same note can be read as authorised, cancelled or denied.
 * The first test reads the header, items, taxes and total through NfeDistribuicao and its nested
 * NfeXML. The second maps several statuses to SituacaoNfe, then parses the bare fragment, which
 * comes back as NfeXML even though NfeDistribuicao is asked for.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms00NFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

/**
 * A supplier's NF-e read from its XML as the entry of notes by XML reads it (ValidadorXMLEntrada, NfeManagerRN,
 * DocumentoFiscalFornecedorRN): the authorised nfeProc or a bare NFe, its key, number, issuer, date, the items
 * with quantities, prices and ICMS, the total, and the situation told by the protocol's status.
 */
class NfeAutorizadaXmlTest {

    /**
     * Item 1 has an EAN, a discount and an ICMS00 group; item 2 has neither an EAN nor a tax
     * group, to test the empty cases.
     */
    private static final String NFE = "<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\">"
            + "<infNFe Id=\"NFe35240511222333000181550010000004561123456780\" versao=\"4.00\"><ide><cUF>35</cUF><cNF>12345678</cNF>"
            + "<natOp>Venda</natOp><mod>55</mod><serie>1</serie><nNF>456</nNF><dhEmi>2024-05-10T10:15:00-03:00</dhEmi><tpNF>1</tpNF>"
            + "<tpAmb>1</tpAmb></ide><emit><CNPJ>11222333000181</CNPJ><xNome>Fornecedor SA</xNome><IE>111222333444</IE></emit>"
            + "<det nItem=\"1\"><prod><cProd>A-10</cProd><cEAN>7891234567895</cEAN><xProd>Parafuso</xProd><NCM>73181500</NCM>"
            + "<CFOP>5102</CFOP><uCom>CX</uCom><qCom>3.5000</qCom><vUnCom>12.3456789012</vUnCom><vProd>43.21</vProd>"
            + "<uTrib>CX</uTrib><qTrib>3.5000</qTrib><vUnTrib>12.3456789012</vUnTrib><vDesc>1.21</vDesc><indTot>1</indTot></prod>"
            + "<imposto><ICMS><ICMS00><orig>0</orig><CST>00</CST><modBC>3</modBC><vBC>42.00</vBC><pICMS>18.0000</pICMS>"
            + "<vICMS>7.56</vICMS></ICMS00></ICMS></imposto></det>"
            + "<det nItem=\"2\"><prod><cProd>B-20</cProd><xProd>Porca</xProd><CFOP>5102</CFOP><uCom>UN</uCom><qCom>10.0000</qCom>"
            + "<vUnCom>0.5000000000</vUnCom><vProd>5.00</vProd><indTot>1</indTot></prod></det>"
            + "<total><ICMSTot><vBC>42.00</vBC><vICMS>7.56</vICMS><vProd>48.21</vProd><vDesc>1.21</vDesc><vNF>47.00</vNF></ICMSTot></total>"
            + "</infNFe></NFe>";

    /**
     * Only cStat changes; the key, receipt time and protocol number stay fixed, so every result
     * shares them.
     */
    private static NfeDistribuicao autorizada(int status) {
        return (NfeDistribuicao) XStreamUtil.toObject("<nfeProc xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"4.00\">" + NFE
                + "<protNFe versao=\"4.00\"><infProt><tpAmb>1</tpAmb><verAplic>SP_NFE_PL009_V4</verAplic>"
                + "<chNFe>35240511222333000181550010000004561123456780</chNFe><dhRecbto>2024-05-10T10:16:30-03:00</dhRecbto>"
                + "<nProt>135240001234567</nProt><digVal>abc=</digVal><cStat>" + status + "</cStat><xMotivo>Motivo</xMotivo></infProt>"
                + "</protNFe></nfeProc>", NfeDistribuicao.class);
    }

    @Test
    void notaAutorizadaTrazChaveEmitenteItensImpostosETotal() {
        NfeDistribuicao nfe = autorizada(100);

        assertEquals("35240511222333000181550010000004561123456780", nfe.getChaveAcesso());
        assertEquals("11222333000181", nfe.getCNPJ());
        // Both times drop the -03:00 offset and keep the local clock reading, with seconds kept
        // when present, as in the receipt time.
        assertEquals(LocalDateTime.of(2024, 5, 10, 10, 15), nfe.getDataEmissao());
        assertEquals(LocalDateTime.of(2024, 5, 10, 10, 16, 30), nfe.getDataAutorizacao());
        // The value is vNF, the note total, which here is vProd 48.21 less vDesc 1.21, giving
        // 47.00.
        assertEquals(new BigDecimal("47.00"), nfe.getValor());
        // nProt is read as a Long here, while CT-e and event protocols stay strings.
        assertEquals(Long.valueOf(135240001234567L), nfe.getProtocoloRecebimentoNFE().getInformacaoProtocoloNFE().getProtocolo());
        InformacaoNFE informacao = nfe.getNfeXML().getInformacao();
        assertEquals("456", informacao.getIdentificacaoNFE().getNumero());
        assertEquals("1", informacao.getIdentificacaoNFE().getSerie());
        assertEquals(2, informacao.getItens().size());

        DetalheNFE item = informacao.getItens().get(0);
        assertEquals("7891234567895", item.getProduto().getEan());
        assertEquals(new BigDecimal("3.5000"), item.getProduto().getQuantidade());
        // The unit price keeps its ten decimals, since BigDecimal equality would fail if the scale
        // were rounded.
        assertEquals(new BigDecimal("12.3456789012"), item.getProduto().getPreco());
        // 42.00 is vProd 43.21 less vDesc 1.21. Item 2 has no discount, so its net value stays at
        // vProd, 5.00.
        assertEquals(new BigDecimal("42.00"), item.getValorLiquido());
        // getIcmsNFE returns the general ICMS type; the cast depends on the ICMS00 element
        // producing an Icms00NFE.
        Icms00NFE icms = (Icms00NFE) item.getIcmsNFE();
        assertEquals(CstICMS.TRIBUTADO_INTEGRALMENTE, icms.getSituacaoTributaria());
        assertEquals(new BigDecimal("7.56"), icms.getValor());
        // An item with no imposto group gives null ICMS, not an empty object.
        assertNull(informacao.getItens().get(1).getIcmsNFE());
        assertEquals(new BigDecimal("5.00"), informacao.getItens().get(1).getValorLiquido());
    }

    @Test
    void situacaoDaNotaVemDoStatusDoProtocoloENotaSemEnvelopeEhLidaAssimMesmo() {
        // Statuses map in groups: 100 and 150 give AUTORIZADA, 101 and 155 give CANCELADA, and 302
        // gives DENEGADA. No other status is tested.
        assertEquals(SituacaoNfe.AUTORIZADA, autorizada(100).getSituacaoNfe());
        assertEquals(SituacaoNfe.AUTORIZADA, autorizada(150).getSituacaoNfe());
        assertEquals(SituacaoNfe.CANCELADA, autorizada(101).getSituacaoNfe());
        assertEquals(SituacaoNfe.CANCELADA, autorizada(155).getSituacaoNfe());
        assertEquals(SituacaoNfe.DENEGADA, autorizada(302).getSituacaoNfe());

        // Asking for NfeDistribuicao with a bare NFe root still returns an NfeXML, so callers have
        // to check the type before casting.
        Object semEnvelope = XStreamUtil.toObject(NFE, NfeDistribuicao.class);
        assertTrue(semEnvelope instanceof NfeXML);
        assertEquals("456", ((NfeXML) semEnvelope).getInformacao().getIdentificacaoNFE().getNumero());
    }
}
