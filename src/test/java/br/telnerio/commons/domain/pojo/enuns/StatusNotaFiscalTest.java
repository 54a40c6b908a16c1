/*
 * Checks that getListaFaturadas hands out a list the caller may add to, and that adding to it
 * leaves later calls unaffected.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * First-commit GeradorSpedFiscalNotaFiscalVendaConsumidor (SPED Fiscal) and GeradorSpedPisCofinsNotaFiscalConsumidor
 * (EFD-Contribuicoes) take the billed statuses and add CANCELADA to them before querying the consumer notes.
 */
class StatusNotaFiscalTest {

    @Test
    void faturadasRecebemCanceladaComoOsGeradoresDoSped() {
        List<StatusNotaFiscal> lista = StatusNotaFiscal.getListaFaturadas();
        // The add must not throw, so the returned list must be mutable, because the SPED
        // generators append CANCELADA to it.
        lista.add(StatusNotaFiscal.CANCELADA);
        assertTrue(lista.contains(StatusNotaFiscal.CANCELADA));
        // A fresh call still lacks CANCELADA. Each call must therefore return a new list, not a
        // shared one that the add above would have changed.
        assertFalse(StatusNotaFiscal.getListaFaturadas().contains(StatusNotaFiscal.CANCELADA));
    }
}
