/*
 * Checks that getOrigem returns the origin type set through setTipoOrigem, and that a later
 * setOrigem replaces it.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The origin of a financial document: the screens and rules set it as the origin type (ConciliacaoRecebimentoTransacao
 * sets -31), FinanceiroDadoCommonRN.gravar and ConciliacaoRecebimentoRN read it through getOrigem.
 */
class FinanceiroDadoOrigemTest {

    @Test
    void origemDoDocumentoEOTipoDeOrigemInformado() {
        FinanceiroDado documento = new FinanceiroDado();
        documento.setTipoOrigem(-31);
        assertEquals(-31, documento.getOrigem());
        // Both setters feed the same value, and getOrigem returns whichever was called last.
        documento.setOrigem(2);
        assertEquals(2, documento.getOrigem());
    }
}
