/*
 * Parses this provider's returns for querying, receiving and cancelling a DPS with XStreamUtil and
 * checks the fields read from each. In the query test, the NFSe nested in the reply is written
 * again on its own. The output must reproduce the root namespace, the version, the Ids, and the
 * layout's element order and values from the input. The other test covers a reception rejected
 * with a list of errors, a reception answered with a protocol alone, and a rejected cancellation,
 * where each Erro yields its Codigo and Descricao.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.abase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSe;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;

import org.junit.jupiter.api.Test;

/**
 * The returns of the national NFS-e through the Abase web service, read as AutorizacaoNFSe and TransmitirEventoNFSe
 * read them: the errors of a rejected DPS or cancellation, and the authorised note written again for storage.
 */
class RespostasAbaseTest {

    /**
     * A complete authorised note in the national layout, embedded in the query reply below. Its
     * root namespace and versao attribute are what the rewrite must reproduce.
     */
    private static final String NFSE = "<NFSe xmlns=\"http://www.sped.fazenda.gov.br/nfse\" versao=\"1.00\">"
            + "<infNFSe Id=\"NFS42054072211222333000181000000000001525021234567890\"><xLocEmi>Joinville</xLocEmi>"
            + "<nNFSe>15</nNFSe><cLocIncid>4209102</cLocIncid><ambGer>2</ambGer><tpEmis>1</tpEmis><cStat>100</cStat>"
            + "<dhProc>2025-02-10T15:42:07-03:00</dhProc><nDFSe>778899</nDFSe>"
            + "<emit><CNPJ>11222333000181</CNPJ><xNome>Prestadora Ltda</xNome></emit>"
            + "<valores><vBC>100.00</vBC><pAliqAplic>5.00</pAliqAplic><vISSQN>5.00</vISSQN><vLiq>95.00</vLiq></valores>"
            + "<DPS versao=\"1.00\"><infDPS Id=\"DPS420540721122233300018100001000000000000015\"><tpAmb>2</tpAmb>"
            + "<dhEmi>2025-02-10T15:40:00-03:00</dhEmi><nDPS>15</nDPS></infDPS></DPS></infNFSe></NFSe>";

    @Test
    void notaConsultadaEhReescritaComNamespaceIdentificacaoHorarioEValoresDoLayout() {
        ConsultarNfseDpsResponseAbase resposta = (ConsultarNfseDpsResponseAbase) XStreamUtil.toObject(
                "<ConsultarNfseDpsResponse><TipoAmbiente>2</TipoAmbiente><StatusProcessamento>PROCESSADO</StatusProcessamento>"
                        + "<ChaveAcesso>42054072211222333000181000000000001525021234567890</ChaveAcesso>" + NFSE
                        + "</ConsultarNfseDpsResponse>", ConsultarNfseDpsResponseAbase.class);
        // StatusProcessamento is read through getSituacao, so the Java name differs from the
        // element name.
        assertEquals("PROCESSADO", resposta.getSituacao());
        assertEquals("42054072211222333000181000000000001525021234567890", resposta.getChaveAcesso());
        // With no Erros element, getErros is null rather than an empty holder.
        assertNull(resposta.getErros());

        String xml = XStreamUtil.toXml(resposta.getNfse(), true, NFSe.class);

        // startsWith pins the root: NFSe must carry the national namespace and versao, and infNFSe
        // must keep its Id and open with xLocEmi and then nNFSe, exactly as read.
        assertTrue(xml.startsWith("<NFSe xmlns=\"http://www.sped.fazenda.gov.br/nfse\" versao=\"1.00\">"
                + "<infNFSe Id=\"NFS42054072211222333000181000000000001525021234567890\"><xLocEmi>Joinville</xLocEmi><nNFSe>15</nNFSe>"), xml);
        // cStat, dhProc and nDFSe must come out in this order, and dhProc must keep its offset as
        // read.
        assertTrue(xml.contains("<cStat>100</cStat><dhProc>2025-02-10T15:42:07-03:00</dhProc><nDFSe>778899</nDFSe>"), xml);
        assertTrue(xml.contains("<emit><CNPJ>11222333000181</CNPJ><xNome>Prestadora Ltda</xNome></emit>"), xml);
        // Decimal values keep their two places, so 5.00 is not shortened to 5.
        assertTrue(xml.contains("<valores><vBC>100.00</vBC><pAliqAplic>5.00</pAliqAplic><vISSQN>5.00</vISSQN><vLiq>95.00</vLiq></valores>"), xml);
        // The DPS nested in the note must also keep its Id attribute.
        assertTrue(xml.contains("<infDPS Id=\"DPS420540721122233300018100001000000000000015\""), xml);
    }

    @Test
    void rejeicoesDaRecepcaoEDoCancelamentoTrazemCodigoEDescricaoDeCadaErro() {
        RecepcionarDpsResponseAbase recepcao = (RecepcionarDpsResponseAbase) XStreamUtil.toObject(
                "<RecepcionarDpsResponse><TipoAmbiente>2</TipoAmbiente><DataRecebimento>2025-02-10T15:42:07</DataRecebimento>"
                        + "<Erros><Erro><Codigo>E0008</Codigo><Descricao>Data de emissao futura</Descricao></Erro>"
                        + "<Erro><Codigo>E0160</Codigo><Descricao>Inscricao municipal nao cadastrada</Descricao></Erro></Erros>"
                        + "</RecepcionarDpsResponse>", RecepcionarDpsResponseAbase.class);
        // A rejected reception has no Protocolo, only the Erros list.
        assertNull(recepcao.getProtocolo());
        assertEquals(2, recepcao.getErros().getListaErros().size());
        // Errors keep document order: index 1 is the second Erro, E0160, with its Descricao.
        assertEquals("E0160", recepcao.getErros().getListaErros().get(1).getCodigo());
        assertEquals("Inscricao municipal nao cadastrada", recepcao.getErros().getListaErros().get(1).getDescricao());

        RecepcionarDpsResponseAbase protocolada = (RecepcionarDpsResponseAbase) XStreamUtil.toObject(
                "<RecepcionarDpsResponse><Protocolo>2025000123</Protocolo></RecepcionarDpsResponse>", RecepcionarDpsResponseAbase.class);
        assertEquals("2025000123", protocolada.getProtocolo());
        // The reverse case: a protocol and no Erros leaves getErros null.
        assertNull(protocolada.getErros());

        // The cancellation reply reads the same Erros and Erro structure as the reception.
        CancelarNfseResponseAbase cancelamento = XStreamUtil.toObject(
                "<CancelarNfseResponse><StatusProcessamento>REJEITADO</StatusProcessamento><Erros><Erro><Codigo>E1235</Codigo>"
                        + "<Descricao>Prazo de cancelamento expirado</Descricao></Erro></Erros></CancelarNfseResponse>",
                CancelarNfseResponseAbase.class);
        // StatusProcessamento again maps to getSituacao, and REJEITADO is kept as raw text.
        assertEquals("REJEITADO", cancelamento.getSituacao());
        assertEquals("E1235", cancelamento.getErros().getListaErros().get(0).getCodigo());
        // A rejected cancellation carries no event, so getEvento is null.
        assertNull(cancelamento.getEvento());
    }
}
