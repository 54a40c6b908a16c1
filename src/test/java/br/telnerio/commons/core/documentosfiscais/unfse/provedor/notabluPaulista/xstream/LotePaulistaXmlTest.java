/*
 * Writes the RPS lot and NFS-e query requests of this municipal web service, and reads its lot and
 * query returns with XStreamUtil. The rps helper builds one filled RPS per number. The lot test
 * checks the header, the last RPS and the RPS count. The query test checks that a header holding
 * only the sender writes only that. The return test reads a successful lot, a rejected lot and a
 * query reply with keys, dates and values.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The XML of the Sao Paulo / Blumenau NFS-e web service, written and read the way ProvedorPaulista does it:
 * the RPS lot and the query request it sends, and the returns of the lot and of the query.
 */
class LotePaulistaXmlTest {

    /**
     * Every RPS gets the same inscription, series, date and value, and only the number varies, so
     * the last RPS in a lot is told apart by its number.
     */
    private static TpRPS rps(String numero) {
        TpChaveRPS chave = new TpChaveRPS();
        chave.setInscricaoPrestador("12345678");
        chave.setSerieRPS("A");
        chave.setNumeroRPS(numero);
        TpRPS rps = new TpRPS();
        rps.setChaveRPS(chave);
        rps.setTipoRPS("RPS");
        rps.setDataEmissao(LocalDate.of(2024, 3, 5));
        rps.setValorServicos(new BigDecimal("1234.56"));
        // ISSRetido is a boolean and writes as the text true.
        rps.setISSRetido(true);
        // Set through setInscricaoMunicipalTomadorCMCBlumenau, yet the lot assertion expects it
        // written as InscricaoMunicipalTomador.
        rps.setInscricaoMunicipalTomadorCMCBlumenau("998877");
        return rps;
    }

    @Test
    void loteLevaCabecalhoSoComOQueOPedidoDizERpsNaOrdemDoLayout() {
        TpCPFCNPJ remetente = new TpCPFCNPJ();
        remetente.setCNPJ("11222333000181");
        Cabecalho cabecalho = new Cabecalho();
        cabecalho.setVersao("1");
        // An empty xmlns makes the header write xmlns="", which undeclares the default namespace
        // for the header and its children.
        cabecalho.setXmlns("");
        cabecalho.setCPFCNPJRemetente(remetente);
        cabecalho.setTransacao(false);
        cabecalho.setDtInicio(LocalDate.of(2024, 3, 1));
        cabecalho.setDtFim(LocalDate.of(2024, 3, 5));
        cabecalho.setQtdRPS(2);
        // The total is set by hand and equals two RPS at 1234.56 each: 2469.12, in line with
        // QtdRPS 2.
        cabecalho.setValorTotalServicos(new BigDecimal("2469.12"));
        PedidoEnvioLoteRPS pedido = new PedidoEnvioLoteRPS("");
        pedido.setCabecalho(cabecalho);
        pedido.setRPS(List.of(rps("15"), rps("16")));

        String xml = XStreamUtil.toXml(pedido, true, true, PedidoEnvioLoteRPS.class);

        // The header holds only what was set, in the order sender, transacao, dtInicio, dtFim,
        // QtdRPS and total. LocalDate values write as yyyy-MM-dd.
        assertEquals("<Cabecalho xmlns=\"\" Versao=\"1\"><CPFCNPJRemetente><CNPJ>11222333000181</CNPJ></CPFCNPJRemetente>"
                + "<transacao>false</transacao><dtInicio>2024-03-01</dtInicio><dtFim>2024-03-05</dtFim><QtdRPS>2</QtdRPS>"
                + "<ValorTotalServicos>2469.12</ValorTotalServicos></Cabecalho>",
                xml.substring(xml.indexOf("<Cabecalho"), xml.indexOf("</Cabecalho>") + 12));
        // lastIndexOf picks the second RPS, number 16, and adding 6, the length of the closing RPS
        // tag, includes it. The RPS carries xmlns="" although TpRPS has no namespace set.
        assertEquals("<RPS xmlns=\"\"><ChaveRPS><InscricaoPrestador>12345678</InscricaoPrestador><SerieRPS>A</SerieRPS>"
                + "<NumeroRPS>16</NumeroRPS></ChaveRPS><TipoRPS>RPS</TipoRPS><DataEmissao>2024-03-05</DataEmissao>"
                + "<ValorServicos>1234.56</ValorServicos><ISSRetido>true</ISSRetido>"
                + "<InscricaoMunicipalTomador>998877</InscricaoMunicipalTomador></RPS>",
                xml.substring(xml.lastIndexOf("<RPS "), xml.lastIndexOf("</RPS>") + 6));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of "<RPS " openings: two.
        assertEquals(2, xml.split("<RPS ", -1).length - 1);
    }

    @Test
    void consultaLevaNoCabecalhoSoORemetente() {
        TpCPFCNPJ remetente = new TpCPFCNPJ();
        // The sender here is a CPF, where the lot test used a CNPJ.
        remetente.setCPF("12345678909");
        Cabecalho cabecalho = new Cabecalho();
        // Only the sender is set, so none of the lot fields may appear in this header.
        cabecalho.setCPFCNPJRemetente(remetente);
        TpChaveRPS chave = new TpChaveRPS();
        chave.setNumeroRPS("15");
        TpChaveNFeRPS detalhe = new TpChaveNFeRPS();
        detalhe.setChaveRPS(chave);
        PedidoConsultaNFe pedido = new PedidoConsultaNFe("");
        pedido.setCabecalho(cabecalho);
        pedido.setDetalhe(Collections.singletonList(detalhe));

        // Here the first flag is false, and the expected header carries no xmlns or Versao
        // attribute.
        String xml = XStreamUtil.toXml(pedido, false, true, PedidoConsultaNFe.class);

        // The header must be exactly the sender, with no Versao, transacao or lot fields.
        assertEquals("<Cabecalho><CPFCNPJRemetente><CPF>12345678909</CPF></CPFCNPJRemetente></Cabecalho>",
                xml.substring(xml.indexOf("<Cabecalho"), xml.indexOf("</Cabecalho>") + 12));
        // The query detail carries only the RPS number that was set.
        assertTrue(xml.contains("<Detalhe><ChaveRPS><NumeroRPS>15</NumeroRPS></ChaveRPS></Detalhe>"), xml);
    }

    @Test
    void retornosDoLoteEDaConsultaSaoLidosComChavesDatasEValores() {
        // Elements must bind even with a namespace on the root and xmlns="" on its children.
        RetornoEnvioLoteRPS lote = (RetornoEnvioLoteRPS) XStreamUtil.toObject(
                "<RetornoEnvioLoteRPS xmlns=\"http://www.prefeitura.sp.gov.br/nfe\"><Cabecalho xmlns=\"\" Versao=\"1\">"
                        + "<Sucesso>true</Sucesso><InformacoesLote><NumeroLote>4471</NumeroLote><QtdNotasProcessadas>2</QtdNotasProcessadas>"
                        + "</InformacoesLote></Cabecalho>"
                        + "<ChaveNFeRPS xmlns=\"\"><ChaveNFe><InscricaoPrestador>12345678</InscricaoPrestador><NumeroNFe>901</NumeroNFe>"
                        + "<CodigoVerificacao>AB12CD34</CodigoVerificacao></ChaveNFe><ChaveRPS><InscricaoPrestador>12345678</InscricaoPrestador>"
                        + "<SerieRPS>A</SerieRPS><NumeroRPS>15</NumeroRPS></ChaveRPS></ChaveNFeRPS>"
                        + "<ChaveNFeRPS xmlns=\"\"><ChaveNFe><NumeroNFe>902</NumeroNFe></ChaveNFe><ChaveRPS><NumeroRPS>16</NumeroRPS></ChaveRPS>"
                        + "</ChaveNFeRPS></RetornoEnvioLoteRPS>", RetornoEnvioLoteRPS.class);

        assertTrue(lote.getCabecalho().isSucesso());
        // NumeroLote is read as a Long, so the expected value is Long.valueOf(4471).
        assertEquals(Long.valueOf(4471), lote.getCabecalho().getInformacoesLote().getNumeroLote());
        assertEquals(2, lote.getChaveNFeRPS().size());
        // The verification code comes from the ChaveNFe of the first ChaveNFeRPS.
        assertEquals("AB12CD34", lote.getChaveNFeRPS().get(0).getChaveNFe().getCodigoVerificacao());
        // The second ChaveNFeRPS holds only numbers, and its missing fields do not stop it from
        // parsing.
        assertEquals("16", lote.getChaveNFeRPS().get(1).getChaveRPS().getNumeroRPS());
        // A successful lot has no Erro entries, so the list is null.
        assertNull(lote.getErro());

        // A rejected lot is read with no namespace on the root or on the header.
        RetornoEnvioLoteRPS rejeitado = (RetornoEnvioLoteRPS) XStreamUtil.toObject(
                "<RetornoEnvioLoteRPS><Cabecalho Versao=\"1\"><Sucesso>false</Sucesso></Cabecalho>"
                        + "<Erro><Codigo>1057</Codigo><Descricao>Assinatura invalida</Descricao></Erro>"
                        + "<Erro><Codigo>1206</Codigo><Descricao>RPS ja convertido</Descricao></Erro></RetornoEnvioLoteRPS>",
                RetornoEnvioLoteRPS.class);
        assertFalse(rejeitado.getCabecalho().isSucesso());
        // Erro elements repeat straight under the root and keep their order: index 1 is 1206.
        assertEquals("1206", rejeitado.getErro().get(1).getCodigo());

        RetornoConsulta consulta = (RetornoConsulta) XStreamUtil.toObject(
                "<RetornoConsulta xmlns=\"http://www.prefeitura.sp.gov.br/nfe\"><Cabecalho xmlns=\"\" Versao=\"1\"><Sucesso>true</Sucesso></Cabecalho>"
                        + "<NFe xmlns=\"\"><ChaveNFe><InscricaoPrestador>12345678</InscricaoPrestador><NumeroNFe>901</NumeroNFe>"
                        + "<CodigoVerificacao>AB12CD34</CodigoVerificacao></ChaveNFe><DataEmissaoNFe>2024-03-05T14:07:31</DataEmissaoNFe>"
                        + "<ChaveRPS><NumeroRPS>15</NumeroRPS></ChaveRPS><DataEmissaoRPS>2024-03-05</DataEmissaoRPS>"
                        + "<DataCancelamento>2024-03-06T09:00:00</DataCancelamento><ValorServicos>1234.56</ValorServicos>"
                        + "<AliquotaServicos>0.05</AliquotaServicos><ISSRetido>true</ISSRetido></NFe></RetornoConsulta>",
                RetornoConsulta.class);
        TpNFe nfe = consulta.getNFe().get(0);
        // DataEmissaoNFe and DataCancelamento are read as LocalDateTime and DataEmissaoRPS as
        // LocalDate, each keeping the time exactly as written.
        assertEquals(LocalDateTime.of(2024, 3, 5, 14, 7, 31), nfe.getDataEmissaoNFe());
        assertEquals(LocalDate.of(2024, 3, 5), nfe.getDataEmissaoRPS());
        assertEquals(LocalDateTime.of(2024, 3, 6, 9, 0), nfe.getDataCancelamento());
        assertEquals(new BigDecimal("1234.56"), nfe.getValorServicos());
        // compareTo is used for the rate, so 0.05 matches whatever scale the value is read with.
        assertEquals(0, new BigDecimal("0.05").compareTo(nfe.getAliquotaServicos()));
        // isISSRetido reads the text true as a boolean.
        assertTrue(nfe.isISSRetido());
        assertEquals("15", nfe.getChaveRPS().getNumeroRPS());
        // With no Alerta or Erro in the reply, both are null.
        assertNull(consulta.getAlerta());
        assertNull(consulta.getErro());
    }
}
