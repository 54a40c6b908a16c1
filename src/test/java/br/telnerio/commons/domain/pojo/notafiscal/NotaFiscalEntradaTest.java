/*
 * Checks that a NotaFiscal set as an entry of third-party issue answers each of its type and issue
 * predicates to match. It also checks that a freshly built item's adjusted sale price compares
 * equal to zero.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** The receipt of a supplier's invoice, as its save asks the invoice and its items. */
class NotaFiscalEntradaTest {

    /** An entry of third-party issue by the type and issue the screen saves (stock, payables, purchase-order steps). */
    @Test
    void entradaDeTerceirosPeloTipoGravado() {
        NotaFiscal nota = new NotaFiscal();
        nota.setTipoDocumento(TipoNotaFiscal.ENTRADA);
        nota.setTipoEmissao(TipoEmissaoNotaFiscal.TERCEIROS);
        // The two positive predicates must be true and their counterparts false, and the only
        // input is the two enums set above. The transport-document check must also stay false for
        // a plain entry.
        assertTrue(nota.isNotaEntrada());
        assertTrue(nota.isEmissaoTerceiros());
        assertFalse(nota.isNotaSaida());
        assertFalse(nota.isEmissaoPropria());
        assertFalse(nota.isConhecimentoTransporte());
    }

    /** An item whose sale price was not adjusted reads zero: the entry's save compares it with zero for every item. */
    @Test
    void precoVendaNaoAjustadoEZero() {
        // compareTo is used rather than equals, so a zero of any scale passes. A null default
        // would throw here instead of failing the assertion.
        assertEquals(0, new NotaFiscalItem().getPrecoVendaAjustado().compareTo(BigDecimal.ZERO));
    }
}
