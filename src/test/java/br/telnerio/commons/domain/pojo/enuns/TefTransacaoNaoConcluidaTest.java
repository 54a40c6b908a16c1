/*
 * Checks that the ids of the TEF pending-transaction options match the codes the TEF class reads,
 * both from option to code and from code back to option.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Sistema.Tef.Tef;

import org.junit.jupiter.api.Test;

/**
 * The global PDV configuration stores the id of the chosen option; first-commit Tef.tratarTransacaoNaoConcluida reads
 * it as 0 confirm, 1 leave pending, 2 cancel.
 */
class TefTransacaoNaoConcluidaTest {

    @Test
    void idsSaoOsCodigosQueOTefLe() {
        // getId is boxed, hence intValue. Cancel and leave-pending are checked from the option
        // side.
        assertEquals(Tef.TRANSACAO_NAO_CONCLUIDA_CANCELAR, TefTransacaoNaoConcluida.CANCELAR_TRANSACAO.getId().intValue());
        assertEquals(Tef.TRANSACAO_NAO_CONCLUIDA_DEIXAR_PENDENTE, TefTransacaoNaoConcluida.MANTER_PENDENTE.getId().intValue());
    }

    @Test
    void codigoDeConfirmarQueOTefLeCarregaUmaOpcao() {
        // Confirm is checked the other way, through getPorId on the enum itself, so that code must
        // load an option rather than null.
        assertEquals(TefTransacaoNaoConcluida.CONFIRMAR_TRANSACAO, TefTransacaoNaoConcluida.getPorId(Tef.TRANSACAO_NAO_CONCLUIDA_CONFIRMAR));
    }
}
