/*
 * Checks that CREDITO_040 is not flagged as other credits. It must stay out of that category so it
 * still reaches the E340 balance field.
 */
package br.telnerio.commons.sped.sef;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * GeradorSefApuracaoIcmsBlocoE sums 040 (the previous period's credit balance that ApuracaoImpostoSefRN stores)
 * into the E340 balance field only when no category before it takes it.
 */
class TipoAjusteApuracaoSefTest {

    @Test
    void saldoCredorAnteriorNaoEOutrosCreditos() {
        assertFalse(TipoAjusteApuracaoSef.CREDITO_040.isOutrosCreditos());
    }
}
