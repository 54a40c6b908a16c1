/*
 * Checks every reconciliation status against the rule that cancelling and deleting exclude each
 * other.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.fiscal.StatusConciliacaoFinanceira;

/**
 * First-commit ConciliacaoFinanceiraWW.excluir deletes when isPodeExcluir and otherwise cancels the event at SEFAZ
 * when isPodeCancelar; ConciliacaoFinanceiraRN.validarObjeto refuses changes unless isPodeExcluir.
 */
class StatusConciliacaoFinanceiraTest {

    @Test
    void quemPodeCancelarNaoSeExclui() {
        for (StatusConciliacaoFinanceira status : StatusConciliacaoFinanceira.values()) {
            // Both flags true fails and names the status. Both false is allowed, which leaves such
            // a status with neither action.
            assertFalse(status.isPodeCancelar() && status.isPodeExcluir(), status.name());
        }
    }
}
