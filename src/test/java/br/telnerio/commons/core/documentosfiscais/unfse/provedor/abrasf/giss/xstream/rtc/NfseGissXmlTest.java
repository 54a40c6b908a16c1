/*
 * Parses this provider's RPS query and lot query replies with XStreamUtil, passing the target
 * class in an array, and writes the IBS/CBS group of an RPS. The RPS query yields the note with
 * its identifiers, issue date, credit, the note it replaces, the cancellation block and the return
 * messages. A reply for a missing RPS yields only messages. The lot query yields its situation and
 * each note, or, when it fails, the lot messages. The IBS/CBS test pins the codes written for each
 * indicator, the tipos prefix and the element order.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.DestinatarioServicoNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.IndicadorFinalidadeEmissaoNFSe;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.util.EnumSimNao;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * The GISS NFS-e XML as ProvedorGiss handles it: the note read back from a query (number, verification code,
 * date, credit, the note it replaces, cancellation and messages) and the IBS/CBS group written into the RPS.
 */
class NfseGissXmlTest {

    @Test
    void consultaLeNotaSubstitutaCanceladaComDataCreditoEMensagens() {
        // This provider's replies are read with the Class-array form of toObject.
        ConsultarNfseRpsRespostaGiss resposta = (ConsultarNfseRpsRespostaGiss) XStreamUtil.toObject(
                "<ConsultarNfseRpsResposta><CompNfse><Nfse><InfNfse Id=\"N123\"><Numero>202400000000123</Numero>"
                        + "<CodigoVerificacao>X1Y2Z3</CodigoVerificacao><DataEmissao>2024-05-10T14:22:01</DataEmissao>"
                        + "<NfseSubstituida>202400000000100</NfseSubstituida><ValoresNfse><BaseCalculo>1000.00</BaseCalculo>"
                        + "<Aliquota>2.00</Aliquota><ValorIss>20.00</ValorIss></ValoresNfse><ValorCredito>12.5</ValorCredito></InfNfse></Nfse>"
                        + "<NfseCancelamento><Confirmacao><DataHora>2024-05-11T08:00:00</DataHora></Confirmacao></NfseCancelamento></CompNfse>"
                        + "<ListaMensagemRetorno><MensagemRetorno><Codigo>L018</Codigo><Mensagem>Nota cancelada</Mensagem></MensagemRetorno>"
                        + "</ListaMensagemRetorno></ConsultarNfseRpsResposta>",
                new Class[]{ConsultarNfseRpsRespostaGiss.class});

        // Everything the note carries sits under CompNfse, then Nfse, then InfNfse.
        TcInfNfseGiss nota = resposta.getCompNfse().getNfse().getInfNfse();
        // The Id attribute of InfNfse is read into an ordinary field.
        assertEquals("N123", nota.getId());
        // Numero is kept as a String, so the fifteen-digit number is compared as text.
        assertEquals("202400000000123", nota.getNumero());
        assertEquals("X1Y2Z3", nota.getCodigoVerificacao());
        // DataEmissao holds a date and time in the XML but is read as a LocalDate, so its time
        // part is dropped.
        assertEquals(LocalDate.of(2024, 5, 10), nota.getDataEmissao());
        assertEquals("202400000000100", nota.getNfseSubstituida());
        // ValorCredito keeps the scale of the text: 12.5 with one place. BigDecimal equals
        // compares scale, so 12.50 would fail.
        assertEquals(new BigDecimal("12.5"), nota.getValorCredito());
        // The cancellation block is only checked for presence; its confirmation time is not
        // asserted.
        assertNotNull(resposta.getCompNfse().getNfseCancelamento());
        assertEquals("L018", resposta.getListaMensagemRetorno().getMensagemRetorno().get(0).getCodigo());

        ConsultarNfseRpsRespostaGiss naoEncontrada = (ConsultarNfseRpsRespostaGiss) XStreamUtil.toObject(
                "<ConsultarNfseRpsResposta><ListaMensagemRetorno><MensagemRetorno><Codigo>E92</Codigo><Mensagem>RPS nao encontrado</Mensagem>"
                        + "</MensagemRetorno><MensagemRetorno><Codigo>E10</Codigo><Mensagem>RPS ja informado</Mensagem></MensagemRetorno>"
                        + "</ListaMensagemRetorno></ConsultarNfseRpsResposta>", new Class[]{ConsultarNfseRpsRespostaGiss.class});
        // With only messages in the reply, CompNfse is null, and that is how a missing RPS shows.
        assertNull(naoEncontrada.getCompNfse());
        // Both MensagemRetorno entries are kept in order: E92, then E10.
        assertEquals(2, naoEncontrada.getListaMensagemRetorno().getMensagemRetorno().size());
        assertEquals("E10", naoEncontrada.getListaMensagemRetorno().getMensagemRetorno().get(1).getCodigo());
    }

    @Test
    void consultaDoLoteTrazSituacaoCadaNotaEAsMensagensDoLote() {
        ConsultarLoteRpsRespostaGiss processado = (ConsultarLoteRpsRespostaGiss) XStreamUtil.toObject(
                "<ConsultarLoteRpsResposta><Situacao>4</Situacao><ListaNfse>"
                        + "<CompNfse><Nfse><InfNfse><Numero>501</Numero><CodigoVerificacao>AAA1</CodigoVerificacao></InfNfse></Nfse></CompNfse>"
                        + "<CompNfse><Nfse><InfNfse><Numero>502</Numero></InfNfse></Nfse></CompNfse>"
                        + "</ListaNfse></ConsultarLoteRpsResposta>", new Class[]{ConsultarLoteRpsRespostaGiss.class});
        // Situacao is read as the raw String "4", not mapped to a number or an enum.
        assertEquals("4", processado.getSituacao());
        assertEquals(2, processado.getListaNfse().getCompNfse().size());
        assertEquals("AAA1", processado.getListaNfse().getCompNfse().get(0).getNfse().getInfNfse().getCodigoVerificacao());
        assertEquals("502", processado.getListaNfse().getCompNfse().get(1).getNfse().getInfNfse().getNumero());
        // A note without CodigoVerificacao reads it as null.
        assertNull(processado.getListaNfse().getCompNfse().get(1).getNfse().getInfNfse().getCodigoVerificacao());

        // A failed lot's messages come under ListaMensagemRetornoLote, a different element from
        // the RPS query's ListaMensagemRetorno.
        ConsultarLoteRpsRespostaGiss comErro = (ConsultarLoteRpsRespostaGiss) XStreamUtil.toObject(
                "<ConsultarLoteRpsResposta><Situacao>3</Situacao><ListaMensagemRetornoLote>"
                        + "<MensagemRetorno><IdentificacaoRps><Numero>15</Numero><Serie>A</Serie><Tipo>1</Tipo></IdentificacaoRps>"
                        + "<Codigo>E160</Codigo><Mensagem>Aliquota invalida</Mensagem></MensagemRetorno>"
                        + "<MensagemRetorno><Codigo>E45</Codigo><Mensagem>Tomador sem endereco</Mensagem></MensagemRetorno>"
                        + "</ListaMensagemRetornoLote></ConsultarLoteRpsResposta>", new Class[]{ConsultarLoteRpsRespostaGiss.class});
        // A lot with errors has no ListaNfse, so it is null.
        assertNull(comErro.getListaNfse());
        // The first message names its RPS through IdentificacaoRps and the second names none, yet
        // both parse into the same list.
        assertEquals(2, comErro.getListaMensagemRetornoLote().getMensagemRetorno().size());
        assertEquals("Tomador sem endereco", comErro.getListaMensagemRetornoLote().getMensagemRetorno().get(1).getMensagem());
    }

    @Test
    void grupoIbsCbsDoRpsLevaOsCodigosDosIndicadoresEABaseDeCalculo() {
        // The group is built from the inside out: cClassTrib in gIBSCBS, that in trib, trib in
        // valores, and valores in the IBS/CBS group.
        IBSCBSGrupoGiss grupo = new IBSCBSGrupoGiss();
        grupo.setcClassTrib("000001");
        IBSCBSTributosGiss tributos = new IBSCBSTributosGiss();
        tributos.setgIBSCBS(grupo);
        IBSCBSValoresGiss valores = new IBSCBSValoresGiss();
        valores.setTrib(tributos);
        valores.setcLocalidadeIncid("3550308");
        // A zero reduction is set explicitly, and BigDecimal.ZERO writes as 0 with no decimal
        // places.
        valores.setpRedutor(BigDecimal.ZERO);
        // vBC keeps its two places and writes as 1000.00.
        valores.setvBC(new BigDecimal("1000.00"));
        IBSCBSGiss ibsCbs = new IBSCBSGiss();
        // The three indicators are enums, and the assertion below requires REGULAR to write as 0,
        // SIM as 1 and PROPRIO as 0.
        ibsCbs.setFinNFSe(IndicadorFinalidadeEmissaoNFSe.REGULAR);
        ibsCbs.setIndFinal(EnumSimNao.SIM);
        ibsCbs.setIndDest(DestinatarioServicoNFSe.PROPRIO);
        ibsCbs.setValores(valores);

        String xml = XStreamUtil.toXml(ibsCbs, false, IBSCBSGiss.class);

        // The slice runs from the first finNFSe tag to the end of the last closing valores tag;
        // adding 16, the length of that tag, includes it. Every element carries the tipos prefix,
        // in the order finNFSe, indFinal, indDest, valores.
        assertEquals("<tipos:finNFSe>0</tipos:finNFSe><tipos:indFinal>1</tipos:indFinal><tipos:indDest>0</tipos:indDest>"
                + "<tipos:valores><tipos:trib><tipos:gIBSCBS><tipos:cClassTrib>000001</tipos:cClassTrib></tipos:gIBSCBS></tipos:trib>"
                + "<tipos:cLocalidadeIncid>3550308</tipos:cLocalidadeIncid><tipos:pRedutor>0</tipos:pRedutor>"
                + "<tipos:vBC>1000.00</tipos:vBC></tipos:valores>",
                xml.substring(xml.indexOf("<tipos:finNFSe>"), xml.lastIndexOf("</tipos:valores>") + 16));

        // Switching to NAO must turn indFinal into 0, so the written code follows the enum value
        // and is not a constant.
        ibsCbs.setIndFinal(EnumSimNao.NAO);
        xml = XStreamUtil.toXml(ibsCbs, false, IBSCBSGiss.class);
        // 17 is the length of the closing indFinal tag with its prefix, so the slice is the whole
        // element.
        assertEquals("<tipos:indFinal>0</tipos:indFinal>", xml.substring(xml.indexOf("<tipos:indFinal>"), xml.indexOf("</tipos:indFinal>") + 17));
    }
}
