/*
 * Requires, for every operation type, that isConcluido agrees with the sign of its id: concluded
 * types have a positive id, and the others have zero or a negative one.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * First-commit code reads an operation type id <= 0 as not concluded and > 0 as concluded (MonitorNfce voids the
 * number of a concluded NFC-e, TransmissaoNfce renumbers a not-concluded one, ProcessamentoOperacao bills the
 * customer account, ValidarOperacao validates the sale).
 */
class TipoOperacaoTest {

    @Test
    void concluidosTemIdPositivoENaoConcluidosNao() {
        for (TipoOperacao tipo : TipoOperacao.values()) {
            // Comparing the two booleans catches both a concluded type with an id of 0 or less and
            // an unconcluded type above 0.
            assertEquals(tipo.isConcluido(), tipo.getId() > 0, tipo.name());
        }
    }
}
