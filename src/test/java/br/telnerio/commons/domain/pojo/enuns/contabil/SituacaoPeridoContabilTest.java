/*
 * Checks that situation id 1 loads ABERTO through EnumUtils.getPorId, matching what opening and
 * reopening a period store.
 */
package br.telnerio.commons.domain.pojo.enuns.contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

/**
 * First-commit PeriodoContabilWW filters the periods by every situation of the enum (open or closed); an open period
 * (situation 1, as the opening and the reopening store it) loads as ABERTO.
 */
class SituacaoPeridoContabilTest {

    @Test
    void periodoAbertoTemSituacao() {
        // Another constant at id 1 would show every open period under that other situation.
        assertEquals(SituacaoPeridoContabil.ABERTO, EnumUtils.getPorId(SituacaoPeridoContabil.class, 1));
    }
}
