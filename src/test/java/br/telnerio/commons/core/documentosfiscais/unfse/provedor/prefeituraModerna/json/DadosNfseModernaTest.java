/*
 * Checks that a situation code parsed from a JSON reply by JSONUtil.getObject compares equal to a
 * Long, the comparison the provider uses to decide the note's state.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.util.JSONUtil;

import org.junit.jupiter.api.Test;

/**
 * UniRest reads the city's reply through JSONUtil; ProvedorPrefeituraModerna.consultarRps compares the situation
 * with equals(1L) (authorised) and equals(2L) (cancelled).
 */
class DadosNfseModernaTest {

    @Test
    void situacaoLidaComoOCompararQueOProvedorFaz() {
        DadosNfseModerna dados = JSONUtil.getObject("{\"situacaoNfse\":1}", DadosNfseModerna.class);
        // Passes only when the parsed value is a Long: an Integer 1 does not equal 1L.
        assertTrue(dados.getSituacaoNfse().equals(1L));
    }
}
