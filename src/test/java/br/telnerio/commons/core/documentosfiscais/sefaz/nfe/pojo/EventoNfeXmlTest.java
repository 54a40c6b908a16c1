/*
 * Covers NF-e event XML in both directions with XStreamUtil. An event is built by nesting
 * DetalheEventoNFE in InformacaoEventoNFE, in EventoNFE, in EnvioEventoNFE. It is serialized with
 * toXml and checked against exact fragments, so element order matters as well as content. Replies
 * and a stored processed event are parsed with toObject, which checks the lot status and the
 * per-event status, the protocol number and the event fields read back. A helper parses minimal
 * replies with a chosen per-event status to test isEventoHomologado.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

/**
 * The NF-e events (correction letter, cancellation) as NfeManagerRN builds them and RecepcaoEventoNFE writes them,
 * the SEFAZ return it reads (batch and event status), and the stored procEventoNFe read back by CartaCorrecaoRN.
 */
class EventoNfeXmlTest {

    /**
     * One access key is reused for the event, its Id and the replies, so the key checked on
     * reading is the same one that was written.
     */
    private static final String CHAVE = "35240511222333000181550010000004561123456780";

    @Test
    void cartaDeCorrecaoEhEscritaNaOrdemDoLayoutComAmbienteEHorarioComFuso() {
        // The setters are called in a different order from the one the output shows, so the
        // serializer, not the calls, decides the layout order checked below.
        DetalheEventoNFE detalhe = new DetalheEventoNFE();
        detalhe.setCondicaoUso("Condicao de uso");
        detalhe.setDescricaoEvento("Carta de Correcao");
        detalhe.setCorrecao("Peso bruto correto: 12,5 kg");
        InformacaoEventoNFE informacao = new InformacaoEventoNFE();
        informacao.setChaveAcessoNfe(CHAVE);
        informacao.setCnpj("11222333000181");
        informacao.setOrgao("35");
        // HOMOLOGACAO has to be written as tpAmb 2, which the second fragment checks.
        informacao.setTipoAmbiente(TipoAmbienteNfe.HOMOLOGACAO);
        informacao.setTipoEvento(110110);
        informacao.setSequenciaEvento(2);
        // No zone is given here; the output shows -03:00 appended to the same clock reading.
        informacao.setDataHoraEvento(LocalDateTime.of(2024, 7, 1, 9, 5, 0));
        informacao.setDetalheEventoNFE(detalhe);
        // The Id is built by hand from ID, the event type, the key and the sequence padded to two
        // digits, so 2 becomes 02.
        informacao.setId("ID110110" + CHAVE + "02");
        EnvioEventoNFE envio = new EnvioEventoNFE();
        envio.setLote("1");
        envio.setEvento(new EventoNFE(informacao));

        String xml = XStreamUtil.toXml(envio, false, EnvioEventoNFE.class);

        // Passing xml as the message prints the whole output when a fragment is missing.
        assertTrue(xml.contains("<idLote>1</idLote><evento"), xml);
        // This is an exact substring check. Reordering cOrgao, tpAmb, CNPJ, chNFe, dhEvento,
        // tpEvento or nSeqEvento, or adding an element between them, makes the test fail.
        assertTrue(xml.contains("<infEvento Id=\"ID110110" + CHAVE + "02\"><cOrgao>35</cOrgao><tpAmb>2</tpAmb>"
                + "<CNPJ>11222333000181</CNPJ><chNFe>" + CHAVE + "</chNFe><dhEvento>2024-07-01T09:05:00-03:00</dhEvento>"
                + "<tpEvento>110110</tpEvento><nSeqEvento>2</nSeqEvento>"), xml);
        // xCorrecao has to sit between descEvento and xCondUso, and detEvento has to close just
        // before infEvento.
        assertTrue(xml.contains("<descEvento>Carta de Correcao</descEvento><xCorrecao>Peso bruto correto: 12,5 kg</xCorrecao>"
                + "<xCondUso>Condicao de uso</xCondUso></detEvento></infEvento>"), xml);
    }

    @Test
    void retornoDoLoteEProcEventoGuardadoTrazemStatusProtocoloESequencia() {
        RetornoEnvioEventoNFE retorno = (RetornoEnvioEventoNFE) XStreamUtil.toObject(
                "<retEnvEvento xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.00\"><idLote>1</idLote><tpAmb>2</tpAmb>"
                        + "<verAplic>SP_EVENTOS_PL_100</verAplic><cOrgao>35</cOrgao><cStat>128</cStat><xMotivo>Lote de Evento Processado</xMotivo>"
                        + "<retEvento versao=\"1.00\"><infEvento><tpAmb>2</tpAmb><verAplic>SP_EVENTOS_PL_100</verAplic><cOrgao>35</cOrgao>"
                        + "<cStat>135</cStat><xMotivo>Evento registrado e vinculado a NF-e</xMotivo><chNFe>" + CHAVE + "</chNFe>"
                        + "<tpEvento>110110</tpEvento><xEvento>Carta de Correcao registrada</xEvento><nSeqEvento>2</nSeqEvento>"
                        + "<dhRegEvento>2024-07-01T09:05:12-03:00</dhRegEvento><nProt>135240000777888</nProt></infEvento></retEvento>"
                        + "</retEnvEvento>", RetornoEnvioEventoNFE.class);
        // 128 is the lot's status, read from the root's cStat; the per-event 135 is in retEvento's
        // infEvento.
        assertEquals(Integer.valueOf(128), retorno.getStatusEvento());
        InformacaoRetornoEventoNFE evento = retorno.getRetornoEvento().getInformacaoRetornoEvento();
        assertEquals(Integer.valueOf(135), evento.getStatusEvento());
        // The event protocol stays a String, unlike the NF-e authorisation protocol, which is read
        // as a Long.
        assertEquals("135240000777888", evento.getProtocolo());

        EventoNfeDistribuicao guardado = (EventoNfeDistribuicao) XStreamUtil.toObject(
                "<procEventoNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.00\"><evento versao=\"1.00\">"
                        + "<infEvento Id=\"ID110110" + CHAVE + "02\"><cOrgao>35</cOrgao><tpAmb>2</tpAmb><CNPJ>11222333000181</CNPJ>"
                        + "<chNFe>" + CHAVE + "</chNFe><dhEvento>2024-07-01T09:05:00-03:00</dhEvento><tpEvento>110110</tpEvento>"
                        + "<nSeqEvento>2</nSeqEvento><verEvento>1.00</verEvento><detEvento versao=\"1.00\"><descEvento>Carta de Correcao</descEvento>"
                        + "<xCorrecao>Peso</xCorrecao></detEvento></infEvento></evento><retEvento versao=\"1.00\"><infEvento>"
                        + "<cStat>135</cStat><nProt>135240000777888</nProt></infEvento></retEvento></procEventoNFe>",
                EventoNfeDistribuicao.class);
        // Read through EventoNfeDistribuicao, whose getters return the type and the sequence as
        // strings and drop the offset from dhEvento.
        assertEquals(CHAVE, guardado.getChaveAcesso());
        assertEquals("110110", guardado.getTipoEvento());
        assertEquals("2", guardado.getSequencia());
        assertEquals("135240000777888", guardado.getProtocolo());
        assertEquals(LocalDateTime.of(2024, 7, 1, 9, 5), guardado.getDataEvento());
        // The correction text comes from the nested evento part, not from retEvento.
        assertEquals("Peso", guardado.getEvento().getInformacaoEvento().getDetalheEventoNFE().getCorrecao());
    }

    @Test
    void eventoLidoComoHomologadoPeloStatusDoRetorno() {
        // 135 and 573 both count as homologated and 494 does not, so isEventoHomologado accepts
        // more than one status.
        assertTrue(lerRetornoEvento(135).isEventoHomologado());
        assertTrue(lerRetornoEvento(573).isEventoHomologado());
        assertFalse(lerRetornoEvento(494).isEventoHomologado());
    }

    /**
     * Builds a reply with no namespace, version or event fields, only the lot status and one event
     * status, so isEventoHomologado is tested on cStat alone.
     */
    private static InformacaoRetornoEventoNFE lerRetornoEvento(int cStat) {
        RetornoEnvioEventoNFE retorno = (RetornoEnvioEventoNFE) XStreamUtil.toObject(
                "<retEnvEvento><cStat>128</cStat><retEvento versao=\"1.00\"><infEvento><cStat>" + cStat
                        + "</cStat><xMotivo>Motivo</xMotivo></infEvento></retEvento></retEnvEvento>", RetornoEnvioEventoNFE.class);
        return retorno.getRetornoEvento().getInformacaoRetornoEvento();
    }
}
