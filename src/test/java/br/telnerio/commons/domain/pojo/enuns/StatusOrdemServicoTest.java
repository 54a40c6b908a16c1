/*
 * Checks which service order statuses allow finishing, and that a finished order still allows
 * altering.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** First-commit OrdemServicoWW.finalizaOrdemServico finalizes only a service order in execution; the button follows isPermiteFinalizar. */
class StatusOrdemServicoTest {

    @Test
    void soEmExecucaoPermiteFinalizar() {
        for (StatusOrdemServico status : StatusOrdemServico.values()) {
            // Runs over every status: EM_EXECUCAO must answer true and every other status false,
            // so any status added later must also answer false.
            assertEquals(status == StatusOrdemServico.EM_EXECUCAO, status.isPermiteFinalizar(), status.name());
        }
    }

    /** OrdemServicoWW.configuraBotoes leaves a finalized order's Alterar to the user's preference, and OrdemServicoView edits it in mode 1. */
    @Test
    void finalizadaPermiteAlterar() {
        // Only the status flag is pinned here. The user preference that also governs Alterar is
        // outside this check.
        assertTrue(StatusOrdemServico.FINALIZADA.isPermiteAlterar());
    }
}
