/*
 * Reads this provider's DPS reception, status query and cancellation replies with XStreamUtil, and
 * writes the status query request. An accepted reception yields the protocol and the receipt time
 * with no message list. A rejected one yields each message with its code, text and an optional
 * correction. The query request must serialize its four fields in a set order, and the query reply
 * exposes the issued note under emissao.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

/**
 * The returns of the national NFS-e through the Betha web service, read as AutorizacaoNFSe, ConsultarProtocolo
 * and TransmitirEventoNFSe read them: protocol, receipt time, the rejection messages and the issued note.
 */
class RespostasBethaTest {

    @Test
    void recepcaoDaDpsTrazProtocoloHorarioEMensagensDeRejeicao() {
        RecepcionarDpsRespostaBetha aceita = (RecepcionarDpsRespostaBetha) XStreamUtil.toObject(
                "<RecepcionarDpsResposta><protocolo>987654321</protocolo><dhRecebimento>2025-02-10T15:42:07-03:00</dhRecebimento>"
                        + "<status>RECEBIDO</status></RecepcionarDpsResposta>", RecepcionarDpsRespostaBetha.class);
        assertEquals("987654321", aceita.getProtocolo());
        // dhRecebimento is read as a LocalDateTime that keeps the wall-clock time and drops the
        // offset. Converting it to UTC would shift it by three hours and fail this check.
        assertEquals(LocalDateTime.of(2025, 2, 10, 15, 42, 7), aceita.getDhRecebimento());
        // The accepted reply has no listaMensagens element, so the list is null.
        assertNull(aceita.getListaMensagens());

        RecepcionarDpsRespostaBetha rejeitada = (RecepcionarDpsRespostaBetha) XStreamUtil.toObject(
                "<RecepcionarDpsResposta><listaMensagens>"
                        + "<mensagem><codigo>E0014</codigo><mensagem>DPS ja existente</mensagem><correcao>Use outro numero</correcao></mensagem>"
                        + "<mensagem><codigo>E0202</codigo><mensagem>CNPJ do tomador invalido</mensagem></mensagem>"
                        + "</listaMensagens></RecepcionarDpsResposta>", RecepcionarDpsRespostaBetha.class);
        // Each mensagem child becomes one MensagemItemBetha, in document order.
        assertEquals(2, rejeitada.getListaMensagens().getMensagens().size());
        MensagemItemBetha primeira = rejeitada.getListaMensagens().getMensagens().get(0);
        assertEquals("E0014", primeira.getCodigo());
        // The inner mensagem element, which shares its name with the item element, is read through
        // getTexto.
        assertEquals("DPS ja existente", primeira.getTexto());
        // correcao is optional: the second message leaves it out and still parses.
        assertEquals("Use outro numero", primeira.getCorrecao());
        assertEquals("CNPJ do tomador invalido", rejeitada.getListaMensagens().getMensagens().get(1).getTexto());
    }

    @Test
    void consultaDoProtocoloEnviaOsDadosDoPrestadorELeANotaEmitida() {
        // The request carries no namespace or attributes, and the expected string below is the
        // whole output.
        ConsultarStatusDpsEnvioBetha envio = new ConsultarStatusDpsEnvioBetha();
        envio.setTpAmb("2");
        envio.setCodigoIbge("4205407");
        envio.setCpfCnpjPrestador("11222333000181");
        envio.setProtocolo("987654321");
        // Comparing the full string pins the root name and the order tpAmb, codigoIbge,
        // cpfCnpjPrestador, protocolo, so reordering the fields in the class changes the request
        // sent.
        assertEquals("<ConsultarStatusDpsEnvio><tpAmb>2</tpAmb><codigoIbge>4205407</codigoIbge>"
                + "<cpfCnpjPrestador>11222333000181</cpfCnpjPrestador><protocolo>987654321</protocolo></ConsultarStatusDpsEnvio>",
                XStreamUtil.toXml(envio, false, ConsultarStatusDpsEnvioBetha.class));

        ConsultarStatusDpsRespostaBetha resposta = (ConsultarStatusDpsRespostaBetha) XStreamUtil.toObject(
                "<ConsultarStatusDpsResposta><statusProcessamento>PROCESSADO</statusProcessamento><protocolo>987654321</protocolo>"
                        + "<emissao><idDps>DPS420540721122233300018100001000000000000015</idDps>"
                        + "<chaveAcesso>42054072211222333000181000000000001525021234567890</chaveAcesso><numeroDps>15</numeroDps>"
                        + "<serieDps>1</serieDps><numeroNotaFiscal>15</numeroNotaFiscal></emissao></ConsultarStatusDpsResposta>",
                ConsultarStatusDpsRespostaBetha.class);
        assertEquals("PROCESSADO", resposta.getStatusProcessamento());
        // The issued note's key and number are read from the nested emissao element.
        assertEquals("42054072211222333000181000000000001525021234567890", resposta.getEmissao().getChaveAcesso());
        // numeroNotaFiscal is kept as a String; a numeric type would not equal "15".
        assertEquals("15", resposta.getEmissao().getNumeroNotaFiscal());
        // A processed reply has no messages, so the list is null.
        assertNull(resposta.getListaMensagens());

        RecepcionarEventoCancelamentoRespostaBetha cancelamento = XStreamUtil.toObject(
                "<RecepcionarEventoCancelamentoResposta><listaMensagens><mensagem><codigo>E0840</codigo>"
                        + "<mensagem>Nota ja cancelada</mensagem></mensagem></listaMensagens></RecepcionarEventoCancelamentoResposta>",
                RecepcionarEventoCancelamentoRespostaBetha.class);
        // A rejected cancellation has no status element, so getStatus is null and only the message
        // list tells the outcome.
        assertNull(cancelamento.getStatus());
        assertEquals("E0840", cancelamento.getListaMensagens().getMensagens().get(0).getCodigo());
    }
}
