/*
 * Walks every XML import critique and checks that each available action is a
 * TipoAcaoImportacaoXml, so the screen's cast of the chosen action never fails.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** ImportarXmlNfeView fills the action combo of a critique with these actions and casts the choice to TipoAcaoImportacaoXml. */
class TipoCriticaImportacaoXmlNfeTest {

    @Test
    void acoesDaCriticaSaoAsQueATelaExecuta() {
        for (TipoCriticaImportacaoXmlNfe critica : TipoCriticaImportacaoXmlNfe.values()) {
            // Iterating as Object lets any element type through, so the instanceof check is what
            // catches a wrong one and names the critique.
            for (Object acao : critica.getAcoesDisponiveis()) {
                assertTrue(acao instanceof TipoAcaoImportacaoXml, critica.name());
            }
        }
        assertTrue(TipoCriticaImportacaoXmlNfe.NCM_DIFERENTE.getAcoesDisponiveis().contains(TipoAcaoImportacaoXml.ATUALIZAR));
    }
}
