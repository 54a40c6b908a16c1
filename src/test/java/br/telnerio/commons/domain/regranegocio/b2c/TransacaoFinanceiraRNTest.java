/*
 * Tests that isFinanceiroQuitado returns false for a null argument when the rule is built on a
 * plain TransacaoFinanceiraDAO.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import static org.junit.jupiter.api.Assertions.assertFalse;

import br.telnerio.commons.domain.dao.b2c.TransacaoFinanceiraDAO;
import org.junit.jupiter.api.Test;

/** A document with no financial transaction (every invoice typed in the ERP) is not paid, and asking does not query. */
class TransacaoFinanceiraRNTest {

    @Test
    void semTransacaoNaoEstaQuitado() {
        assertFalse(new TransacaoFinanceiraRN(new TransacaoFinanceiraDAO()).isFinanceiroQuitado(null));
    }
}
