/*
 * Parses a registration-status reply with XStreamUtil.toObject and reads the activity start date
 * of its only registration entry.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * SEFAZ's registration-status reply as the NF-e transmitter reads it, and the activity start date that NfeManagerRN
 * formats into the customer's foundation date.
 */
class ConsultaCadastroNfeXmlTest {

    @Test
    void leDataInicioAtividadeDoContribuinte() {
        RetornoConsultaCadastroNFE retorno = XStreamUtil.toObject(
                "<retConsCad xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"2.00\"><infCons><verAplic>SP_NFE</verAplic>"
                        + "<cStat>111</cStat><xMotivo>Consulta cadastro com uma ocorrencia</xMotivo><UF>SP</UF>"
                        + "<CNPJ>11222333000181</CNPJ><dhCons>2024-07-01T09:05:12-03:00</dhCons><cUF>35</cUF>"
                        + "<infCad><IE>110042490114</IE><CNPJ>11222333000181</CNPJ><UF>SP</UF><cSit>1</cSit>"
                        + "<xNome>EMPRESA TESTE LTDA</xNome><xRegApur>NORMAL</xRegApur><dIniAtiv>2010-05-03</dIniAtiv></infCad>"
                        + "</infCons></retConsCad>",
                RetornoConsultaCadastroNFE.class);

        // The infCad entries sit under infCons and are reached through getRetornoConsultaCadastro;
        // index 0 is the only entry in this reply.
        DadosSituacaoCadastralNFE dados = retorno.getRetornoConsultaCadastro().getDadosSituacaoCadastral().get(0);
        // dIniAtiv has no time or offset, so it maps straight to a LocalDate. The reply's dhCons
        // timestamp is not checked.
        assertEquals(LocalDate.of(2010, 5, 3), dados.getDataInicioAtividade());
    }
}
